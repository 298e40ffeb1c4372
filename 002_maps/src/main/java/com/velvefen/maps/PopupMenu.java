/*
 * Right-click menu for the canvas background. show records the click coordinates, and the two add
 * items later use them as the position of a new element whose name comes from an input dialog. The
 * other items flip the static name-display flag and pause or resume the simulation singleton.
 */
package com.velvefen.maps;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.elements.DINMapElement;
import com.velvefen.ringbus.config.maps.elements.DamperMapElement;
import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PopupMenu extends JPopupMenu{
    private final JMenuItem addDIOElementMenuItem;
    private final JMenuItem addDamperElementMenuItem;
    private final JMenuItem toggleElementNames;
    private final JMenuItem toggleRunSimulation;
    /**
     * Invoker-relative position from the last show call; it stays 0,0 until the menu is first
     * shown.
     */
    private int x;
    private int y;
    public PopupMenu(SVGCanvas svgCanvas){
        super();
        x = 0;
        y = 0;
        addDIOElementMenuItem = new JMenuItem("Add DIO Element");
        // The typed name names the new element; a cancelled dialog returns null and nothing is
        // added.
        addDIOElementMenuItem.addActionListener(e -> {
            String elementName = getElementNameFromDialog();
            // Prints before the null check, so a cancelled dialog logs null.
            System.err.println("Element: " + elementName + ", coords: " + x + " , " + y);
            if (elementName != null) {
                MapElement el = new DINMapElement(new Element(elementName, 2), x, y);
                svgCanvas.addElement(el);
            }
        });

        addDamperElementMenuItem = new JMenuItem("Add Damper Element");
        addDamperElementMenuItem.addActionListener(e -> {
            String elementName = getElementNameFromDialog();
            if (elementName != null) {
                MapElement el = new DamperMapElement(new Element(elementName, 0), x, y);
                svgCanvas.addElement(el);
            }

        });

        toggleElementNames = new JMenuItem("Toggle Element Names");
        toggleElementNames.addActionListener(event -> {
            // Static flag, so the toggle affects every map element, not only those on this canvas.
            MapElement.showNames = !MapElement.showNames;
            svgCanvas.repaint();
        });

        toggleRunSimulation = new JMenuItem("Run Simulation");
        toggleRunSimulation.addActionListener(event -> {
            Simulation simulation = Simulation.getSimulation();
            // With no simulation the click does nothing; otherwise the label is set to name what
            // the next click will do.
            if(simulation != null) {
                if(simulation.isPaused()) {
                    simulation.resumeSimulation();
                    toggleRunSimulation.setText("Pause Simulation");
                } else {
                    simulation.pauseSimulation();
                    toggleRunSimulation.setText("Resume Simulation");
                }
            }
        });
        init();
    }
    private void init(){
        add(addDIOElementMenuItem);
        add(addDamperElementMenuItem);
        add(toggleElementNames);
        add(toggleRunSimulation);
    }

    @Override
    public void show(Component invoker, int x, int y){
        super.show(invoker, x, y);
        // Stored after showing; the add actions read these values only when an item is clicked,
        // which happens after this returns.
        this.x = x;
        this.y = y;
    }

    private String getElementNameFromDialog(){
        // Returns null on cancel and an empty string if confirmed with an empty field; the callers
        // filter out only null.
        return JOptionPane.showInputDialog("Enter name:");

    }



}
