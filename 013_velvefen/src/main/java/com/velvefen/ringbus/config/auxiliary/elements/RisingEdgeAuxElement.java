/*
 * Rising-edge auxiliary element, marshalled as root element "re" with type code 3; its clk child
 * comes from the edge base.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "re")
public class RisingEdgeAuxElement extends EdgeDetectionAuxElement {

    /**
     * JAXB creates instances through this private constructor, so it assigns type 3 itself.
     */
    private RisingEdgeAuxElement() {
        this.type = 3;
    }

    public RisingEdgeAuxElement(String name, Ring ring, Function setFunction) {
        super(name, 3, ring, setFunction);
    }
}
