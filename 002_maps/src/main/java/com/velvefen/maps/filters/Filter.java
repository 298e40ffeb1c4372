/*
 * Takes a list of map elements and returns those it keeps.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.util.List;

public interface Filter {

    List<MapElement> applyFilter(List<MapElement> elements);

}
