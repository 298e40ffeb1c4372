/*
 * An Element mapped to the XML di tag; the no-arg constructor sets type 3, and the copy
 * constructor leaves the type to Element's copy.
 */
package com.velvefen.ringbus.config.elements;

import com.velvefen.ringbus.config.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "di")
public class DI extends Element {

    public DI() {
        setType(3);
    }

    public DI(Element element) {
        super(element);
    }
}
