package com.jaltatia.testing;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * A listener or completion handler for tests: each call it gets is logged as "method arg arg...", where a
 * string, number, boolean, enum or null argument shows its value, an exception its class and message, and any
 * other object its class's simple name. A method that returns something returns null, or false.
 */
public final class Recorder {

    private Recorder() {
    }

    public static <T> T of(Class<T> type, List<String> log) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's methods are answered here and not logged. The proxy equals only itself, and
            // toString gives "Type recorder".
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return type.getSimpleName() + " recorder";
                }
            }
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for methods that take no arguments.
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(describe(arg));
            }
            log.add(call.toString());
            // A boolean method cannot return null, since it would fail to unbox, so it returns
            // false.
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }

    private static String describe(Object arg) {
        // This is checked before the value types, so an exception shows its class and message
        // rather than its name alone.
        if (arg instanceof Throwable) {
            return arg.getClass().getSimpleName() + "/" + ((Throwable) arg).getMessage();
        }
        if (arg == null || arg instanceof CharSequence || arg instanceof Number || arg instanceof Boolean || arg instanceof Enum) {
            return String.valueOf(arg);
        }
        return arg.getClass().getSimpleName();
    }
}
