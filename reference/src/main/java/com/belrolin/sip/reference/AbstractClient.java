package com.belrolin.sip.reference;

import com.belrolin.roe.GetStocksSecurityMasterRequestMessage;
import com.belrolin.roe.GetStocksSecurityMasterResponseMessage;
import com.belrolin.roe.MessageFactory;
import com.belrolin.roe.PingRequestMessage;
import com.belrolin.roe.PingResponseMessage;
import com.neeve.sma.MessageViewFactoryRegistry;

public abstract class AbstractClient extends com.neeve.client.AbstractClient {

        /**
         * Creates an instance of an abstract client.
         *
         * @param serviceName the service name for the message broker.
         * @param clientName the name for the client (which is used for routing belrolin messages).
         * @param clientInstanceId the instance id (appended to the client name) for the client (which is used for routing belrolin messages).
         */
        protected AbstractClient(String serviceName, String clientName, String clientInstanceId) {
            super(serviceName, clientName, clientInstanceId);
            // Registers a MessageFactory with the process-wide registry. This runs on every client
            // construction, not once per process.
            MessageViewFactoryRegistry.getInstance().registerMessageViewFactory(new MessageFactory());
        }

        /**
         * Creates an instance of an abstract client.
         *
         * @param serviceName the service name for the message broker.
         * @param clientName the name for the client (which is used for routing belrolin messages).
         * @param clientInstanceId the instance id (appended to the client name) for the client (which is used for routing belrolin messages).
         */
        protected AbstractClient(String serviceName, String clientName, int clientInstanceId) {
            // Uses the decimal string of the id, e.g. 7 becomes "7", so both constructors build
            // the same client id form.
            super(serviceName, clientName, String.valueOf(clientInstanceId));
            MessageViewFactoryRegistry.getInstance().registerMessageViewFactory(new MessageFactory());
        }

        /**
         * Sends a ping request with the given timeout.
         *
         * @return the ping response.
         */
        public PingResponseMessage ping(PingRequestMessage request, int timeout) {
            // Sends with false, then blocks in waitForResponse for up to timeout. A reply of
            // another type fails the cast with ClassCastException.
            return (PingResponseMessage) waitForResponse(sendRequest(request, false), timeout);
        }

        /**
         * Sends a ping request with the response timeout.
         *
         * @return the ping response.
         */
        public PingResponseMessage ping(PingRequestMessage request) {
            return ping(request, getResponseTimeout());
        }


        /**
         * Sends a ping request asynchronously.
         *
         * @return the message correlation id.
         */
        public long pingAsync(PingRequestMessage request) {
            // The true flag returns the correlation id without waiting; the caller must match the
            // reply by that id.
            return sendRequest(request, true);
        }

        /**
         * Sends a getSecurityMaster request with the given timeout.
         *
         * @return the response.
         */
        public GetStocksSecurityMasterResponseMessage getSecurityMaster(GetStocksSecurityMasterRequestMessage request, int timeout) {
            // The cast fails with ClassCastException if the reply is not a
            // GetStocksSecurityMasterResponseMessage.
            return (GetStocksSecurityMasterResponseMessage) waitForResponse(sendRequest(request, false), timeout);
        }

        /**
         * Sends a getSecurityMaster request with the response timeout.
         *
         * @return the response.
         */
        public GetStocksSecurityMasterResponseMessage getSecurityMaster(GetStocksSecurityMasterRequestMessage request) {
            return getSecurityMaster(request, getResponseTimeout());
        }

        /**
         * Sends a getSecurityMaster request asynchronously.
         *
         * @return the message correlation id.
         */
        public long getSecurityMasterAsync(GetStocksSecurityMasterRequestMessage request) {
            return sendRequest(request, true);
        }

}
