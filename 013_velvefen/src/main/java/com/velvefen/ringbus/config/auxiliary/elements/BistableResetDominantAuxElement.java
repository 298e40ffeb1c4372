/*
 * Reset-dominant variant of the bistable auxiliary element, marshalled as root element "bsrd" with
 * type code 2; its s and r children come from the shared bistable base.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "bsrd")
public class BistableResetDominantAuxElement extends BistableSRDominantAuxElement {
    /**
     * JAXB creates instances through this private constructor, so it assigns type 2 itself.
     */
    private BistableResetDominantAuxElement() {
        this.type = 2;
    }

    public BistableResetDominantAuxElement(String name, Ring ring, Function setFunction, Function resetFunction) {
        super(name, 2, ring, setFunction, resetFunction);
    }
}
