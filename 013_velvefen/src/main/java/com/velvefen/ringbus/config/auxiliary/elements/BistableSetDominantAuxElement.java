/*
 * Set-dominant variant of the bistable auxiliary element, marshalled as root element "bssd" with
 * type code 1; its s and r children come from the shared bistable base.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "bssd")
public class BistableSetDominantAuxElement extends BistableSRDominantAuxElement {

    /**
     * JAXB creates instances through this private constructor, so it assigns type 1 itself.
     */
    private BistableSetDominantAuxElement() {
        this.type = 1;
    }

    public BistableSetDominantAuxElement(String name, Ring ring, Function setFunction, Function resetFunction) {
        super(name, 1, ring, setFunction, resetFunction);
    }
}
