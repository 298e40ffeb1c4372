// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.primitive;

import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import java.util.Objects;

public class ObjectIdentifier extends Encodable {

    private final ObjectType objectType;
    private final int instanceNumber;

    public ObjectIdentifier(ObjectType objectType, int instanceNumber) {
        this.objectType = objectType;
        this.instanceNumber = instanceNumber;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public int getInstanceNumber() {
        return instanceNumber;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectIdentifier && ((ObjectIdentifier) o).instanceNumber == instanceNumber
                && Objects.equals(((ObjectIdentifier) o).objectType, objectType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectType, instanceNumber);
    }

    @Override
    public String toString() {
        return objectType + " " + instanceNumber;
    }
}
