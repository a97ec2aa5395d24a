package com.belrolin.sip.reference;

import com.neeve.config.Config;

/**
 *
 * An example client implementation.
 */
public class Client extends AbstractClient {

        /**
         * Ensure that the Neeve environment is initialized if needed.
         *
         */
        static {
            // Runs once when the class loads, before any Client exists. It skips initialization
            // when the environment is already initialized.
            if (Config.getState() != Config.State.INITIALIZED) {
                Config.initializeEnvironment();
            }
        }

        /**
         * Creates an instance of a client with the specified name and instance id.
         *
         * @param name the name of the service client.
         * @param instanceId the instance id of the service client (appended to the client name to form the Belrolin service client id).
         */
        public Client(String name, String instanceId) {
            // Every Client uses the same fixed service name.
            super("belrolin-sip-reference", name, instanceId);
        }
}
