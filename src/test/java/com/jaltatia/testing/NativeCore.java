package com.jaltatia.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Does in tests what the product's native core does at run time: it calls the Java callbacks (onXxx) by name,
 * whatever their access, and stores the fields it owns (native handles, the services it creates).
 */
public final class NativeCore {

    private NativeCore() {
    }

    /** Calls the method of that name and argument count, declared on the target's class or a superclass. */
    public static Object callback(Object target, String name, Object... args) {
        // The subclass is searched first. The first method matching name and argument count wins,
        // and getDeclaredMethods has no set order, so overloads with the same count are ambiguous.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        // This allows private callbacks to be called, as native code can.
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        // The callback's own exception is reported rather than the reflection
                        // wrapper. A wrong argument type is an IllegalArgumentException and passes
                        // through unwrapped.
                        throw new AssertionError(name, e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
        throw new AssertionError("no callback " + name + " with " + args.length + " arguments");
    }

    /** Stores a field of the target's class or a superclass; a Class target means a static field. */
    public static void setField(Object target, String name, Object value) {
        // A Class target can only mean a static field. An instance field of a Class object cannot
        // be set this way.
        boolean isStatic = target instanceof Class;
        for (Class<?> type = isStatic ? (Class<?>) target : target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(isStatic ? null : target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // This includes static final fields, which refuse writes even after setAccessible.
                throw new AssertionError(name, e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
