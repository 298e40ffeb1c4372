// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.confirmed;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

/**
 * Subscribes to the changes of an object. With confirmed notifications and lifetime both null the
 * subscription is cancelled.
 */
public class SubscribeCOVRequest extends ConfirmedRequestService {

    private final UnsignedInteger subscriberProcessIdentifier;
    private final ObjectIdentifier monitoredObjectIdentifier;
    private final Boolean issueConfirmedNotifications;
    private final UnsignedInteger lifetime;

    public SubscribeCOVRequest(UnsignedInteger subscriberProcessIdentifier, ObjectIdentifier monitoredObjectIdentifier,
            Boolean issueConfirmedNotifications, UnsignedInteger lifetime) {
        this.subscriberProcessIdentifier = subscriberProcessIdentifier;
        this.monitoredObjectIdentifier = monitoredObjectIdentifier;
        this.issueConfirmedNotifications = issueConfirmedNotifications;
        this.lifetime = lifetime;
    }

    @Override
    public AcknowledgementService handle(LocalDevice localDevice, RemoteDevice from) throws BACnetException {
        object(localDevice, monitoredObjectIdentifier);
        if (issueConfirmedNotifications == null && lifetime == null) {
            localDevice.removeCovSubscription(from, subscriberProcessIdentifier, monitoredObjectIdentifier);
        } else {
            // The confirmed-notifications flag is dropped and only the lifetime kept; BACnet4J
            // stores it to send confirmed or unconfirmed notifications.
            localDevice.addCovSubscription(from, subscriberProcessIdentifier, monitoredObjectIdentifier, lifetime);
        }
        return null;
    }
}
