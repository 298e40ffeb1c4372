/*
 * Plain alarm kind constants with no data or behaviour; their declaration order is the order of
 * ordinal() and values().
 */
package com.velvefen.ringbus.monitors.beans.alarms;

/**
 * Kinds of alarms a ring, a device or an element reports.
 */
public enum AlarmType {
    USER_DEF_ALARM,
    BUS_POWER,
    EXTERNAL_POWER,
    TIMEOUT,
    END_SWITCH,
    DAMPER_NOT_OPEN,
    BAE,
    OPEN,
    FREEZE,
    BUS_BROKEN_LEFT,
    BUS_BROKEN_RIGHT,
    BUS_SHORT_CIRCUIT_LEFT,
    BUS_SHORT_CIRCUIT_RIGHT,
    GND_BROKEN_LEFT,
    GND_BROKEN_RIGHT,
    COM_BROKEN_LEFT,
    COM_BROKEN_RIGHT,
    CONFIGURATION,
    LOG,
    LOG_PURGED,
    FOREIGN_RING_STATUS
}
