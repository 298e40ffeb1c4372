/*
 * An Element mapped to the motorlessDamperElement XML tag; the no-arg constructor sets type 5, and
 * the copy constructor leaves the type to Element's copy.
 */
package com.velvefen.ringbus.config.elements;

import com.velvefen.ringbus.config.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "motorlessDamperElement")
public class MotorlessDamperElement extends Element {

    public MotorlessDamperElement() {
        setType(5);
    }

    public MotorlessDamperElement(Element element) {
        super(element);
    }
}
