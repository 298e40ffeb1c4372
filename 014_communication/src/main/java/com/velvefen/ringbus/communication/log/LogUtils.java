/*
 * Finds the day folders in the log listing that a ring CPU serves, tests whether a calendar day
 * lies in a range of days, and turns a logged serial number into the form used for devices. The
 * three static helpers do not depend on one another; only the folder listing uses the day pattern.
 */
package com.velvefen.ringbus.communication.log;

import com.velvefen.ringbus.config.devices.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the logs a ring CPU serves over HTTPS: one folder per day (yyyy-MM-dd) under
 * /logs/.
 */
public class LogUtils {

    /**
     * Matches a yyyy-MM-dd shaped run anywhere in the listing text, so a date that appears twice
     * in the listing is matched twice.
     */
    private static final Pattern DAY_FOLDER = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /**
     * Reads the folder listing of https://host/logs/ and returns the day folders in it, oldest
     * first.
     */
    public static List<String> getLogFolders(String host) throws IOException {
        URL url = new URL("https://" + host + "/logs/");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            in.transferTo(out);
        }
        // The TreeSet drops those repeats and sorts the names; because the form is fixed-width
        // with the year first, string order equals chronological order.
        TreeSet<String> folders = new TreeSet<>();
        Matcher m = DAY_FOLDER.matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
        while (m.find()) {
            folders.add(m.group());
        }
        return new ArrayList<>(folders);
    }

    /**
     * Whether the day falls between the days of start and end, both included; the time of day is
     * not looked at.
     */
    public static boolean isInInterval(Calendar start, Calendar end, Calendar day) {
        int d = dayNumber(day);
        return d >= dayNumber(start) && d <= dayNumber(end);
    }

    private static int dayNumber(Calendar c) {
        // Year times 1000 plus day of year (at most 366) grows with each calendar day, e.g. day 45
        // of year Y gives Y*1000+45, which is below day 1 of Y+1, (Y+1)*1000+1.
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Turns a serial number as the log writes it (a number) into the form shown for devices
     * (NNN.NNN.NNN); a value that is no number is returned as it is.
     */
    public static String formatSerialNumber(String serialNumber) {
        try {
            // trim() lets surrounding whitespace pass; values outside the int range also fail to
            // parse and are returned unchanged.
            return Device.createSerialNumberString(Integer.parseInt(serialNumber.trim()));
        } catch (NumberFormatException e) {
            return serialNumber;
        }
    }
}
