/*
 * Output-kind map element: drawn and hit-tested as the shared circle, reporting
 * MapElementType.OUT.
 */
package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

public class DOUTMapElement extends DIOMapElement {

    public DOUTMapElement(Element element, int x, int y) {
        super(element, x, y);
    }

    @Override
    public MapElementType getType() {
        return MapElementType.OUT;
    }
}
