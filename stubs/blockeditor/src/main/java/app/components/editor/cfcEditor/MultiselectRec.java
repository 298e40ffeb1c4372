/*
 * Stand-in for the block-editor library's selection rectangle (app.components.editor.cfcEditor):
 * where the mouse started and ended in content pixels, or a start cell set directly. New elements
 * are placed at its start cell, pasted ones at its end cell.
 */
package app.components.editor.cfcEditor;

import java.awt.Rectangle;

public class MultiselectRec {

    private Double startX;
    private Double startY;
    private Double endX;
    private Double endY;
    private GridPoint startGridPoint;

    public void setStartPoint(double x, double y) {
        startX = x;
        startY = y;
        endX = null;
        endY = null;
        startGridPoint = null;
    }

    public void setEndPoint(double x, double y) {
        endX = x;
        endY = y;
    }

    /** Sets the start cell; null clears the start. */
    public void setStartGridPoint(GridPoint gridPoint) {
        startGridPoint = gridPoint == null ? null : gridPoint.clone();
        startX = null;
        startY = null;
        endX = null;
        endY = null;
    }

    public GridPoint getStartGridPoint(SizeSettings sizeSettings) {
        if (startGridPoint != null) {
            return startGridPoint.clone();
        }
        if (startX != null) {
            return new GridPoint(sizeSettings.toGridX(startX), sizeSettings.toGridY(startY));
        }
        return null;
    }

    public GridPoint getEndGridPoint(SizeSettings sizeSettings) {
        if (endX != null) {
            return new GridPoint(sizeSettings.toGridX(endX), sizeSettings.toGridY(endY));
        }
        return getStartGridPoint(sizeSettings);
    }

    /** The dragged rectangle in content pixels, or null when nothing is dragged. */
    public Rectangle getRectangle() {
        if (startX == null || endX == null) {
            return null;
        }
        int x = (int) Math.min(startX, endX);
        int y = (int) Math.min(startY, endY);
        return new Rectangle(x, y, (int) Math.abs(endX - startX), (int) Math.abs(endY - startY));
    }
}
