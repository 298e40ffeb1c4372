/*
 * Monitors a digital-input device whose input array holds exactly two values.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.devices.Device;

public class MonitorDIN02Device extends MonitorDINDevice {

	public MonitorDIN02Device(Device device) {
		super(device,2);
	}
}
