/*
 * Carries one object's new value, keyed by ring and object name as plain strings. The value is an
 * untyped Object, so a receiver must cast it to whatever the named object holds. All fields are
 * final.
 */
package com.velvefen.ringbus.monitors.beans.bacnet.listeners;

import java.util.EventObject;

/**
 * The new value of a named BACnet object of a ring.
 */
public class BACnetObjectsStateEvent extends EventObject {

    private final String ringName;
    private final String objectName;
    private final Object value;

    public BACnetObjectsStateEvent(Object source, String ringName, String objectName, Object value) {
        super(source);
        this.ringName = ringName;
        this.objectName = objectName;
        this.value = value;
    }

    public String getRingName() {
        return ringName;
    }

    public String getObjectName() {
        return objectName;
    }

    public Object getValue() {
        return value;
    }
}
