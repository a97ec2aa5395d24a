package com.belrolin.sip.history;

import com.belrolin.roe.StartHistoricalStocksOHLCStreamRequestMessage;
import com.neeve.aep.AepEventDispatcher;
import com.neeve.config.Config;
import com.neeve.event.Event;
import com.neeve.event.IEventHandler;
import com.neeve.sma.MessageBusBinding;
import com.neeve.sma.MessageBusBindingFactory;
import com.neeve.sma.MessageBusDescriptor;
import com.neeve.sma.MessageChannel;
import com.neeve.sma.MessageChannelDescriptor;
import com.neeve.sma.MessageView;
import com.neeve.sma.SmaException;
import com.neeve.sma.event.MessageEvent;
import com.neeve.trace.Tracer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Client of the "belrolin-sip-history" service. Each openStream call creates an independent Stream
 * with its own message bus binding.
 */
public class Client extends AbstractClient {

    static {
        // initialize configuration environment, if it hasn't already been initialised
        if (Config.getState() != Config.State.INITIALIZED) {
            // Runs once per class load, before any instance calls Tracer.get or Config.getValue,
            // because both read from the configuration environment.
            Config.initializeEnvironment();
        }
    }

    /** Represents the client's containing service name */
    private final String _serviceName;
    /** Represents the client's name */
    private final String _clientName;
    /** Represents a globally unique client instance identifier */
    private final String _clientInstanceId;
    /** Represents the client config parameter prefix (consisting of the service-name, '.stream.' and the client-name) */
    private final String _clientConfigParamPrefix;
    /** Represents the client config parameter instance-specific prefix (consisting of the service-name, '.stream.', the client-name and client instance identifier) */
    private final String _clientInstanceConfigParamPrefix;
    /** Represents a globally unique logical name for the client according to the <service name>.client.<client name>.<client instance identifier> convention */
    private final String _globallyUniqueClientName;
    /** Represents an event log level tracer for output */
    private final Tracer _tracer; 

    /**
     * Represents an historical data stream, that may be opened using the containing client.
     */
    public final static class Stream {

        /** Represents a stream channel name */
        private static final String STREAM_CHANNEL_NAME = "default";
        /** Represents a stream channel id */
        private static final short STREAM_CHANNEL_ID = 1;
        
        /** Represents the stream's event log level tracer for output */
        private final Tracer _tracer;
        /** Represents the stream's unique name */
        private final String _name;
        /** Represents the stream unique identifier */
        private final long _streamId;
        /** Represents the stream's event dispatcher */
        private final AepEventDispatcher _eventDispatcher;
        /** Represents the stream's message bus binding */
        private final MessageBusBinding _binding;
        /** Represents the stream message channel */
        private final MessageChannel _channel;

        /** Represents the state of the stream instance */
        private State _state;

        /** 
         * Represents the state of the stream.
         */
        public static enum State {
            /** Represents the initial state of the stream */
            Initialized,
            /** Represents the state of the stream once it has been started */
            Started,
            /** Represents the state of the stream once it is running */
            Running,
            /** Represents the state of the stream once it completes */
            Complete,
            /** Represents the state of the stream once it is closed */
            Closed
        }

        /**
         * Represents a thread that closes the stream.
         */
        private final class Closer extends Thread {
            @Override
            public final void run() {
                // Started from the message handler on a separate thread, so the handler still
                // dispatches the completion message. The close may run before or after that
                // dispatch.
                Stream.this.close();
            }
        }


        /**
         * Represents a stream internal event handler.
         */
        private final class EventHandler implements IEventHandler {

            @Override
            public final void onEvent(Event event) {

                // Only event type 105 (message received) is acted on. All other bus events are
                // ignored.
                switch (event.getType()) {

                    // message received
                    case 105: {
                        MessageEvent messageEvent = (MessageEvent)event;
                        MessageView message = messageEvent.getMessageView();
                        
                        if (_tracer.debug) {
                            _tracer.log("<--" + message.getClass().getSimpleName(), Tracer.Level.DEBUG);
                        }

                        // Message types 503 and 506 only change the stream state. Every received
                        // message, including these two, is still passed to the event handler
                        // containers below.
                        switch (message.getMessageType()) {
                            // stream running
                            case 503: {
                                synchronized (Stream.this) {
                                    _state = State.Running;
                                }
                                break;
                            }
                            // stream complete
                            case 506: {
                                synchronized (Stream.this) {
                                    _state = State.Complete;
                                }
                                // TDB - remove the following, as it may not necessarily be a requirement to disconnect on stream finished
                                new Closer().start();
                                break;
                            }
                            default: break;
                        }
                        
                        // dispatch the message to ROE event handlers
                        _eventDispatcher.dispatchToEventHandlers(message);
                        break;
                    }

                    default: break;
                }
            }
        }
        
