/*
 * Checks the address validation of RingNetworkSettingsAction by typing into its fields and reading
 * the Send button and the dialog's notification line after each change. open and type are shared
 * with DeviceActionsTest. open registers TestDialogs and TestLocator as services and runs the
 * panel's action, which leaves the descriptor in TestDialogs.created.
 */
package com.velvefen.rbtool.bacnet.actions;

import com.velvefen.rbtool.bacnet.actions.rings.RingNetworkSettingsAction;

import java.awt.HeadlessException;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.NotificationLineSupport;

/**
 * The network settings dialog refuses an invalid address or netmask: it names the error and
 * keeps Send disabled.
 */
public class NetworkSettingsCheckTest extends NbTestCase {

    public NetworkSettingsCheckTest(String name) {
        super(name);
    }

    /** Opens the panel as the menu action does. */
    static void open(JPanel panel) {
        // setServices replaces all mock services each time, so every open starts with only these
        // two.
        MockServices.setServices(TestDialogs.class, TestLocator.class);
        // Without a display, showing the dialog throws HeadlessException; the tests rely on the
        // descriptor already existing by then.
        try {
            ((java.awt.event.ActionListener) panel).actionPerformed(null);
        } catch (HeadlessException noDisplay) {
            // the dialog itself cannot be shown; the panel is ready
        }
    }

    static void type(JPanel panel, String field, String text) throws Exception {
        Field f = panel.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((JTextComponent) f.get(panel)).setText(text);
    }

    public void testInvalidIpOrNetmaskIsRefused() throws Exception {
        RingNetworkSettingsAction panel = new RingNetworkSettingsAction();
        open(panel);
        NotificationLineSupport line = TestDialogs.created.getNotificationLineSupport();
        // Send is the first of the descriptor's additional options.
        JButton send = (JButton) TestDialogs.created.getAdditionalOptions()[0];

        type(panel, "ringIP", "127.0.0.1");
        type(panel, "ip", "192.168.0.10");
        type(panel, "netmask", "255.255.255.0");
        type(panel, "broadcast", "192.168.0.255");
        type(panel, "gateway", "192.168.0.1");
        // Checked right after setText, so validation must run synchronously on every edit.
        assertTrue(send.isEnabled());
        assertNull(line.getErrorMessage());

        // An octet of 300 is over 255, so the address is refused.
        type(panel, "ip", "192.168.0.300");
        assertFalse(send.isEnabled());
        assertTrue(line.getErrorMessage(), line.getErrorMessage().startsWith("Invalid IP address"));

        // a mask with a gap in its ones, with the broadcast address that fits it
        type(panel, "ip", "192.168.0.10");
        type(panel, "netmask", "255.0.255.0");
        type(panel, "broadcast", "192.255.0.255");
        assertFalse(send.isEnabled());
        assertEquals("Bad netmask!", line.getErrorMessage());

        type(panel, "netmask", "255.255.255.0");
        type(panel, "broadcast", "192.168.0.255");
        type(panel, "gateway", "192.168.1.1");
        assertFalse(send.isEnabled());
        assertEquals("Bad address and gateway range!", line.getErrorMessage());
    }
}
