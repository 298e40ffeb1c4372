/*
 * Follows the end of a scroll pane by listening to its vertical scroll bar and comparing each
 * event's value and maximum with those of the previous event. A change of value alone is a move by
 * the user and decides whether the view follows from then on. A change of maximum while following
 * moves the value to maximum minus extent. The pair seen last is stored after every event,
 * including the value that was just set.
 */
package com.velvefen.rbtool.tools.autotest;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Keeps the view of a scroll pane at its end while text is appended, so the newest lines of the
 * test log stay visible. When the user has scrolled away from the end, the view stays where the
 * user put it until it is moved back to the end.
 */
public class SmartScroller implements AdjustmentListener {

    private final JScrollBar scrollBar;
    /**
     * Starts true, so the first text appended to an empty view is followed.
     */
    private boolean adjustScrollBar = true;
    /**
     * -1 makes the first event count as a change of both value and maximum.
     */
    private int previousValue = -1;
    private int previousMaximum = -1;

    public SmartScroller(JScrollPane scrollPane) {
        scrollBar = scrollPane.getVerticalScrollBar();
        scrollBar.addAdjustmentListener(this);
    }

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent e) {
        BoundedRangeModel model = scrollBar.getModel();
        int value = model.getValue();
        int extent = model.getExtent();
        int maximum = model.getMaximum();

        boolean valueChanged = previousValue != value;
        boolean maximumChanged = previousMaximum != maximum;

        // A move by the user decides whether the view follows the end from now on.
        if (valueChanged && !maximumChanged) {
            // Example: with maximum 1000 and extent 200, value 800 is at the end and keeps
            // following, while value 790 stops it.
            adjustScrollBar = value + extent >= maximum;
        }

        // New content while following: jump to the new end.
        if (adjustScrollBar && maximumChanged) {
            // The listener is removed around setValue so the adjustment event that setValue fires
            // does not enter this method again.
            scrollBar.removeAdjustmentListener(this);
            value = maximum - extent;
            scrollBar.setValue(value);
            scrollBar.addAdjustmentListener(this);
        }

        previousValue = value;
        previousMaximum = maximum;
    }
}
