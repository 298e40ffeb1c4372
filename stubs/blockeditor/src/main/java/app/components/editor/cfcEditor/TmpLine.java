/*
 * Stand-in for the block-editor library's TmpLine (app.components.editor.cfcEditor): a link being
 * drawn: its start pin, the cells drawn so far, and the end pin once reached.
 */
package app.components.editor.cfcEditor;

import java.util.ArrayList;
import java.util.List;

public class TmpLine {

    private ViewablePin startPin;
    private ViewablePin endPin;
    private final List<GridPoint> drownGridPoint = new ArrayList<>();
    private GridPoint cursor;

    public boolean isActive() {
        return startPin != null;
    }

    public void start(ViewablePin pin, GridPoint gridPoint) {
        discardLink();
        startPin = pin;
        drownGridPoint.add(gridPoint.clone());
    }

    /** Adds a cell; the same cell twice in a row is kept once. */
    public void addGridPoint(GridPoint gridPoint) {
        if (drownGridPoint.isEmpty() || !drownGridPoint.get(drownGridPoint.size() - 1).equals(gridPoint)) {
            drownGridPoint.add(gridPoint.clone());
        }
    }

    public void setEndPin(ViewablePin endPin) {
        this.endPin = endPin;
    }

    public ViewablePin getStartPin() {
        return startPin;
    }

    public ViewablePin getEndPin() {
        return endPin;
    }

    public List<GridPoint> getDrownGridPoint() {
        return drownGridPoint;
    }

    public GridPoint getCursor() {
        return cursor;
    }

    public void setCursor(GridPoint cursor) {
        this.cursor = cursor;
    }

    public void discardLink() {
        startPin = null;
        endPin = null;
        cursor = null;
        drownGridPoint.clear();
    }
}
