// Stand-in for the application platform's event multiplexer: an action queue and one-shot alarms run by one thread.
package com.neeve.emx;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

final class EmxDispatcher implements IEmxDispatcher {

    interface Task {
        void run() throws Exception;
    }

    static final class Alarm implements IEmxAlarmEvent {
        final IEmxEventHandler handler;
        final int timeout;
        long due;

        Alarm(IEmxEventHandler handler, int timeout) {
            this.handler = handler;
            this.timeout = timeout;
        }
    }

    private final String _name;
    private final ArrayDeque<Task> _tasks = new ArrayDeque<>();
    private final List<Alarm> _alarms = new ArrayList<>();
    private volatile Thread _owner;
    private boolean _closed;

    EmxDispatcher(String name) {
        _name = name;
    }

    boolean isOwnerThread() {
        return _owner == Thread.currentThread();
    }

    synchronized void post(Task task) {
        if (_closed) throw new IllegalStateException("dispatcher '" + _name + "' is closed");
        _tasks.add(task);
        notifyAll();
    }

    @Override
    public void setOwner() {
        _owner = Thread.currentThread();
    }

    @Override
    public void run(int timeout) throws Exception {
        Task task = null;
        Alarm alarm = null;
        synchronized (this) {
            long end = timeout >= 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
            while (!_closed) {
                long now = System.currentTimeMillis();
                if ((task = _tasks.poll()) != null) break;
                long next = end;
                for (Alarm a : _alarms) {
                    if (a.due <= now) { alarm = a; break; }
                    next = Math.min(next, a.due);
                }
                if (alarm != null) {
                    _alarms.remove(alarm);
                    break;
                }
                if (now >= end) return;
                wait(Math.max(1, next - now));
            }
        }
        if (task != null) task.run();
        else if (alarm != null) alarm.handler.onEvent(this, alarm);
    }

    @Override
    public synchronized void close(boolean b) {
        _closed = true;
        _tasks.clear();
        _alarms.clear();
        notifyAll();
    }

    @Override
    public synchronized void schedAlarmEv(IEmxAlarmEvent ev) {
        Alarm alarm = (Alarm)ev;
        _alarms.remove(alarm);
        alarm.due = System.currentTimeMillis() + alarm.timeout;
        _alarms.add(alarm);
        notifyAll();
    }

    @Override
    public synchronized void unschedAlarmEv(IEmxAlarmEvent ev) {
        _alarms.remove(ev);
    }
}
