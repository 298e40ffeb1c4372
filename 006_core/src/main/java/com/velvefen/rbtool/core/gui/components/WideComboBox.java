/*
 * Lets the popup list of a combo box grow to the preferred width of the box, and its widest item,
 * without widening the box in its layout.
 */
package com.velvefen.rbtool.core.gui.components;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Combo box whose popup list is as wide as its widest item, even when the box itself is
 * narrower.
 */
public class WideComboBox<E> extends JComboBox<E> {

    /**
     * True only while doLayout runs; it tells getSize to report the real size then.
     */
    private boolean layingOut = false;

    public WideComboBox() {
        super();
    }

    @Override
    public void doLayout() {
        try {
            // The finally block resets the flag even if the layout throws, so later popups are
            // still widened.
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    /**
     * The popup takes its width from getSize(), so outside of layout the preferred width is
     * reported when it is the larger one.
     */
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            // Example: a box laid out 80 wide whose preferred width is 150 reports 150, so the
            // popup opens 150 wide.
            size.width = Math.max(size.width, getPreferredSize().width);
        }
        return size;
    }
}
