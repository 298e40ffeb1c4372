/*
 * Removes IN elements, then passes the result to an optional wrapped filter, so filters can be
 * nested into a chain.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.elements.MapElementType;

import java.util.List;
import java.util.stream.Collectors;

public class DinFilter implements Filter {

    private Filter filter;
    
    private DinFilter(){}
    
    public DinFilter(Filter filter){
        this.filter = filter;
    }

    @Override
    public List<MapElement> applyFilter(List<MapElement> elements) {
        // Collecting into a new list leaves the caller's list unchanged; a null wrapped filter
        // ends the chain.
        List<MapElement> filteredElements = elements.stream().filter(e -> !e.getType().equals(MapElementType.IN)).collect(Collectors.toList());
        if (filter != null) {
            filteredElements = filter.applyFilter(filteredElements);
        }
        return filteredElements;
    }

}