        /**
         * Creates an instance of stream.
         *
         * @param streamId                    A stream identifier
         * @param connectionDescriptor        A message bus connection descriptor
         * @param eventHandlersContainers     A set of ROE containers for incoming message processing
         * @param tracer                      An Event Logging level tracer for output
         *
         * @see com.neeve.aep.IEventHandlerContainer
         */
        Stream(long streamId, String connectionDescriptor, Set<Object> eventHandlersContainers, Tracer tracer) throws Exception {
            _tracer = tracer;
            // For example, streamId 7 gives "history-server-streamer-client-7". The same name is
            // used for the bus descriptor and the binding.
            _name = "history-server-streamer-client-" +  streamId;
            _streamId = streamId;
            // Assigned before the binding is opened, because the binding starts delivering to
            // EventHandler, which uses this dispatcher. For the same reason, _tracer and _name
            // must be set first: openMessagingConnection reads them.
            _eventDispatcher = AepEventDispatcher.create(eventHandlersContainers, null, null);
            _binding = openMessagingConnection(_name, createMessageBusDescriptor(_name, connectionDescriptor), new EventHandler());
            _channel = _binding.getMessageChannel(STREAM_CHANNEL_NAME);
            _state = State.Initialized;
        }

        /**
         * Creates the stream message bus descriptor.
         */
        private final MessageBusDescriptor createMessageBusDescriptor(String name, String connectionDescriptor) throws Exception {
            final MessageBusDescriptor busDescriptor = MessageBusDescriptor.create(name);
            // add the stream default channel
            final MessageChannelDescriptor streamChannelDescriptor = MessageChannelDescriptor.create(STREAM_CHANNEL_NAME, busDescriptor);
            // Fixed channel id 1 with best-effort delivery. The descriptor has only this one
            // channel.
            streamChannelDescriptor.setChannelId(STREAM_CHANNEL_ID);
            streamChannelDescriptor.setChannelQos(MessageChannel.Qos.BestEffort);
            busDescriptor.addChannel(streamChannelDescriptor);
            // set the message bus connection descriptor
            busDescriptor.setProviderConfig(connectionDescriptor);
            // The check runs after the provider config is applied. A connection descriptor with no
            // "Provider" entry fails here, before any binding is created.
            busDescriptor.setProviderConfigProperty("sma_metadata_version", "2");
            if (busDescriptor.getProviderConfig().get("Provider") == null) {
                throw new IllegalStateException("message bus connection descriptor has not been configured");
            }
            // return the stream message bus descriptor
            return busDescriptor;
        }

        /**
         * Opens the messaging connection for the stream.
         */
        private final MessageBusBinding openMessagingConnection(String name, MessageBusDescriptor busDescriptor, EventHandler eventHandler) throws Exception {
            if (_tracer.debug) {
                _tracer.log("Opening stream connection...", Tracer.Level.DEBUG);
            }
            //TODO: provide error context to event handlers
            final MessageBusBinding binding = MessageBusBindingFactory.getInstance().createBinding(_name, busDescriptor, eventHandler);
            // The channel is joined before the binding is started, so the subscription exists when
            // traffic begins to flow.
            try {
                binding.getMessageChannel(STREAM_CHANNEL_NAME).join(0);
                binding.start();
            }
            catch (final Exception e) {
                try {
                    binding.close(0);
                }
                catch (final SmaException ce) {
                    _tracer.log("Failed to close stream connection [" + (ce.getMessage() == null ? ce.toString() : ce.getMessage()) + "]", Tracer.Level.WARNING);
                }
                throw e;
            }
            if (_tracer.debug) {
                _tracer.log("Successfully opened stream connection.", Tracer.Level.DEBUG);
            }
            return binding;

        }


        /**
         * Closes the stream's messaging connection.
         */
        private final void closeMessagingConnection() {
            try {
                // A failure to close is only logged as a warning and not rethrown. close()
                // therefore always reaches the Closed state.
                _binding.close(0);
            }
            catch (final SmaException e) {
                // Some exceptions carry no message; toString at least gives the exception class.
                final String error = e.getMessage() == null ? e.toString() : e.getMessage();
                _tracer.log("Failed to close stream connection [" + error + "]", Tracer.Level.WARNING);
            }
        }

