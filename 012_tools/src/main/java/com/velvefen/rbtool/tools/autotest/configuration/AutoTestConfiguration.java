/*
 * A mutable holder for the auto-test settings, with a getter and setter per field and no
 * validation. AutoTestConfigurationProperties.load fills every field from stored preferences or
 * defaults, and update writes every field back. A fresh instance has null strings, zero numbers
 * and false flags until they are set, and passing one to update with a null string field fails
 * there.
 */
package com.velvefen.rbtool.tools.autotest.configuration;

public class AutoTestConfiguration {

    private String ipAddress;
    /**
     * The loaded default is 1, and the setter accepts zero or negative values unchanged.
     */
    private int communicationTestNum;
    private int motorTestNum;
    /**
     * The loaded default is 2, with unitsNum defaulting to 3; nothing here ties the index to the
     * count.
     */
    private int unitIndex;
    private int unitsNum;
    private int motorTimeout;
    /**
     * Defaults to the user.home system property when loaded, and it must be non-null before
     * update.
     */
    private String csvFolderPath;
    /**
     * The loaded default is MMM-yyyy. The pattern is kept as text here and never parsed by this
     * class.
     */
    private String dateFormat;
    private String timeFormat;
    private int motorOpeningInterval;
    /**
     * The loaded defaults are 10 for the minimum and 30 for the maximum; nothing here checks that
     * min stays below max.
     */
    private int motorOpenPosMin;
    private int motorOpenPosMax;
    private boolean tasterPresent;
    private int tasterPressTimer;
    private boolean freezeUnit;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getCommunicationTestNum() {
        return communicationTestNum;
    }

    public void setCommunicationTestNum(int communicationTestNum) {
        this.communicationTestNum = communicationTestNum;
    }

    public int getMotorTestNum() {
        return motorTestNum;
    }

    public void setMotorTestNum(int motorTestNum) {
        this.motorTestNum = motorTestNum;
    }

    public String getCsvFolderPath() {
        return csvFolderPath;
    }

    public void setCsvFolderPath(String csvFolderPath) {
        this.csvFolderPath = csvFolderPath;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public int getUnitsNum() {
        return unitsNum;
    }

    public void setUnitsNum(int unitsNum) {
        this.unitsNum = unitsNum;
    }

    public int getMotorTimeout() {
        return motorTimeout;
    }

    public void setMotorTimeout(int motorTimeout) {
        this.motorTimeout = motorTimeout;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getMotorOpeningInterval() {
        return motorOpeningInterval;
    }

    public void setMotorOpeningInterval(int motorOpeningInterval) {
        this.motorOpeningInterval = motorOpeningInterval;
    }

    public int getMotorOpenPosMin() {
        return motorOpenPosMin;
    }

    public void setMotorOpenPosMin(int motorOpenPosMin) {
        this.motorOpenPosMin = motorOpenPosMin;
    }

    public int getMotorOpenPosMax() {
        return motorOpenPosMax;
    }

    public void setMotorOpenPosMax(int motorOpenPosMax) {
        this.motorOpenPosMax = motorOpenPosMax;
    }

    public boolean isTasterPresent() {
        return tasterPresent;
    }

    public void setTasterPresent(boolean tasterPresent) {
        this.tasterPresent = tasterPresent;
    }

    public int getTasterPressTimer() {
        return tasterPressTimer;
    }

    public void setTasterPressTimer(int tasterPressTimer) {
        this.tasterPressTimer = tasterPressTimer;
    }

    public boolean isFreezeUnit() {
        return freezeUnit;
    }

    public void setFreezeUnit(boolean freezeUnit) {
        this.freezeUnit = freezeUnit;
    }

}
