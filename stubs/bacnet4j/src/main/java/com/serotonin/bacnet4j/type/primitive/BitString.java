// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.primitive;

import com.serotonin.bacnet4j.type.Encodable;
import java.util.Arrays;

public class BitString extends Encodable {

    private final boolean[] value;

    public BitString(boolean... value) {
        this.value = value.clone();
    }

    public boolean[] getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitString && Arrays.equals(((BitString) o).value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return Arrays.toString(value);
    }
}
