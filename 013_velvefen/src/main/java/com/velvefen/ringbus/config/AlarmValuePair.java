/*
 * Holds one alarm together with a value of any type, so a set of alarms can be mapped to values
 * and kept sorted by alarm. Ordering is left to Alarm.compareTo, and a pair with no alarm sorts
 * first. Equality and hashing look only at the alarm's id and name plus the value, so they never
 * walk into the alarm's ring.
 */
package com.velvefen.ringbus.config;

import java.io.Serializable;
import java.util.Objects;

/**
 * The value that one alarm has for a ring (enabled) or for an element (its control matrix
 * entry).
 *
 * @param <T> type of the value
 */
public class AlarmValuePair<T> implements Comparable<AlarmValuePair<T>>, Serializable {

    private static final long serialVersionUID = 1L;

    private Alarm alarm;
    private T value;

    public AlarmValuePair(Alarm alarm, T value) {
        this.alarm = alarm;
        this.value = value;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Pairs are ordered by their alarms (the alarm id).
     */
    @Override
    public int compareTo(AlarmValuePair<T> o) {
        // A null alarm sorts before any set alarm, and two null alarms compare equal, so sorting a
        // list that holds unset pairs does not throw.
        if (alarm == null) {
            return o.alarm == null ? 0 : -1;
        }
        if (o.alarm == null) {
            return 1;
        }
        return alarm.compareTo(o.alarm);
    }

    // The alarm is compared by id and name only: Alarm.equals compares its ring, and the ring
    // compares its pairs, so a full comparison would go round in a circle.
    @Override
    public int hashCode() {
        int hash = 5;
        // Uses the same two alarm fields as equals, so pairs that are equal always get the same
        // hash.
        hash = 59 * hash + (alarm != null ? alarm.getId() : 0);
        hash = 59 * hash + (alarm != null ? Objects.hashCode(alarm.getName()) : 0);
        hash = 59 * hash + Objects.hashCode(value);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AlarmValuePair<?> other = (AlarmValuePair<?>) obj;
        // The reference check comes first: two pairs on the same Alarm object, or both on null,
        // skip the field comparison.
        if (alarm != other.alarm) {
            if (alarm == null || other.alarm == null) {
                return false;
            }
            if (alarm.getId() != other.alarm.getId() || !Objects.equals(alarm.getName(), other.alarm.getName())) {
                return false;
            }
        }
        return Objects.equals(value, other.value);
    }

    @Override
    public String toString() {
        return alarm + "=" + value;
    }
}
