package com.velvefen.ringbus.monitors;

import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.devices.FireDamperDevice;
import com.velvefen.ringbus.config.elements.FireDamperElement;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.devices.MonitorFireSmokeMotorlessDevice;
import com.velvefen.ringbus.monitors.panels.MonitorsList;
import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.npdu.ip.IpNetwork;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.transport.Transport;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.BitString;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.netbeans.junit.NbTestCase;

/**
 * Live monitoring of a ring whose CPU, ring device and unit are BACnet devices on loopback.
 */
public class LiveMonitoringTest extends NbTestCase {

    /**
     * HOST is the address each LocalDevice binds to and also the address given to every
     * MonitorRing.
     */
    private static final String HOST = "127.0.0.2";
    private static final int PORT = 47900;
    private static final ObjectIdentifier FREEZE = new ObjectIdentifier(ObjectType.binaryValue, 2);
    /**
     * The unit's command object starts at 1; the tests expect 3 after switching the element off
     * and 2 after ringOpen.
     */
    private static final ObjectIdentifier COMMAND = new ObjectIdentifier(ObjectType.multiStateValue, 0);
    /**
     * Per setUp, the first bit is bus power and the second is external power.
     */
    private static final ObjectIdentifier STATUS = new ObjectIdentifier(ObjectType.bitstringValue, 0);

    // MonitorCommands is set up once per JVM, so its logger and reporter are shared
    private static final List<String> log = new ArrayList<>();
    /**
     * Collects every exception MonitorCommands reports; the tests expect it to be empty or to hold
     * exactly one.
     */
    private static final List<Exception> errors = new ArrayList<>();
    private LocalDevice ringDevice;
    private LocalDevice unit;

    public LiveMonitoringTest(String name) {
        super(name);
    }

    /**
     * Binds the transport to HOST:PORT and broadcasts on 127.255.255.255. The address is the
     * network number plus a three-byte MAC ending in the instance, so instance 1 on 536 gets {0,
     * 0, 1]. The byte cast keeps only the low eight bits of the instance.
     */
    private static LocalDevice device(int instance, int network) throws Exception {
        LocalDevice d = new LocalDevice(instance, new Transport(new IpNetwork("127.255.255.255", PORT, HOST)));
        d.setAddress(new Address(network, new byte[]{0, 0, (byte) instance}));
        return d;
    }

    /**
     * A null value leaves presentValue unset.
     */
    private static void object(LocalDevice d, ObjectIdentifier oid, Encodable value) {
        BACnetObject o = new BACnetObject(oid);
        if (value != null) {
            o.setProperty(PropertyIdentifier.presentValue, value);
        }
        d.addObject(o);
    }

    @Override
    protected void setUp() throws Exception {
        // the ring (instance 0) and unit 1 behind the CPU on its internal network 536
        ringDevice = device(0, 536);
        // Adds integer values 0 to 8 to the ring device, each holding -1.
        for (int i = 0; i < 9; i++) {
            object(ringDevice, new ObjectIdentifier(ObjectType.integerValue, i), new SignedInteger(-1));
        }
        // Devices are initialized only after their objects are added.
        ringDevice.initialize();
        unit = device(1, 536);
        // Set on the unit's device object; the first test reads it back through getFirmwareRev.
        unit.getConfiguration().setProperty(PropertyIdentifier.firmwareRevision, new CharacterString("3"));
        // bus power, external power
        object(unit, STATUS, new BitString(true, true, false));
        // Starting inactive means no FREEZE alarm exists until deviceFreeze writes active.
        object(unit, FREEZE, BinaryPV.inactive);
        object(unit, COMMAND, new UnsignedInteger(1));
        unit.initialize();
        BACnetCommunicator.getDefault().maybeReInit("127.0.0.1", PORT);
        // The lists are static and outlive each test, so they are emptied before
        // MonitorCommands.init gets them again.
        log.clear();
        errors.clear();
        // Both logger callbacks append the same "command status" string. A status update therefore
        // shows up as a new last entry, such as "... OFF OK" or one ending in "ERR".
        MonitorCommands.init(new Properties(), errors::add, new MonitorCommands.CommandLogger() {
            @Override
            public void addCommand(long time, String ringName, String localAddress, String commandStr, String status) {
                log.add(commandStr + " " + status);
            }

            @Override
            public void updateCommandStatus(long time, String ringName, String localAddress, String commandStr, String status) {
                log.add(commandStr + " " + status);
            }
        });
    }

    @Override
    protected void tearDown() throws Exception {
        // Monitoring is stopped first so the communicator no longer talks to the devices being
        // terminated.
        BACnetCommunicator.getDefault().stopMonitoring(true);
        unit.terminate();
        ringDevice.terminate();
    }

