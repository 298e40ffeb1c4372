/*
 * Binds a configured Device to a bacnet4j RemoteDevice as one typed Pair, passing both to Pair's
 * constructor unchanged.
 */
package com.velvefen.ringbus.communication.bacnet.util;

import com.velvefen.ringbus.config.devices.Device;
import com.serotonin.bacnet4j.RemoteDevice;

public class DevicePair extends Pair<Device, RemoteDevice> {
  public DevicePair(Device device, RemoteDevice remoteDevice) {
    super(device, remoteDevice);
  }
}
