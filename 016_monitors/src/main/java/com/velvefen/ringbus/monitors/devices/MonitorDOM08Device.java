/*
 * Monitors a digital-output device whose output array holds eight values.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorDOM08Device extends MonitorDOMDevice {

    public MonitorDOM08Device(Device device) {
        super(device,8);
    }
}
