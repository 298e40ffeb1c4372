/*
 * Base for digital input/output devices. It keeps DI and DO elements in one list that JAXB writes
 * as "di" and "do" entries, chosen by the class of each item, plus a separate "legacy" BACnet
 * element that is not part of getElements. addElement sorts incoming elements by their type code
 * so that all inputs come before the outputs. Concrete subclasses add only the XML root name and
 * the device type code.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.elements.DI;
import com.velvefen.ringbus.config.elements.DO;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"dioElements", "legacyBacnetElement"})
public abstract class FIODevice extends Device {

    // The concrete class of each list item selects its XML name, so only DI and DO instances can
    // be written here.
    @XmlElements({
        @XmlElement(name = "di", type = DI.class),
        @XmlElement(name = "do", type = DO.class)})
    private List<Element> dioElements;
    // Kept outside dioElements, so getElements and getRing never see it.
    @XmlElement(name = "legacy")
    private BACnetElement legacyBacnetElement;

    protected FIODevice() {
    }

    public FIODevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    public List<Element> getDioElements() {
        return dioElements;
    }

    public void setDioElements(List<Element> dioElements) {
        this.dioElements = dioElements;
    }

    /**
     * @return the legacyBacnetElement
     */
    public BACnetElement getLegacyBacnetElement() {
        return legacyBacnetElement;
    }

    /**
     * @param legacyBacnetElement the legacyBacnetElement to set
     */
    public void setLegacyBacnetElement(BACnetElement legacyBacnetElement) {
        this.legacyBacnetElement = legacyBacnetElement;
    }

    @Override
    public void addElement(Element element) {
        if (dioElements == null) {
            dioElements = new ArrayList<>();
        }

        // DI elements are kept before the first DO element
        if (element.getType() == 3) {
            DI di = new DI(element);
            boolean added = false;
            for (int i=0; i<dioElements.size(); i++){
                if (dioElements.get(i).getType() == 4) {
                    dioElements.add(i, di);
                    added = true;
                    break;
                }
            }

            if (!added){
                dioElements.add(di);
            }

        } else if (element.getType() == 4) {
            dioElements.add(new DO(element));
        }
    }

    @Override
    public List<? extends Element> getElements() {
        return dioElements;
    }

    @Override
    public Element getElement(int elementInstanceId) {
        // Lookup by instance id is not available for these devices and always throws.
        throw new UnsupportedOperationException("Method not supported yet. FIODevice.getElement()");
    }
}
