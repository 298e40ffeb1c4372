package com.velvefen.rbtool.tools.autotest.bacnet;

/**
 * Class to measure times for one motor type during automatic test. 
 * <p>
 * Time in seconds:
 * <p>
 * openingInterval is allowed interval between start of motor0 opening and start of motor1 - open position.
 * <br>
 * openPos_Min is allowed minimum length of motor opening position delay.
 * <br>
 * openPos_Max is allowed maximum length of motor opening position delay.
 * <br>
 * openingTimeInSeconds is length of motor opening position delay.
 */
public class MotorStopwatch {
    
    /**
     * Limits are whole seconds, while all start and end values are millisecond timestamps from
     * System.currentTimeMillis.
     */
    private final int motorOpeningInterval;
    private final int motorOpenPosMin;
    private final int motorOpenPosMax;
    private long motorOpeningStart;
    private long motorOpeningEnd;

    private long motorOpenPosStart;
    private long motorOpenPosEnd;
    
    /**
     * The second motor limits are copied from the first in the constructor; they cannot be set
     * separately.
     */
    private final int motorOpeningInterval2;
    private final int motorOpenPosMin2;
    private final int motorOpenPosMax2;
    private long motorOpeningStart2;
    private long motorOpeningEnd2;

    private long motorOpenPosStart2;
    private long motorOpenPosEnd2;
    
    private boolean secondMotorPresent;

    /**
     * secondMotorPresent starts false and is changed only through its setter.
     */
    public MotorStopwatch(int motorOpeningInterval, int motorOpenPosMin, int motorOpenPosMax) {
        this.motorOpeningInterval = motorOpeningInterval;
        this.motorOpenPosMin = motorOpenPosMin;
        this.motorOpenPosMax = motorOpenPosMax;
        this.motorOpeningInterval2 = motorOpeningInterval;
        this.motorOpenPosMin2 = motorOpenPosMin;
        this.motorOpenPosMax2 = motorOpenPosMax;
        secondMotorPresent = false;
    }

    /**
     * Checks whether allowed interval between start of motor0 opening and start of motor1 - open position, was exceeded.
     * @return true if between start of motor0 opening and start of motor1 has passed more than the allowed interval, otherwise false
     */
    public boolean isOpeningIntervalExceeded() {
        // Measured against the current time, so setMotorOpeningStart must be called first; with
        // the default 0 the whole epoch counts as elapsed. Integer division truncates: with an
        // interval of 10, 10999 ms gives 10 (not exceeded) and 11000 ms gives 11 (exceeded).
        return (System.currentTimeMillis() - motorOpeningStart) / 1000 > motorOpeningInterval;
    }

    /**
     * Checks whether allowed interval between start of motor0 opening and start of motor1 - open position, was exceeded.
     *
     * @return true if between start of motor0 opening and start of motor1 has passed more than the allowed interval, otherwise false
     */
    public boolean isOpeningIntervalExceeded2() {
        return (System.currentTimeMillis() - motorOpeningStart2) / 1000 > motorOpeningInterval2;
    }

    /**
     * Checks whether is motor opening position delay less than minimum.
     * @return true if motor opening position delay is less than minimum, otherwise false
     */
    public boolean isOpenPosUnderMin() {
        // Strict comparison: a delay of exactly the minimum passes.
        return openPosTimeInSeconds() < motorOpenPosMin;
    }

    /**
     * Checks whether is motor opening position delay less than minimum.
     *
     * @return true if motor opening position delay is less than minimum, otherwise false
     */
    public boolean isOpenPosUnderMin2() {
        return openPosTimeInSeconds2() < motorOpenPosMin2;
    }

    /**
     * Checks whether is motor opening position delay more than maximum.
     * @return true if motor opening position delay is more than maximum, otherwise false
     */
    public boolean isOpenPosExeededMax() {
        // Strict comparison: a delay of exactly the maximum passes.
        return openPosTimeInSeconds() > motorOpenPosMax;
    }

