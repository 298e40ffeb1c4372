/*
 * Paints a small round lamp in the top-right corner of a toggle button, over its normal look,
 * coloured by its selected state.
 */
package com.velvefen.util.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import javax.swing.JToggleButton;

/**
 * A toggle button with a lamp that is green while the button is on and grey while it is off.
 */
public class OnOffButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    private static final Color ON = new Color(0, 180, 0);
    private static final Color OFF = Color.GRAY;

    public OnOffButton() {
        super();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawing on a copy keeps the hint and colour out of later painting.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The lamp diameter is a third of the height, held to 4..8 pixels: height 30 gives 8, 15
        // gives 5 and 9 gives 4.
        int size = Math.max(4, Math.min(8, getHeight() / 3));
        g2.setColor(isSelected() ? ON : OFF);
        g2.fillOval(getWidth() - size - 4, 4, size, size);
        g2.dispose();
    }
}
