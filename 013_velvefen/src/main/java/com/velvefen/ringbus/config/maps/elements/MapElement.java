/*
 * Base for drawable map elements: holds the model position, fill and selection colours and the
 * bound configuration Element, and leaves drawing, hit-testing, type and height ratio to
 * subclasses. drawName centres the label beneath the shape using sizeScaleRatio. drag and
 * dragStoped form a pair: the pointer offset is captured on the first drag call and must be
 * cleared when the drag ends. update notifies an optional view listener.
 */
package com.velvefen.ringbus.config.maps.elements;

import com.velvefen.ringbus.config.Element;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public abstract class MapElement {
    /**
     * Static, so it switches labels on or off for every map element at once.
     */
    public static boolean showNames = true;
    protected Color color;
    protected Color selectColor;
    protected Element element;
    protected int x;
    protected int y;
    /**
     * Pointer-to-element offset in scaled pixels for the current drag; 0,0 means no offset has
     * been captured yet.
     */
    protected int deltaX;
    protected int deltaY;
    private MapElement.ViewInterface viewInterface;

    public MapElement(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
        this.deltaY = 0;
        this.deltaX = 0;
    }

    public abstract void draw(Graphics g, double mapX, double mapY, double zoom, int radius, boolean selected);

    protected void drawName(Graphics g, double zoom, double mapX, double mapY, int radius) {
        if (MapElement.showNames) {
            int stringWidth = g.getFontMetrics().stringWidth(element.getName());
            int stringHeight = g.getFont().getSize();
            int scaledRadiusY = (int) (radius * zoom * sizeScaleRatio());
            // Centres the label under the shape and puts its baseline a 20% gap below it. E.g.
            // radius 20, zoom 1, ratio 1.2 and font size 12 give scaledRadiusY 24, a gap of 4 and
            // a baseline at top plus 40.
            int width = (int) (x * zoom + mapX) + (int) ((radius * zoom) / 2.0) - stringWidth / 2;
            int height = (int) (y * zoom + mapY) + scaledRadiusY + (int) (scaledRadiusY * 0.2) + stringHeight;
            g.setColor(Color.WHITE);
            // White box with a black border behind the text keeps it readable over the map.
            g.fillRect(width - 2, height - 1 - stringHeight,
                    stringWidth + 2, stringHeight + 4);
            g.setColor(Color.BLACK);
            g.drawRect(width - 2, height - 1 - stringHeight,
                    stringWidth + 2, stringHeight + 4);
            g.drawString(element.getName(), width, height);
        }
    }

    public abstract boolean isClicked(double mapX, double mapY, double zoom, int radius, MouseEvent ev);

    public abstract MapElementType getType();

    public abstract double sizeScaleRatio();

    public void drag(double mapX, double mapY, double oldX, double oldY, double zoom, MouseEvent e) {
        int scaledX = (int) (x * zoom);
        int scaledY = (int) (y * zoom);
        // The first call of a drag stores where the pointer grabbed the element, e.g. x 10, zoom 2
        // and oldX 30 give deltaX 10. A later event at 50 then sets x to (50-10)/2 = 20.
        if (deltaX == 0 && deltaY == 0) {
            deltaX = (int) (oldX - scaledX);
            deltaY = (int) (oldY - scaledY);
        }
        this.x = (int) ((e.getX() - deltaX) / zoom);
        this.y = (int) ((e.getY() - deltaY) / zoom);
    }

    /**
     * Must be called when a drag ends, otherwise the next drag reuses the old offset.
     */
    public void dragStoped() {
        this.deltaY = 0;
        this.deltaX = 0;
    }

    public Element getElement() {
        return this.element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setViewInterface(MapElement.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    public void removeViewInterface() {
        this.viewInterface = null;
    }

    public final void update() {
        try {
            // The NullPointerException raised when no listener is set is swallowed, so update does
            // nothing then; a NullPointerException thrown inside the listener is swallowed as
            // well.
            this.viewInterface.onMapElementUpdated();
        } catch (NullPointerException npe) {
        }
    }

    public void setSelectColor(Color selectColor) {
        this.selectColor = selectColor;
    }

    public interface ViewInterface {
        void onMapElementUpdated();
    }
}
