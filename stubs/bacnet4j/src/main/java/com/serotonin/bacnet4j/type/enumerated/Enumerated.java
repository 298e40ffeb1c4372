// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.enumerated;

import com.serotonin.bacnet4j.type.Encodable;

/**
 * A BACnet enumeration value; values of the same kind are equal when their numbers are.
 */
public abstract class Enumerated extends Encodable {

    private final int value;

    protected Enumerated(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Enumerated) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + value + ")";
    }
}
