/*
 * Listener through which each NotificationEvent is delivered, whatever its type.
 */
package com.velvefen.ringbus.monitors.beans.notif;

import java.util.EventListener;

public interface NotificationListener extends EventListener {

    void notificate(NotificationEvent notificationEvent);
}
