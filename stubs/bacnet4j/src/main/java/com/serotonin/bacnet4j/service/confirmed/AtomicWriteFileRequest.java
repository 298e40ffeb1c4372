// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.confirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;

import java.util.Arrays;

/**
 * Writes a part of a file object (stream access): keeps the content before the start position and
 * puts the data there, so a write at 0 replaces the content.
 */
public class AtomicWriteFileRequest extends ConfirmedRequestService {

    private final ObjectIdentifier fileIdentifier;
    private final SignedInteger fileStartPosition;
    private final OctetString fileData;

    public AtomicWriteFileRequest(ObjectIdentifier fileIdentifier, SignedInteger fileStartPosition, OctetString fileData) {
        this.fileIdentifier = fileIdentifier;
        this.fileStartPosition = fileStartPosition;
        this.fileData = fileData;
    }

    @Override
    public AcknowledgementService handle(LocalDevice localDevice, RemoteDevice from) throws BACnetException {
        // request header, file, start position and the data's tags take at most 21 bytes
        fit(fileData.getBytes().length + 21);
        BACnetObject file = object(localDevice, fileIdentifier);
        byte[] old = file.getFileData() == null ? new byte[0] : file.getFileData();
        int start = Math.min(fileStartPosition.intValue(), old.length);
        byte[] data = Arrays.copyOf(old, start + fileData.getBytes().length);
        System.arraycopy(fileData.getBytes(), 0, data, start, fileData.getBytes().length);
        file.setFileData(data);
        return null;
    }
}
