/*
 * An Element mapped to the XML do tag; the no-arg constructor sets type 4, and the copy
 * constructor leaves the type to Element's copy.
 */
package com.velvefen.ringbus.config.elements;

import com.velvefen.ringbus.config.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "do")
public class DO extends Element {

    public DO() {
        setType(4);
    }

    public DO(Element element) {
        super(element);
    }
}
