// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j;

import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

/**
 * An object known to be on a remote device.
 */
public class RemoteObject {

    private final ObjectIdentifier objectIdentifier;

    public RemoteObject(ObjectIdentifier objectIdentifier) {
        this.objectIdentifier = objectIdentifier;
    }

    public ObjectIdentifier getObjectIdentifier() {
        return objectIdentifier;
    }
}
