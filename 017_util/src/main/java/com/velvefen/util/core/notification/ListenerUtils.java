/*
 * Finds the ListenersList of an object and adds or removes a listener on it. The list is the
 * object itself if it is one; otherwise it is the value of a field of that type, found by
 * reflection. When no list is found, nothing happens.
 */
package com.velvefen.util.core.notification;

import java.lang.reflect.Field;

/**
 * Registers state listeners on objects that keep their listeners in a {@link ListenersList}
 * field (or are such a list).
 */
public class ListenerUtils {

    public static void addListener(Object object, StateListener listener) {
        ListenersList list = findList(object);
        if (list != null) {
            list.addListener(listener);
        }
    }

    public static void removeListener(Object object, StateListener listener) {
        ListenersList list = findList(object);
        if (list != null) {
            list.removeListener(listener);
        }
    }

    private static ListenersList findList(Object object) {
        if (object instanceof ListenersList) {
            return (ListenersList) object;
        }
        // Fields of the class itself are searched before those of its superclasses. The first
        // field whose type is ListenersList or a subclass is used, even if its value is null, and
        // an access failure gives null.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (ListenersList.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        return (ListenersList) field.get(object);
                    } catch (ReflectiveOperationException | RuntimeException ex) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
