/*
 * Picks one color for a double-damper device from the combined status of both of its dampers. It
 * then sets the freeze mark and repaints the monitor.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorLowCostFireDoubleMotorDevice extends MonitorDoubleDamperDevice {
    public MonitorLowCostFireDoubleMotorDevice(Device device) {
        super(device);
    }

    // Colors: 0 undefined, 3 fail, 4 unknown, 5 BAE alarm
    protected void updateMonitor(){
        // The first check that matches sets the color. For example, a unit that is not alive shows
        // 4 even when a BAE bit is set. Missing external power alone raises no error here; it only
        // counts toward unknown when bus power is also missing.
        if (isAlive() == false
                || (isBusPow() == false && isExtPow() == false)){
            monitor.setCurrentColor(4);
        }else if ( (isBAE1() || isBAE2()) && isShowBAEAlarm()){
            monitor.setCurrentColor(5);
        }else if (isBusPow() == false && isShowBusPowError()){
            monitor.setCurrentColor(3);
        }else if ( (isTimeoutError1() || isTimeoutError2()) && isShowTimeoutError()){
            monitor.setCurrentColor(3);
        }else if ( (isEndSwitchError1() || isEndSwitchError2()) && isShowEndSwitchError()){
            monitor.setCurrentColor(3);
        }else if (getCommErrors() > 0 && isShowCommErrors()){
            monitor.setCurrentColor(3);
        }else{
            monitor.setCurrentColor(0);
        }
        monitor.setFreezed(isFreeze() && isShowFreezeStatus());
        monitor.repaint();
    }
}
