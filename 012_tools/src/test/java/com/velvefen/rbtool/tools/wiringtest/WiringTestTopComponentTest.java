/*
 * Drives the wiring test window through its Swing buttons, found by bundle text or tool tip,
 * against a TestRing of three units with no DIO devices. runWiringTest types the host, activates,
 * sends a unit count of 3, steps left twice and right once, and waits until a new project can be
 * made. The tests then read what the window wrote to the CPU objects, the monitored ring and the
 * project the wizard built. TestDialogs answers dialogs and walks the wizard, and KeyMapLocator
 * supplies a one-line key map for DongleUtils.loadKeys. Each test gets a new window and ring, and
 * both the ring and the default communicator are stopped afterwards.
 */
package com.velvefen.rbtool.tools.wiringtest;

import com.velvefen.rbtool.bacnet.options.BACnetSettingsPanel;
import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.tools.TestDialogs;
import com.velvefen.rbtool.tools.TestRing;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.detailview2.DetailViewPanel;
import com.velvefen.ringbus.monitors.panels.MonitorsList;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Wiring test of a ring of three units and a new project from what it found, driven
 * through the window's buttons against a ring on the loopback address.
 */
public class WiringTestTopComponentTest extends NbTestCase {

    /** The installed key names of module core, as the program finds them at start. */
    public static class KeyMapLocator extends InstalledFileLocator {
        /**
         * Static because lookup creates the locator instance; setUp sets it before the services
         * are registered.
         */
        static File keyMap;

        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            // Only "keys/key_map" resolves; any other path returns null.
            return "keys/key_map".equals(relativePath) ? keyMap : null;
        }
    }

    private TestRing ring;
    private WiringTestTopComponent tc;

    public WiringTestTopComponentTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        KeyMapLocator.keyMap = new File(getWorkDir(), "key_map");
        // The key map file holds the single line "Key A".
        Files.writeString(KeyMapLocator.keyMap.toPath(), "Key A\n");
        // Lookups of DialogDisplayer and InstalledFileLocator now return these two classes.
        MockServices.setServices(TestDialogs.class, KeyMapLocator.class);
        NbPreferences.forModule(BACnetSettingsPanel.class).putInt("bacnetPort", 47811);
        // rbtMode is false, so multiStateValue 0 starts at 1 and no DIO devices exist.
        ring = new TestRing(47811, "CPU21-0001", false, new String[0],
                new String[]{"Fire Damper", "Smoke Damper", "Fire Damper"});
        tc = new WiringTestTopComponent();
        tc.componentOpened();
    }

    @Override
    protected void tearDown() throws Exception {
        ring.terminate();
        BACnetCommunicator.getDefault().terminate();
    }

    public void testStepsFindEveryUnitOfTheRing() throws Exception {
        runWiringTest();
        // It started at 1, so 2 means the window changed the mode.
        assertEquals(new UnsignedInteger(2), ring.read(ObjectType.multiStateValue, 0));
        // The unit count sent from the spinner; it started at 0.
        assertEquals(new UnsignedInteger(3), ring.read(ObjectType.positiveIntegerValue, 11));
        // Two left steps leave the left limit at 2, so units 1 and 2 answer.
        assertEquals(new SignedInteger(2), ring.read(ObjectType.integerValue, 10));
        // The right limit at 2 brings unit 3 on line, so left and right have met.
        assertEquals(new SignedInteger(2), ring.read(ObjectType.integerValue, 11));
        assertEquals(BinaryPV.active, ring.read(ObjectType.binaryValue, 10));
        // The left step button is disabled once the limits meet.
        assertFalse("the limits have met", tip("WiringTestTopComponent.leftNextButton.toolTipText").isEnabled());

        // The first MonitorsList in the component tree holds the ring the wiring test found.
        MonitorRing found = (MonitorRing) find(tc, MonitorsList.class::isInstance, MonitorsList.class).getMonitorModel();
        List<String> serials = new ArrayList<>();
        for (MonitorDevice device : found.getDevices()) {
            // Each entry is unit number and serial, which TestRing sets to SN-k for unit k.
            serials.add(device.getUnit() + ":" + device.getDeviceSerialNumber());
        }
        assertEquals("[1:SN-1, 2:SN-2, 3:SN-3]", serials.toString());
    }

    public void testNewProjectFromTheFoundRingStopsAtTheDongleKey() throws Exception {
        // as at start of the program; the stand-in dongle refuses every login
        DongleUtils.loadKeys();
        runWiringTest();
        File projectDir = new File(getWorkDir(), "Plant");
        // Must be set before the click, because walk reads the folder name as the project name.
        TestDialogs.projectDir = projectDir;
        try {
            // The click is expected to throw IllegalArgumentException once no key is available to
            // encrypt the project; by then the wizard has finished.
            text("WiringTestTopComponent.newProjectButton.text").doClick();
            fail("the refusing dongle gives no key to encrypt the project with");
        } catch (IllegalArgumentException refused) {
        }
        // TestDialogs kept the wizard, so the configuration it built can be read after the failed
        // click.
        Configuration configuration = (Configuration) TestDialogs.wizard.getProperty("configuration");
        List<String> elements = new ArrayList<>();
        for (Element e : configuration.getElements()) {
            // Ring name, unit, unit id and index in ring, joined with slashes.
            elements.add(e.getRing().getName() + "/" + e.getUnit() + "/" + e.getUnitId() + "/" + e.getIndexInRing());
        }
        assertEquals("[Ring_1/1/SN-1/1, Ring_1/2/SN-2/2, Ring_1/3/SN-3/3]", elements.toString());
        assertEquals(TestRing.HOST, configuration.getRings().get(0).getHost());
        // project.zip exists while the .rbtproject file is empty, which shows the packing came
        // before the key step.
        assertTrue("zipped before the key was asked for", new File(projectDir, "project.zip").isFile());
        assertEquals(0, new File(projectDir, "Plant.rbtproject").length());
    }

    public void testWindowShowsTheSharedDetailViewUntilClosed() {
        // Activation is expected to place the shared DetailViewPanel into this window; hiding and
        // closing must then run without an exception.
        tc.componentActivated();
        assertNotNull(find(tc, DetailViewPanel.class::isInstance, DetailViewPanel.class));
        tc.componentHidden();
        tc.componentClosed();
    }

    /** Activate, send three units, then step left, left and right until the limits meet. */
    private void runWiringTest() throws Exception {
        ((JTextField) find(tc, c -> c.getClass() == JTextField.class, JTextField.class)).setText(TestRing.HOST);
        // The host has been typed into the first plain text field just above.
        text("WiringTestTopComponent.activateButton.text").doClick();
        AbstractButton send = text("WiringTestTopComponent.sendUnitsNoButton.text");
        // The send button becomes enabled only after activation, so this waits up to 15 s.
        waitFor(send::isEnabled);
        // The first JSpinner in the tree sets how many units are sent.
        find(tc, JSpinner.class::isInstance, JSpinner.class).setValue(3);
        send.doClick();
        // Each left step raises the left limit by one, first to 1 and then to 2.
        tip("WiringTestTopComponent.leftNextButton.toolTipText").doClick();
        tip("WiringTestTopComponent.leftNextButton.toolTipText").doClick();
        // the right step button has an arrow and no text
        find(tc, c -> c instanceof AbstractButton && ((AbstractButton) c).getIcon() instanceof ImageIcon
                && ((ImageIcon) ((AbstractButton) c).getIcon()).getDescription().endsWith("/leftNext.png"), AbstractButton.class).doClick();
        // After the right step, which is found by the description of its arrow icon, the limits
        // meet and the new project button becomes enabled.
        waitFor(text("WiringTestTopComponent.newProjectButton.text")::isEnabled);
    }

    private AbstractButton text(String key) {
        String text = NbBundle.getMessage(WiringTestTopComponent.class, key);
        // Finds the first button in component order whose text is the bundle value; if none
        // matches, null is returned and the doClick that follows throws.
        return find(tc, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()), AbstractButton.class);
    }

    private AbstractButton tip(String key) {
        String tip = NbBundle.getMessage(WiringTestTopComponent.class, key);
        return find(tc, c -> c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()), AbstractButton.class);
    }

    /**
     * Depth-first and in component order: a component is tested before its children, and the first
     * match wins.
     */
    private static <T> T find(Container in, Predicate<Component> which, Class<T> type) {
        for (Component c : in.getComponents()) {
            if (which.test(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, which, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 polls with 50 ms between them, 15 s; the assert checks the condition once
        // more after the loop.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("waited 15 s", condition.getAsBoolean());
    }
}
