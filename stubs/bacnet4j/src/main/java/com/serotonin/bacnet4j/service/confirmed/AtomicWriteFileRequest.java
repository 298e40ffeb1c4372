// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.confirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;

/**
 * Replaces the content of a file object.
 */
public class AtomicWriteFileRequest extends ConfirmedRequestService {

    private final ObjectIdentifier fileIdentifier;
    private final OctetString fileData;

    public AtomicWriteFileRequest(ObjectIdentifier fileIdentifier, OctetString fileData) {
        this.fileIdentifier = fileIdentifier;
        this.fileData = fileData;
    }

    @Override
    public AcknowledgementService handle(LocalDevice localDevice, RemoteDevice from) throws BACnetException {
        // Replaces all content and gives a simple acknowledgement; BACnet4J writes from a start
        // position and answers with an AtomicWriteFileAck.
        object(localDevice, fileIdentifier).setFileData(fileData.getBytes());
        return null;
    }
}
