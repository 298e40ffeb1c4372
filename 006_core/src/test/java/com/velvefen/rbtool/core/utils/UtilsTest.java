/*
 * Checks the address checks and Utils.wrap against example inputs, and builds LimitedTextField
 * instances on the event thread to check their text limit and upper-casing.
 */
package com.velvefen.rbtool.core.utils;

import com.velvefen.rbtool.core.gui.components.LimitedTextField;
import java.awt.EventQueue;
import org.netbeans.junit.NbTestCase;

/**
 * The address checks that guard every device dialog, the tooltip wrapping of long cells, and the
 * limited text field.
 */
public class UtilsTest extends NbTestCase {

    public UtilsTest(String name) {
        super(name);
    }

    /**
     * A dotted quad with each part at most 255 passes, while a missing part, a leading space or
     * letters fail. Host names with an empty label or a leading hyphen are refused.
     */
    public void testIpAddressCheck() {
        assertTrue(Utils.isValidIPAddress("192.168.0.200"));
        assertTrue(Utils.isValidIPAddress("0.0.0.0"));
        assertFalse(Utils.isValidIPAddress("192.168.0.256"));
        assertFalse(Utils.isValidIPAddress("192.168.0"));
        assertFalse(Utils.isValidIPAddress(" 192.168.0.1"));
        assertFalse(Utils.isValidIPAddress("0.debian.pool.ntp.org"));
        assertTrue(Utils.isValidHostname("0.debian.pool.ntp.org"));
        assertFalse(Utils.isValidHostname("ntp..org"));
        assertFalse(Utils.isValidHostname("-ntp.org"));
    }

    public void testWrap() {
        // Width 7 fits "aaa bbb" on the first line. With true, a longer word is cut, so "aaaaaaa"
        // at width 5 becomes "aaaaa" and "aa". With false, the word stays whole on its own line.
        assertEquals("aaa bbb<br/>ccc", Utils.wrap("aaa bbb ccc", 7, "<br/>", true));
        assertEquals("aaaaa<br/>aa bb", Utils.wrap("aaaaaaa bb", 5, "<br/>", true));
        assertEquals("aaaaaaa<br/>bb", Utils.wrap("aaaaaaa bb", 5, "<br/>", false));
    }

    public void testLimitedTextFieldKeepsTextAndTurnsUppercase() throws Exception {
        String[] texts = new String[2];
        // The Swing fields are built and read on the event thread. The array carries the texts out
        // of the lambda.
        EventQueue.invokeAndWait(() -> {
            // Limit 5 cuts "abcdefg" to five characters, and the uppercase flag turns them into
            // ABCDE.
            texts[0] = new LimitedTextField(5, true, "abcdefg").getText();
            LimitedTextField field = new LimitedTextField(10);
            field.setToUppercase(true);
            field.setText("abc");
            texts[1] = field.getText();
        });
        assertEquals("ABCDE", texts[0]);
        assertEquals("ABC", texts[1]);
    }
}
