/*
 * A ChangeEvent that adds a selected flag; the source is fixed at construction, while the flag
 * stays changeable through setSelected.
 */
package com.velvefen.ringbus.monitors;

import javax.swing.event.ChangeEvent;

/**
 * Tells that the selection state of a monitored object changed. The one-argument form means the
 * source is now selected.
 */
public class SelectionChangeEvent extends ChangeEvent {

    private boolean selected;

    public SelectionChangeEvent(Object source) {
        this(source, true);
    }

    public SelectionChangeEvent(Object source, boolean selected) {
        super(source);
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
