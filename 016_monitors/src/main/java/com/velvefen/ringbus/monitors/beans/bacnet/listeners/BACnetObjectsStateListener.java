/*
 * Listener called with a BACnetObjectsStateEvent for each changed object value.
 */
package com.velvefen.ringbus.monitors.beans.bacnet.listeners;

import java.util.EventListener;

public interface BACnetObjectsStateListener extends EventListener {

    void bacnetObjectsStateChanged(BACnetObjectsStateEvent event);
}
