// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.confirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.service.acknowledgement.AtomicReadFileAck;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;

/**
 * Reads the whole content of a file object.
 */
public class AtomicReadFileRequest extends ConfirmedRequestService {

    private final ObjectIdentifier fileIdentifier;

    public AtomicReadFileRequest(ObjectIdentifier fileIdentifier) {
        this.fileIdentifier = fileIdentifier;
    }

    @Override
    public AcknowledgementService handle(LocalDevice localDevice, RemoteDevice from) throws BACnetException {
        // Returns the whole file; BACnet4J reads by stream or record access from a start position
        // and a count.
        return new AtomicReadFileAck(new OctetString(object(localDevice, fileIdentifier).getFileData()));
    }
}
