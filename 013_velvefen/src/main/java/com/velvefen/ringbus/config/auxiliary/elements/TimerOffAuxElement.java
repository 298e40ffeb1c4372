/*
 * Timer auxiliary element marshalled as root element "tof" with type code 7; its in and pt
 * children come from the timer base.
 */
package com.velvefen.ringbus.config.auxiliary.elements;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "tof")
public class TimerOffAuxElement extends TimerAuxElement {
    /**
     * JAXB creates instances through this private constructor, so it assigns type 7 itself.
     */
    private TimerOffAuxElement() {
        this.type = 7;
    }

    public TimerOffAuxElement(String name, Ring ring, Function setFunction, int time) {
        super(name, 7, ring, setFunction, time);
    }
}
