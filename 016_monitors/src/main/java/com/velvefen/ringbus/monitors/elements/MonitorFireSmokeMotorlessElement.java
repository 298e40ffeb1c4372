/*
 * Shows a single-damper device through one element and forwards each query and command to that
 * parent. The parent's flags drive the color, and the element itself holds no damper state.
 */
package com.velvefen.ringbus.monitors.elements;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.monitors.devices.MonitorDamperDevice;

public class MonitorFireSmokeMotorlessElement extends MonitorDamperElement {
    public MonitorFireSmokeMotorlessElement(MonitorDamperDevice device,
                                            Element clone) {
        super(device, clone);
    }

    // Colors: 0 undefined, 1 open, 2 closed, 3 fail, 4 unknown, 5 BAE alarm
    protected void updateMonitor() {
        // The first match wins. A BAE alarm takes priority over every fault, and communication
        // errors are checked only after the power, timeout and end-switch faults.
        if (isAlive() == false
                || (isBusPow() == false && isExtPow() == false)){
            monitor.setCurrentColor(4);
        }else if (isBAE() && isShowBAEAlarm()){
            monitor.setCurrentColor(5);
        }else if (isBusPow() == false && isShowBusPowError()){
            monitor.setCurrentColor(3);
        }else if (isExtPow() == false && isShowExtPowError()){
            monitor.setCurrentColor(3);
        }else if (isTimeoutError() && isShowTimeoutError()){
            monitor.setCurrentColor(3);
        }else if (isEndSwitchError() && isShowEndSwitchError()){
            monitor.setCurrentColor(3);
        }else if (getCommErrors() > 0 && isShowCommError()){
            monitor.setCurrentColor(3);
        }else if (isOpen()) {
            monitor.setCurrentColor(1);
        } else if (isClose()) {
            monitor.setCurrentColor(2);
        } else {
            monitor.setCurrentColor(0);
        }
        monitor.setFreezed(isFreeze() && isShowFreezeStatus());
        monitor.repaint();
    }

    /**
     * Every query reads the parent MonitorDamperDevice, so this element needs a parent of that
     * type. Any other parent type fails the cast.
     */
    public boolean isOpen(){
        return ((MonitorDamperDevice) parent).isOpen();
    }

    public boolean isClose(){
        return ((MonitorDamperDevice) parent).isClose();
    }

    public boolean isMotorOn(){
        return ((MonitorDamperDevice) parent).isMotorOn();
    }

    public boolean isMotorOff(){
        return ((MonitorDamperDevice) parent).isMotorOff();
    }

    public boolean isTimeoutError(){
        return ((MonitorDamperDevice) parent).isTimeoutError();
    }

    public boolean isEndSwitchError(){
        return ((MonitorDamperDevice) parent).isEndSwitchError();
    }

    public boolean isBAE(){
        return ((MonitorDamperDevice) parent).isBAE();
    }

    /**
     * The element passes itself so the parent knows which element issued the command.
     */
    public void commandOpen(){
        ((MonitorDamperDevice) parent).commandOpen(this);
    }

    public void commandClose(){
        ((MonitorDamperDevice) parent).commandClose(this);
    }

    public void commandTest(){
        ((MonitorDamperDevice) parent).commandTest(this);
    }

}
