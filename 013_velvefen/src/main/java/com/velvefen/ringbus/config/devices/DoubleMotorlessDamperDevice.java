/*
 * Device with two motorless damper elements, kept in one list that JAXB maps as repeated
 * "motorlessDamperElement" entries under the "doubleMotorlessDamper" root. addElement wraps each
 * incoming element in a new MotorlessDamperElement and appends it, and getElement chooses between
 * the first two entries by instance id.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.elements.MotorlessDamperElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "doubleMotorlessDamper")
@XmlType(propOrder = "motorlessDamperElements")
public class DoubleMotorlessDamperDevice extends Device {

    /**
     * Null until the first addElement or setter call, so getElements returns null and getRing
     * returns null before then.
     */
    @XmlElement(name = "motorlessDamperElement")
    private List<MotorlessDamperElement> motorlessDamperElements;

    public DoubleMotorlessDamperDevice() {
    }

    public DoubleMotorlessDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    public List<MotorlessDamperElement> getMotorlessDamperElements() {
        return motorlessDamperElements;
    }

    public void setMotorlessDamperElements(List<MotorlessDamperElement> motorlessDamperElements) {
        this.motorlessDamperElements = motorlessDamperElements;
    }

    @Override
    public void addElement(Element element) {
        if (motorlessDamperElements == null) {
            // Created lazily with capacity 2; the size is not enforced, so a third add simply
            // appends.
            motorlessDamperElements = new ArrayList<>(2);
        }
        // The incoming element is copied into a MotorlessDamperElement through its constructor, so
        // the list holds new objects and not the element that was passed in.
        MotorlessDamperElement fireDamperElement = new MotorlessDamperElement(element);
        motorlessDamperElements.add(fireDamperElement);
    }

    @Override
    public List<? extends Element> getElements() {
        return motorlessDamperElements;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public Element getElement(int elementInstanceId) {
        // Compares only the first entry. Every non-matching id returns the second entry, and a
        // list with fewer than two entries cannot answer such a lookup.
        if (motorlessDamperElements.get(0).getInstanceId() == elementInstanceId) {
            return motorlessDamperElements.get(0);
        } else {
            return motorlessDamperElements.get(1);
        }
    }
}
