// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.constructed;

import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;

public class PropertyValue extends Encodable {

    private final PropertyIdentifier propertyIdentifier;
    private final Encodable value;

    public PropertyValue(PropertyIdentifier propertyIdentifier, Encodable value) {
        this.propertyIdentifier = propertyIdentifier;
        this.value = value;
    }

    public PropertyIdentifier getPropertyIdentifier() {
        return propertyIdentifier;
    }

    public Encodable getValue() {
        return value;
    }
}
