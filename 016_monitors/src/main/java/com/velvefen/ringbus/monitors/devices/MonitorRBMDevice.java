/*
 * Shows a ring bus unit of type 3000 that owns no elements. Its color and its external-power alarm
 * both come from four flags in the shared status value.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

public class MonitorRBMDevice extends MonitorDevice {

    public MonitorRBMDevice(Device device) {
        super(device);
    }

    public int getType() {
        return 3000;
    }

    public Ring getRing() {
        return device.getRing();
    }

    public int getUnit() {
        return device.getOrder();
    }

    /**
     * The unit exposes no child elements, so anything that walks elements gets an empty list.
     */
    public List<MonitorElement> getElements() {
        return Collections.emptyList();
    }

    @Override
    protected void propertyChangeCustom(PropertyChangeEvent evt) {
    }

    public boolean isBusComm(){
        // The four flags read bits 0 to 3 of the status value. While status is null, every flag
        // reads false, so external power counts as lost.
        return status == null ? false : status.getValue()[0];
    }

    public boolean isRingBusComm(){
        return status == null ? false : status.getValue()[1];
    }

    public boolean isExtPow(){
        return status == null ? false : status.getValue()[2];
    }

    public boolean isRingBusPow(){
        return status == null ? false : status.getValue()[3];
    }

    // Colors: 0 undefined, 3 fail, 4 unknown
    protected void updateMonitor() {
        // Unknown has priority over the power fault. A unit that is alive and has external power
        // shows 0.
        if (isAlive() == false){
            monitor.setCurrentColor(4);
        }else if (isExtPow() == false && isShowExtPowError()){
            monitor.setCurrentColor(3);
        }else{
            monitor.setCurrentColor(0);
        }
        monitor.repaint();
    }

    /**
     * Fires an EXTERNAL_POWER event on every call, with state true while external power is
     * missing. The event carries the ring, the unit order as unit id, and the RBM mark, so
     * listeners can tell it from element alarms.
     */
    protected void manageAlarmsCustom(long dateMillis) {
        boolean state = isExtPow() == false;
        AlarmEvent alarmEvent =
                new AlarmEvent(this, getRing(), state,
                                AlarmType.EXTERNAL_POWER, dateMillis);
        alarmEvent.setUnitId(getUnit());
        alarmEvent.setRbm(true);
        fireAlarmStateChanged(alarmEvent);
    }

}
