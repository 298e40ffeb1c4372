// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.acknowledgement;

import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

public class ReadPropertyAck extends AcknowledgementService {

    private final ObjectIdentifier eventObjectIdentifier;
    private final PropertyIdentifier propertyIdentifier;
    private final Encodable value;

    /**
     * The stub takes no array index, unlike the BACnet4J constructor, which takes a property array
     * index between the property identifier and the value.
     */
    public ReadPropertyAck(ObjectIdentifier eventObjectIdentifier, PropertyIdentifier propertyIdentifier, Encodable value) {
        this.eventObjectIdentifier = eventObjectIdentifier;
        this.propertyIdentifier = propertyIdentifier;
        this.value = value;
    }

    public ObjectIdentifier getEventObjectIdentifier() {
        return eventObjectIdentifier;
    }

    public PropertyIdentifier getPropertyIdentifier() {
        return propertyIdentifier;
    }

    public Encodable getValue() {
        return value;
    }
}
