/*
 * Couples a bacnet4j RemoteDevice with a BACnet ObjectIdentifier in a typed Pair, handing both to
 * Pair's constructor with the device first and the identifier second.
 */
package com.velvefen.ringbus.communication.bacnet.util;

import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

public class RemoteDeviceObjectPair extends Pair<RemoteDevice, ObjectIdentifier> {
  public RemoteDeviceObjectPair(RemoteDevice remoteDevice, ObjectIdentifier object) {
    super(remoteDevice, object);
  }
}
