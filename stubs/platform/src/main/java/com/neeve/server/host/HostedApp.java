// Stand-in for the application platform's app container: one app, its engine, sender, dispatch thread and connectors.
package com.neeve.server.host;

import com.neeve.aep.AepEngine;
import com.neeve.aep.AepMessageSender;
import com.neeve.aep.IAepApplicationStateFactory;
import com.neeve.aep.event.AepMessagingPrestartEvent;
import com.neeve.rog.IRogMessage;
import com.neeve.server.app.annotations.AppInjectionPoint;
import com.neeve.server.app.annotations.AppStateFactoryAccessor;
import com.neeve.sma.MessageView;
import com.neeve.sma.spi.connector.Connector;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlThrowable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * A hosted app. Every message, request and the startup (prestart event, first message) runs on the
 * app's own dispatch thread, in arrival order.
 */
final class HostedApp {

    final String name;
    final Object main;
    private final Host _host;
    private final Tracer _tracer;
    private final Handlers _handlers;
    private final LinkedBlockingQueue<Runnable> _queue = new LinkedBlockingQueue<>();
    private final Map<Object, Consumer<IRogMessage>> _replyTargets = Collections.synchronizedMap(new IdentityHashMap<>());
    private final CountDownLatch _started = new CountDownLatch(1);
    final List<ConnectorSlot> connectors = new ArrayList<>();
    private Object _state;
    private Thread _thread;
    private volatile boolean _stopped;

    private final AepEngine _engine = new AepEngine() {
        @Override
        public IRogMessage injectRequestAndWaitForReply(IRogMessage request, int timeoutMillis) {
            CompletableFuture<IRogMessage> reply = new CompletableFuture<>();
            if (Thread.currentThread() == _thread) dispatch(request, reply::complete);
            else deliver(request, reply::complete);
            return Host.await(reply, timeoutMillis);
        }
    };

    private final AepMessageSender _sender = new AepMessageSender() {
        @Override
        public void sendMessage(IRogMessage m) {
            _host.publish(HostedApp.this, name, m);
        }

        @Override
        public void sendMessageThroughBus(String bus, IRogMessage m) {
            _host.publish(HostedApp.this, bus, m);
        }

        @Override
        public void sendReply(IRogMessage request, IRogMessage response) {
            _host.printSent(name, "reply", response);
            Consumer<IRogMessage> target = _replyTargets.remove(request);
            if (target != null) target.accept(response);
            else if (_tracer.verbose) _tracer.log(name + ": reply " + response.getClass().getSimpleName() + " has no requester", Tracer.Level.VERBOSE);
        }
    };

    HostedApp(Host host, String name, String mainClass) throws Exception {
        _host = host;
        this.name = name;
        _tracer = host.tracer;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        main = Class.forName(mainClass, true, loader != null ? loader : HostedApp.class.getClassLoader()).getDeclaredConstructor().newInstance();
        _handlers = new Handlers(main);
    }

    /** Calls the @AppInjectionPoint setters and creates the state through the @AppStateFactoryAccessor. */
    void init() throws Exception {
        for (Method m : methods(AppInjectionPoint.class)) {
            if (m.getParameterCount() != 1) continue;
            Class<?> type = m.getParameterTypes()[0];
            if (type.isAssignableFrom(AepEngine.class)) m.invoke(main, _engine);
            else if (type.isAssignableFrom(AepMessageSender.class)) m.invoke(main, _sender);
            else _tracer.log(name + ": nothing to inject into " + m.getName() + "(" + type.getSimpleName() + ")", Tracer.Level.WARNING);
        }
        for (Method m : methods(AppStateFactoryAccessor.class)) {
            if (m.getParameterCount() == 0) _state = ((IAepApplicationStateFactory)m.invoke(main)).createState(null);
        }
    }

