package com.velvefen.rbtool.config.xml.legacy;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With NONE, JAXB binds only annotated members, so the getter is not marshalled as a second
 * element.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "legacySystemStatuses")
@XmlType(propOrder = "bacnetElements")
public class LegacySystemStatuses {

    @XmlElement(name = "legacy", type = BACnetElement.class)
    private List<BACnetElement> bacnetElements;

    private LegacySystemStatuses() {
        // blank constructor for JAXB
    }


    /**
     * The list is filtered to contain only System Status elements for
     * the specified ring.
     * @param bacnetElements Unfiltered list of BACnetElement instances
     * @param ring Ring to filter elements by
     */
    public LegacySystemStatuses(List<BACnetElement> bacnetElements, Ring ring) {
        this.bacnetElements = new ArrayList<>(13);
        
        // filters out elements which refer to other rings
        for (BACnetElement bacnetElement : bacnetElements) {
            // add only System Status objects

            if (bacnetElement.isSystemElementType() && bacnetElement.getRing().equals(ring)) {
                this.bacnetElements.add(bacnetElement);
            }
        }

        // sort by the elements' natural order
        Collections.sort(this.bacnetElements);
    }

    
    /**
     * Returns the internal list itself, so changes made through it alter what gets marshalled.
     */
    public List<BACnetElement> getBacnetElements() {
        return bacnetElements;
    }
}
