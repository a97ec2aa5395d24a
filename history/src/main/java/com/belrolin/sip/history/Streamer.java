/*
 * Runs as a daemon thread that owns an event dispatcher and serves one historical stream at a time
 * over a server-side message bus binding with a single channel. Callers invoke startup, activate,
 * deactivate and shutdown, and the bus hands stream start requests to onEvent. Each of these
 * passes an action to the dispatcher through the executor, and every action ends up in
 * stateMachine. Activate stores a RunContext and arms an expiry timer. A matching start request
 * sends a start message, then the log entries in the window through Sender and LogReader, then an
 * end message. Deactivation then releases the context, notifies the sink and rebuilds the binding.
 * Failures send an error message, which also deactivates.
 */
package com.belrolin.sip.history;

import com.belrolin.roe.HistoricalOHLCStreamEndMessage;
import com.belrolin.roe.HistoricalOHLCStreamErrorMessage;
import com.belrolin.roe.HistoricalOHLCStreamStartMessage;
import com.belrolin.roe.StartHistoricalStocksOHLCStreamRequestMessage;
import com.neeve.emx.EmxActionExecutor;
import com.neeve.emx.EmxFactory;
import com.neeve.emx.IEmxAction;
import com.neeve.emx.IEmxAlarmEvent;
import com.neeve.emx.IEmxDispatcher;
import com.neeve.emx.IEmxEvent;
import com.neeve.emx.IEmxEventHandler;
import com.neeve.event.Event;
import com.neeve.event.IEventHandler;
import com.neeve.lang.XString;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.log.RogMessageLog;
import com.neeve.sma.MessageBusBinding;
import com.neeve.sma.MessageBusBindingFactory;
import com.neeve.sma.MessageBusDescriptor;
import com.neeve.sma.MessageChannel;
import com.neeve.sma.MessageChannelDescriptor;
import com.neeve.sma.MessageView;
import com.neeve.sma.SmaException;
import com.neeve.sma.event.MessageEvent;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlGovernor;
import com.neeve.util.UtlThrowable;

final class Streamer extends Thread implements IEventHandler {

    /**
     * Called each time an Active or Running stream is deactivated, after its run context is
     * released and before the state returns to Started.
     */
    interface DeactivateNotifySink {
        void    onDeactivate(Streamer streamer);
    }

    Streamer(int id, String connectionDescriptor, DeactivateNotifySink deactivateNotifySink, Tracer tracer) throws Exception {

        // As a daemon, this thread does not keep the JVM alive on its own.
        setDaemon(true);
        _name = "history-server-streamer-server" + id; _id = id;
        _connectionDescriptor = connectionDescriptor;
        _deactivateNotifySink = deactivateNotifySink;
        _tracer = tracer;
        _tracePrefix = "[Streamer " + _id + "] ";
        _logReader = new LogReader();
        _dispatcher = EmxFactory.getInstance().createDispatcher(EmxFactory.EmxImpl.DEFAULT, _name, IEmxDispatcher.Params.create(false, true));
        _startupAction = new StartupAction();
        _activateAction = new ActivateAction();
        _runExpiryAlarmEventHandler = new RunExpiryAlarmEventHandler();
        _runAction = new RunAction();
        _deactivateAction = new DeactivateAction();
        _shutdownAction = new ShutdownAction();
        _executor = new EmxActionExecutor<>();
        _sender = new Sender();
        _state = State.Initialized;

        // The thread is started only after every field is set, because run uses _dispatcher and
        // _state straight away.
        start();
    }

    final int id() {
        return _id;
    }

    final String connectionDescriptor() {
        return _connectionDescriptor;
    }

    final void startup() throws Throwable {
        _executor.invoke(_dispatcher, _startupAction, null, 1);
    }

    /**
     * The RunContext, and with it the log, is created on the calling thread before the action is
     * queued. The action throws IllegalStateException unless the streamer is Started.
     */
    final void activate(long streamId, LogContext logContext, XString symbol, long from, long to, int runExpiry) throws Exception {
        _executor.invoke(_dispatcher, _activateAction, new RunContext(streamId, logContext, symbol, from, to, runExpiry), 1);
    }

