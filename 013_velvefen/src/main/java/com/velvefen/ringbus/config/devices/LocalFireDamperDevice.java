/*
 * Device with a single fire damper element under the "localFireDamper" root and type code 20. It
 * extends Device directly and not FireDamperDevice, so it carries its own copy of the
 * single-element field, addElement and lookup logic. addElement wraps the incoming element in a
 * new FireDamperElement and replaces any earlier one.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.elements.FireDamperElement;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "localFireDamper")
@XmlType(propOrder = "fireDamperElement")
public class LocalFireDamperDevice extends Device{

    @XmlElement
    private FireDamperElement fireDamperElement;

    public LocalFireDamperDevice() {
    }

    public LocalFireDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    @Override
    public int getType() {
        return 20;
    }

    /**
     * Returns fireDamperElement.
     */
    public FireDamperElement getFireDamperElement() {
        return fireDamperElement;
    }
    
    /**
     * Stores fireDamperElement.
     */
    public void setFireDamperElement(FireDamperElement localFireDamperElement) {
        this.fireDamperElement = localFireDamperElement;
    }

    @Override
    public void addElement(Element element) {
        // Overwrites any earlier element, so only the last one added stays on the device.
        fireDamperElement = new FireDamperElement(element);
    }

    @Override
    public List<? extends Element> getElements() {
        // Returns a one-item unmodifiable list, holding null until an element has been added or
        // set.
        return Collections.singletonList(fireDamperElement);
    }

    @Override
    public Element getElement(int elementInstanceId) {
        // Ignores the id and returns the single element, which may still be null.
        return fireDamperElement;
    }
}
