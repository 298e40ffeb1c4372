/*
 * Device with a single fire damper element, stored in one field that JAXB maps under the
 * "fireDamper" root. addElement wraps the incoming element in a new FireDamperElement and replaces
 * any earlier one, and getElements exposes that field as a one-item list.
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
@XmlRootElement(name = "fireDamper")
@XmlType(propOrder = "fireDamperElement")
public class FireDamperDevice extends Device {

    @XmlElement
    private FireDamperElement fireDamperElement;

    public FireDamperDevice() {
    }

    public FireDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    public FireDamperElement getFireDamperElement() {
        return fireDamperElement;
    }

    public void setFireDamperElement(FireDamperElement fireDamperElement) {
        this.fireDamperElement = fireDamperElement;
    }

    @Override
    public void addElement(Element element) {
        // Each call overwrites the previous element, so only the most recently added element is
        // kept.
        fireDamperElement = new FireDamperElement(element);
    }

    @Override
    public List<? extends Element> getElements() {
        // Always a one-item list, even before any element is set, when that item is null; the list
        // cannot be modified.
        return Collections.singletonList(fireDamperElement);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Element getElement(int elementInstanceId) {
        // The id is ignored because the device has only one element to return.
        return fireDamperElement;
    }
}
