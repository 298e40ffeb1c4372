/*
 * Each test starts TestDevice objects on loopback addresses and opens an action panel the way its
 * menu item does. It then types into the panel's private text fields through reflection and
 * presses buttons, either directly with doClick or through the dialog descriptor's button
 * listener. Results are checked on the device side (files it holds and property values), in the
 * panel's fields, or in the messages TestDialogs collects. The device exchanges run off the test
 * thread, so checks wait through await or TestDialogs.await. tearDown terminates every device made
 * through device().
 */
package com.velvefen.rbtool.bacnet.actions;

import com.velvefen.rbtool.bacnet.actions.gateway.ClearGatewayLogAction;
import com.velvefen.rbtool.bacnet.actions.rings.ClearRingLogAction;
import com.velvefen.rbtool.bacnet.actions.rings.MobusSettingsAction;
import com.velvefen.rbtool.bacnet.actions.rings.RingDateTimeSyncAction;
import com.velvefen.rbtool.bacnet.actions.rings.RingNetworkSettingsAction;
import com.velvefen.rbtool.bacnet.actions.rings.ShowRingModeAction;
import com.velvefen.rbtool.bacnet.actions.rings.UpdateRingAction;
import com.velvefen.rbtool.bacnet.actions.ringview.RingViewDateTimeSyncAction;
import com.velvefen.rbtool.bacnet.actions.ringview.RingViewNetworkSettingsAction;
import com.velvefen.rbtool.bacnet.actions.ringview.UpdateRingViewAction;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.netbeans.junit.NbTestCase;
import org.openide.DialogDescriptor;

/**
 * Each device action against a device on the stand-in network: read, change, send, read back.
 */
public class DeviceActionsTest extends NbTestCase {

    /**
     * Each device made through device() is listed here, so tearDown terminates it even when the
     * test fails.
     */
    private final List<TestDevice> devices = new ArrayList<>();
    /**
     * Set by open to the descriptor of the dialog TestDialogs last created. press uses it, so
     * press only reaches the most recently opened panel.
     */
    private DialogDescriptor descriptor;

