/*
 * Checks the IPv4 and host name patterns with valid and broken inputs, and covers the three
 * branches of Utils.wrap with worked strings.
 */
package com.velvefen.rbtool.core.utils;

import org.netbeans.junit.NbTestCase;

/**
 * The address checks that guard every device dialog, and the tooltip wrapping of long cells.
 */
public class UtilsTest extends NbTestCase {

    public UtilsTest(String name) {
        super(name);
    }

    public void testIpAddressCheck() {
        assertTrue(Utils.isValidIPAddress("192.168.0.200"));
        assertTrue(Utils.isValidIPAddress("0.0.0.0"));
        assertFalse(Utils.isValidIPAddress("192.168.0.256"));
        assertFalse(Utils.isValidIPAddress("192.168.0"));
        // The anchored pattern rejects a leading space instead of trimming it.
        assertFalse(Utils.isValidIPAddress(" 192.168.0.1"));
        assertFalse(Utils.isValidIPAddress("0.debian.pool.ntp.org"));
        assertTrue(Utils.isValidHostname("0.debian.pool.ntp.org"));
        // An empty label between two dots fails, and so does a label that starts with a hyphen.
        assertFalse(Utils.isValidHostname("ntp..org"));
        assertFalse(Utils.isValidHostname("-ntp.org"));
    }

    public void testWrap() {
        assertEquals("aaa bbb<br/>ccc", Utils.wrap("aaa bbb ccc", 7, "<br/>", true));
        // With width 5 and long words broken, "aaaaa" is cut off and the remaining "aa bb" fits on
        // one line.
        assertEquals("aaaaa<br/>aa bb", Utils.wrap("aaaaaaa bb", 5, "<br/>", true));
        // Without breaking, the word runs to its space at index 7, and "bb" follows on the next
        // line.
        assertEquals("aaaaaaa<br/>bb", Utils.wrap("aaaaaaa bb", 5, "<br/>", false));
    }
}
