/*
 * Drops damper elements whose underlying element type is 1, then applies the optional wrapped
 * filter to what remains.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.elements.MapElementType;

import java.util.List;
import java.util.stream.Collectors;

public class FireDamperFilter extends DamperFilter {

    public FireDamperFilter(Filter filter) {
        super(filter);
    }

    @Override
    public List<MapElement> applyFilter(List<MapElement> elements) {
        // Non-damper elements always pass because the first test short-circuits, so getElement is
        // only read for dampers.
        List<MapElement> filteredElements = elements.stream().filter(e -> !e.getType().equals(MapElementType.DAMPER) || e.getElement().getType() != 1).collect(Collectors.toList());
        if (filter != null) {
            filteredElements = filter.applyFilter(filteredElements);
        }
        return filteredElements;
    }

}
