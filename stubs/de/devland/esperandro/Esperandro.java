/*
 * Stand-in for the Esperandro library (de.devland.esperandro, not served by any registry here):
 * typed SharedPreferences behind an interface. A method without arguments reads the preference
 * named like the method, a method with one argument writes it. Strings, primitives and their boxes
 * are stored as such; other types go through the serializer set with setSerializer.
 */
package de.devland.esperandro;

import android.content.Context;
import android.content.SharedPreferences;

import de.devland.esperandro.serialization.Serializer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Esperandro {
    private static Serializer serializer;

    private Esperandro() {
    }

    public static void setSerializer(Serializer serializer) {
        Esperandro.serializer = serializer;
    }

    /** The preferences file is named after the interface's simple name. */
    @SuppressWarnings("unchecked")
    public static <T> T getPreferences(Class<T> type, Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(type.getSimpleName(), Context.MODE_PRIVATE);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(prefs, args);
                    }
                    if (args == null || args.length == 0) {
                        return read(prefs, method);
                    }
                    write(prefs, method.getName(), args[0]);
                    return null;
                });
    }

    private static Object read(SharedPreferences prefs, Method method) {
        String key = method.getName();
        Class<?> type = method.getReturnType();
        if (type == int.class || type == Integer.class) {
            return prefs.getInt(key, 0);
        } else if (type == long.class || type == Long.class) {
            return prefs.getLong(key, 0L);
        } else if (type == boolean.class || type == Boolean.class) {
            return prefs.getBoolean(key, false);
        } else if (type == float.class || type == Float.class) {
            return prefs.getFloat(key, 0f);
        }
        String stored = prefs.getString(key, null);
        if (type == String.class || stored == null) {
            return stored;
        }
        return serializer.deserialize(stored, type);
    }

    private static void write(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, serializer.serialize(value));
        }
        editor.apply();
    }
}
