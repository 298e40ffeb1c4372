// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.unconfirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.type.constructed.DateTime;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;

/**
 * Sets the date and time of the receiving device.
 */
public class UTCTimeSynchronizationRequest extends UnconfirmedRequestService {

    private final DateTime time;

    public UTCTimeSynchronizationRequest(DateTime time) {
        this.time = time;
    }

    @Override
    public void handle(LocalDevice localDevice, RemoteDevice from) {
        localDevice.getConfiguration().setProperty(PropertyIdentifier.localDate, time.getDate());
        localDevice.getConfiguration().setProperty(PropertyIdentifier.localTime, time.getTime());
    }
}