        /**
         * Returns the id of the stream.
         */
        public final long id() {
            return _streamId;
        }

        /**
         * Returns the state of the stream.
         */
        public final synchronized State state() {
            return _state;
        }

        /**
         * Starts the stream.
         *
         * @param rate  The rate at which to stream data to the client.
         */
        public final synchronized void start(int rate) throws Exception {
            // A stream can be started only once, and only from Initialized. A second start, or a
            // start after Running, Complete or Closed, throws.
            if (_state != State.Initialized) {
                throw new IllegalStateException("invalid state '" + _state + "'");
            }
            // serialize and send start request out via message bus
            final StartHistoricalStocksOHLCStreamRequestMessage request = StartHistoricalStocksOHLCStreamRequestMessage.create();
            request.setStreamId(_streamId);
            request.setRate(rate);
            _channel.sendMessage(request, 24);

            // Set only after the send returns. If sendMessage throws, the state stays Initialized
            // and start can be retried.
            _state = State.Started;
        }

        /**
         * Closes the stream.
         */
        public final synchronized void close() {
            // Repeated calls do nothing, so both the Closer thread and an explicit close can call
            // this.
            if (_state != State.Closed) {
                // close the binding
                closeMessagingConnection();
                _state = State.Closed;
            }
        } 
    }

    /**
     * Creates an instance of client.
     *
     * @param name        The name of the client
     * @param instanceId  An instance identifier
     */
    public Client(String name, String instanceId) {
        // The service name is fixed. Only the client name and instance id vary between clients.
        super("belrolin-sip-history", name, instanceId);

        // set service name, within which the client will reside
        _serviceName = getServiceName();
        
        // set the unique logical name for the client
        _clientName = getName();
        // set the unique logical instance identifier for the client
        _clientInstanceId = getInstanceId();

        // set the client config parameter instance prefix
        _clientConfigParamPrefix = _serviceName + ".stream." + _clientName;

        // set the instance specific configuration parameter prefix
        _clientInstanceConfigParamPrefix = _clientConfigParamPrefix + "." + _clientInstanceId;

        // set globally unique logical name for the client
        _globallyUniqueClientName = _serviceName + ".client." + _clientName + "." + _clientInstanceId;

        // set trace log level for output
        _tracer = Tracer.get(_clientConfigParamPrefix);

    }


    /**
     * Gets the value of a client configuration parameter from config.
     * Resolves the parameter at the client instance level first, then at the client level.
     *
     * @param name  The name (key) of the configuration parameter
     * @param defVal A default value to use if configuration parameter is absent from config
     *
     * @return A configuration parameter value
     */
    private final String getConfigValue(String name, String defVal) {
        // The instance-level key wins. The client-level value, or defVal if that is absent, serves
        // as its default. For example, "c1.i1.rate" overrides "c1.rate".
        return Config.getValue(_clientInstanceConfigParamPrefix + "." + name, Config.getValue(_clientConfigParamPrefix + "." + name, defVal));
    }


    /**
     * Opens a stream for the client.
     *
     * @param streamId                    An client specific stream identifier
     * @param connectionDescriptor        A message bus connection descriptor, that can be used to exchange request/response messages with the client
     * @param eventHandlersContainers     A set of ROE containers for incoming message processing
     *
     * @see com.neeve.aep.IEventHandlerContainer
     */
    public final synchronized Stream openStream(long streamId, String connectionDescriptor, Set<Object> eventHandlersContainers) throws Exception {
        // Every call opens a new binding. Stream ids are not checked for duplicates here.
        return new Stream(streamId, connectionDescriptor, eventHandlersContainers, _tracer);
    }

    /**
     * Opens a stream for the client.
     *
     * @param streamId                    An client specific stream identifier
     * @param connectionDescriptor        A message bus connection descriptor, that can be used to exchange request/response messages with the client
     * @param eventHandlersContainer      A container for incoming message processing
     *
     * @see com.neeve.aep.IEventHandlerContainer
     */
    public final synchronized Stream openStream(long streamId, String connectionDescriptor, Object eventHandlersContainer) throws Exception {
        // The single container is wrapped in a one-element set.
        return openStream(streamId, connectionDescriptor, new HashSet<Object>(Arrays.asList(eventHandlersContainer)));
    }    
}
