// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.event;

import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.type.constructed.PropertyValue;
import com.serotonin.bacnet4j.type.constructed.SequenceOf;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands received I-Am and COV notifications to the registered listeners.
 */
public class DeviceEventHandler {

    private final List<DeviceEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DeviceEventListener l) {
        listeners.add(l);
    }

    public void removeListener(DeviceEventListener l) {
        listeners.remove(l);
    }

    public int getListenerCount() {
        return listeners.size();
    }

    public void fireIAmReceived(RemoteDevice d) {
        for (DeviceEventListener l : listeners) {
            l.iAmReceived(d);
        }
    }

    public void fireCovNotification(UnsignedInteger subscriberProcessIdentifier, RemoteDevice initiatingDevice,
            ObjectIdentifier monitoredObjectIdentifier, UnsignedInteger timeRemaining,
            SequenceOf<PropertyValue> listOfValues) {
        for (DeviceEventListener l : listeners) {
            l.covNotificationReceived(subscriberProcessIdentifier, initiatingDevice, monitoredObjectIdentifier,
                    timeRemaining, listOfValues);
        }
    }
}
