/*
 * Single-method listener that receives each AlarmEvent, whether the alarm was activated or
 * cleared.
 */
package com.velvefen.ringbus.monitors.beans.alarms.listeners;

import java.util.EventListener;

/**
 * Receives the alarms of a monitored ring or device.
 */
public interface AlarmListener extends EventListener {

    void alarmDetected(AlarmEvent alarmEvent);
}