    /**
     * Checks whether is motor opening position delay more than maximum.
     *
     * @return true if motor opening position delay is more than maximum, otherwise false
     */
    public boolean isOpenPosExeededMax2() {
        return openPosTimeInSeconds2() > motorOpenPosMax2;
    }

    /**
     * 
     * @return motor opening position delay in seconds
     */
    public int openPosTimeInSeconds() {
        // Truncates to whole seconds, so 2999 ms gives 2. With only the start set, the end is 0
        // and the result is negative.
        return (int)((motorOpenPosEnd - motorOpenPosStart) / 1000);
    }

    /**
     * 
     * @return motor opening position delay in seconds
     */
    public int openPosTimeInSeconds2() {
        return (int)((motorOpenPosEnd2 - motorOpenPosStart2) / 1000);
    }

    /**
     * 
     * @return whole motor opening delay in seconds
     */
    public int openingTimeInSeconds() {
        // Same truncation as openPosTimeInSeconds; both ends must be set before the result means
        // anything.
        return (int)((motorOpeningEnd - motorOpeningStart) / 1000);
    }

    /**
     *
     * @return whole motor opening delay in seconds
     */
    public int openingTimeInSeconds2() {
        return (int)((motorOpeningEnd2 - motorOpeningStart2) / 1000);
    }

    /**
     * 
     * @param motorOpeningStart start of the opening of motor 
     */
    public void setMotorOpeningStart(long motorOpeningStart) {
        // Expects a System.currentTimeMillis value, since isOpeningIntervalExceeded compares it
        // with the current time.
        this.motorOpeningStart = motorOpeningStart;
    }

    /**
     * 
     * @param motorOpeningEnd end of the opening of motor
     */
    public void setMotorOpeningEnd(long motorOpeningEnd) {
        this.motorOpeningEnd = motorOpeningEnd;
    }

    /**
     * 
     * @param motorOpenPosStart start of the motor opening delay
     */
    public void setMotorOpenPosStart(long motorOpenPosStart) {
        this.motorOpenPosStart = motorOpenPosStart;
    }

    /**
     * 
     * @param motorOpenPosEnd end of the motor opening delay
     */
    public void setMotorOpenPosEnd(long motorOpenPosEnd) {
        this.motorOpenPosEnd = motorOpenPosEnd;
    }

    public int getMotorOpeningInterval() {
        return motorOpeningInterval;
    }

    public int getMotorOpenPosMin() {
        return motorOpenPosMin;
    }

    public int getMotorOpenPosMax() {
        return motorOpenPosMax;
    }

    public long getMotorOpeningStart2() {
        return motorOpeningStart2;
    }

    public void setMotorOpeningStart2(long motorOpeningStart2) {
        this.motorOpeningStart2 = motorOpeningStart2;
    }

    public long getMotorOpeningEnd2() {
        return motorOpeningEnd2;
    }

    public void setMotorOpeningEnd2(long motorOpeningEnd2) {
        this.motorOpeningEnd2 = motorOpeningEnd2;
    }

    public long getMotorOpenPosStart2() {
        return motorOpenPosStart2;
    }

    public void setMotorOpenPosStart2(long motorOpenPosStart2) {
        this.motorOpenPosStart2 = motorOpenPosStart2;
    }

    public long getMotorOpenPosEnd2() {
        return motorOpenPosEnd2;
    }

    public void setMotorOpenPosEnd2(long motorOpenPosEnd2) {
        this.motorOpenPosEnd2 = motorOpenPosEnd2;
    }

    public int getMotorOpeningInterval2() {
        return motorOpeningInterval2;
    }

    public int getMotorOpenPosMin2() {
        return motorOpenPosMin2;
    }

    public int getMotorOpenPosMax2() {
        return motorOpenPosMax2;
    }

    public boolean isSecondMotorPresent() {
        return secondMotorPresent;
    }

    public void setSecondMotorPresent(boolean secondMotorPresent) {
        this.secondMotorPresent = secondMotorPresent;
    }

}
