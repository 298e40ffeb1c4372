/*
 * Shows one of the two dampers of a double-damper device and routes commands to it. The element
 * address picks the damper: address 1 selects the first damper's flags, and any other address
 * selects the second.
 */
package com.velvefen.ringbus.monitors.elements;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.monitors.devices.MonitorDoubleDamperDevice;

public class MonitorFireDoubleMotorElement extends MonitorDamperElement {
    public MonitorFireDoubleMotorElement(MonitorDoubleDamperDevice device,
                                        Element clone) {
        super(device, clone);
    }

    // Colors: 0 undefined, 1 open, 2 closed, 3 fail, 4 unknown, 5 BAE alarm
    protected void updateMonitor() {
        // Here a communication error wins over a BAE alarm and over power faults. In the motorless
        // element, BAE is checked first and communication errors last.
        if (isAlive() == false
                || (isBusPow() == false && isExtPow() == false)){
            monitor.setCurrentColor(4);
        }else 
        	if (getCommErrors() > 0 && isShowCommError()){
            monitor.setCurrentColor(3);
        }else if (isBAE() && isShowBAEAlarm()){
            monitor.setCurrentColor(5);
        }else if (isBusPow() == false && isShowBusPowError()){
            monitor.setCurrentColor(3);
        }else if (isExtPow() == false && parent.getType() != 14  && isShowExtPowError()){
            monitor.setCurrentColor(3);
        }else if (isTimeoutError() && isShowTimeoutError()){
            monitor.setCurrentColor(3);
        }else if (isEndSwitchError() && isShowEndSwitchError()){
            monitor.setCurrentColor(3);
        }else if (isOpen()) {
            monitor.setCurrentColor(1);
        } else if (isClose()) {
            monitor.setCurrentColor(2);
        } else {
            monitor.setCurrentColor(0);
        }
        // The freeze mark is set separately from the color, so a frozen element still shows its
        // fault or position color.
        monitor.setFreezed(isFreeze() && isShowFreezeStatus());
        monitor.repaint();
    }

    /**
     * Any address other than 1 reads damper 2, including 0 or 3.
     */
    public boolean isOpen(){
        return getAddress() == 1 ?
                ((MonitorDoubleDamperDevice) parent).isOpen1() :
                ((MonitorDoubleDamperDevice) parent).isOpen2();
    }

    public boolean isClose(){
        return getAddress() == 1 ?
                ((MonitorDoubleDamperDevice) parent).isClose1() : 
                ((MonitorDoubleDamperDevice) parent).isClose2();
    }

    public boolean isMotorOn(){
        return getAddress() == 1 ?
                ((MonitorDoubleDamperDevice) parent).isMotorOn1() : 
                ((MonitorDoubleDamperDevice) parent).isMotorOn2();
    }

    public boolean isMotorOff(){
        return getAddress() == 1 ?
                ((MonitorDoubleDamperDevice) parent).isMotorOff1() : 
                ((MonitorDoubleDamperDevice) parent).isMotorOff2();
    }

    public boolean isTimeoutError(){
        return getAddress() == 1 ?
                ((MonitorDoubleDamperDevice) parent).isTimeoutError1() :
                ((MonitorDoubleDamperDevice) parent).isTimeoutError2();
    }

    public boolean isEndSwitchError(){
        return getAddress() == 1 ?
                ((MonitorDoubleDamperDevice) parent).isEndSwitchError1() : 
                ((MonitorDoubleDamperDevice) parent).isEndSwitchError2();
    }

    public boolean isBAE(){
        return getAddress() == 1 ?
                ((MonitorDoubleDamperDevice) parent).isBAE1() : 
                ((MonitorDoubleDamperDevice) parent).isBAE2();
    }

    /**
     * Unlike isOpen, this always reads the second damper, whatever the address.
     */
    public boolean isOpen2() {
        return ((MonitorDoubleDamperDevice) parent).isOpen2();
    }

    /**
     * Passing this element lets the parent choose damper 1 or 2 from its address.
     */
    public void commandOpen(){
        ((MonitorDoubleDamperDevice) parent).commandOpen(this);
    }

    public void commandClose(){
        ((MonitorDoubleDamperDevice) parent).commandClose(this);
    }

    public void commandTest(){
        ((MonitorDoubleDamperDevice) parent).commandTest(this);
    }    
}
