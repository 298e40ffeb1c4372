/*
 * Shows one digital input, reading its state from either an FIO parent or a DIN parent. The parent
 * type decides both where the input bit comes from and which fault checks apply to the color.
 */
package com.velvefen.ringbus.monitors.elements;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.devices.MonitorDINDevice;
import com.velvefen.ringbus.monitors.devices.MonitorFIODevice;

public class MonitorDIElement extends MonitorElement {
    public MonitorDIElement(MonitorDevice device, Element clone) {
        super(device, clone);
    }

    // Colors: 3 fail, 4 unknown, 6 input on, 7 input off
    protected void updateMonitor(){
        // FIO inputs also check external power and show the freeze mark. Other parents skip both,
        // so the freeze state is left as it was.
        if (DeviceTypes.isFIODevice(deviceType)) {
            if (isAlive() == false
                    || (isBusPow() == false && isExtPow() == false)){
                monitor.setCurrentColor(4);
            }else if (isBusPow() == false && isShowBusPowError()){
                monitor.setCurrentColor(3);
            }else if (isExtPow() == false && isShowExtPowError()){
                monitor.setCurrentColor(3);
            }else if (getCommErrors() > 0 && isShowCommError()){
                monitor.setCurrentColor(3);
            }else{
                // With no fault to show, the input state gives 6 when on and 7 when off.
                monitor.setCurrentColor(
                        isIN() ? 6 : 7);
            }
            monitor.setFreezed(isFreeze() && isShowFreezeStatus());
        } else {
            if (isAlive() == false) {
                monitor.setCurrentColor(4);
            } else if (isBusPow() == false && isShowBusPowError()) {
                monitor.setCurrentColor(3);
            } else if (getCommErrors() > 0 && isShowCommError()) {
                monitor.setCurrentColor(3);
            } else {
                monitor.setCurrentColor(
                        isIN() ? 6 : 7);
            }
        }
        monitor.revalidate();
        monitor.repaint();
    }

    /**
     * The cast must match the parent type, or a ClassCastException follows. FIO inputs are looked
     * up by element address.
     */
    public boolean isIN(){
        if (DeviceTypes.isFIODevice(deviceType)) {
            return ((MonitorFIODevice) parent).isIN(getAddress());
        } else {
            // The DIN parent numbers inputs from 1. Address-on-unit 0 asks for input 1, and 7 asks
            // for input 8.
            int number = getAddressOnUnit() + 1;
            // Ir al MDM que contiene la entrada y
            // ver el estado
            return ((MonitorDINDevice) parent).isIN(number);
        }
    }
}
