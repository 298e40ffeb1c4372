// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.primitive;

import com.serotonin.bacnet4j.type.Encodable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

public class Time extends Encodable {

    private final int hour;
    private final int minute;
    private final int second;
    private final int hundredth;

    public Time(int hour, int minute, int second, int hundredth) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.hundredth = hundredth;
    }

    public Time(GregorianCalendar now) {
        this(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
                now.get(Calendar.MILLISECOND) / 10);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getHundredth() {
        return hundredth;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Time && ((Time) o).hour == hour && ((Time) o).minute == minute
                && ((Time) o).second == second && ((Time) o).hundredth == hundredth;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hour, minute, second, hundredth);
    }
}
