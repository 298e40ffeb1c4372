/*
 * Shared base of the two edge elements, each built from one input function; JAXB writes a single
 * clk element holding the inherited set function's XML text.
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
        "clk"
})
class EdgeDetectionAuxElement extends AuxiliaryElement {
    protected EdgeDetectionAuxElement() {
    }

    protected EdgeDetectionAuxElement(String name, int type, Ring ring, Function setFunction) {
        super(name, type, ring, setFunction);
    }

    // No name is given here, so the element takes the property name clk.
    @XmlElement
    public String getClk() {
        return setFunction.getAsXML();
    }
}
