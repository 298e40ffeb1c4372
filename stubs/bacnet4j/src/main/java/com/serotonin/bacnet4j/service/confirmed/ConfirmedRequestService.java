// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.confirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

/**
 * A request that the addressed device answers.
 */
public abstract class ConfirmedRequestService {

    /** The largest APDU on BACnet/IP. The devices send and take no segments, so a message must fit. */
    static final int MAX_APDU = 1476;

    /**
     * Carried out by the device that receives the request.
     *
     * @return the acknowledgement, or null for a simple acknowledgement
     */
    public abstract AcknowledgementService handle(LocalDevice localDevice, RemoteDevice from) throws BACnetException;

    /** Aborts a message of the given length that does not fit into one APDU. */
    static void fit(int length) throws BACnetException {
        if (length > MAX_APDU) {
            throw new BACnetException("abort: segmentation-not-supported");
        }
    }

    static BACnetObject object(LocalDevice localDevice, ObjectIdentifier oid) throws BACnetException {
        BACnetObject obj = localDevice.getObject(oid);
        if (obj == null) {
            throw new BACnetException("unknown-object: " + oid);
        }
        return obj;
    }
}
