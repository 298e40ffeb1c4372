/*
 * Builds BACnet4J local devices that share one UDP port on the loopback host and keeps each of
 * them for terminate. The constructor gives the CPU its objects, and three of them override
 * setProperty so that a write from the code under test acts on the ring. Writes to integerValue 10
 * and 11 bring units on line through reach, and writing inactive to binaryValue 10 terminates
 * every unit. The ring device and the DIO devices are initialized at once, while a unit is
 * initialized only when reach includes it, so it answers only after a limit has reached it. read
 * lets a test check what was written to the CPU.
 */
package com.velvefen.rbtool.tools;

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
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring on the loopback address, as the BACnet network of the tests holds it: the CPU answers as
 * device 1000 on network 1; the ring device (0), the DIO devices (1001...) and the units (1...)
 * are behind it on network 536. Like a CPU in RBT mode, it brings a unit on line when a limit
 * reaches it (left limit l: units 1..l, right limit r: units r+1..n) and takes the units off line
 * when the wiring test stops.
 */
public class TestRing {

    public static final String HOST = "127.0.0.1";

    public final LocalDevice cpu;
    /**
     * Every device created, units included, so that terminate reaches all of them.
     */
    private final List<LocalDevice> devices = new ArrayList<>();
    /**
     * Unit k is at index k - 1; the constructor never initializes them.
     */
    private final List<LocalDevice> units = new ArrayList<>();
    /**
     * UDP port shared by every device of this ring.
     */
    private final int port;

    public TestRing(int port, String cpuId, boolean rbtMode, String[] dioModels, String[] unitModels) throws Exception {
        this.port = port;
        cpu = device(1000, 1);
        cpu.getConfiguration().setProperty(PropertyIdentifier.modelName, new CharacterString(cpuId));
        // Example: rbtMode true stores 2 and false stores 1.
        value(cpu, ObjectType.multiStateValue, 0, new UnsignedInteger(rbtMode ? 2 : 1));
        // Holds the number of DIO devices, e.g. 4 for four models.
        value(cpu, ObjectType.positiveIntegerValue, 10, new UnsignedInteger(dioModels.length));
        value(cpu, ObjectType.positiveIntegerValue, 11, new UnsignedInteger(0));
        value(cpu, ObjectType.integerValue, 8, new SignedInteger(-1));
        value(cpu, ObjectType.binaryValue, 11, BinaryPV.inactive);
        // Writing left limit v brings units 1..v on line; e.g. with three units, v = 2 starts
        // units 1 and 2.
        cpu.addObject(new BACnetObject(new ObjectIdentifier(ObjectType.integerValue, 10)) {
            @Override
            public void setProperty(PropertyIdentifier pid, Encodable value) {
                super.setProperty(pid, value);
                reach(1, ((SignedInteger) value).intValue());
            }
        });
        // Writing right limit v brings units v + 1 to the last one on line; e.g. with three units,
        // v = 2 starts only unit 3, and units.size() is read when the write happens.
        cpu.addObject(new BACnetObject(new ObjectIdentifier(ObjectType.integerValue, 11)) {
            @Override
            public void setProperty(PropertyIdentifier pid, Encodable value) {
                super.setProperty(pid, value);
                reach(((SignedInteger) value).intValue() + 1, units.size());
            }
        });
        cpu.addObject(new BACnetObject(new ObjectIdentifier(ObjectType.binaryValue, 10)) {
            @Override
            public void setProperty(PropertyIdentifier pid, Encodable value) {
                super.setProperty(pid, value);
                // Only inactive stops the units; any other value leaves them running.
                if (BinaryPV.inactive.equals(value)) {
                    units.forEach(LocalDevice::terminate);
                }
            }
        });
        // Runs the override, but the unit list is still empty at this point, so nothing is
        // terminated.
        cpu.getObject(new ObjectIdentifier(ObjectType.binaryValue, 10)).setProperty(PropertyIdentifier.presentValue, BinaryPV.inactive);
        // Initialized only after all of its objects have been added.
        cpu.initialize();

        LocalDevice ring = device(0, 536);
        // Eight integer values, each starting at -1.
        for (int i = 0; i < 8; i++) {
            value(ring, ObjectType.integerValue, i, new SignedInteger(-1));
        }
        value(ring, ObjectType.binaryInput, 0, BinaryPV.inactive);
        ring.initialize();

        for (int i = 0; i < dioModels.length; i++) {
            LocalDevice dio = node(1001 + i, dioModels[i], "DIO-" + (i + 1));
            // DIN2 has two inputs, DOM8 eight outputs...; input 1 of the test bench is on
            boolean inputs = dioModels[i].startsWith("DIN");
            // The object count is the number after the first three characters of the model name:
            // "DOM16" gives 16 binary outputs, and "DIN2" gives two binary inputs with the first
            // one active.
            for (int n = 0; n < Integer.parseInt(dioModels[i].substring(3)); n++) {
                value(dio, inputs ? ObjectType.binaryInput : ObjectType.binaryOutput, n,
                        inputs && n == 0 ? BinaryPV.active : BinaryPV.inactive);
            }
            dio.initialize();
        }
        for (int i = 0; i < unitModels.length; i++) {
            // Unit k gets device instance k and serial SN-k, e.g. the second model gives instance
            // 2 with serial SN-2.
            LocalDevice unit = node(i + 1, unitModels[i], "SN-" + (i + 1));
            value(unit, ObjectType.binaryValue, 0, BinaryPV.active);
            value(unit, ObjectType.binaryValue, 1, BinaryPV.active);
            value(unit, ObjectType.positiveIntegerValue, 1, new UnsignedInteger(500));
            value(unit, ObjectType.positiveIntegerValue, 2, new UnsignedInteger(24));
            value(unit, ObjectType.multiStateInput, 0, new UnsignedInteger(1));
            // Added without initializing; reach brings it on line.
            units.add(unit);
        }
    }

