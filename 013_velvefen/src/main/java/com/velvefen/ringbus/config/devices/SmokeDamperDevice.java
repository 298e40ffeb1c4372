/*
 * A device holding one SmokeDamperElement, mapped as the smokeDamperElement child of the
 * smokeDamper XML element; with access type NONE, only the annotated field is mapped. addElement
 * replaces the held element with a SmokeDamperElement built from the given one, and both
 * getElement and getElements hand back that same held element.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.elements.SmokeDamperElement;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "smokeDamper")
@XmlType(propOrder = {"smokeDamperElement"})
public class SmokeDamperDevice extends Device {

    @XmlElement
    private SmokeDamperElement smokeDamperElement;

    public SmokeDamperDevice() {
    }

    public SmokeDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    public SmokeDamperElement getSmokeDamperElement() {
        return smokeDamperElement;
    }

    public void setSmokeDamperElement(SmokeDamperElement smokeDamperElement) {
        this.smokeDamperElement = smokeDamperElement;
    }

    @Override
    public void addElement(Element element) {
        // Each call overwrites the previous element, so after two calls only the last one is kept.
        smokeDamperElement = new SmokeDamperElement(element);
    }

    @Override
    public List<? extends Element> getElements() {
        // Before any element is set, this returns a one-item list holding null, not an empty list.
        return Collections.singletonList(smokeDamperElement);
    }

    @Override
    public int getType() {
        // Base type 2; the open, close and open/close subclasses return 10, 11 and 12 instead.
        return 2;
    }

    @Override
    public Element getElement(int elementInstanceId) {
        // The id is ignored, since the device holds a single element.
        return smokeDamperElement;
    }
}
