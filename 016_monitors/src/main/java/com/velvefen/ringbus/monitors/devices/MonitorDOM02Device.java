/*
 * Monitors a digital-output device whose output array holds two values.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorDOM02Device extends MonitorDOMDevice {
	
	public MonitorDOM02Device(Device device) {
		super(device,2);
	}
}
