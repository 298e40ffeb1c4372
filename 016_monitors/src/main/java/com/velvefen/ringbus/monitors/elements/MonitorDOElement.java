/*
 * Shows one digital output and forwards output commands to its parent, either an FIO or a DOM
 * device. The parent type decides where the output state is read, where commands go, and which
 * faults affect the color.
 */
package com.velvefen.ringbus.monitors.elements;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.devices.MonitorDOMDevice;
import com.velvefen.ringbus.monitors.devices.MonitorFIODevice;

public class MonitorDOElement extends MonitorElement {
    public MonitorDOElement(MonitorDevice device, Element clone) {
        super(device, clone);
    }

    // Colors: 3 fail, 4 unknown, 8 output on, 9 output off
    protected void updateMonitor() {
        // FIO outputs also check external power and show the freeze mark. For other parents,
        // external power is ignored and the freeze flag is not touched.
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
                // With no fault to show, the output state gives 8 when on and 9 when off.
                monitor.setCurrentColor(
                        isOUT() ? 8 : 9);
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
                        isOUT() ? 8 : 9);
            }
        }
        // The color is validated before the repaint.
        monitor.validate();
        monitor.repaint();
    }

    /**
     * FIO outputs are read by element address. For DOM outputs, the number is one-based, so
     * address-on-unit 2 reads output 3.
     */
    public boolean isOUT(){
        if (DeviceTypes.isFIODevice(deviceType)) {
            return ((MonitorFIODevice) parent).isOUT(getAddress());
        } else {
            int number = getAddressOnUnit() + 1;
            // Ir al MDOM que contiene la salida y
            // ver el estado
            return ((MonitorDOMDevice) parent).isOUT(number);
        }
    }

    /**
     * Passes this element, not a number, so the parent itself works out which output to set. The
     * parent cast must match the device type.
     */
    public void commandOut(boolean state){
        if (DeviceTypes.isFIODevice(deviceType)) {
            ((MonitorFIODevice) parent).commandOut(this, state);
        } else {
            // Ir al MDOM que contiene la salida para setear el estado
            ((MonitorDOMDevice) parent).commandOut(this, state);
        }
    }
}
