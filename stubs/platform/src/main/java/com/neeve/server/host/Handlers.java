// Stand-in for the application platform's handler lookup: the @EventHandler methods of an object by message class.
package com.neeve.server.host;

import com.neeve.aep.annotations.EventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Indexes the {@code @EventHandler} methods of an object that take (message) or (message, state);
 * methods of another shape are skipped. A message goes to the method whose first parameter is its
 * class (else the first one whose parameter type accepts it).
 */
public final class Handlers {

    private static final Method NONE;
    static {
        try {
            NONE = Object.class.getMethod("toString");
        } catch (NoSuchMethodException e) {
            throw new InternalError(e);
        }
    }

    private final Object _target;
    private final List<Method> _methods = new ArrayList<>();
    private final Map<Class<?>, Method> _byClass = new ConcurrentHashMap<>();

    public Handlers(Object target) {
        _target = target;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.isAnnotationPresent(EventHandler.class) && (types.length == 1 || types.length == 2) && !types[0].isPrimitive()
                        && (types.length == 1 || !types[1].isPrimitive())) {
                    m.setAccessible(true);
                    _methods.add(m);
                }
            }
        }
    }

    public Object target() {
        return _target;
    }

    /** The handler method for messages of the given class, or null. */
    public Method find(Class<?> type) {
        Method found = _byClass.computeIfAbsent(type, t -> {
            for (Method m : _methods) if (m.getParameterTypes()[0] == t) return m;
            for (Method m : _methods) if (m.getParameterTypes()[0].isAssignableFrom(t)) return m;
            return NONE;
        });
        return found != NONE ? found : null;
    }

    /**
     * Calls the handler of the message with (message) or (message, state); returns false when there
     * is none. The handler's own exception is rethrown.
     */
    public boolean dispatch(Object message, Object state) throws Exception {
        Method m = find(message.getClass());
        if (m == null) return false;
        if (m.getParameterCount() == 2 && state != null && !m.getParameterTypes()[1].isInstance(state))
            throw new IllegalArgumentException("handler " + m.getName() + " does not take state " + state.getClass().getName());
        try {
            if (m.getParameterCount() == 1) m.invoke(_target, message);
            else m.invoke(_target, message, state);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) throw (Exception)cause;
            throw (Error)cause;
        }
        return true;
    }
}
