/*
 * Tests the shared BACnet communicator against a BACnet device that is started on loopback before
 * each test and stopped after it. setUp builds the device with file objects and a multi-state
 * value whose present value starts at 1, then re-initialises the communicator on the same port.
 * The network test writes settings text into the work directory, sends it, and checks what is
 * parsed back. The ring-mode test checks the integer results and the timeout seen when no device
 * answers.
 */
package com.velvefen.ringbus.communication.bacnet;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;
import com.serotonin.bacnet4j.npdu.ip.IpNetwork;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.transport.Transport;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.netbeans.junit.NbTestCase;

/**
 * Settings of a ring CPU that is a BACnet device on loopback.
 */
public class CpuSettingsTest extends NbTestCase {

    private static final String HOST = "127.0.0.3";
    private static final int PORT = 47901;
    private LocalDevice cpu;

    public CpuSettingsTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Empties the work directory so that settings files from an earlier test cannot be sent
        // again.
        clearWorkDir();
        cpu = new LocalDevice(1000, new Transport(new IpNetwork("127.255.255.255", PORT, HOST)));
        cpu.setAddress(new Address(1, new byte[]{0, 3, (byte) 232}));
        // Adds file objects 0 to 3.
        for (int file = 0; file < 4; file++) {
            cpu.addObject(new BACnetObject(new ObjectIdentifier(ObjectType.file, file)));
        }
        // The first setRingMode call in the ring-mode test expects 2, which the test labels as
        // already in normal mode.
        BACnetObject mode = new BACnetObject(new ObjectIdentifier(ObjectType.multiStateValue, 0));
        mode.setProperty(PropertyIdentifier.presentValue, new UnsignedInteger(1));
        cpu.addObject(mode);
        cpu.initialize();
        // Runs only after the device has been initialised, so the device is already listening.
        BACnetCommunicator.getDefault().maybeReInit("127.0.0.1", PORT);
    }

    @Override
    protected void tearDown() throws Exception {
        // Stops the communicator before the device.
        BACnetCommunicator.getDefault().terminate();
        cpu.terminate();
    }

    /**
     * Writes the text to a file of that name in the work directory and returns that file.
     */
    private File file(String name, String text) throws Exception {
        File f = new File(getWorkDir(), name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    public void testNetworkSettingsSentAreReadBack() throws Exception {
        BACnetCommunicator c = BACnetCommunicator.getDefault();
        c.sendNewNetworkSettings(HOST,
                file("ip", "iface eth0 inet static\naddress 10.1.1.5\nbroadcast 10.1.1.255\nnetmask 255.255.255.0\n"),
                file("dns", "nameserver 10.1.1.1\nnameserver 10.1.1.2\n"),
                file("ntp", "server pool.example iburst\n"),
                file("mysql", "[mysqld]\nbind-address    = 10.1.1.5\n"));
        HashMap<String, Object> settings = c.readCurrentNetworkSettings(HOST);
        assertEquals("10.1.1.5", settings.get("address"));
        assertEquals("255.255.255.0", settings.get("netmask"));
        // The ip text sets address, broadcast and netmask, but it has no gateway line.
        assertNull("no gateway line", settings.get("gateway"));
        assertEquals(Arrays.asList("10.1.1.1", "10.1.1.2"), settings.get("dns"));
        assertEquals(Arrays.asList("pool.example"), settings.get("ntp"));

        // Expected to match the bind-address value in the mysql text.
        assertEquals("10.1.1.5", c.readCurrentDBAddress(HOST));
        c.sendNewDBAddress(HOST, "10.1.1.9");
        assertEquals("10.1.1.9", c.readCurrentDBAddress(HOST));
    }

    public void testRingModeResults() throws Exception {
        BACnetCommunicator c = BACnetCommunicator.getDefault();
        assertEquals("already in normal mode", 2, c.setRingMode(HOST, false, PORT));
        assertEquals(0, c.setRingMode(HOST, true, PORT));
        assertTrue(c.isRBTModeActive(HOST));
        // Nothing listens on PORT + 1, so the result expected here is 1.
        assertEquals("nothing answers on another port", 1, c.setRingMode(HOST, false, PORT + 1));
        assertEquals(-1, c.readRingMode("127.0.0.4"));
        try {
            c.readCPUId("127.0.0.4");
            fail();
        } catch (BACnetTimeoutException e) {
            // no device at that address
        }
    }
}
