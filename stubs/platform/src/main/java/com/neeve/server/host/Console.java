// Stand-in for the application server's admin console: runs @Command methods and sends messages to apps.
package com.neeve.server.host;

import com.neeve.cli.annotations.Argument;
import com.neeve.cli.annotations.Command;
import com.neeve.config.Config;
import com.neeve.rog.IRogMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Lines: {@code <app> <command> [args]} runs the app's {@code @Command} of that name (arguments by
 * {@code @Argument} position; double quotes group words; absent ones take their default value);
 * {@code <app> send <MessageType> [json]} delivers that message to the app as a request and returns
 * its reply.
 */
final class Console {

    private final Host _host;

    Console(Host host) {
        _host = host;
    }

    String execute(String line) {
        try {
            String[] head = line.trim().split("\\s+", 3);
            if (head.length < 2) return "ERROR: expected '<app> <command> [args]' or '<app> send <MessageType> [json]'";
            HostedApp app = _host.app(head[0]);
            String rest = head.length > 2 ? head[2] : "";
            return head[1].equals("send") ? send(app, rest) : command(app, head[1], tokenize(rest));
        } catch (Throwable t) {
            if (t instanceof InvocationTargetException) t = t.getCause();
            return "ERROR: " + t;
        }
    }

    private String send(HostedApp app, String rest) throws Exception {
        String[] parts = rest.trim().split("\\s+", 2);
        if (parts[0].isEmpty()) return "ERROR: expected '<app> send <MessageType> [json]'";
        Class<?> type = messageClass(app, parts[0]);
        IRogMessage request = (IRogMessage)type.getMethod("create").invoke(null);
        if (parts.length > 1 && !parts[1].isBlank()) type.getMethod("deserializeFromJson", String.class).invoke(request, parts[1].trim());
        IRogMessage reply = _host.request(app.name, request, Config.getValue(Host.CLIENT_TIMEOUT, 10000));
        return reply == null ? "no reply" : "reply " + reply.getClass().getSimpleName() + " " + Host.json(reply);
    }

    private static Class<?> messageClass(HostedApp app, String simpleName) throws ClassNotFoundException {
        ClassLoader loader = app.main.getClass().getClassLoader();
        for (String pkg : new String[] { "com.belrolin.roe", app.main.getClass().getPackageName() + ".messages" }) {
            try {
                return Class.forName(pkg + "." + simpleName, true, loader);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException("no message type '" + simpleName + "' in com.belrolin.roe or " + app.main.getClass().getPackageName() + ".messages");
    }

    private static String command(HostedApp app, String name, List<String> args) throws Exception {
        Method method = null;
        TreeSet<String> names = new TreeSet<>();
        for (Class<?> c = app.main.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Command command = m.getAnnotation(Command.class);
                if (command == null) continue;
                names.add(command.name());
                if (method == null && command.name().equals(name)) method = m;
            }
        }
        if (method == null) return "ERROR: unknown command '" + name + "' of " + app.name + " (commands: " + String.join(", ", names) + ")";
        Parameter[] params = method.getParameters();
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < params.length; i++) order.add(i);
        order.sort(Comparator.comparingInt(i -> params[i].isAnnotationPresent(Argument.class) ? params[i].getAnnotation(Argument.class).position() : i + 1));
        if (args.size() > params.length) return "ERROR: " + name + " takes at most " + params.length + " arguments";
        Object[] values = new Object[params.length];
        for (int k = 0; k < order.size(); k++) {
            Parameter param = params[order.get(k)];
            Argument argument = param.getAnnotation(Argument.class);
            String text = k < args.size() ? args.get(k) : argument != null && !argument.defaultValue().isEmpty() ? argument.defaultValue() : null;
            if (text == null && argument != null && argument.required())
                return "ERROR: missing argument '" + argument.name() + "' (position " + argument.position() + ")";
            values[order.get(k)] = convert(text, param.getType());
        }
        method.setAccessible(true);
        Object result = method.invoke(app.main, values);
        return method.getReturnType() == void.class ? "OK" : String.valueOf(result);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(String text, Class<?> type) {
        if (type == String.class) return text;
        if (text == null) {
            if (!type.isPrimitive()) return null;
            return type == boolean.class ? Boolean.FALSE : type == double.class ? (Object)0d : type == long.class ? (Object)0L : (Object)0;
        }
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == boolean.class || type == Boolean.class) {
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) throw new IllegalArgumentException("not a boolean: '" + text + "'");
            return Boolean.parseBoolean(text);
        }
        if (type.isEnum()) return Enum.valueOf((Class<? extends Enum>)type, text);
        throw new IllegalArgumentException("unsupported argument type " + type.getName());
    }

    /** Splits on blanks; a double-quoted part is one argument. */
    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = null;
        boolean quoted = false;
        for (char ch : text.toCharArray()) {
            if (ch == '"') {
                quoted = !quoted;
                if (current == null) current = new StringBuilder();
            } else if (Character.isWhitespace(ch) && !quoted) {
                if (current != null) tokens.add(current.toString());
                current = null;
            } else {
                if (current == null) current = new StringBuilder();
                current.append(ch);
            }
        }
        if (current != null) tokens.add(current.toString());
        return tokens;
    }
}
