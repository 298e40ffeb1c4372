// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.primitive;

import com.serotonin.bacnet4j.enums.Month;
import com.serotonin.bacnet4j.type.Encodable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

public class Date extends Encodable {

    private final int year;
    private final Month month;
    private final int day;

    /**
     * @param year the full year, e.g. 2024
     */
    public Date(int year, Month month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Date(GregorianCalendar now) {
        this(now.get(Calendar.YEAR), Month.valueOf(now.get(Calendar.MONTH) + 1), now.get(Calendar.DATE));
    }

    /** The year less 1900, as BACnet encodes it. */
    public int getYear() {
        return year - 1900;
    }

    public int getCenturyYear() {
        return year;
    }

    public Month getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Date && ((Date) o).year == year && ((Date) o).month == month && ((Date) o).day == day;
    }

    @Override
    public int hashCode() {
        return Objects.hash(year, month, day);
    }
}
