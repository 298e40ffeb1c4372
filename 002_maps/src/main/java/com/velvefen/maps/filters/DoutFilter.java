/*
 * Removes OUT elements and then applies an optional wrapped filter; the no-argument constructor
 * leaves it null, ending a chain.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.elements.MapElementType;

import java.util.List;
import java.util.stream.Collectors;

public class DoutFilter implements Filter {

    private Filter filter;

    public DoutFilter() {
    }

    public DoutFilter(Filter filter) {
        this.filter = filter;
    }

    @Override
    public List<MapElement> applyFilter(List<MapElement> elements) {
        // For example, new DoutFilter(new DinFilter(null)) drops OUT elements here and IN elements
        // in the nested call.
        List<MapElement> filteredElements = elements.stream().filter(e -> !e.getType().equals(MapElementType.OUT)).collect(Collectors.toList());
        if (filter != null) {
            filteredElements = filter.applyFilter(filteredElements);
        }
        return filteredElements;
    }

}
