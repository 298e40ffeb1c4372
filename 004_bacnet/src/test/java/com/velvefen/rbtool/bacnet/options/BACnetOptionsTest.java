/*
 * Checks a round trip through the BACnet options page. A port stored in the module preferences
 * shows in the controller's panel. Editing the spinner marks the controller as changed.
 * applyChanges then stores the port where BACnetOptions.getPort reads it.
 */
package com.velvefen.rbtool.bacnet.options;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;

import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.netbeans.junit.NbTestCase;
import org.openide.util.NbPreferences;

/**
 * The BACnet communication page: it shows the stored interface and port, and stores a changed
 * port where the communication reads it.
 */
public class BACnetOptionsTest extends NbTestCase {

    public BACnetOptionsTest(String name) {
        super(name);
    }

    /**
     * Reads a private field declared on the owner's own class; fields inherited from superclasses
     * are not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    public void testPortIsReadChangedAndStored() throws Exception {
        NbPreferences.forModule(BACnetSettingsPanel.class).putInt("bacnetPort", 47809);
        BACnetSettingsOptionsPanelController controller = new BACnetSettingsOptionsPanelController();
        BACnetSettingsPanel panel = (BACnetSettingsPanel) controller.getComponent(null);
        controller.update();
        JSpinner port = (JSpinner) field(panel, "portSpinner");
        assertEquals(47809, port.getValue());
        assertFalse(controller.isChanged());
        // The controller counts as valid exactly when the interface combo has entries, so the
        // check holds on machines without a usable interface.
        assertEquals(controller.isValid(), ((JComboBox<?>) field(panel, "ipCombo")).getItemCount() > 0);

        port.setValue(47900);
        assertTrue(controller.isChanged());
        controller.applyChanges();
        // The empty task passed to invokeAndWait returns only after any work already queued on the
        // event thread has run, and only then is the stored port read.
        SwingUtilities.invokeAndWait(() -> {
        });
        assertEquals(47900, BACnetOptions.getPort());
        assertFalse(controller.isChanged());
    }
}
