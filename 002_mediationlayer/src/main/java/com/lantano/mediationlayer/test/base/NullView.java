/*
 * Creates a java.lang.reflect.Proxy whose handler answers every call with its return type's
 * default: false, the zero char, a zero of matching width for numbers, and null for void and
 * object types. The type must be an interface, because Proxy implements only interfaces.
 */
package com.lantano.mediationlayer.test.base;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a view that does nothing: every call returns the default value of its return type.
 */
public final class NullView {

    private NullView() {
    }

    @NonNull
    public static <T> T of(@NonNull Class<T> viewClass) {
        return viewClass.cast(Proxy.newProxyInstance(viewClass.getClassLoader(),
                new Class[]{viewClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) return false;
                        if (type == char.class) return '\0';
                        return type.isPrimitive() && type != void.class ? defaultNumber(type) : null;
                    }
                }));
    }

    private static Object defaultNumber(Class<?> type) {
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        // Only int reaches this line. Each other width is boxed as its own type because the proxy
        // unboxes the result to the method's primitive type, and a boxed Integer would not cast to
        // Long.
        return 0;
    }
}
