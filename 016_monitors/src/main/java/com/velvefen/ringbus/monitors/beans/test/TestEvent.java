/*
 * A test event built through one of two constructors. The first sets the type and leaves result at
 * -1. The second sets the result and leaves type null, so a receiver tells the two apart by
 * checking type for null. Both take the ring from the source when it is a Ring.
 */
package com.velvefen.ringbus.monitors.beans.test;

import com.velvefen.ringbus.config.Ring;

import java.util.EventObject;

/**
 * A manual test event of an element: either the test was enabled or disabled (type), or a test
 * ended with a result (result, type null).
 */
public class TestEvent extends EventObject {

    private final String elementName;
    private final TestType type;
    private final int result;
    private final long time;
    /**
     * Null unless the source was a Ring or setRing is called later.
     */
    private Ring ring;
    /**
     * Stays -1 until setUnitId is called.
     */
    private int unitId = -1;

    public TestEvent(Object source, String elementName, TestType type, long time) {
        super(source);
        this.elementName = elementName;
        this.type = type;
        // -1 marks that an enable or disable event carries no result.
        this.result = -1;
        this.time = time;
        if (source instanceof Ring) {
            ring = (Ring) source;
        }
    }

    public TestEvent(Object source, String elementName, int result, long time) {
        super(source);
        this.elementName = elementName;
        this.type = null;
        this.result = result;
        this.time = time;
        if (source instanceof Ring) {
            ring = (Ring) source;
        }
    }

    public String getElementName() {
        return elementName;
    }

    public TestType getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public long getTime() {
        return time;
    }

    public Ring getRing() {
        return ring;
    }

    public void setRing(Ring ring) {
        this.ring = ring;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }
}
