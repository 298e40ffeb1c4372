/*
 * Static text helpers: reducing accented text to ASCII, checking a name for uniqueness, escaping
 * text for regular expressions, and computing an MD5 hex digest.
 */
package com.velvefen.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.List;

/**
 * String utilities.
 */
public class StringUtils {

    /**
     * Every character with a meaning in java.util.regex patterns or replacement strings, the
     * backslash included, so backslashes are escaped too.
     */
    private static final String REGEX_CHARS = "\\^$.|?*+()[]{}";

    /**
     * Converts a text to plain ASCII: letters with diacritic marks lose their marks
     * ("Čakovec" gives "Cakovec").
     *
     * @param text the text
     * @param removeOthers when true, characters that have no ASCII form are dropped
     * @return the ASCII text, null for null
     */
    public static String convertToASCII(String text, boolean removeOthers) {
        if (text == null) {
            return null;
        }
        // Canonical decomposition splits a letter with a mark into the base letter and a combining
        // mark; for example, ü becomes u plus a combining diaeresis, and the loop then drops the
        // mark.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder(decomposed.length());
        for (int i = 0; i < decomposed.length(); i++) {
            char c = decomposed.charAt(i);
            if (Character.getType(c) == Character.NON_SPACING_MARK) {
                continue;
            }
            if (c < 128) {
                sb.append(c);
            } else if (c == '\u0110') {
                sb.append('D');
            } else if (c == '\u0111') {
                sb.append('d');
            } else if (c == '\u00df') {
                sb.append("ss");
            } else if (!removeOthers) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @return true when the name is not among the names
     */
    public static boolean isNameUnique(String name, List<String> names) {
        // The comparison uses equals, so case counts: Ring is unique among a list holding only
        // ring.
        return !names.contains(name);
    }

    /**
     * Puts a backslash before every character that has a meaning in a regular expression, so the
     * text matches itself in a pattern and stays itself in a replacement.
     */
    public static String escapeRegexChars(String text) {
        if (text == null) {
            return null;
        }
        // Twice the length leaves room for the case where every character gets a backslash; for
        // example, a.b* gives a\.b\*.
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (REGEX_CHARS.indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * @return the MD5 hash of the text (UTF-8) as 32 lower-case hex digits
     */
    public static String md5Hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking to 0..255 avoids sign extension, and %02x keeps leading zeros, so a byte
                // of 10 gives 0a and the 16 digest bytes give 32 digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
