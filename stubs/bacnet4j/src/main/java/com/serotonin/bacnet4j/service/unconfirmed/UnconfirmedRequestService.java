// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.unconfirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;

/**
 * A request that gets no answer.
 */
public abstract class UnconfirmedRequestService {

    /** Carried out by each device that receives the request. */
    public abstract void handle(LocalDevice localDevice, RemoteDevice from);
}
