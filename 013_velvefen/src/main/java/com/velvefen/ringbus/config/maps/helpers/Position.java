/*
 * Holds an immutable map point that JAXB reads and writes through the x and y attributes only.
 */
package com.velvefen.ringbus.config.maps.helpers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A point on a map, in map pixels. Written as the attributes x and y of its element.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "position")
public class Position {

    /**
     * With XmlAccessType.NONE, only these annotated fields are bound; the getters take no part in
     * the XML form.
     */
    @XmlAttribute
    private int x;
    @XmlAttribute
    private int y;

    // Used by JAXB.
    private Position() {
    }

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + "]";
    }
}
