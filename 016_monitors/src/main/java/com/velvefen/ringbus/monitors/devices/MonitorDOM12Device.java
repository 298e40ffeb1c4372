/*
 * Monitors a digital-output device whose output array holds twelve values.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorDOM12Device extends MonitorDOMDevice {

    public MonitorDOM12Device(Device device) {
        super(device, 12);
    }
}
