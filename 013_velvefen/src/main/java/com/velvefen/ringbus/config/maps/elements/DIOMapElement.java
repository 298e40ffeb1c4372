/*
 * Draws and hit-tests round map elements for the input and output kinds; subclasses only supply
 * getType.
 */
package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public abstract class DIOMapElement extends MapElement {
    public DIOMapElement(Element element, int x, int y) {
        super(element, x, y);
    }

    @Override
    public void draw(Graphics g, double mapX, double mapY, double zoom, int radius, boolean selected) {
        g.setColor(Color.BLACK);
        // Screen position is the model coordinate times zoom plus the map offset, and radius*zoom
        // is the full width of the circle. E.g. x 10, zoom 2, mapX 5 and radius 20 give a 40-pixel
        // circle at 25.
        g.drawOval((int) (x * zoom + mapX),
                (int) (y * zoom + mapY),
                (int) (radius * zoom),
                (int) (radius * zoom));

        // The label sits below the shape, so drawing it before the fill does not hide it.
        drawName(g, zoom, mapX, mapY, radius);
        if (color != null) {
            g.setColor(this.color);
            // Inset by one pixel so the black outline stays visible around the fill.
            g.fillOval((int) (x * zoom + mapX + 1),
                    (int) (y * zoom + mapY + 1),
                    (int) (radius * zoom) - 1,
                    (int) (radius * zoom) - 1);
        }
        if (selected) {
            Graphics2D g2 = ((Graphics2D) g);
            g2.setStroke(new BasicStroke(3));
            g.setColor(selectColor);
            g.drawOval((int) (x * zoom + mapX) - 2,
                    (int) (y * zoom + mapY) - 2,
                    (int) (radius * zoom) + 4,
                    (int) (radius * zoom) + 4);
            // Resets the stroke so later drawing on the same Graphics is not three pixels wide.
            g2.setStroke(new BasicStroke(1));
        }
    }

    @Override
    public boolean isClicked(double mapX, double mapY, double zoom, int radius, MouseEvent ev) {

        int scaledX = (int) (x * zoom + mapX);
        int scaledY = (int) (y * zoom + mapY);
        int scaledRadius = (int) (radius * zoom);

        if (ev.getX() >= scaledX
                && ev.getX() <= scaledX + scaledRadius
                && ev.getY() >= scaledY
                && ev.getY() <= scaledY + scaledRadius) {
            // After the bounding-box test, checks the distance to the centre. With the box at 25
            // and width 40 the centre is 45, so a click at (60,60) gives 450 > 400 and misses in
            // the corner.
            int cR = scaledRadius / 2;
            int cX = scaledX + cR - ev.getX();
            int cY = scaledY + cR - ev.getY();
            if ((cX * cX) + (cY * cY) <= cR * cR) {
                return true;
            }
        }
        return false;
    }

    @Override
    public double sizeScaleRatio() {
        return 1;
    }
}
