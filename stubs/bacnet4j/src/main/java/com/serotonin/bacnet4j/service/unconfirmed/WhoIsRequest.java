// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.unconfirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;

/**
 * Asks every device that receives it to answer with I-Am.
 */
public class WhoIsRequest extends UnconfirmedRequestService {

    @Override
    public void handle(LocalDevice localDevice, RemoteDevice from) {
        // Always answers; BACnet4J first checks the Who-Is instance range.
        localDevice.sendIAm(from);
    }
}
