/*
 * Falling-edge auxiliary element, marshalled as root element "fe" with type code 4; its clk child
 * comes from the edge base.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "fe")
public class FallingEdgeAuxElement extends EdgeDetectionAuxElement {
    /**
     * JAXB creates instances through this private constructor, so it assigns type 4 itself.
     */
    private FallingEdgeAuxElement() {
        this.type = 4;
    }

    public FallingEdgeAuxElement(String name, Ring ring, Function setFunction) {
        super(name, 4, ring, setFunction);
    }
}
