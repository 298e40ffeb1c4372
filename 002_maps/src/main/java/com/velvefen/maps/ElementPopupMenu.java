/*
 * Context menu for one map element: each item sets that element's colour and repaints the given
 * canvas so the change shows at once, and init adds the items in the order green, yellow, red,
 * freeze.
 */
package com.velvefen.maps;

import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Color;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ElementPopupMenu extends JPopupMenu{
    private final JMenuItem redColorMenuItem;
    private final JMenuItem greenColorMenuItem;
    private final JMenuItem freezeColorMenuItem;
    private final JMenuItem yellowColorMenuItem;

    public ElementPopupMenu(SVGCanvas canvas, MapElement element){
        super();

        redColorMenuItem = new JMenuItem("Red");
        redColorMenuItem.addActionListener(event->{
            element.setColor(Color.RED);
            canvas.repaint();
        });

        greenColorMenuItem = new JMenuItem("Green");
        greenColorMenuItem.addActionListener(event->{
            element.setColor(Color.GREEN);
            canvas.repaint();
        });

        freezeColorMenuItem = new JMenuItem("Freeze");
        freezeColorMenuItem.addActionListener(event->{
            // Freeze is a fixed light-blue RGB value rather than a Color constant; PropertiesPanel
            // uses the same value.
            element.setColor(new Color(37, 202, 255));
            canvas.repaint();
        });

        yellowColorMenuItem = new JMenuItem("Yellow");
        yellowColorMenuItem.addActionListener(event->{
            element.setColor(Color.YELLOW);
            canvas.repaint();
        });
        init();
    }
    /**
     * The menu order is set here, independent of the order in which the constructor builds the
     * items.
     */
    private void init(){
        add(greenColorMenuItem);
        add(yellowColorMenuItem);
        add(redColorMenuItem);
        add(freezeColorMenuItem);
    }
}
