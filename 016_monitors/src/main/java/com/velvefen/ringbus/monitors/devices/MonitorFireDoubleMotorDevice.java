/*
 * Colours the monitor for a double-motor damper device from the flags of both dampers.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorFireDoubleMotorDevice extends MonitorDoubleDamperDevice {

    public MonitorFireDoubleMotorDevice(Device device) {
        super(device);
    }

    @Override
    protected void updateMonitor() {
        if (isAlive() && (isBusPow() || isExtPow())) {
            // A BAE flag on either damper gives colour 5, ahead of every error. Each later check,
            // for power, timeout, end switch or communication, gives colour 3, and a device with
            // none of these gets colour 0.
            if ((isBAE1() || isBAE2()) && (isShowBAEAlarm()))
                monitor.setCurrentColor(5);
            else if (!isBusPow() && (isShowBusPowError()))
                monitor.setCurrentColor(3);
            else if (!isExtPow() && (isShowExtPowError()))
                monitor.setCurrentColor(3);
            else if ((isTimeoutError1() || isTimeoutError2()) && (isShowTimeoutError()))
                monitor.setCurrentColor(3);
            else if ((isEndSwitchError1() || isEndSwitchError2()) && (isShowEndSwitchError()))
                monitor.setCurrentColor(3);
            else if (getCommErrors() > 0 && isShowCommErrors())
                monitor.setCurrentColor(3);
            else
                monitor.setCurrentColor(0);
        } else
            monitor.setCurrentColor(4);
        
        // The freeze display is updated whichever colour branch was taken.
        monitor.setFreezed(isFreeze() && isShowFreezeStatus());
        
        monitor.repaint();
    }
}
