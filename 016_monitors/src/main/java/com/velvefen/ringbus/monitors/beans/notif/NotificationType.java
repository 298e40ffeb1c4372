/*
 * Three plain constants that tell how a NotificationEvent's value is to be read.
 */
package com.velvefen.ringbus.monitors.beans.notif;

/**
 * Kinds of notifications: a unit reports another id than configured, a time synchronisation, a
 * ring status change.
 */
public enum NotificationType {
    UNIT_ID_ERR,
    TIME_SYNC,
    RING_STATUS
}
