// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.acknowledgement;

import com.serotonin.bacnet4j.type.primitive.OctetString;

public class AtomicReadFileAck extends AcknowledgementService {

    private final boolean endOfFile;
    private final OctetString fileData;

    public AtomicReadFileAck(boolean endOfFile, OctetString fileData) {
        this.endOfFile = endOfFile;
        this.fileData = fileData;
    }

    public Boolean getEndOfFile() {
        return endOfFile;
    }

    public OctetString getFileData() {
        return fileData;
    }
}
