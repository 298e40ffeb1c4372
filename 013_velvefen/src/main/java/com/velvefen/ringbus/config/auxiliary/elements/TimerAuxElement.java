/*
 * Shared base of the three timer elements, each built from one input function and an integer time.
 * JAXB writes in, the set function's XML text, and then pt, the stored time.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "in",
        "pt"
})
class TimerAuxElement extends AuxiliaryElement {
    protected TimerAuxElement() {
    }

    protected TimerAuxElement(String name, int type, Ring ring, Function setFunction, int time) {
        super(name, type, ring, setFunction, time);
    }

    @XmlElement
    public String getIn() {
        return setFunction.getAsXML();
    }

    // Returns the inherited time value unchanged as an integer element.
    @XmlElement
    public int getPt() {
        return time;
    }
}
