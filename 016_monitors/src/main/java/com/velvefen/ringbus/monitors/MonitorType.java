/*
 * Names the four kinds of monitor: ring, zone, device and map.
 */
package com.velvefen.ringbus.monitors;

public enum MonitorType {
    RING_MONITOR,
    ZONE_MONITOR,
    DEVICE_MONITOR,
    MAP_MONITOR
}
