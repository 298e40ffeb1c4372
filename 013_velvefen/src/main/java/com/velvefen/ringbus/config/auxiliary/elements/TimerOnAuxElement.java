/*
 * Timer auxiliary element marshalled as root element "ton" with type code 6; its in and pt
 * children come from the timer base.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ton")
public class TimerOnAuxElement extends TimerAuxElement {
    /**
     * JAXB creates instances through this private constructor, so it assigns type 6 itself.
     */
    private TimerOnAuxElement() {
        this.type = 6;
    }

    public TimerOnAuxElement(String name, Ring ring, Function setFunction, int time) {
        super(name, 6, ring, setFunction, time);
    }
}
