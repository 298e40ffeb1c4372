/*
 * Wraps one ring's auxiliary logic elements for JAXB under an "aux" root. The constructor filters
 * the incoming list down to that ring. The field's element mapping ties each XML tag to a concrete
 * subclass, so the list can hold mixed element types and still round-trip.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.auxiliary.elements.BistableResetDominantAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.BistableSetDominantAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.FallingEdgeAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.RisingEdgeAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerOffAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerOnAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerPulseAuxElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "aux")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"auxiliaryElements"})
public class AuxiliaryElements {

    // JAXB picks the tag from each item's runtime class when writing, so a TimerOnAuxElement is
    // written as "ton". When reading, the tag decides which subclass is created. A new subclass
    // needs its own entry here to get its own tag.
    @XmlElements({
        @XmlElement(name = "tp", type = TimerPulseAuxElement.class),
        @XmlElement(name = "ton", type = TimerOnAuxElement.class),
        @XmlElement(name = "tof", type = TimerOffAuxElement.class),
        @XmlElement(name = "re", type = RisingEdgeAuxElement.class),
        @XmlElement(name = "fe", type = FallingEdgeAuxElement.class),
        @XmlElement(name = "bssd", type = BistableSetDominantAuxElement.class),
        @XmlElement(name = "bsrd", type = BistableResetDominantAuxElement.class),
    })
    private List<AuxiliaryElement> auxiliaryElements;

    // Used by JAXB when unmarshalling; the list stays null if the document has no matching child
    // elements.
    private AuxiliaryElements() {
    }

    public AuxiliaryElements(List<AuxiliaryElement> auxiliaryElements, Ring ring) {
        this.auxiliaryElements = new ArrayList<>();
        for (AuxiliaryElement aux : auxiliaryElements) {
            // Unlike Alarms, elements of other rings are dropped here. The kept ones stay in input
            // order, and matching relies on Ring.equals.
            if (aux.getRing().equals(ring)) {
                this.auxiliaryElements.add(aux);
            }
        }
    }
}
