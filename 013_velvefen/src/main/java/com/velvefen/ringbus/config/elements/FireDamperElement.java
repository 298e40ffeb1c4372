/*
 * An Element mapped to the fireDamperElement XML tag; the no-arg constructor sets type 1, and the
 * copy constructor leaves the type to Element's copy.
 */
package com.velvefen.ringbus.config.elements;

import com.velvefen.ringbus.config.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "fireDamperElement")
public class FireDamperElement extends Element {

    public FireDamperElement() {
        setType(1);
    }

    public FireDamperElement(Element element) {
        super(element);
    }
}
