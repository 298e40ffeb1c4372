/*
 * Drops damper elements that ElementTypes.isSmoke reports as smoke, then hands the remaining list
 * to the optional wrapped filter.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.elements.MapElementType;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.util.List;
import java.util.stream.Collectors;

public class SmokeDamperFilter extends DamperFilter {

    public SmokeDamperFilter(Filter filter) {
        super(filter);
    }

    @Override
    public List<MapElement> applyFilter(List<MapElement> elements) {
        // Every non-damper element is kept without calling getElement; a damper stays only when
        // isSmoke returns false for its type.
        List<MapElement> filteredElements = elements.stream().filter(e -> !e.getType().equals(MapElementType.DAMPER) || !ElementTypes.isSmoke(e.getElement().getType())).collect(Collectors.toList());
        if (filter != null) {
            filteredElements = filter.applyFilter(filteredElements);
        }
        return filteredElements;
    }

}