    public DeviceActionsTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Cleared so that a message awaited in this test cannot come from an earlier one.
        TestDialogs.MESSAGES.clear();
    }

    @Override
    protected void tearDown() throws Exception {
        devices.forEach(d -> d.device.terminate());
    }

    private TestDevice device(String ip, String model, String version) throws Exception {
        TestDevice d = new TestDevice(ip, model, version);
        devices.add(d);
        return d;
    }

    /** Opens the panel as its menu item does and keeps the dialog's descriptor. */
    private <T extends JPanel> T open(T panel) {
        NetworkSettingsCheckTest.open(panel);
        // Read right after opening, while TestDialogs.created still refers to this panel's dialog.
        descriptor = TestDialogs.created;
        return panel;
    }

    /**
     * An owner that is a Class reads a static field, passing null as the instance. Otherwise the
     * field is looked up on the owner's runtime class. getDeclaredField does not search
     * superclasses, so the field must be declared on exactly that class.
     */
    @SuppressWarnings("unchecked")
    private static <C> C field(Object owner, String name) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return (C) f.get(owner instanceof Class ? null : owner);
    }

    /**
     * Sets the text directly, with no key events, so any listeners see only the document change.
     */
    private static void type(JPanel panel, String name, String text) throws Exception {
        ((JTextComponent) field(panel, name)).setText(text);
    }

    private static String text(JPanel panel, String name) throws Exception {
        return ((JTextComponent) field(panel, name)).getText();
    }

    /** A button of the dialog's button row. */
    private void press(JPanel panel, String button) throws Exception {
        // The event's source is the panel's button object, which is what the descriptor's listener
        // receives when that option is clicked.
        descriptor.getButtonListener().actionPerformed(new ActionEvent(field(panel, button), 0, null));
    }

    /**
     * Polls up to 200 times at 50 ms (10 s), then evaluates the condition once more so a timeout
     * fails with "timed out".
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
        // the event thread may still be filling the other fields of the same read
        EventQueue.invokeAndWait(() -> { });
    }

    public void testRingNetworkSettings() throws Exception {
        TestDevice cpu = device("127.0.0.41", "CPU4.10-0007", "4.4.0");
        // The read is expected to take the address, DNS and NTP values from these device files.
        cpu.file(TestDevice.FILE_INTERFACES, "iface eth0 inet static\naddress 192.168.0.10\nbroadcast 192.168.0.255\nnetmask 255.255.255.0\ngateway 192.168.0.1\n");
        cpu.file(TestDevice.FILE_DNS, "nameserver 192.168.0.1\n");
        cpu.file(TestDevice.FILE_NTP, "server 0.debian.pool.ntp.org iburst\n");
        RingNetworkSettingsAction panel = open(new RingNetworkSettingsAction());
        type(panel, "ringIP", "127.0.0.41");

        ((AbstractButton) field(panel, "readButton")).doClick();
        await(() -> "192.168.0.10".equals(text(panel, "ip")));
        assertEquals("192.168.0.1", ((JTable) field(panel, "dnsTable")).getValueAt(0, 0));

        type(panel, "ip", "192.168.0.20");
        press(panel, "sendButton");
        TestDialogs.await("were sent successfully");
        // The file content is the failure message, so a mismatch shows what the device actually
        // received.
        assertTrue(cpu.file(TestDevice.FILE_INTERFACES), cpu.file(TestDevice.FILE_INTERFACES).contains("address 192.168.0.20\n"));

        // Emptied before the second read, so the awaited address can only come from the device and
        // not from the field's old text.
        type(panel, "ip", "");
        ((AbstractButton) field(panel, "readButton")).doClick();
        await(() -> "192.168.0.20".equals(text(panel, "ip")));
        assertEquals("0.debian.pool.ntp.org", ((JTable) field(panel, "ntpTable")).getValueAt(0, 0));
    }

    public void testRingViewNetworkSettingsMoveTheDatabase() throws Exception {
        TestDevice rv = device("127.0.0.42", "RV-0001", "4.4.0");
        // Sending must rewrite both files: the interfaces address and the database bind-address.
        rv.file(TestDevice.FILE_INTERFACES, "iface eth0 inet static\naddress 127.0.0.42\nbroadcast 127.255.255.255\nnetmask 255.0.0.0\n");
        rv.file(TestDevice.FILE_MYSQL, "[mysqld]\nbind-address    = 127.0.0.42\n");
        RingViewNetworkSettingsAction panel = open(new RingViewNetworkSettingsAction());
        type(panel, "rvIP", "127.0.0.42");

        ((AbstractButton) field(panel, "readButton")).doClick();
        await(() -> "127.0.0.42".equals(text(panel, "ip")));

        type(panel, "ip", "127.0.0.43");
        press(panel, "sendButton");
        TestDialogs.await("RingView will be restarted");
        assertTrue(rv.file(TestDevice.FILE_MYSQL), rv.file(TestDevice.FILE_MYSQL).contains("bind-address    = 127.0.0.43"));
        assertTrue(rv.file(TestDevice.FILE_INTERFACES).contains("address 127.0.0.43\n"));
    }

    public void testModbusSettings() throws Exception {
        TestDevice cpu = device("127.0.0.44", "CPU4.10-0008", "4.4.0");
        cpu.file(TestDevice.FILE_MODBUS, "enabled true\nslave_address 5\ntimeout 3000\nnum_conn 4\n");
        MobusSettingsAction panel = open(new MobusSettingsAction());
        type(panel, "ringIP", "127.0.0.44");

        ((AbstractButton) field(panel, "readButton")).doClick();
        // The spinner value is an Object, so equals on Integer.valueOf(5) also copes with a value
        // that is not yet read.
        await(() -> Integer.valueOf(5).equals(((javax.swing.JSpinner) field(panel, "slaveAddressSpinner")).getValue()));

        ((javax.swing.JSpinner) field(panel, "slaveAddressSpinner")).setValue(9);
        press(panel, "sendButton");
        TestDialogs.await("Modbus settings were sent");
        assertTrue(cpu.file(TestDevice.FILE_MODBUS), cpu.file(TestDevice.FILE_MODBUS).contains("slave_address 9\n"));
        // After the send the device also expects MODBUS_ENABLED to be active, matching "enabled
        // true" in the file and the checkbox.
        assertEquals(BinaryPV.active, cpu.value(TestDevice.MODBUS_ENABLED));
        assertTrue(((JCheckBox) field(panel, "enabledCheckBox")).isSelected());
    }

    public void testDateAndTimeAreSynchronized() throws Exception {
        TestDevice cpu = device("127.0.0.45", "CPU4.10-0009", "4.4.0");
        TestDevice rv = device("127.0.0.46", "RV-0002", "4.4.0");
        RingDateTimeSyncAction ring = open(new RingDateTimeSyncAction());
        type(ring, "addressField", "127.0.0.45");
        // These panels have no read step; the test only waits until the device's localDate, or for
        // the view device localTime, is set.
        press(ring, "setButton");
        await(() -> cpu.device.getConfiguration().getProperty(PropertyIdentifier.localDate) != null);

        RingViewDateTimeSyncAction view = open(new RingViewDateTimeSyncAction());
        type(view, "addressField", "127.0.0.46");
        press(view, "setButton");
        await(() -> rv.device.getConfiguration().getProperty(PropertyIdentifier.localTime) != null);
    }

    public void testLogIsReadAndCleared() throws Exception {
        TestDevice cpu = device("127.0.0.47", "CPU4.10-0010", "4.4.0");
        TestDevice gateway = device("127.0.0.48", "GW-0001", "1.0");
        ClearRingLogAction ring = open(new ClearRingLogAction());
        type(ring, "addressField", "127.0.0.47");
        press(ring, "readButton");
        // The read must report the entry count in a message before clear is pressed; clearing then
        // sets CLEAR_LOG active on the device.
        TestDialogs.await("holds 42 entries");
        press(ring, "clearButton");
        TestDialogs.await("ring log was cleared");
        assertEquals(BinaryPV.active, cpu.value(TestDevice.CLEAR_LOG));

        ClearGatewayLogAction gw = open(new ClearGatewayLogAction());
        type(gw, "addressField", "127.0.0.48");
        press(gw, "clearButton");
        TestDialogs.await("gateway log was cleared");
        assertEquals(BinaryPV.active, gateway.value(TestDevice.CLEAR_LOG));
    }

    public void testRingModeIsShown() throws Exception {
        TestDevice cpu = device("127.0.0.49", "CPU4.10-0011", "4.4.0");
        // Set before the panel reads it; the test expects value 2 to be reported as the wiring
        // test (RBT) mode.
        cpu.value(TestDevice.RING_MODE, new UnsignedInteger(2));
        ShowRingModeAction panel = open(new ShowRingModeAction());
        type(panel, "addressField", "127.0.0.49");
        press(panel, "readButton");
        TestDialogs.await("wiring test (RBT) mode");
    }

    public void testFirmwareIsUpdated() throws Exception {
        TestDevice cpu = device("127.0.0.50", "CPU4.10-0012", "4.4.0");
        // This device runs 4.3.9, below the 4.4.0 of the CPU, and its update command is expected
        // to be 1 rather than 2.
        TestDevice rv = device("127.0.0.51", "RV-0003", "4.3.9");
        File update = new File(getWorkDir(), "fw.rbupd");
        // larger than one APDU, so it goes in parts
        String firmware = "firmware".repeat(1000);
        Files.write(update.toPath(), firmware.getBytes("UTF-8"));

        UpdateRingAction ring = open(new UpdateRingAction());
        // Set before updateButton is pressed, as picking the file with Browse would be.
        setUpdateFile(UpdateRingAction.class, ring, update);
        type(ring, "addressField", "127.0.0.50");
        press(ring, "updateButton");
        // The whole file must arrive on the device before the update command is checked.
        await(() -> firmware.equals(cpu.file(TestDevice.FILE_UPDATE)));
        // from version 4.4.0 on the image is signed
        await(() -> new UnsignedInteger(2).equals(cpu.value(TestDevice.UPDATE_COMMAND)));

        UpdateRingViewAction view = open(new UpdateRingViewAction());
        setUpdateFile(UpdateRingViewAction.class, view, update);
        type(view, "addressField", "127.0.0.51");
        press(view, "updateButton");
        await(() -> new UnsignedInteger(1).equals(rv.value(TestDevice.UPDATE_COMMAND)));
        assertEquals(firmware, rv.file(TestDevice.FILE_UPDATE));
    }

    /** The file a user picks with Browse. */
    private static void setUpdateFile(Class<?> action, JPanel panel, File file) throws Exception {
        // updateFile is static, so it is set with a null instance on the action class itself.
        Field f = action.getDeclaredField("updateFile");
        f.setAccessible(true);
        f.set(null, file);
    }
}
