/*
 * Turns a stored element type, either the enum or an int code, into the matching MapElement
 * subclass; Map.readFromFile calls the enum version.
 */
package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

public class MapElementFactory {
    private static MapElementFactory instance;

    private MapElementFactory() {

    }

    public static MapElementFactory getInstance() {
        if (instance == null) {
            instance = new MapElementFactory();
        }
        return instance;
    }

    public static MapElement createMapElement(MapElementType mapElementType, Element element, int x, int y) {
        switch (mapElementType) {
            case IN:
                return new DINMapElement(element, x, y);
            case OUT:
                return new DOUTMapElement(element, x, y);
            case DAMPER:
            // DAMPER and any unlisted value fall through to a damper; a null type throws
            // NullPointerException from the switch.
            default:
                return new DamperMapElement(element, x, y);
        }
    }

    public static MapElement createMapElement(int elementType, Element element, int x, int y) {
        switch (elementType) {
            // 3 yields an input element, 4 an output element, and every other int a damper.
            case 3:
                return new DINMapElement(element, x, y);
            case 4:
                return new DOUTMapElement(element, x, y);
            case 5:
            default:
                return new DamperMapElement(element, x, y);
        }
    }
}
