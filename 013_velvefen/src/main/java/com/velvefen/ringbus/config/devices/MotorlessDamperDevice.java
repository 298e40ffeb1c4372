/*
 * Device with a single motorless damper element, stored in one field that JAXB maps under the
 * "motorlessDamper" root with type code 5. addElement copies the incoming element into a new
 * MotorlessDamperElement, replacing any earlier one, and getElements and getElement both expose
 * that one field.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.elements.MotorlessDamperElement;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "motorlessDamper")
@XmlType(propOrder = "motorlessDamperElement")
public class MotorlessDamperDevice extends Device {

    @XmlElement
    private MotorlessDamperElement motorlessDamperElement;

    public MotorlessDamperDevice() {
    }

    public MotorlessDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    public MotorlessDamperElement getMotorlessDamperElement() {
        return motorlessDamperElement;
    }

    public void setMotorlessDamperElement(MotorlessDamperElement motorlessDamperElement) {
        this.motorlessDamperElement = motorlessDamperElement;
    }

    @Override
    public void addElement(Element element) {
        // Replaces any earlier element, so a second call discards the first.
        motorlessDamperElement = new MotorlessDamperElement(element);
    }

    @Override
    public List<? extends Element> getElements() {
        // A one-item unmodifiable list that holds null until an element is added or set.
        return Collections.singletonList(motorlessDamperElement);
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Element getElement(int elementInstanceId) {
        // Ignores the id because the device has only one element.
        return motorlessDamperElement;
    }
}
