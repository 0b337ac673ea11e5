package com.taltavik.gamemanager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Drops the references an owner holds so they can be collected. Given a Class, its static fields
 * are cleared; given an object, the fields of its class and superclasses. With dispose set, each
 * value (or array element) that has a dispose() method is disposed first. The kept object is left
 * in place. Final and primitive fields are never touched.
 */
public class Deallocator {
    public static void deallocate(Object owner, Object kept, boolean dispose) {
        boolean statics = owner instanceof Class;
        Class<?> type = statics ? (Class<?>) owner : owner.getClass();
        for (; type != null && type != Object.class; type = statics ? null : type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) != statics || Modifier.isFinal(mod) || field.getType().isPrimitive()) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(statics ? null : owner);
                    if (value == null || value == kept || value == owner) continue;
                    if (dispose) dispose(value);
                    field.set(statics ? null : owner, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void dispose(Object value) {
        if (value.getClass().isArray()) {
            if (value.getClass().getComponentType().isPrimitive()) return;
            for (int i = 0; i < Array.getLength(value); i++) {
                Object item = Array.get(value, i);
                if (item != null) dispose(item);
            }
            return;
        }
        try {
            Method method = value.getClass().getMethod("dispose");
            method.invoke(value);
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
