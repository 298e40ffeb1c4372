/*
 * Draws a rectangular map element whose height is 1.2 times its width and hit-tests it against the
 * same rectangle. It is also the kind the factory falls back to.
 */
package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class DamperMapElement extends MapElement {
    public DamperMapElement(Element element, int x, int y) {
        super(element, x, y);
    }

    @Override
    public void draw(Graphics g, double mapX, double mapY, double zoom, int radius, boolean selected) {
        g.setColor(Color.BLACK);
        // Width is radius*zoom and height is scaled by sizeScaleRatio, e.g. radius 20 at zoom 1
        // gives a 20 by 24 box.
        g.drawRect((int) (x * zoom + mapX),
                (int) (y * zoom + mapY),
                (int) (radius * zoom),
                (int) (radius * zoom * sizeScaleRatio()));

        drawName(g, zoom, mapX, mapY, radius);
        if (this.color != null) {
            g.setColor(this.color);
            // Fill is offset and shrunk by one pixel so the outline remains visible.
            g.fillRect((int) (x * zoom + mapX + 1),
                    (int) (y * zoom + mapY + 1),
                    (int) (radius * zoom - 1.0),
                    (int) (radius * zoom * sizeScaleRatio() - 1.0));
        }
        if (selected) {
            Graphics2D g2 = ((Graphics2D) g);
            g2.setStroke(new BasicStroke(3));
            g.setColor(selectColor);
            // Selection frame lies two pixels outside the box and uses a three-pixel stroke; the
            // stroke is reset to one afterwards.
            g.drawRect((int) (x * zoom + mapX) - 2,
                    (int) (y * zoom + mapY) - 2,
                    (int) (radius * zoom) + 4,
                    (int) (radius * zoom * sizeScaleRatio()) + 4);
            g2.setStroke(new BasicStroke(1));
        }
    }

    @Override
    public boolean isClicked(double mapX, double mapY, double zoom, int radius, MouseEvent ev) {
        int scaledX = (int) (x * zoom + mapX);
        int scaledY = (int) (y * zoom + mapY);
        int scaledRadiusX = (int) (radius * zoom);
        int scaledRadiusY = (int) (radius * zoom * sizeScaleRatio());

        // Plain inclusive box test, so clicks on the edges count as hits.
        if (ev.getX() >= scaledX
                && ev.getX() <= scaledX + scaledRadiusX
                && ev.getY() >= scaledY
                && ev.getY() <= scaledY + scaledRadiusY) {
            return true;
        }
        return false;
    }

    @Override
    public MapElementType getType() {
        return MapElementType.DAMPER;
    }

    @Override
    public double sizeScaleRatio() {
        // drawName also uses this ratio to place the label below the taller box.
        return 1.2;
    }
}
