/*
 * Keeps a list of listeners for each source object and event name. A fired event is delivered by
 * calling each listener's public one-argument method, named "on" plus the event name with its
 * first letter upper-cased. addListener checks that this handler exists before it stores the
 * listener, so a bad registration fails at once rather than at fire time. All methods share one
 * static map guarded by its own lock.
 */
package com.velvefen.util.fb.core.notification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Named events between model objects and their listeners. A listener registered for the event
 * "inAdd" of a source is called through its one-argument method "onInAdd" whenever the source
 * fires "inAdd".
 */
public class ListenerUtils {

    /**
     * Sources are weak keys, so an entry disappears once its source is otherwise unreachable. The
     * inner maps and lists are plain collections and are touched only while holding this map's
     * lock.
     */
    private static final Map<Object, Map<String, List<Object>>> LISTENERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Registers the listener for the event of the source.
     *
     * @throws ListenerListException when the listener has no handler "on&lt;Event&gt;" for it
     */
    public static void addListener(Object source, Object listener, String eventName) throws ListenerListException {
        if (source == null || listener == null || eventName == null || eventName.isEmpty()) {
            throw new ListenerListException("Cannot register " + listener + " for " + eventName + " of " + source);
        }
        findHandler(listener, eventName);
        synchronized (LISTENERS) {
            List<Object> list = LISTENERS.computeIfAbsent(source, s -> new HashMap<>())
                    .computeIfAbsent(eventName, e -> new ArrayList<>());
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Removes the listener from the event of the source.
     */
    public static void removeListener(Object source, Object listener, String eventName) {
        synchronized (LISTENERS) {
            Map<String, List<Object>> events = LISTENERS.get(source);
            if (events != null && events.get(eventName) != null) {
                events.get(eventName).remove(listener);
            }
        }
    }

    /**
     * Calls the handler of every listener registered for the event of the source.
     */
    public static void fireEvent(Object source, String eventName, Object event) {
        List<Object> listeners;
        synchronized (LISTENERS) {
            Map<String, List<Object>> events = LISTENERS.get(source);
            if (events == null || events.get(eventName) == null) {
                return;
            }
            // The copy lets handlers add or remove listeners during delivery without a
            // ConcurrentModificationException, and it keeps the lock free while the handlers run.
            listeners = new ArrayList<>(events.get(eventName));
        }
        for (Object listener : listeners) {
            try {
                Method handler = findHandler(listener, eventName);
                // This is needed when the listener's class is not public, such as a nested or
                // anonymous class, where invoking even a public method would throw
                // IllegalAccessException.
                handler.setAccessible(true);
                handler.invoke(listener, event);
            } catch (ListenerListException | IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            } catch (InvocationTargetException ex) {
                Throwable cause = ex.getCause();
                // A runtime exception from a handler propagates unchanged and a checked one is
                // wrapped; either way, the later listeners of this fire are skipped.
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    private static Method findHandler(Object listener, String eventName) throws ListenerListException {
        String name = "on" + Character.toUpperCase(eventName.charAt(0)) + eventName.substring(1);
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are searched, inherited ones included, and the parameter type is
            // not checked, so an event the parameter cannot take fails in invoke with
            // IllegalArgumentException.
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        throw new ListenerListException(listener.getClass().getName() + " has no method " + name);
    }
}
