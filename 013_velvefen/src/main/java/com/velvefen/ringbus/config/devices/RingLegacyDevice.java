/*
 * A second Device view of a Ring that differs from RingDevice in two ways: it takes its instance
 * id from the ring's legacy instance id, and it reports type 2000. Like RingDevice, it holds no
 * elements, and its element methods throw.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.util.List;

public class RingLegacyDevice extends Device {
    public static final String PROP_BACNET_LEGACY_OBJECT = "blo";

    private final Ring ring;

    public RingLegacyDevice(Ring ring) {
        this.ring = ring;
    }

    @Override
    public int getInstanceId() {
        // Uses the legacy id rather than getInstanceId, so this view and a RingDevice for the same
        // ring can carry different ids.
        return ring.getLegacyInstanceId();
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
        throw new UnsupportedOperationException("Method not supported yet. RingDevice.addElement()");
    }

    @Override
    public List<? extends Element> getElements() {
        throw new UnsupportedOperationException("Method not supported yet. RingDevice.getElements()");
    }

    @Override
    public int getType() {
        return 2000;
    }

    @Override
    public Element getElement(int elementInstanceId) {
        throw new UnsupportedOperationException("Method not supported yet. RingDevice.getElement()");
    }
}
