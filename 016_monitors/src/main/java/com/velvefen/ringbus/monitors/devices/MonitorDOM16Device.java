/*
 * Monitors a digital-output device whose output array holds sixteen values.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorDOM16Device extends MonitorDOMDevice {

    public MonitorDOM16Device(Device device) {
        super(device,16);
    }
}
