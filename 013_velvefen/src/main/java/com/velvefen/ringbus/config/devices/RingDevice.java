/*
 * Presents a Ring as a Device, reading the instance id, the id string and the ring from the
 * wrapped Ring on every call, so they track the ring's current values. It holds no elements of its
 * own: its three element methods throw UnsupportedOperationException, so generic code walking
 * devices must not call them on this type. The string constants are keys, and PROP_RING_STATUSES
 * collects the nine status keys in one array.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.util.List;

public class RingDevice extends Device {
    public static final String PROP_ALARMS = "alarms";
    public static final String PROP_LOG_ALARM = "log_alarm";

    public static final String PROP_BUS_BROKEN_LEFT = "busBrokenLeft";
    public static final String PROP_BUS_BROKEN_RIGHT = "busBrokenRight";
    public static final String PROP_BUS_SHORT_CIRCUIT_LEFT = "busShortCircuitLeft";
    public static final String PROP_BUS_SHORT_CIRCUIT_RIGHT = "busShortCircuitRight";
    public static final String PROP_GND_BROKEN_LEFT = "gndBrokenLeft";
    public static final String PROP_GND_BROKEN_RIGHT = "gndBrokenRight";
    public static final String PROP_COMM_BROKEN_LEFT = "commBrokenLeft";
    public static final String PROP_COMM_BROKEN_RIGHT = "commBrokenRight";
    public static final String PROP_CONFIG_STATUS = "configStatus";

    /**
     * Nine keys in a fixed order: left/right pairs for bus broken, bus short circuit, ground
     * broken and comm broken, with configStatus last.
     */
    public static final String PROP_RING_STATUSES[] = {PROP_BUS_BROKEN_LEFT, PROP_BUS_BROKEN_RIGHT, PROP_BUS_SHORT_CIRCUIT_LEFT, PROP_BUS_SHORT_CIRCUIT_RIGHT, PROP_GND_BROKEN_LEFT, PROP_GND_BROKEN_RIGHT, PROP_COMM_BROKEN_LEFT, PROP_COMM_BROKEN_RIGHT, PROP_CONFIG_STATUS};

    private final Ring ring;

    public RingDevice(Ring ring) {
        this.ring = ring;
    }

    @Override
    public int getInstanceId() {
        return ring.getInstanceId();
    }

    @Override
    public String getId() {
        return ring.getName();
    }

    @Override
    public Ring getRing() {
        return ring;
    }

    @Override
    public void addElement(Element element) {
        // Throws on every call, as do getElements and getElement below.
        throw new UnsupportedOperationException("Method not supported yet. RingDevice.addElement()");
    }

    @Override
    public List<? extends Element> getElements() {
        throw new UnsupportedOperationException("Method not supported yet. RingDevice.getElements()");
    }

    @Override
    public Element getElement(int elementInstanceId) {
        throw new UnsupportedOperationException("Method not supported yet. RingDevice.getElement()");
    }

    @Override
    public int getType() {
        // A fixed type code of 1000; RingLegacyDevice returns 2000 for a view of the same ring.
        return 1000;
    }
}
