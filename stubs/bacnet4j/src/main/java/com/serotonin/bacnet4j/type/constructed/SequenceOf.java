// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.constructed;

import com.serotonin.bacnet4j.type.Encodable;
import java.util.ArrayList;
import java.util.List;

public class SequenceOf<E extends Encodable> extends Encodable {

    private final List<E> values;

    public SequenceOf(List<E> values) {
        this.values = new ArrayList<>(values);
    }

    public List<E> getValues() {
        return values;
    }
}
