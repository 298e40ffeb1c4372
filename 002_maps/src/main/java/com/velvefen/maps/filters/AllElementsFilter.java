/*
 * Filter that returns the very list instance it was given, keeping every element.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.util.List;

public class AllElementsFilter implements Filter {

    @Override
    public List<MapElement> applyFilter(List<MapElement> elements) {
        return elements;
    }

}
