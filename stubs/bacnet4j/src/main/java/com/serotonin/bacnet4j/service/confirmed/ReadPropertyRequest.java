// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.confirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.service.acknowledgement.ReadPropertyAck;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

public class ReadPropertyRequest extends ConfirmedRequestService {

    private final ObjectIdentifier objectIdentifier;
    private final PropertyIdentifier propertyIdentifier;

    public ReadPropertyRequest(ObjectIdentifier objectIdentifier, PropertyIdentifier propertyIdentifier) {
        this.objectIdentifier = objectIdentifier;
        this.propertyIdentifier = propertyIdentifier;
    }

    @Override
    public AcknowledgementService handle(LocalDevice localDevice, RemoteDevice from) throws BACnetException {
        Encodable value = object(localDevice, objectIdentifier).getProperty(propertyIdentifier);
        if (value == null) {
            // No array index here, and a plain BACnetException; BACnet4J's request takes an
            // optional array index and reports unknown-property as an error code.
            throw new BACnetException("unknown-property: " + propertyIdentifier + " of " + objectIdentifier);
        }
        return new ReadPropertyAck(objectIdentifier, propertyIdentifier, value);
    }
}
