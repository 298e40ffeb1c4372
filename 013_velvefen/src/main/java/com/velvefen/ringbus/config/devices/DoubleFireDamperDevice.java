/*
 * Device with two fire damper elements, kept in one list that JAXB reads and writes as repeated
 * "fireDamperElement" entries under the "doubleFireDamper" root. addElement wraps each incoming
 * element in a new FireDamperElement and appends it, and getElement picks one of the first two
 * entries by instance id.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.elements.FireDamperElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "doubleFireDamper")
@XmlType(propOrder = "fireDamperElements")
public class DoubleFireDamperDevice extends Device {

    /**
     * Stays null until the first addElement or setter call, so getElements and getRing see null on
     * a fresh device.
     */
    @XmlElement(name = "fireDamperElement")
    private List<FireDamperElement> fireDamperElements;

    public DoubleFireDamperDevice() {
    }

    public DoubleFireDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    public List<FireDamperElement> getFireDamperElements() {
        return fireDamperElements;
    }

    public void setFireDamperElements(List<FireDamperElement> fireDamperElements) {
        this.fireDamperElements = fireDamperElements;
    }

    @Override
    public void addElement(Element element) {
        if (fireDamperElements == null) {
            // Created lazily with room for the two expected elements; nothing stops more from
            // being appended.
            fireDamperElements = new ArrayList<>(2);
        }
        FireDamperElement fireDamperElement = new FireDamperElement(element);
        fireDamperElements.add(fireDamperElement);
    }

    @Override
    public List<? extends Element> getElements() {
        return fireDamperElements;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public Element getElement(int elementInstanceId) {
        // Only the first entry's instance id is compared. Any other id returns the second entry,
        // so a lookup needs at least two elements in the list.
        if(fireDamperElements.get(0).getInstanceId() == elementInstanceId){
            return fireDamperElements.get(0);
        }else{
            return fireDamperElements.get(1);
        }
    }
}
