/*
 * Device representing the ring itself, with type code 3000. It holds its Ring directly instead of
 * deriving it from elements, takes its ring id from that Ring, and uses an "RBM_R" prefix for its
 * identifier. It has no elements, so adding or looking up an element always throws.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "rbm")
public class RBMDevice extends Device {

    /**
     * Not bound to XML, and the private no-argument constructor leaves it null.
     */
    private Ring ring;

    private RBMDevice() {
    }

    public RBMDevice(Ring ring, int order, int instanceId) {
        // The ring is dereferenced here, so it must be non-null; the ring id is copied once and
        // does not follow later changes to the ring.
        super(order, instanceId, ring.getId());
        this.ring = ring;
    }

    @Override
    public String getId() {
        // Example: ring 1, order 0 gives "RBM_R1_0", which keeps it apart from the "D_R" ids of
        // ordinary devices.
        return "RBM_R" + ringId + "_" + order;
    }

    @Override
    public Ring getRing() {
        // Returned directly, because getElements is always empty and the base lookup through the
        // first element would give null.
        return ring;
    }

    @Override
    public void addElement(Element element) {
        throw new UnsupportedOperationException("Method not supported yet. RBMDevice.addElement()");
    }

    @Override
    public List<? extends Element> getElements() {
        return Collections.emptyList();
    }

    @Override
    public Element getElement(int elementInstanceId) {
        throw new UnsupportedOperationException("Method not supported yet. RBMDevice.getElement()");
    }

    @Override
    public int getType() {
        return 3000;
    }
}
