/*
 * Colours the monitor for a single damper device and shows its open or closed position once no
 * error applies.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorFireSmokeMotorlessDevice extends MonitorDamperDevice {

    public MonitorFireSmokeMotorlessDevice(Device device) {
        super(device);
    }

    @Override
    protected void updateMonitor() {
        if (isAlive() && (isBusPow() || isExtPow())) {
            // Checks run in priority order: BAE gives 5, shown errors give 3, then open gives 1
            // and closed gives 2. With both position flags set, open wins, so bits 0 and 1 both
            // set give colour 1.
            if (isBAE() && isShowBAEAlarm())
                monitor.setCurrentColor(5);
            else if (!isBusPow() && isShowBusPowError())
                monitor.setCurrentColor(3);
            else if (!isExtPow() && isShowExtPowError())
                monitor.setCurrentColor(3);
            else if (isTimeoutError() && isShowTimeoutError())
                monitor.setCurrentColor(3);
            else if (isEndSwitchError() && isShowEndSwitchError())
                monitor.setCurrentColor(3);
            else if (getCommErrors() > 0 && isShowCommErrors())
                monitor.setCurrentColor(3);
            else if (isOpen())
                monitor.setCurrentColor(1);
            else if (isClose())
                monitor.setCurrentColor(2);
            else
                monitor.setCurrentColor(0);
        } else
            monitor.setCurrentColor(4);
        
        // The freeze display is set whatever colour was chosen.
        monitor.setFreezed(isFreeze() && isShowFreezeStatus());
        
        monitor.repaint();
    }
}
