// Stand-in for the application server: hosts the configured apps in one JVM, with in-JVM buses and a console.
package com.neeve.server.host;

import com.neeve.config.Config;
import com.neeve.rog.IRogJsonizable;
import com.neeve.rog.IRogMessage;
import com.neeve.sma.CopyableMessageView;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlThrowable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

/**
 * Starts the apps named by the settings ({@code host.apps}, {@code host.app.<app>.main},
 * {@code host.app.<app>.connector.<bus>}), routes what they send and runs console lines.
 * <p>
 * Launcher: {@code java com.neeve.server.host.Host [settings.properties]} (else the file named by the
 * system property {@code belrolin.config}); reads console lines from standard input until {@code quit}.
 * In-process: {@link #start}, {@link #request}, {@link #listen}, {@link #console}, {@link #close}.
 */
public final class Host implements AutoCloseable {

    /** Comma separated names of the apps to host. */
    public static final String APPS = "host.apps";
    /** Prefix of an app's settings: {@code host.app.<app>.main} = its Main class. */
    public static final String APP_PREFIX = "host.app.";
    /** Timeout (ms) of client requests and console sends. */
    public static final String CLIENT_TIMEOUT = "host.client.timeout";
    /** Whether each sent message is printed (default true). */
    public static final String PRINT_MESSAGES = "host.console.printMessages";

    private static volatile Host _current;

    final Tracer tracer = Tracer.get("platform.host");
    private final Map<String, HostedApp> _apps = new LinkedHashMap<>();
    private final Map<String, List<Consumer<IRogMessage>>> _listeners = new ConcurrentHashMap<>();
    private final Console _console = new Console(this);
    private final boolean _printMessages = Config.getValue(PRINT_MESSAGES, true);
    private boolean _closed;

    private Host() {
    }

    /** The host running in this JVM, or null. */
    public static Host current() {
        return _current;
    }

    /**
     * Loads the given settings (may be null) over the current ones and starts the configured apps;
     * returns once each app has handled its prestart event and first message.
     */
    public static synchronized Host start(Properties settings) throws Exception {
        if (_current != null) throw new IllegalStateException("a host is already running in this JVM");
        if (settings != null) Config.load(settings);
        Host host = new Host();
        _current = host;
        try {
            host.open();
        } catch (Exception | Error e) {
            host.close();
            throw e;
        }
        return host;
    }

    private void open() throws Exception {
        for (String name : Config.getValue(APPS, "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            String main = Config.getValue(APP_PREFIX + name + ".main");
            if (main == null) throw new IllegalArgumentException("no setting " + APP_PREFIX + name + ".main");
            _apps.put(name, new HostedApp(this, name, main.trim()));
        }
        for (HostedApp app : _apps.values()) app.init();
        Properties settings = Config.getAll();
        for (HostedApp app : _apps.values()) {
            String prefix = APP_PREFIX + app.name + ".connector.";
            for (String key : settings.stringPropertyNames())
                if (key.startsWith(prefix)) app.bindConnector(key.substring(prefix.length()), settings.getProperty(key).trim(), settings);
        }
        for (HostedApp app : _apps.values()) app.start();
        for (HostedApp app : _apps.values())
            if (!app.awaitStarted(60000)) tracer.log(app.name + " has not finished its first message yet", Tracer.Level.WARNING);
        for (HostedApp app : _apps.values()) app.startConnectors();
        System.out.println("host ready (apps: " + String.join(", ", _apps.keySet()) + ")");
    }

    /** Delivers the request to the app as if received and returns its reply (null on timeout). */
    public IRogMessage request(String app, IRogMessage request, int timeoutMillis) {
        CompletableFuture<IRogMessage> reply = new CompletableFuture<>();
        submitRequest(app, request, reply::complete);
        return await(reply, timeoutMillis);
    }

    /** Delivers the request to the app; its reply goes to replyTo. */
    public void submitRequest(String app, IRogMessage request, Consumer<IRogMessage> replyTo) {
        app(app).deliver(request, replyTo);
    }

    /** Calls the consumer (on the sender's thread) with each message an app sends on the bus. */
    public void listen(String bus, Consumer<IRogMessage> consumer) {
        _listeners.computeIfAbsent(bus, b -> new CopyOnWriteArrayList<>()).add(consumer);
    }

    /** Runs a console line and returns what it prints. */
    public String console(String line) {
        return _console.execute(line);
    }

    HostedApp app(String name) {
        HostedApp app = _apps.get(name);
        if (app == null) throw new IllegalArgumentException("unknown app '" + name + "' (apps: " + String.join(", ", _apps.keySet()) + ")");
        return app;
    }

    /**
     * Routes a message an app sent on a bus: to every other app with a handler for its class, to the
     * connectors bound to the bus and to the bus's listeners; each receiver gets its own copy when there
     * are several. A reply sent by a receiving app goes back to the sender.
     */
    void publish(HostedApp from, String bus, IRogMessage m) {
        printSent(from.name, bus, m);
        List<Consumer<IRogMessage>> receivers = new ArrayList<>();
        for (HostedApp app : _apps.values()) {
            if (app != from && app.handles(m.getClass()))
                receivers.add(msg -> app.deliver(msg, reply -> { if (from.handles(reply.getClass())) from.deliver(reply, null); }));
            for (HostedApp.ConnectorSlot slot : app.connectors) if (slot.bus.equals(bus)) receivers.add(slot::outbound);
        }
        List<Consumer<IRogMessage>> listeners = _listeners.get(bus);
        if (listeners != null) receivers.addAll(listeners);
        IRogMessage[] messages = new IRogMessage[receivers.size()];
        for (int i = 0; i < messages.length; i++)
            messages[i] = i < messages.length - 1 && m instanceof CopyableMessageView ? (IRogMessage)((CopyableMessageView)m).copy() : m;
        for (int i = 0; i < messages.length; i++) {
            try {
                receivers.get(i).accept(messages[i]);
            } catch (Throwable t) {
                tracer.log("delivery on '" + bus + "' failed " + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
            }
        }
    }

    /** Prints "app -> bus Type json" for a message an app sends. */
    void printSent(String app, String bus, IRogMessage m) {
        if (_printMessages) System.out.println(app + " -> " + bus + " " + m.getClass().getSimpleName() + " " + json(m));
    }

    static String json(Object m) {
        try {
            return m instanceof IRogJsonizable ? ((IRogJsonizable)m).toJsonString() : String.valueOf(m);
        } catch (Throwable t) {
            return String.valueOf(m);
        }
    }

    static IRogMessage await(CompletableFuture<IRogMessage> reply, int timeoutMillis) {
        try {
            return timeoutMillis > 0 ? reply.get(timeoutMillis, TimeUnit.MILLISECONDS) : reply.get();
        } catch (TimeoutException | ExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Closes the connectors and stops the apps' dispatch threads. */
    @Override
    public void close() {
        synchronized (Host.class) {
            if (_closed) return;
            _closed = true;
            for (HostedApp app : _apps.values()) app.stop();
            if (_current == this) _current = null;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) Config.load(args[0]);
        Host host = start(null);
        Runtime.getRuntime().addShutdownHook(new Thread(host::close));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit")) break;
            if (!line.isEmpty()) System.out.println(host.console(line));
        }
        // Without standard input the host keeps serving until it is stopped.
        if (line == null) new CountDownLatch(1).await();
        host.close();
        System.exit(0);
    }
}
