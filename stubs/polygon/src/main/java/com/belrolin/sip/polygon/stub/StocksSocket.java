// Stands in for the market-data vendor's "/stocks" websocket: auth, subscribe, then the data folder's events.
package com.belrolin.sip.polygon.stub;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One websocket connection. Every frame it sends is a JSON array of objects whose first field is
 * "ev": status messages ("connected", "auth_success"/"auth_failed", "success" per subscribed or
 * unsubscribed channel, "error") and the events of ws/events.json.
 * <p>
 * Pacing: 100 ms after the last subscribe, the events that this server has not yet passed over (on
 * any connection) and that match a subscribed channel ("Q.*", "T.*", "Q.AAPL", ...) are sent once,
 * in file order, in frames of up to 100. Later subscribes and new connections only reach events the
 * file gained since. The socket then stays open until the client closes it.
 */
final class StocksSocket extends WebSocketListener {
    private static final int FRAME_EVENTS = 100;
    private static final long FLUSH_DELAY_MS = 100;
    private static final long MAX_QUEUED_BYTES = 1 << 20;

    private final StubServer _server;
    private final ObjectMapper _mapper = new ObjectMapper();
    private final Set<String> _channels = ConcurrentHashMap.newKeySet();
    private volatile boolean _authenticated;
    private volatile boolean _closed;
    private ScheduledFuture<?> _flush;

    StocksSocket(StubServer server) {
        _server = server;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        _server.sockets().add(webSocket);
        webSocket.send(status("connected", "Connected Successfully"));
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        final String action, params;
        try {
            final JsonNode message = _mapper.readTree(text);
            action = message.path("action").asText();
            params = message.path("params").asText("");
        } catch (Exception e) {
            webSocket.send(status("error", "invalid message: " + e.getMessage()));
            return;
        }
        switch (action) {
            case "auth":
                if (params.isBlank()) {
                    webSocket.send(status("auth_failed", "authentication failed"));
                    webSocket.close(1008, "authentication failed");
                } else {
                    _authenticated = true;
                    webSocket.send(status("auth_success", "authenticated"));
                }
                break;
            case "subscribe":
            case "unsubscribe":
                if (!_authenticated) {
                    webSocket.send(status("error", "not authorized"));
                    break;
                }
                final ArrayNode answer = _mapper.createArrayNode();
                for (String channel : params.split(",")) {
                    channel = channel.trim();
                    if (channel.isEmpty())
                        continue;
                    if (action.equals("subscribe"))
                        _channels.add(channel);
                    else
                        _channels.remove(channel);
                    answer.add(statusObject("success", action + "d to: " + channel));
                }
                webSocket.send(answer.toString());
                if (action.equals("subscribe"))
                    scheduleFlush(webSocket);
                break;
            default:
                webSocket.send(status("error", "unknown action '" + action + "'"));
        }
    }

    private synchronized void scheduleFlush(WebSocket webSocket) {
        if (_flush != null)
            _flush.cancel(false);
        _flush = _server.executor().schedule(() -> flush(webSocket), FLUSH_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void flush(WebSocket webSocket) {
        synchronized (_server) {
            int passed = _server.eventsPassed();
            try {
                final JsonNode events = _mapper.readTree(new File(_server.dataDir(), "ws/events.json"));
                if (events == null || !events.isArray())
                    return;
                ArrayNode frame = _mapper.createArrayNode();
                for (; passed < events.size() && !_closed; ++passed) {
                    final JsonNode event = events.get(passed);
                    if (!subscribed(event))
                        continue;
                    // The client requires "ev" as each object's first field.
                    final ObjectNode out = _mapper.createObjectNode();
                    out.set("ev", event.get("ev"));
                    out.setAll((ObjectNode) event);
                    frame.add(out);
                    if (frame.size() == FRAME_EVENTS) {
                        send(webSocket, frame);
                        frame = _mapper.createArrayNode();
                    }
                }
                if (frame.size() > 0)
                    send(webSocket, frame);
            } catch (Exception e) {
                if (!_closed)
                    webSocket.send(status("error", "events not sent: " + e));
            } finally {
                _server.eventsPassed(passed);
            }
        }
    }

    private boolean subscribed(JsonNode event) {
        final String ev = event.path("ev").asText();
        return _channels.contains(ev + ".*") || _channels.contains(ev + "." + event.path("sym").asText());
    }

    /** Waits while much is queued, since the socket closes itself once 16 MiB are queued. */
    private void send(WebSocket webSocket, ArrayNode frame) throws InterruptedException {
        while (webSocket.queueSize() > MAX_QUEUED_BYTES && !_closed)
            Thread.sleep(5);
        if (!_closed)
            webSocket.send(frame.toString());
    }

    private ObjectNode statusObject(String status, String message) {
        final ObjectNode object = _mapper.createObjectNode();
        object.put("ev", "status");
        object.put("status", status);
        object.put("message", message);
        return object;
    }

    private String status(String status, String message) {
        return _mapper.createArrayNode().add(statusObject(status, message)).toString();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        _closed = true;
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        _closed = true;
        _server.sockets().remove(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        _closed = true;
        _server.sockets().remove(webSocket);
    }
}
