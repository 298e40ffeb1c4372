/*
 * Static helpers with no shared state. Two anchored regular expressions check null-guarded input.
 * A toolbar button is bound to an action but keeps its own icon. A greedy line wrapper walks the
 * string once, moving an offset forward. The compiled patterns are immutable, so any thread can
 * use them.
 */
package com.velvefen.rbtool.core.utils;

import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Small helpers shared by the modules: address checks, toolbar buttons and text wrapping.
 */
public class Utils {

    /**
     * Each octet's alternatives run 250-255, 200-249, 100-199, then 0-99 with an optional non-zero
     * tens digit, so "01" and "256" fail. The anchors also reject surrounding spaces.
     */
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Host name after RFC 1123: dot-separated labels of letters, digits and inner hyphens, each 1
     * to 63 characters, 253 characters in all.
     */
    private static final Pattern HOSTNAME_PATTERN = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");

    /**
     * True for a dotted IPv4 address such as 192.168.0.1, each part 0-255 without leading zeros.
     */
    public static boolean isValidIPAddress(String address) {
        return address != null && IPV4_PATTERN.matcher(address).matches();
    }

    /**
     * True for a host name such as 0.debian.pool.ntp.org.
     */
    public static boolean isValidHostname(String hostname) {
        return hostname != null && HOSTNAME_PATTERN.matcher(hostname).matches();
    }

    /**
     * Lets a toolbar button run the action and follow its enabled state, keeping the button's own
     * icon and showing the action's name as the tooltip instead of the text.
     */
    public static void setupToolbarButton(JButton button, Action action) {
        // The icon is read before setAction, which sets the button's properties from the action
        // and can replace the icon. It is put back only when the button had one; otherwise the
        // action's icon stays.
        Icon icon = button.getIcon();
        button.setAction(action);
        button.setHideActionText(true);
        if (icon != null) {
            button.setIcon(icon);
        }
        // This is set last because setAction takes the tooltip from the action's short
        // description. The cast expects NAME to hold a String or null.
        button.setToolTipText((String) action.getValue(Action.NAME));
    }

    /**
     * Wraps text into lines of at most wrapLength characters, breaking at spaces.
     *
     * @param str           text to wrap, null gives null
     * @param wrapLength    longest line, at least 1
     * @param newLineStr    string put between the lines
     * @param wrapLongWords true breaks words longer than wrapLength, false leaves them whole
     * @return the wrapped text
     */
    public static String wrap(String str, int wrapLength, String newLineStr, boolean wrapLongWords) {
        if (str == null) {
            return null;
        }
        // With a width of 0 the long-word branch would add nothing and never move the offset, so
        // the width is raised to 1.
        if (wrapLength < 1) {
            wrapLength = 1;
        }
        StringBuilder sb = new StringBuilder(str.length() + 32);
        int offset = 0;
        int length = str.length();
        // Only text longer than the width is split. Whatever remains, including a last line of
        // exactly wrapLength characters, is appended whole after the loop.
        while (length - offset > wrapLength) {
            // Spaces at the start of a line are dropped instead of being printed.
            if (str.charAt(offset) == ' ') {
                offset++;
                continue;
            }
            // Searching back from offset + wrapLength lets a space just after a full-width line be
            // the break. In "aaa bbb ccc" with width 7 it finds index 7, giving "aaa bbb" and then
            // "ccc".
            int space = str.lastIndexOf(' ', offset + wrapLength);
            if (space >= offset) {
                sb.append(str, offset, space).append(newLineStr);
                offset = space + 1;
            } else if (wrapLongWords) {
                // The word is cut at the width: "aaaaaaa bb" with width 5 gives "aaaaa" and leaves
                // "aa bb" for the next line.
                sb.append(str, offset, offset + wrapLength).append(newLineStr);
                offset += wrapLength;
            } else {
                // The long word is kept whole up to its next space. When no space is left, the
                // loop ends and the rest goes out unbroken.
                space = str.indexOf(' ', offset + wrapLength);
                if (space < 0) {
                    break;
                }
                sb.append(str, offset, space).append(newLineStr);
                offset = space + 1;
            }
        }
        sb.append(str, offset, length);
        return sb.toString();
    }
}
