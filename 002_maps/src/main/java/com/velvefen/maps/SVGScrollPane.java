/*
 * Wraps an SVGCanvas in a panel with its own scroll bars, places the canvas's option panel above
 * it and its properties panel beside it, and registers itself with the canvas. Scrolling flows
 * both ways: a user moving a bar reaches canvas.moveByScroll through the model listeners, while
 * the canvas pushes its position back through the update and disable methods. The updateFromScroll
 * flags are raised during those pushes so the listeners ignore the resulting model changes instead
 * of feeding them back to the canvas. unload drops the canvas reference, after which nothing here
 * that reads it may run.
 */
package com.velvefen.maps;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.Dimension2D;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class SVGScrollPane extends JPanel {

    private SVGCanvas canvas;
    private JScrollBar horizontal;
    private JScrollBar vertical;
    private boolean showHorizontal;
    private boolean showVertical;
    private JPanel horizontalPanel;
    private JPanel centerPanel;
    private volatile boolean updateFromScrollV;
    private volatile boolean updateFromScrollH;

    public SVGScrollPane(SVGCanvas canvas) {
        super();
        this.canvas = canvas;
        init();
    }

    private void init() {
        this.canvas.setRecenterOnResize(false);
        // Registering this pane lets the canvas call back into the update and disable methods.
        this.canvas.setScrollPane(this);
        vertical = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 100);
        showVertical = true;
        //Create horizontal scroll bar
        horizontal = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 100);
        horizontal = new JScrollBar(JScrollBar.HORIZONTAL);
        horizontal.setBounds(0, 0, 500, 200);
        this.showHorizontal = true;
        this.updateFromScrollV = false;
        this.updateFromScrollH = false;
        addListeners();

        this.horizontalPanel = new JPanel(new BorderLayout());
        this.horizontalPanel.add(horizontal, BorderLayout.CENTER);
        // A filler as wide as the vertical bar keeps the horizontal bar from running under it in
        // the bottom-right corner.
        final Component cornerBox = Box.createRigidArea(new Dimension(this.vertical.getPreferredSize().width, this.horizontal.getPreferredSize().height));
        this.horizontalPanel.add(cornerBox, BorderLayout.EAST);

        this.centerPanel = new JPanel(new BorderLayout());
        this.centerPanel.add(this.canvas, BorderLayout.CENTER);
        this.centerPanel.add(this.canvas.getOptionPanel(), BorderLayout.NORTH);
        this.centerPanel.add(this.canvas.getPropertiesPanel(), BorderLayout.EAST);
        this.setLayout(new BorderLayout());
        this.add(this.centerPanel, BorderLayout.CENTER);
        this.add(this.horizontalPanel, BorderLayout.SOUTH);
        this.add(this.vertical, BorderLayout.EAST);
        this.vertical.setVisible(this.showVertical);
        this.horizontal.setVisible(this.showHorizontal);
        this.horizontalPanel.setVisible(this.showHorizontal);
    }

    public void update() {
        updateVisibility();
    }

    private void addListeners() {
        vertical.getModel().addChangeListener(e -> {
            if (!this.updateFromScrollV) {
                // A value of 0 skips moveByScroll and only repaints.
                if (vertical.getValue() > 0) {
                    int value = vertical.getValue();
                    int maximum = vertical.getMaximum();
                    // 1 = vertical direction
                    this.canvas.moveByScroll(value, maximum, 1);
                }
                this.canvas.repaint();
            }
        });
        horizontal.getModel().addChangeListener(e -> {
            if (!this.updateFromScrollH) {
                if (horizontal.getValue() > 0) {
                    int value = horizontal.getValue();
                    int maximum = horizontal.getMaximum();
                    // 0 = horizontal direction
                    this.canvas.moveByScroll(value, maximum, 0);
                }
                this.canvas.repaint();
            }
        });
    }


    public SVGCanvas getSVGCanvas() {
        return this.canvas;
    }

    /**
     * Shrinks the available size by each bar that is shown, then marks a bar as shown only when
     * the zoomed document exceeds the space on that axis. For example, a width of 800 minus a
     * 15-pixel bar leaves 785, and a 600-wide document at zoom 1.5 needs 900, so showHorizontal
     * becomes true. Only the flags change here.
     */
    private void updateVisibility() {
        final Dimension2D canvasDimension = canvas.getSVGDocumentSize();
        int height = this.getHeight();
        int width = this.getWidth();

        if (showHorizontal) {
            height -= horizontal.getHeight();
        }
        if (showVertical) {
            width -= vertical.getWidth();
        }

        if (width < (canvasDimension.getWidth() * canvas.getZoom())) {
            this.showHorizontal = true;
        } else {
            this.showHorizontal = false;
        }

        if (height < (canvasDimension.getHeight() * canvas.getZoom())) {
            this.showVertical = true;
        } else {
            this.showVertical = false;
        }
    }

    void updateScrollBars() {
        if (canvas.getWidth() < canvas.getSVGDocumentSize().getWidth() * canvas.getZoom()) {

            // This is the visible fraction of the zoomed document, and maximum is its inverse
            // truncated: a 500-pixel canvas over a 1000-pixel document at zoom 1 gives 0.5, then
            // 50 percent and a maximum of 2.
            final double value = canvas.getWidth() / (canvas.getSVGDocumentSize().getWidth() * canvas.getZoom());
            final double percent = value * 100;
            final int maximum = (int)(100 / percent);
            this.horizontal.setMaximum(maximum);
            this.horizontal.setValue((int) value);
            this.horizontal.setEnabled(true);
        } else {
            // When the whole width fits, the range collapses to zero and the bar is disabled.
            this.horizontal.getModel().setRangeProperties(0, 0, 0, 0, false);
            this.horizontal.setEnabled(false);
        }
    }

    public void updateHorizontalScrollBar(double value, double max) {
        // The flag is raised before the setters because the model fires the change listener
        // synchronously on each set, and it is cleared in a later event so those changes are
        // skipped.
        this.updateFromScrollH = true;
        this.horizontal.setMinimum(0);
        // Values are truncated to int, so fractional positions round toward zero.
        this.horizontal.setMaximum((int) max);
        this.horizontal.setValue((int) value);
        SwingUtilities.invokeLater(() -> {
            this.horizontal.setEnabled(true);
            this.updateFromScrollH = false;
        });
    }

    public void disableHorizontalScrollBar() {
        this.updateFromScrollH = true;
        SwingUtilities.invokeLater(() -> {
            if (this.horizontal != null) {
                this.horizontal.setEnabled(false);
            }
            this.updateFromScrollH = false;
        });
    }

    public void updateVerticalScrollBar(double value, double max) {
        this.updateFromScrollV = true;
        this.vertical.setMinimum(0);
        this.vertical.setMaximum((int) max);
        this.vertical.setValue((int) value);
        SwingUtilities.invokeLater(() -> {
            this.vertical.setEnabled(true);
            this.updateFromScrollV = false;
        });
    }

    public void disableVerticalScrollBar() {
        this.updateFromScrollV = true;
        SwingUtilities.invokeLater(() -> {
            if (this.vertical != null) {
                this.vertical.setEnabled(false);
            }
            this.updateFromScrollV = false;
        });
    }

    public void disableScrollBars() {disableHorizontalScrollBar(); disableVerticalScrollBar();}

    /**
     * Afterwards the listeners and update methods, which read canvas, must not be triggered.
     */
    public void unload() {
        remove(canvas);
        canvas = null;
    }

    public JPanel getCentralPanel() {
        return this.centerPanel;
    }
}
