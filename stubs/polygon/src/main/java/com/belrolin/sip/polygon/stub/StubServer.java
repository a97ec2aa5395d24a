// Stands in for the market-data vendor's REST and websocket service: one local port serves both.
package com.belrolin.sip.polygon.stub;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.WebSocket;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The vendor stand-in: REST answers from {@link RestEndpoints} and the "/stocks" websocket from
 * {@link StocksSocket}, both read from the data folder on every request.
 */
public final class StubServer implements Closeable {
    // Kept so the level set below is not lost when the logger is collected.
    private static final Logger _serverLogger = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer _server = new MockWebServer();
    private final ScheduledExecutorService _executor = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "polygon-stub-socket");
        t.setDaemon(true);
        return t;
    });
    private final Set<WebSocket> _sockets = ConcurrentHashMap.newKeySet();
    private final File _dataDir;
    /** How many events of ws/events.json have been passed over (sent or not subscribed), over all connections. */
    private int _eventsPassed;

    private StubServer(File dataDir) {
        _dataDir = dataDir;
    }

    /**
     * Starts the stand-in on the loopback address (127.0.0.1). Port 0 takes a free port;
     * {@link #port()} tells which.
     */
    public static StubServer start(File dataDir, int port) throws IOException {
        _serverLogger.setLevel(Level.WARNING);
        final StubServer stub = new StubServer(dataDir);
        final RestEndpoints rest = new RestEndpoints(dataDir);
        stub._server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/stocks".equals(request.getRequestUrl().encodedPath())
                        && "websocket".equalsIgnoreCase(request.getHeader("Upgrade")))
                    return new MockResponse().withWebSocketUpgrade(new StocksSocket(stub));
                return rest.answer(request);
            }
        });
        stub._server.start(InetAddress.getLoopbackAddress(), port);
        return stub;
    }

    public int port() {
        return _server.getPort();
    }

    /** The REST base, e.g. "http://127.0.0.1:8088" (the part before "/v3/..."). */
    public String baseUrl() {
        return "http://" + host() + ":" + port();
    }

    /** The websocket URI, e.g. "ws://127.0.0.1:8088/stocks". */
    public String socketUrl() {
        return "ws://" + host() + ":" + port() + "/stocks";
    }

    private static String host() {
        final InetAddress loopback = InetAddress.getLoopbackAddress();
        return loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
    }

    File dataDir() {
        return _dataDir;
    }

    ScheduledExecutorService executor() {
        return _executor;
    }

    synchronized int eventsPassed() {
        return _eventsPassed;
    }

    synchronized void eventsPassed(int eventsPassed) {
        _eventsPassed = eventsPassed;
    }

    Set<WebSocket> sockets() {
        return _sockets;
    }

    @Override
    public void close() throws IOException {
        _executor.shutdownNow();
        for (WebSocket socket : _sockets)
            socket.close(1001, "server closing");
        _server.shutdown();
    }
}
