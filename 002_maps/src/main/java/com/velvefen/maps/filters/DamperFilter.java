/*
 * Base for damper filters that may wrap another Filter; subclasses apply their own rule, then hand
 * the result to the wrapped one.
 */
package com.velvefen.maps.filters;

import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.util.List;

public abstract class DamperFilter implements Filter {

    protected Filter filter;

    public DamperFilter() {
    }

    public DamperFilter(Filter filter) {
        this.filter = filter;
    }

    @Override
    public abstract List<MapElement> applyFilter(List<MapElement> elements);

}
