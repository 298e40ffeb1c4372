/*
 * Shared base of the two bistable elements. Field access is off, so JAXB writes only the two
 * annotated getters, s then r, each holding the XML text of the inherited set or reset function.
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
        "set",
        "reset"
})
class BistableSRDominantAuxElement extends AuxiliaryElement {
    protected BistableSRDominantAuxElement() {
    }

    protected BistableSRDominantAuxElement(String name, int type, Ring ring, Function setFunction, Function resetFunction) {
        super(name, type, ring, setFunction, resetFunction);
    }

    // propOrder names the properties set and reset, taken from the getter names, not the s and r
    // element names.
    @XmlElement(name = "s")
    public String getSet() {
        return setFunction.getAsXML();
    }

    @XmlElement(name = "r")
    public String getReset() {
        return resetFunction.getAsXML();
    }
}
