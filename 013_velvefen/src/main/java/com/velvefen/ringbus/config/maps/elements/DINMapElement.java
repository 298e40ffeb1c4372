/*
 * Input-kind map element: drawn and hit-tested as the shared circle, reporting MapElementType.IN.
 */
package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

public class DINMapElement extends DIOMapElement {

    public DINMapElement(Element element, int x, int y) {
        super(element, x, y);
    }

    @Override
    public MapElementType getType() {
        return MapElementType.IN;
    }
}
