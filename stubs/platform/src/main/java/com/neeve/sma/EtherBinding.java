// Stand-in for the application platform's point-to-point ("ether") bus binding, connected in the JVM.
package com.neeve.sma;

import com.neeve.event.IEventHandler;
import com.neeve.sma.event.MessageEvent;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlThrowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One side of a port: a server sends to every started client of its port, a client to the port's
 * server. Each binding delivers received messages (copies) on its own thread as {@link MessageEvent}s.
 */
final class EtherBinding implements MessageBusBinding, MessageChannel {

    private static final class Port {
        EtherBinding server;
        final List<EtherBinding> clients = new ArrayList<>();
    }

    private static final Map<Integer, Port> _ports = new HashMap<>();
    private static final Object STOP = new Object();
    private static final Tracer _tracer = Tracer.get("platform.ether");

    private final String _name;
    private final int _port;
    private final boolean _server;
    private final IEventHandler _handler;
    private final LinkedBlockingQueue<Object> _inbound = new LinkedBlockingQueue<>();
    private boolean _started, _closed;
    private Port _connection;

    EtherBinding(String name, int port, boolean server, IEventHandler handler) {
        _name = name;
        _port = port;
        _server = server;
        _handler = handler;
    }

    @Override
    public MessageChannel getMessageChannel(String name) {
        return this;
    }

    @Override
    public void join(int flags) {
    }

    @Override
    public void start() throws SmaException {
        synchronized (_ports) {
            if (_started || _closed) throw new SmaException("binding '" + _name + "' already started or closed");
            Port port = _ports.get(_port);
            if (_server) {
                if (port != null) throw new SmaException("port " + _port + " already bound by '" + port.server._name + "'");
                _ports.put(_port, port = new Port());
                port.server = this;
            } else {
                if (port == null) throw new SmaException("connection refused (no server on port " + _port + ")");
                port.clients.add(this);
            }
            _connection = port;
            _started = true;
        }
        Thread thread = new Thread(this::deliver, "ether-" + _name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void sendMessage(MessageView m, int flags) throws SmaException {
        List<EtherBinding> peers = new ArrayList<>();
        synchronized (_ports) {
            if (!_started || _closed) throw new SmaException("binding '" + _name + "' is not open");
            if (_server) peers.addAll(_connection.clients);
            else if (_connection.server != null) peers.add(_connection.server);
            else throw new SmaException("not connected (no server on port " + _port + ")");
        }
        for (EtherBinding peer : peers) peer._inbound.add(m instanceof CopyableMessageView ? ((CopyableMessageView)m).copy() : m);
    }

    @Override
    public void close() throws SmaException {
        close(0);
    }

    @Override
    public void close(int flags) throws SmaException {
        synchronized (_ports) {
            if (_closed) return;
            _closed = true;
            if (_server && _connection != null) {
                // a closing server ends its port's connections: a later server reaches only new clients
                _ports.remove(_port);
                _connection.server = null;
                _connection.clients.clear();
            } else if (_connection != null) {
                _connection.clients.remove(this);
            }
        }
        _inbound.add(STOP);
    }

    private void deliver() {
        try {
            Object item;
            while ((item = _inbound.take()) != STOP) {
                try {
                    _handler.onEvent(new MessageEvent((MessageView)item));
                } catch (Throwable t) {
                    _tracer.log("[" + _name + "] " + UtlThrowable.prepareStackTrace(t), Tracer.Level.SEVERE);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
