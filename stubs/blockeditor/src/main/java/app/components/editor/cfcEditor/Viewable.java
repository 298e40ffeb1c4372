/*
 * Stand-in for the block-editor library's Viewable (app.components.editor.cfcEditor): something
 * drawn in the editor grid, at a cell with a width and height in cells. Type 0 is an element,
 * 1 a link, 3 a connector. Saved properties are the public getter/setter pairs.
 */
package app.components.editor.cfcEditor;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenuItem;

public abstract class Viewable {

    private GridPoint gridPoint;
    private int gridWidth;
    private int gridHeight;

    /** The editor showing this viewable; not saved. */
    protected CFCEditorContext context;

    public abstract int getViewableType();

    public GridPoint getGridPoint() {
        return gridPoint;
    }

    public void setGridPoint(GridPoint gridPoint) {
        this.gridPoint = gridPoint;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    /** Items this viewable adds to the editor's popup menu. */
    public List<JMenuItem> getMenuItems() {
        return new ArrayList<>();
    }

    public void attach(CFCEditorContext context) {
        this.context = context;
    }

    public boolean contains(GridPoint point) {
        return gridPoint != null
                && point.getX() >= gridPoint.getX() && point.getX() < gridPoint.getX() + Math.max(1, gridWidth)
                && point.getY() >= gridPoint.getY() && point.getY() < gridPoint.getY() + Math.max(1, gridHeight);
    }

    public void moveBy(int dx, int dy) {
        gridPoint.addX(dx);
        gridPoint.addY(dy);
    }

    public abstract void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected);
}
