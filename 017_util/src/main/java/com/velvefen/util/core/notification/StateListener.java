/*
 * The callback interface that ListenersList calls with each StateEvent.
 */
package com.velvefen.util.core.notification;

import java.util.EventListener;

/**
 * Listens to state changes.
 */
public interface StateListener extends EventListener {

    void onStateChanged(StateEvent e);
}