    public void testMonitoringShowsStateAndCommandsReachTheDevice() throws Exception {
        MonitorRing ring = new MonitorRing(HOST, 0, 1);
        FireDamperDevice device = new FireDamperDevice(1, 1, 0);
        FireDamperElement element = new FireDamperElement();
        element.setDeviceType(1);
        element.setUnit(1);
        element.setAddress(1);
        element.setRing(ring);
        device.addElement(element);
        MonitorFireSmokeMotorlessDevice monitor = new MonitorFireSmokeMotorlessDevice(device);
        // Unit 1 goes in at index 0, which getDevices().get(0) checks below.
        ring.setDevice(0, device, monitor);
        List<AlarmEvent> alarms = new ArrayList<>();
        // Every alarm event the monitor fires is kept here for hasActiveAlarm.
        monitor.addAlarmListener(alarms::add);
        Configuration configuration = new Configuration(null);
        configuration.getRings().add(ring);

        // The assertions below run with no wait after this call.
        BACnetCommunicator.getDefault().startMonitoring(configuration, false, false, true);

        // the current state arrives with the subscription
        assertSame(monitor, ring.getDevices().get(0));
        assertTrue("unit reported its status", monitor.isAlive());
        assertEquals("3", monitor.getFirmwareRev());
        assertEquals(1, monitor.getElements().size());

        // The status bit for bus power starts true, so no BUS_POWER alarm is active yet.
        assertFalse(hasActiveAlarm(alarms, AlarmType.BUS_POWER));
        // switching an element off is sent and logged as OFF
        MonitorCommands.getInstance().executeDOCommand(device, monitor.getElements().get(0), false);
        assertEquals(new UnsignedInteger(3), unit.getObject(COMMAND).getProperty(PropertyIdentifier.presentValue));
        assertTrue(log.toString(), log.get(log.size() - 1).endsWith(" OFF OK"));
        // ringOpen returns true and leaves 2 on the command object, replacing the 3 written by the
        // OFF command.
        assertTrue(MonitorCommands.getInstance().ringOpen(ring));
        assertEquals(new UnsignedInteger(2), unit.getObject(COMMAND).getProperty(PropertyIdentifier.presentValue));

        // freeze reaches the unit and its new state comes back as a FREEZE alarm
        MonitorCommands.getInstance().deviceFreeze(monitor, true);
        assertEquals(BinaryPV.active, unit.getObject(FREEZE).getProperty(PropertyIdentifier.presentValue));
        assertTrue(monitor.isFreeze());
        assertTrue(hasActiveAlarm(alarms, AlarmType.FREEZE));

        // a frozen unit is left out of ring commands
        assertTrue(MonitorCommands.getInstance().ringClose(ring));
        assertEquals(new UnsignedInteger(2), unit.getObject(COMMAND).getProperty(PropertyIdentifier.presentValue));

        // a unit losing bus power is reported at once
        unit.getObject(STATUS).setProperty(PropertyIdentifier.presentValue, new BitString(false, true, false));
        assertTrue(hasActiveAlarm(alarms, AlarmType.BUS_POWER));
        assertTrue(errors.toString(), errors.isEmpty());
    }

    public void testReplacedDeviceNoLongerReachesTheList() throws Exception {
        MonitorRing ring = new MonitorRing(HOST, 0, 1);
        FireDamperDevice device = new FireDamperDevice(1, 1, 0);
        FireDamperElement element = new FireDamperElement();
        element.setDeviceType(1);
        element.setUnit(1);
        element.setRing(ring);
        device.addElement(element);
        MonitorFireSmokeMotorlessDevice monitor = new MonitorFireSmokeMotorlessDevice(device);
        ring.setDevice(0, device, monitor);
        // The one-element array lets the lambda on the event thread hand the list back;
        // invokeAndWait returns only after it has been built.
        MonitorsList[] list = new MonitorsList[1];
        EventQueue.invokeAndWait(() -> {
            list[0] = new MonitorsList(ring);
            // Replacing entry 0 with null must empty that row and unregister the list from both
            // listener sets on the monitor.
            list[0].setValueAt(0, null);
        });

        assertNull(list[0].getModel().getElementAt(0));
        assertFalse(monitor.containsSelectionListener(list[0]));
        assertFalse(monitor.containsStateListener(list[0]));
    }

    /**
     * Returns true if any event of the type was an activation. A later deactivation does not
     * cancel an earlier one.
     */
    private static boolean hasActiveAlarm(List<AlarmEvent> alarms, AlarmType type) {
        for (AlarmEvent e : alarms) {
            if (e.getAlarmType() == type && e.isActivated()) {
                return true;
            }
        }
        return false;
    }

    public void testCommandToAMissingUnitIsLoggedAsError() throws Exception {
        MonitorRing ring = new MonitorRing(HOST, 0, 1);
        // No BACnet device with instance 7 is served, so commands to this unit cannot be answered.
        FireDamperDevice device = new FireDamperDevice(7, 7, 0);
        FireDamperElement element = new FireDamperElement();
        element.setDeviceType(1);
        element.setUnit(7);
        element.setAddress(1);
        element.setRing(ring);
        device.addElement(element);
        MonitorFireSmokeMotorlessDevice monitor = new MonitorFireSmokeMotorlessDevice(device);
        ring.setNumOfUnits(0, 7);
        // Unit 7 goes in at index 6, just as unit 1 went in at index 0.
        ring.setDevice(6, device, monitor);

        // The failure shows up three ways: ringOpen returns false, exactly one exception reaches
        // the reporter, and the last log entry ends in ERR.
        assertFalse(MonitorCommands.getInstance().ringOpen(ring));
        assertEquals(1, errors.size());
        assertTrue(log.toString(), log.get(log.size() - 1).endsWith("ERR"));
    }
}
