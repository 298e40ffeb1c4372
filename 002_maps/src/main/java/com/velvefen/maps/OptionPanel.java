/*
 * Toolbar that drives a view through ViewInterface. A preset combo plus the Zoom button sets an
 * absolute zoom, while + and - scale the current zoom by a fixed factor, and an optional inner
 * panel steps the element radius. The zoom buttons never touch the percentage indicator, which
 * changes only through setZoomLevelIndicator. The radius panel refreshes its own label after each
 * change.
 */
package com.velvefen.maps;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class OptionPanel extends JPanel {

    /**
     * Plus multiplies and minus divides by this factor, so from 1.0 plus gives 1.2 and then 1.44,
     * and minus takes 1.44 back to 1.2.
     */
    private static final double ZOOM_STEP = 1.2;
    private JComboBox<Integer> zoomLevelComboBox;
    /**
     * Presets are percentages; the Zoom button divides by 100, so 150 is sent as 1.5.
     */
    private static final Integer[] zoomLevelItems = {50, 75, 100, 125, 150, 175, 200, 250, 300, 500, 1000};
    private JButton zoomButton;
    private JTextPane zoomLevelIndicator;
    private ViewInterface viewInterface;
    private ElementRadiusOptionPanel elementRadiusOptionPanel;
    private JButton minusZoomButton;
    private JButton plusZoomButton;

    public OptionPanel(ViewInterface viewInterface, boolean enabledElementRadiusOption) {
        super();
        this.viewInterface = viewInterface;
        init(enabledElementRadiusOption);
    }

    private void init(boolean enabledElementRadiusOption) {
        zoomLevelComboBox = new JComboBox<>(zoomLevelItems);
        // Preselected through the model so the combo starts at 100%, which the Zoom button sends
        // as 1.0.
        zoomLevelComboBox.getModel().setSelectedItem(100);
        zoomButton = new JButton("Zoom");
        zoomButton.addActionListener(event -> {
            viewInterface.zoom(((int) zoomLevelComboBox.getSelectedItem()) / 100.0);
        });
        zoomLevelIndicator = new JTextPane();
        // Shows the zoom as a rounded percentage, so 1.44 becomes 144.
        zoomLevelIndicator.setText(String.format("%.0f", viewInterface.getZoomLevel() * 100));

        plusZoomButton = new JButton("+");
        minusZoomButton = new JButton("-");

        plusZoomButton.addActionListener(event -> viewInterface.zoom(viewInterface.getZoomLevel() * ZOOM_STEP));
        minusZoomButton.addActionListener(event -> viewInterface.zoom(viewInterface.getZoomLevel() / ZOOM_STEP));

        JPanel centralPanel = new JPanel();
        centralPanel.add(zoomLevelComboBox);
        centralPanel.add(zoomButton);
        centralPanel.add(zoomLevelIndicator);
        centralPanel.add(minusZoomButton);
        centralPanel.add(plusZoomButton);
        setLayout(new BorderLayout());
        add(centralPanel, BorderLayout.CENTER);

        // Without this panel, elementRadiusOptionPanel stays null and setElementRadiusIndicator
        // does nothing.
        if (enabledElementRadiusOption) {
            elementRadiusOptionPanel = new ElementRadiusOptionPanel();
            add(elementRadiusOptionPanel, BorderLayout.EAST);
        }
    }

    public void setZoomLevelIndicator(double zoomLevel) {
        zoomLevelIndicator.setText(String.format("%.0f", zoomLevel * 100));
    }

    public void setElementRadiusIndicator(int radius) {
        if (elementRadiusOptionPanel != null) {
            elementRadiusOptionPanel.setElementRadiusLevelIndicator(radius);
        }
    }

    private class ElementRadiusOptionPanel extends JPanel {

        private static final int MIN_RADIUS = 5;
        private static final int RADIUS_STEP = 5;
        /**
         * This is label text only at start; the real radius is read from the view after the first
         * click.
         */
        private static final String START_RADIUS = "10";
        JButton plusRadiusButton;
        JButton minusRadiusButton;
        JLabel radiusLevelIndicator;

        public ElementRadiusOptionPanel() {
            super();
            init();
        }

        private void init() {
            plusRadiusButton = new JButton("+");
            minusRadiusButton = new JButton("-");
            radiusLevelIndicator = new JLabel();
            radiusLevelIndicator.setText(START_RADIUS);

            plusRadiusButton.addActionListener(event -> {
                viewInterface.changeElementRadius(viewInterface.getElementRadius() + RADIUS_STEP);
                // Reads the radius back after the change so the label shows the value the view now
                // holds.
                radiusLevelIndicator.setText(viewInterface.getElementRadius() + "");
            });

            minusRadiusButton.addActionListener(event -> {
                // Shrinking is allowed only above 5, so 10 steps to 5 and then stops, while a
                // value off the 5-step grid, such as 7, can step down to 2.
                if (viewInterface.getElementRadius() > MIN_RADIUS) {
                    viewInterface.changeElementRadius(viewInterface.getElementRadius() - RADIUS_STEP);
                    radiusLevelIndicator.setText(viewInterface.getElementRadius() + "");
                }
            });

            add(new JLabel("Element size: "));
            add(minusRadiusButton);
            add(radiusLevelIndicator);
            add(plusRadiusButton);
        }

        public void setElementRadiusLevelIndicator(int radius) {
            radiusLevelIndicator.setText(radius + "");
        }

    }

    public interface ViewInterface {

        public void zoom(double zoom);

        public double getZoomLevel();

        public void changeElementRadius(int radius);

        public int getElementRadius();
    }

    /**
     * After this call the button listeners must not fire, since each one calls through
     * viewInterface.
     */
    public void clearViewInterface() {
        viewInterface = null;
    }

}
