package com.jaltatia.deskphoneservices;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Test helper: an interface stand-in that answers set values, keeps the listeners added to it
 * and records the methods called on it.
 */
public final class DeskPhoneFakes implements InvocationHandler {
    public final Map<String, Object> answers = new HashMap<>();
    public final List<Object> listeners = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();

    public DeskPhoneFakes answer(String method, Object value) {
        answers.put(method, value);
        return this;
    }

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    /** Calls the action on every kept listener of the given type. */
    public <L> void each(Class<L> type, Consumer<L> action) {
        for (Object listener : new ArrayList<>(listeners)) {
            if (type.isInstance(listener)) {
                action.accept(type.cast(listener));
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "fake";
        }
        calls.add(name);
        if (name.startsWith("add") && name.endsWith("Listener")) {
            listeners.add(args[0]);
        } else if (name.startsWith("remove") && name.endsWith("Listener")) {
            listeners.remove(args[0]);
        }
        if (answers.containsKey(name)) {
            return answers.get(name);
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return null;
    }

    /** Sets a (static when target is a class) field the way the native core or a fresh process would. */
    public static void setField(Object target, String name, Object value) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
