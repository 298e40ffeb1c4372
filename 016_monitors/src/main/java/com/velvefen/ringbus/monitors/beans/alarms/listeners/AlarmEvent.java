/*
 * Alarm event with a fixed core of ring, on or off flag, alarm type and time, all set by the
 * constructor. The details are mutable fields that the sender fills through setters. Ids keep -1
 * until set, elementName and zone stay null until set, and the three boolean flags start false.
 */
package com.velvefen.ringbus.monitors.beans.alarms.listeners;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;

import java.util.EventObject;

/**
 * An alarm that became active or inactive on a ring at the given time. Unit, element, zone and
 * alarm ids are filled in by the sender as far as they apply; -1 means not set.
 */
public class AlarmEvent extends EventObject {

    private final Ring ring;
    private final boolean activated;
    private final AlarmType alarmType;
    private final long time;
    /**
     * Callers must check for -1 before using any of these ids as an index or a key.
     */
    private int unitId = -1;
    private int elementId = -1;
    /**
     * Absent values are marked by null here rather than by -1.
     */
    private String elementName;
    /**
     * Boxed so that null can mean no zone.
     */
    private Integer zone;
    private int alarmId = -1;
    /**
     * These three flags are independent of one another and of the alarm type; nothing here checks
     * their combination.
     */
    private boolean din;
    private boolean dom;
    private boolean rbm;

    public AlarmEvent(Object source, Ring ring, boolean activated, AlarmType alarmType, long time) {
        super(source);
        this.ring = ring;
        this.activated = activated;
        this.alarmType = alarmType;
        this.time = time;
    }

    public Ring getRing() {
        return ring;
    }

    public boolean isActivated() {
        return activated;
    }

    public AlarmType getAlarmType() {
        return alarmType;
    }

    public long getTime() {
        return time;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public Integer getZone() {
        return zone;
    }

    /**
     * Only this overload can clear the zone back to null.
     */
    public void setZone(Integer zone) {
        this.zone = zone;
    }

    /**
     * Boxes the int into the same field as the Integer overload.
     */
    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isDin() {
        return din;
    }

    public void setDin(boolean din) {
        this.din = din;
    }

    public boolean isDom() {
        return dom;
    }

    public void setDom(boolean dom) {
        this.dom = dom;
    }

    public boolean isRbm() {
        return rbm;
    }

    public void setRbm(boolean rbm) {
        this.rbm = rbm;
    }
}
