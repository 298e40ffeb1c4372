/*
 * Builds one BACnet device with bacnet4j: a LocalDevice on an IP network at the given address, the
 * options' port and a loopback broadcast. It is identified by the host instance and network number
 * and carries a model name and firmware revision that the actions read. It holds six file objects
 * and a few present values that tests set and read through value and file. Everything is added
 * before initialize starts the device.
 */
package com.velvefen.rbtool.bacnet.actions;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.npdu.ip.IpNetwork;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.transport.Transport;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.nio.charset.StandardCharsets;

/**
 * A ring CPU, RingView or gateway on the stand-in BACnet network, at a loopback address and the
 * port of the BACnet options. It keeps what is written to it.
 */
final class TestDevice {

    // objects of a host device
    static final ObjectIdentifier RING_MODE = new ObjectIdentifier(ObjectType.multiStateValue, 0);
    static final ObjectIdentifier UPDATE_COMMAND = new ObjectIdentifier(ObjectType.multiStateValue, 10);
    static final ObjectIdentifier LOG_SIZE = new ObjectIdentifier(ObjectType.positiveIntegerValue, 12);
    static final ObjectIdentifier CLEAR_LOG = new ObjectIdentifier(ObjectType.binaryValue, 12);
    static final ObjectIdentifier MODBUS_ENABLED = new ObjectIdentifier(ObjectType.binaryValue, 14);
    /**
     * File object instances 0 to 5. The constructor creates every instance in this range, so
     * FILE_UPDATE must stay the last one.
     */
    static final int FILE_INTERFACES = 0, FILE_DNS = 1, FILE_NTP = 2, FILE_MYSQL = 3, FILE_MODBUS = 4, FILE_UPDATE = 5;

    final LocalDevice device;

    TestDevice(String ip, String model, String version) throws Exception {
        // Every device uses the same instance number; they differ only by IP address.
        int instance = BACnetCommunicator.HOST_DEVICE_INSTANCE;
        device = new LocalDevice(instance, new Transport(new IpNetwork("127.255.255.255", BACnetOptions.getPort(), ip)));
        // The address's MAC is the instance in three bytes, high byte first.
        device.setAddress(new Address(BACnetCommunicator.HOST_DEVICE_NETWORK, new byte[]{(byte) (instance >> 16), (byte) (instance >> 8), (byte) instance}));
        device.getConfiguration().setProperty(PropertyIdentifier.modelName, new CharacterString(model));
        // The firmware revision is what DeviceActionsTest varies, 4.4.0 against 4.3.9, to get
        // different update commands.
        device.getConfiguration().setProperty(PropertyIdentifier.firmwareRevision, new CharacterString(version));
        for (int f = FILE_INTERFACES; f <= FILE_UPDATE; f++) {
            device.addObject(new BACnetObject(new ObjectIdentifier(ObjectType.file, f)));
        }
        // Initial values: the LOG_SIZE of 42 is the count the log test expects, and CLEAR_LOG and
        // MODBUS_ENABLED start inactive so that a later active value shows a write.
        value(RING_MODE, new UnsignedInteger(1));
        value(UPDATE_COMMAND, new UnsignedInteger(0));
        value(LOG_SIZE, new UnsignedInteger(42));
        value(CLEAR_LOG, BinaryPV.inactive);
        value(MODBUS_ENABLED, BinaryPV.inactive);
        device.initialize();
    }

    void value(ObjectIdentifier oid, Encodable value) {
        BACnetObject obj = device.getObject(oid);
        // Creates a missing object on first use, which is how the constructor adds the value
        // objects.
        if (obj == null) {
            obj = new BACnetObject(oid);
            device.addObject(obj);
        }
        obj.setProperty(PropertyIdentifier.presentValue, value);
    }

    Encodable value(ObjectIdentifier oid) {
        return device.getObject(oid).getProperty(PropertyIdentifier.presentValue);
    }

    void file(int file, String content) {
        // Replaces the file's whole content, encoded as UTF-8; reading it back decodes with the
        // same charset.
        device.getObject(new ObjectIdentifier(ObjectType.file, file)).setFileData(content.getBytes(StandardCharsets.UTF_8));
    }

    String file(int file) {
        return new String(device.getObject(new ObjectIdentifier(ObjectType.file, file)).getFileData(), StandardCharsets.UTF_8);
    }
}
