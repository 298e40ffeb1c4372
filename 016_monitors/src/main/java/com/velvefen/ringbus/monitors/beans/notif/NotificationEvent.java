/*
 * An immutable notification whose type, on or off flag, ring host, value and time are all fixed by
 * the constructor. The value is an untyped Object whose class depends on the type, so receivers
 * check getType before casting getValue.
 */
package com.velvefen.ringbus.monitors.beans.notif;

import java.util.EventObject;

/**
 * A notification from a ring (host) at the given time. The value depends on the type: the
 * expected and current id for UNIT_ID_ERR, the offset for TIME_SYNC, the status for RING_STATUS.
 */
public class NotificationEvent extends EventObject {

    private final NotificationType type;
    private final boolean activated;
    private final String host;
    /**
     * May hold any class, or null; nothing here checks that it fits the type.
     */
    private final Object value;
    private final long time;

    public NotificationEvent(Object source, NotificationType type, boolean activated, String host, Object value, long time) {
        super(source);
        this.type = type;
        this.activated = activated;
        this.host = host;
        this.value = value;
        this.time = time;
    }

    public NotificationType getType() {
        return type;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getHost() {
        return host;
    }

    public Object getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
