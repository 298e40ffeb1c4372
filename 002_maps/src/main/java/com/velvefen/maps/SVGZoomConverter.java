package com.velvefen.maps;

import com.velvefen.ringbus.config.maps.elements.MapElement;

public class SVGZoomConverter {

    // Maps canvas coordinates back to map coordinates, offset by half the element radius
    public static MapElement convert(SVGCanvas canvas, MapElement element) {
        double x = (element.getX() - canvas.getMapX()) / canvas.getZoom() - canvas.getElementRadius() / 2;
        double y = (element.getY() - canvas.getMapY()) / canvas.getZoom() - canvas.getElementRadius() / 2;
        // The int cast truncates toward zero, dropping any fraction.
        element.setX((int) (x));
        element.setY((int) (y));
        return element;
    }

}
