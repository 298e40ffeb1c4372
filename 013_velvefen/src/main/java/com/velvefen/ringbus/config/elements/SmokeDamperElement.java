/*
 * An Element mapped to the smokeDamperElement XML tag; unlike its sibling element classes, its
 * no-arg constructor sets no type.
 */
package com.velvefen.ringbus.config.elements;

import com.velvefen.ringbus.config.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "smokeDamperElement")
public class SmokeDamperElement extends Element {

    public SmokeDamperElement() {
    }

    /**
     * SmokeDamperDevice.addElement uses this to wrap any given Element as its damper element.
     */
    public SmokeDamperElement(Element element) {
        super(element);
    }
}
