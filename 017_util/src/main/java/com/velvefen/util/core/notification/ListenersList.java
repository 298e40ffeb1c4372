/*
 * Keeps the listeners of one source and notifies them in the order they registered, holding each
 * listener only once.
 */
package com.velvefen.util.core.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state listeners of one source object.
 */
public class ListenersList {

    private final Object source;
    /**
     * Copy-on-write: fireChanged walks a snapshot, so a listener added or removed while an event
     * is delivered takes effect from the next event.
     */
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public ListenersList(Object source) {
        this.source = source;
    }

    public void addListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public boolean containsListener(StateListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Tells every listener that the source changed.
     *
     * @param eventInfo what changed; none gives an event without info
     */
    public void fireChanged(String... eventInfo) {
        // One event is shared by all listeners. An exception thrown by a listener reaches the
        // caller, and the listeners after it are not called.
        StateEvent event = new StateEvent(source, eventInfo);
        for (StateListener listener : listeners) {
            listener.onStateChanged(event);
        }
    }
}
