/*
 * Persists an AutoTestConfiguration in NetBeans module preferences and reads it back. update
 * writes each field under its key constant, and load reads each key with a fixed default, so the
 * two methods must keep the same keys and value types. Both get the node through
 * NbPreferences.forModule for this class, so every call shares one stored node.
 */
package com.velvefen.rbtool.tools.autotest.configuration;

import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

public class AutoTestConfigurationProperties {

    /**
     * These strings are the stored names. Changing one makes load fall back to its default for
     * values saved under the old name.
     */
    private static final String IP_ADDRESS = "ipAddress";
    private static final String COMMUNICATION_TEST_NUM = "communicationTestNum";
    private static final String MOTOR_TEST_NUM = "motorTestNum";
    private static final String UNIT_INDEX = "unitIndex";
    private static final String UNITS_NUM = "unitsNum";
    private static final String MOTOR_TIMEOUT = "motorTimeout";
    private static final String CSV_FOLDER_PATH = "csvFolderPath";
    private static final String DATE_FORMAT = "dateFormat";
    private static final String TIME_FORMAT = "timeFromat";
    private static final String MOTOR_OPENING_INTERVAL = "motorOpeningInterval";
    private static final String MOTOR_OPEN_POS_MIN = "motorOpenPosMin";
    private static final String MOTOR_OPEN_POS_MAX = "motorOpenPosMax";
    private static final String TASTER_PRESENT = "tasterPresent";
    private static final String TASTER_TIMER = "tasterTimer";
    private static final String FREEZE_UNIT = "freezeUnit";

    public static void update(AutoTestConfiguration configuration) {
        final Preferences preferences = NbPreferences.forModule(AutoTestConfigurationProperties.class);

        // Preferences.put throws NullPointerException for a null value. So a null IP, CSV path,
        // date or time format aborts update at that key, with the earlier keys already written.
        preferences.put(IP_ADDRESS, configuration.getIpAddress());
        preferences.putInt(COMMUNICATION_TEST_NUM, configuration.getCommunicationTestNum());
        preferences.putInt(MOTOR_TEST_NUM, configuration.getMotorTestNum());
        preferences.putInt(UNIT_INDEX, configuration.getUnitIndex());
        preferences.putInt(UNITS_NUM, configuration.getUnitsNum());
        preferences.putInt(MOTOR_TIMEOUT, configuration.getMotorTimeout());
        preferences.put(CSV_FOLDER_PATH, configuration.getCsvFolderPath());
        preferences.put(DATE_FORMAT, configuration.getDateFormat());
        preferences.put(TIME_FORMAT, configuration.getTimeFormat());
        preferences.putInt(MOTOR_OPENING_INTERVAL, configuration.getMotorOpeningInterval());
        preferences.putInt(MOTOR_OPEN_POS_MIN, configuration.getMotorOpenPosMin());
        preferences.putInt(MOTOR_OPEN_POS_MAX, configuration.getMotorOpenPosMax());
        preferences.putBoolean(TASTER_PRESENT, configuration.isTasterPresent());
        preferences.putInt(TASTER_TIMER, configuration.getTasterPressTimer());
        preferences.putBoolean(FREEZE_UNIT, configuration.isFreezeUnit());
    }

    public static AutoTestConfiguration load() {
        final Preferences preferences = NbPreferences.forModule(AutoTestConfigurationProperties.class);
        // Builds a fresh configuration on each call, so edits to a returned instance are not
        // stored until it is passed to update.
        final AutoTestConfiguration configuration = new AutoTestConfiguration();

        configuration.setIpAddress(preferences.get(IP_ADDRESS, "127.0.0.1"));
        // getInt returns the default both when the key is absent and when the stored text is not a
        // valid integer. For example, a missing motorTestNum loads as 1.
        configuration.setCommunicationTestNum(preferences.getInt(COMMUNICATION_TEST_NUM, 1));
        configuration.setMotorTestNum(preferences.getInt(MOTOR_TEST_NUM, 1));
        configuration.setUnitIndex(preferences.getInt(UNIT_INDEX, 2));
        configuration.setUnitsNum(preferences.getInt(UNITS_NUM, 3));
        configuration.setMotorTimeout(preferences.getInt(MOTOR_TIMEOUT, 0));
        // The CSV folder default is read from user.home at each load and is not itself stored
        // until update saves it.
        configuration.setCsvFolderPath(preferences.get(CSV_FOLDER_PATH, System.getProperty("user.home")));
        configuration.setDateFormat(preferences.get(DATE_FORMAT, "MMM-yyyy"));
        configuration.setTimeFormat(preferences.get(TIME_FORMAT, "HH:mm:ss"));
        configuration.setMotorOpeningInterval(preferences.getInt(MOTOR_OPENING_INTERVAL, 90));
        configuration.setMotorOpenPosMin(preferences.getInt(MOTOR_OPEN_POS_MIN, 10));
        configuration.setMotorOpenPosMax(preferences.getInt(MOTOR_OPEN_POS_MAX, 30));
        // getBoolean falls back to false for a missing key or for stored text other than true or
        // false, ignoring case.
        configuration.setTasterPresent(preferences.getBoolean(TASTER_PRESENT, false));
        configuration.setTasterPressTimer(preferences.getInt(TASTER_TIMER, 30));
        configuration.setFreezeUnit(preferences.getBoolean(FREEZE_UNIT, false));

        return configuration;
    }

}