    private List<Method> methods(Class<? extends java.lang.annotation.Annotation> annotation) {
        List<Method> found = new ArrayList<>();
        for (Class<?> c = main.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(annotation)) {
                    m.setAccessible(true);
                    found.add(m);
                }
            }
        }
        return found;
    }

    void bindConnector(String bus, String connectorClass, Properties settings) throws Exception {
        ClassLoader loader = main.getClass().getClassLoader();
        Connector connector = (Connector)Class.forName(connectorClass, true, loader).getDeclaredConstructor().newInstance();
        connector.open(settings);
        connectors.add(new ConnectorSlot(bus, connector));
    }

    /** Starts the dispatch thread; it first sends the prestart event and the first message. */
    void start() {
        _thread = new Thread(this::loop, "app-" + name);
        _thread.setDaemon(true);
        _queue.add(this::prestart);
        _thread.start();
    }

    boolean awaitStarted(long timeoutMillis) throws InterruptedException {
        return _started.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    void startConnectors() {
        for (ConnectorSlot slot : connectors) slot.start();
    }

    private void prestart() {
        try {
            AepMessagingPrestartEvent event = new AepMessagingPrestartEvent();
            try {
                _handlers.dispatch(event, _state);
            } catch (Throwable t) {
                _tracer.log(name + ": prestart handler failed " + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
            }
            if (event.getFirstMessage() != null) dispatch(event.getFirstMessage(), null);
        } finally {
            _started.countDown();
        }
    }

    private void loop() {
        try {
            while (!_stopped) _queue.take().run();
        } catch (InterruptedException e) {
            // stopped
        }
    }

    boolean handles(Class<?> type) {
        return _handlers.find(type) != null;
    }

    /** Queues the message for the app; replyTo (may be null) receives what the handler passes to sendReply. */
    void deliver(MessageView m, Consumer<IRogMessage> replyTo) {
        _queue.add(() -> dispatch(m, replyTo));
    }

    private void dispatch(MessageView m, Consumer<IRogMessage> replyTo) {
        if (replyTo != null) _replyTargets.put(m, replyTo);
        try {
            if (!_handlers.dispatch(m, _state))
                _tracer.log(name + ": no handler for " + m.getClass().getSimpleName(), Tracer.Level.WARNING);
        } catch (Throwable t) {
            _tracer.log(name + ": handler of " + m.getClass().getSimpleName() + " failed " + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
        } finally {
            if (replyTo != null) _replyTargets.remove(m);
        }
    }

    void stop() {
        for (ConnectorSlot slot : connectors) slot.close();
        _stopped = true;
        if (_thread != null) _thread.interrupt();
    }

    /** A connector bound to a bus of this app. */
    final class ConnectorSlot implements Connector.BindingCallback {

        final String bus;
        private final Connector _connector;
        private final ExecutorService _outbound;

        ConnectorSlot(String bus, Connector connector) {
            this.bus = bus;
            _connector = connector;
            _outbound = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "connector-out-" + bus);
                t.setDaemon(true);
                return t;
            });
        }

        void start() {
            Thread runner = new Thread(() -> {
                try {
                    _connector.run(this);
                } catch (Throwable t) {
                    _tracer.log(name + ": connector on '" + bus + "' failed " + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
                }
            }, "connector-" + bus);
            runner.setDaemon(true);
            runner.start();
        }

        @Override
        public void processInbound(MessageView view, int flags, long originTs, long preWireTs, long postWireTs, long preDeserializeTs, Object extra) {
            deliver(view, null);
        }

        @Override
        public void fail(Throwable t) {
            _tracer.log(name + ": connector on '" + bus + "' reported " + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
        }

        /** Hands a message the app sent through the bus to the connector (on the connector's outbound thread). */
        void outbound(IRogMessage m) {
            _outbound.execute(() -> {
                try {
                    _connector.processOutbound(m, () -> {}, 0);
                } catch (Throwable t) {
                    _tracer.log(name + ": connector on '" + bus + "' failed on " + m.getClass().getSimpleName() + " " + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
                }
            });
        }

        void close() {
            try {
                _connector.close();
            } catch (Throwable t) {
                _tracer.log(name + ": connector on '" + bus + "' failed to close [" + t + "]", Tracer.Level.WARNING);
            }
            _outbound.shutdownNow();
        }
    }
}
