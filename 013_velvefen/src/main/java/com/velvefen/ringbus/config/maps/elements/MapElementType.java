/*
 * Kinds of map element, written to XML as their constant names.
 */
package com.velvefen.ringbus.config.maps.elements;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum MapElementType {
    IN, OUT, DAMPER
}