    final void go(MessageView message) throws Exception {
        // The request is copied so the action owns its own instance, and the Run case disposes
        // that copy in its finally block.
        _executor.invoke(_dispatcher, _runAction, ((StartHistoricalStocksOHLCStreamRequestMessage)message).copy(), 0);
    }

    final void deactivate() throws Exception {
        _executor.invoke(_dispatcher, _deactivateAction, null, 1);
    }

    final void shutdown() throws Exception {
        _executor.invoke(_dispatcher, _shutdownAction, null, 1);
    }

    @Override
    public final  void run() {
        // The dispatcher loop runs until the state machine reaches Stopped. Errors thrown by the
        // loop are logged and the loop is entered again, and the dispatcher is closed only after
        // Stopped.
        _dispatcher.setOwner();
        while (_state != State.Stopped) {
            try {
                _dispatcher.run(-1);
            } catch (Throwable e) {
                _tracer.log(_tracePrefix + UtlThrowable.prepareStackTrace(e), Tracer.Level.SEVERE);
            }
        }
        try {
            _dispatcher.close(true);
        } catch (Throwable t) {
            _tracer.log(_tracePrefix + UtlThrowable.prepareStackTrace(t), Tracer.Level.WARNING);

        }
    }

    // Handle stream start requests received on the stream channel
    public final void onEvent(Event event) {
        // Only one event type and one message type are handled, and everything else is ignored. A
        // failure while handing over the request is logged, not rethrown.
        switch(event.getType()) {
            case 105: {
                try {
                    MessageView message = ((MessageEvent)event).getMessageView();
                    switch (message.getMessageType()) {
                        case 225:
                            go(message);
                            break;
                    }
                } catch (Throwable t) {
                    _tracer.log(_tracePrefix + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
                }
                break;
            }
        }
    }

    /**
     * Startup moves Initialized to Started, Activate moves Started to Active, and Run moves Active
     * to Running. Deactivate returns Active or Running to Started, Reboot goes through Initialized
     * back to Started, and Shutdown ends in Stopped.
     */
    private enum State {
        Initialized, Started, Active, Running, Failed, Stopped
    }

    private enum Action {
        Startup, Activate, RunExpiry, Run, Deactivate, Reboot, Shutdown
    }

    /**
     * Describes one best-effort channel on a bus built from the server form of the connection
     * descriptor, binds it with this object as the event handler and joins the channel. The
     * binding is started separately by the Startup case.
     */
    private final MessageBusBinding createServerBinding() throws SmaException {
        MessageBusDescriptor desc = MessageBusDescriptor.create(_name);
        desc.setProviderConfig(serverified(_connectionDescriptor));
        MessageChannelDescriptor channelDescriptor = MessageChannelDescriptor.create(STREAM_CHANNEL_NAME, desc);
        channelDescriptor.setChannelId(STREAM_CHANNEL_ID);
        channelDescriptor.setChannelQos(MessageChannel.Qos.BestEffort);
        desc.addChannel(channelDescriptor);

        MessageBusBinding binding = MessageBusBindingFactory.getInstance().createBinding(_name, desc, this);

        // Join the stream channel
        MessageChannel streamChannel = binding.getMessageChannel(STREAM_CHANNEL_NAME);
        streamChannel.join(0);

        return binding;
    }

    /**
     * Appends "&server=true" to the stored descriptor, so "d" becomes "d&server=true".
     */
    private final String serverified(String connectionDescriptor) {
        return _connectionDescriptor + "&server=true";
    }

    /**
     * The alarm is kept in the run context so that cancelRunExpiryTimer and the RunExpiry case can
     * clear it.
     */
    private final void startRunExpiryTimer(int runExpiryTime) {
        _runContext.runExpiryAlarmEvent = EmxFactory.getInstance().createAlarmEvent(EmxFactory.EmxImpl.DEFAULT, _runExpiryAlarmEventHandler, runExpiryTime);
        _dispatcher.schedAlarmEv(_runContext.runExpiryAlarmEvent);
    }

    private final void cancelRunExpiryTimer() {
        // Does nothing when no alarm is pending, so both Run and Deactivate can call it.
        if (_runContext.runExpiryAlarmEvent != null) {
            _dispatcher.unschedAlarmEv(_runContext.runExpiryAlarmEvent);
            _runContext.runExpiryAlarmEvent = null;
        }
    }

    /**
     * On a send failure it sends an error, which already deactivates the stream, and returns false
     * so Run skips the data and end messages.
     */
    private final boolean sendStreamStart() throws Exception {
        try {
            HistoricalOHLCStreamStartMessage ssmsg = HistoricalOHLCStreamStartMessage.create();
            try {
                HistoricalOHLCStreamStartMessage.Serializer msgser = ssmsg.serializer();
                msgser.streamId(_runContext.streamId).done();
                _channel.sendMessage(ssmsg, 24);
                return true;
            } finally {
                // Disposed in finally, so the message is released even when the send throws.
                ssmsg.dispose();
            }
        } catch (Throwable t) {
            sendStreamError("internal error (stream start send failed [" + t.toString() + "])");
            return false;
        }
    }

    /**
     * Returns the number of entries sent, or -1 if the read failed.
     */
    private final int sendStreamData(int rate) {
        return _sender.run(rate);
    }

    /**
     * A failed read arrives here as count -1, and that value is put into the end message as it is.
     */
    private final void sendStreamEnd(int count) throws Exception {
        try {
            HistoricalOHLCStreamEndMessage semsg = HistoricalOHLCStreamEndMessage.create();
            try {
                HistoricalOHLCStreamEndMessage.Serializer msgser = semsg.serializer();
                msgser.streamId(_runContext.streamId).count(count).done();
                _channel.sendMessage(semsg, 24);
            } finally {
                semsg.dispose();
            }
        } catch (Throwable t) {
            sendStreamError("internal error (stream end send failed [" + t.toString() + "])" );
        }
    }

    /**
     * Deactivation runs in finally, even when this send fails, so every error path returns an
     * active stream to Started and rebuilds the binding. The stream id is -1 when no run context
     * exists.
     */
    private final void sendStreamError(String errorMsg) throws Exception {
        try {
            HistoricalOHLCStreamErrorMessage semsg = HistoricalOHLCStreamErrorMessage.create();
            try {
                HistoricalOHLCStreamErrorMessage.Serializer msgser = semsg.serializer();
                msgser.streamId(_runContext != null ? _runContext.streamId : -1).error(errorMsg).done();
                _channel.sendMessage(semsg, 24);
            } finally {
                semsg.dispose();
            }
        } catch (Throwable t) {
            _tracer.log(_tracePrefix + "internal error (send stream error failed [" + t.toString() + "])", Tracer.Level.WARNING);
        } finally {
            stateMachine(Action.Deactivate, null);
        }
    }

    private final String invalidStreamStateErrorMsg(State exp) {
        return "invalid stream state [exp=" + exp + ", actual=" + _state + "]";
    }

    /**
     * Startup, Activate and Deactivate throw IllegalStateException on a wrong state. Run instead
     * reports a wrong state as a stream error message. The method always returns null.
     */
    private final Object stateMachine(Action action, Object object) throws Exception {

        if (_tracer.verbose)
            _tracer.log(_tracePrefix + "<-- [Action=" + action + ", Object={" + object + "}]", Tracer.Level.VERBOSE);

        switch (action) {

            case Startup:
                switch (_state) {
                    case Initialized:
                        _binding = createServerBinding();
                        _channel = _binding.getMessageChannel(STREAM_CHANNEL_NAME);
                        _binding.start();
                        _state = State.Started;
                        break;
                    default:
                        throw new IllegalStateException(invalidStreamStateErrorMsg(State.Initialized));
                }
                break;

            case Activate:
                switch (_state) {
                    case Started:
                        _runContext = (RunContext)object;
                        startRunExpiryTimer(_runContext.runExpiry);
                        _state = State.Active;
                        break;
                    default:
                        throw new IllegalStateException(invalidStreamStateErrorMsg(State.Started));
                }
                break;

            // The alarm has already fired, so its reference is cleared first, and Deactivate then
            // has nothing to unschedule.
            case RunExpiry:
                if (_runContext != null) _runContext.runExpiryAlarmEvent = null;
                stateMachine(Action.Deactivate, null);
                break;

            case Run: {
                StartHistoricalStocksOHLCStreamRequestMessage runOb = (StartHistoricalStocksOHLCStreamRequestMessage)object;
                try {
                    switch (_state) {
                        case Started:
                            // Started here means no activation is current, for example because the
                            // expiry timer already deactivated it.
                            sendStreamError(invalidStreamStateErrorMsg(State.Active) + " (did maximum time between stream open and start lapse?)");
                            break;
                        case Active:
                            // A mismatched id sends an error, and that also deactivates the stream
                            // that was activated.
                            if (runOb.getStreamId() == _runContext.streamId) {
                                // Running is set before streaming, so a Run that arrives in that
                                // state falls into the Running case and is ignored.
                                _state = State.Running;
                                cancelRunExpiryTimer();
                                if (sendStreamStart())
                                    sendStreamEnd(sendStreamData(runOb.getRate()));
                                // After the end message this returns the streamer to Started and
                                // rebuilds the binding. If the start send failed, its error path
                                // already deactivated, so this call finds Started and does
                                // nothing.
                                stateMachine(Action.Deactivate, null);
                            } else
                                sendStreamError("invalid stream id [exp=" + _runContext.streamId + ", actual=" + runOb.getStreamId() + "]");
                            break;
                        case Running:
                            break;
                        default:
                            sendStreamError(invalidStreamStateErrorMsg(State.Active));
                            break;
                    }
                } finally {
                    runOb.dispose();
                }
                break;
            }

            case Deactivate:
                switch (_state) {
                    case Initialized:
                    case Started:
                        break;
                    case Active:
                    case Running:
                        cancelRunExpiryTimer();
                        // Closes the run's log and clears its symbol before the sink is told.
                        _runContext.close();
                        _runContext = null;
                        _deactivateNotifySink.onDeactivate(this);
                        _state = State.Started;
                        // A null or TRUE argument rebuilds the binding. Shutdown passes FALSE
                        // because it closes the binding itself.
                        if (object == null || ((object instanceof Boolean && (Boolean)object)))
                            stateMachine(Action.Reboot, null);
                        break;
                    default:
                        throw new IllegalStateException(invalidStreamStateErrorMsg(State.Active));
                }
                break;

            // Only acts in Started: it closes the binding, drops back to Initialized and runs
            // Startup, which creates and starts a fresh binding and channel.
            case Reboot:
                switch (_state) {
                    case Started:
                        _binding.close();
                        _state = State.Initialized;
                        stateMachine(Action.Startup, null);
                        break;
                }
                break;

            // From Active or Running, the stream is first deactivated without a reboot, and
            // Shutdown then runs again in Started to close the binding and set Stopped, the state
            // the loop in run checks. In Initialized or Stopped nothing happens.
            case Shutdown:
                switch (_state) {
                    case Started:
                        _binding.close();
                        _state = State.Stopped;
                        break;
                    case Active:
                    case Running:
                        stateMachine(Action.Deactivate, Boolean.FALSE);
                    stateMachine(Action.Shutdown, null);
                    break;
                }
                break;

            default:
                throw new IllegalArgumentException("unknown action '" + action + "'");

        }
        return null;
    }

    private static final short STREAM_CHANNEL_ID = 1;
    private static final String STREAM_CHANNEL_NAME = "default";

   /**
    * Listener that forwards each log entry LogReader delivers onto the stream channel. It
    * optionally paces the sends with a governor built for each run.
    */
   private final class Sender implements LogReader.MessageListener {

        final int run(int rate) {
           // A rate of 0 or less means no pacing.
           _governor = rate > 0 ? new UtlGovernor(rate) : null;
           try {
               _tracer.log(_tracePrefix + "Running the streamer (rate=" + rate + ")...", Tracer.Level.INFO);
               // Reads through the log the run context opened, not through the LogContext's own
               // log. Without a log for the window's day there is nothing to send.
               int count = _runContext.log == null ? 0 : _logReader.run(_runContext.logContext, _runContext.log, _runContext.symbol, _runContext.from, _runContext.to, this, _tracer);
               _tracer.log(_tracePrefix + "Stream complete (count=" + count + ")", Tracer.Level.INFO);
               return count;
           } catch (Throwable t) {
               _tracer.log(_tracePrefix + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
               return -1;
           }
       }

       public final void onMessage(IRogMessage message) {
            try {
                _channel.sendMessage(message, 24);
                if (_governor != null) _governor.blockToNext();
            } catch (Throwable t) {
                // Checked exceptions are wrapped, since the listener method declares none.
                if (t instanceof RuntimeException) throw (RuntimeException)t;
                throw new RuntimeException(t);
            }
        }

        private UtlGovernor     _governor;
    }

    /**
     * The action classes each forward their argument to stateMachine with one fixed action.
     */
    private final class StartupAction implements IEmxAction<Object, Object> {
        public final Object execute(IEmxDispatcher dispatcher, Object object) throws Exception {
            return stateMachine(Action.Startup, object);
        }
    }

    private final class ActivateAction implements IEmxAction<Object, Object> {
        public final Object execute(IEmxDispatcher dispatcher, Object object) throws Exception {
            return stateMachine(Action.Activate, object);
        }
    }

    private final class RunExpiryAlarmEventHandler implements IEmxEventHandler {
        public final boolean onEvent(IEmxDispatcher dispatcher, IEmxEvent event) {
            try {
                stateMachine(Action.RunExpiry, null);
            } catch (Throwable t) {
                _tracer.log(UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
            }
            return false;
        }
    }

    private final class RunAction implements IEmxAction<Object, Object> {
        public final Object execute(IEmxDispatcher dispatcher, Object object) throws Exception {
            return stateMachine(Action.Run, object);
        }
    }

    private final class DeactivateAction implements IEmxAction<Object, Object> {
        public final Object execute(IEmxDispatcher dispatcher, Object object) throws Exception {
            return stateMachine(Action.Deactivate, object);
        }
    }

    private final class ShutdownAction implements IEmxAction<Object, Object> {
        public final Object execute(IEmxDispatcher dispatcher, Object object) throws Exception {
            return stateMachine(Action.Shutdown, object);
        }
    }

    /**
     * Holds one activation: stream id, log context, symbol, window and expiry, together with the
     * log it opens and any pending expiry alarm.
     */
    private final class RunContext {

        RunContext(long streamId, LogContext logContext, XString symbol, long from, long to, int runExpiry) throws Exception {

            if (log != null) throw new InternalError("log is non-null on init");
            // With no log context the log stays null, and Sender then sends nothing and reports 0.
            log = logContext != null ? Helper.openLog(logContext.logDir(), logContext.logName()) : null;

            this.streamId = streamId;
            this.logContext = logContext;
            // The symbol is held in a new XString set from the caller's value.
            this.symbol = XString.create(); this.symbol.setValue(symbol);
            this.from = from; this.to = to;
            this.runExpiry = runExpiry;
        }

        /**
         * Nulls the log after closing it, so a second call leaves it alone.
         */
        void    close() {
            if (log != null) {
                log.close();
                log = null;
            }
            if (symbol != null) symbol.clear(true);
        }

        @Override
        public final String toString() {
            return "[" + streamId + ", (" + (logContext != null ? logContext.logDir() : "null") + "," + (logContext != null ? logContext.logName() : "null") + "), " + symbol + ", " + from + ", " + to + "]";
        }

        final long      streamId;
        RogMessageLog   log;
        final LogContext     logContext;
        final XString symbol;
        final long      from, to;
        final int       runExpiry;
        /**
         * Set by startRunExpiryTimer and cleared when the timer is cancelled or fires.
         */
        IEmxAlarmEvent runExpiryAlarmEvent;

    }

    private final String            _name;
    private final int               _id;
    private final Tracer            _tracer;
    private final String            _tracePrefix;
    private final String            _connectionDescriptor;
    private final DeactivateNotifySink     _deactivateNotifySink;
    private final LogReader         _logReader;
    private final IEmxDispatcher     _dispatcher;
    private final StartupAction     _startupAction;
    private final ActivateAction    _activateAction;
    private final RunExpiryAlarmEventHandler _runExpiryAlarmEventHandler;
    private final RunAction         _runAction;
    private final DeactivateAction  _deactivateAction;
    private final ShutdownAction    _shutdownAction;
    private final EmxActionExecutor<Object, Object> _executor;
    private final Sender            _sender;
    /**
     * Replaced on every reboot, and _channel is taken from it each time.
     */
    private MessageBusBinding       _binding;
    /**
     * All start, data, end and error messages are sent on this channel.
     */
    private MessageChannel _channel;
    /**
     * Non-null only while Active or Running.
     */
    private RunContext              _runContext;
    private State                   _state;

}