    public Encodable read(ObjectType type, int instance) {
        return cpu.getObject(new ObjectIdentifier(type, instance)).getProperty(PropertyIdentifier.presentValue);
    }

    public void terminate() {
        units.forEach(LocalDevice::terminate);
        devices.forEach(LocalDevice::terminate);
    }

    /** Units from..to answer from now on; each announces itself as it comes on line. */
    private void reach(int from, int to) {
        // The range is clamped to 1..units.size(), so the starting limit -1, or a limit past the
        // last unit, starts nothing beyond the real units. Units already running are skipped, so
        // writing the same limit again changes nothing.
        for (int i = Math.max(from, 1); i <= Math.min(to, units.size()); i++) {
            if (!units.get(i - 1).isInitialized()) {
                try {
                    units.get(i - 1).initialize();
                } catch (Exception e) {
                    // setProperty cannot throw the checked exception, so it is wrapped.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private LocalDevice node(int instance, String model, String serial) {
        LocalDevice d = device(instance, 536);
        d.getConfiguration().setProperty(PropertyIdentifier.modelName, new CharacterString(model));
        d.getConfiguration().setProperty(PropertyIdentifier.serialNumber, new CharacterString(serial));
        d.getConfiguration().setProperty(PropertyIdentifier.firmwareRevision, new CharacterString("1.0"));
        return d;
    }

    private LocalDevice device(int instance, int network) {
        // Each device gets its own transport on the same port, broadcasting to 127.255.255.255.
        LocalDevice d = new LocalDevice(instance, new Transport(new IpNetwork("127.255.255.255", port, HOST)));
        // The MAC part is the instance as three bytes from high to low, e.g. instance 1001 gives
        // 0, 3, 233.
        d.setAddress(new Address(network, new byte[]{(byte) (instance >> 16), (byte) (instance >> 8), (byte) instance}));
        devices.add(d);
        return d;
    }

    /**
     * Adds an object that holds only a present value.
     */
    private static void value(LocalDevice d, ObjectType type, int instance, Encodable value) {
        BACnetObject o = new BACnetObject(new ObjectIdentifier(type, instance));
        o.setProperty(PropertyIdentifier.presentValue, value);
        d.addObject(o);
    }
}
