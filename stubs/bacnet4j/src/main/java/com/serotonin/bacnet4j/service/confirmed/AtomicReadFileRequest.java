// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.confirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.service.acknowledgement.AtomicReadFileAck;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;

import java.util.Arrays;

/**
 * Reads a part of a file object (stream access): at most the requested count of bytes from the
 * start position.
 */
public class AtomicReadFileRequest extends ConfirmedRequestService {

    private final ObjectIdentifier fileIdentifier;
    private final int fileStartPosition;
    private final int requestedCount;

    public AtomicReadFileRequest(ObjectIdentifier fileIdentifier, boolean streamAccess, int fileStartPosition, int requestedCount) {
        this.fileIdentifier = fileIdentifier;
        this.fileStartPosition = fileStartPosition;
        this.requestedCount = requestedCount;
    }

    @Override
    public AcknowledgementService handle(LocalDevice localDevice, RemoteDevice from) throws BACnetException {
        byte[] data = object(localDevice, fileIdentifier).getFileData();
        if (data == null) {
            data = new byte[0];
        }
        int start = Math.min(fileStartPosition, data.length);
        int end = (int) Math.min(data.length, (long) start + requestedCount);
        // the answer's header, end-of-file flag, start position and the data's tags take at most 16 bytes
        fit(end - start + 16);
        return new AtomicReadFileAck(end == data.length, new OctetString(Arrays.copyOfRange(data, start, end)));
    }
}
