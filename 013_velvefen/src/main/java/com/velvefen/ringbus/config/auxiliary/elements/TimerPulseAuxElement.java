/*
 * Timer auxiliary element marshalled as root element "tp" with type code 5; its in and pt children
 * come from the timer base.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "tp")
public class TimerPulseAuxElement extends TimerAuxElement {
    /**
     * JAXB creates instances through this private constructor, so it assigns type 5 itself.
     */
    private TimerPulseAuxElement() {
        this.type = 5;
    }

    public TimerPulseAuxElement(String name, Ring ring, Function setFunction, int time) {
        super(name, 5, ring, setFunction, time);
    }
}
