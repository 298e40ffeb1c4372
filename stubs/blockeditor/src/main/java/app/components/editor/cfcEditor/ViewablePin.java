/*
 * Stand-in for the block-editor library's ViewablePin (app.components.editor.cfcEditor): a pin as
 * drawn: the cell next to its element where links start or end, and the link groups attached.
 */
package app.components.editor.cfcEditor;

import java.util.ArrayList;
import java.util.List;

public class ViewablePin {

    private Viewable parent;
    private GridPoint relativePoint = new GridPoint(0, 0);
    private final List<ViewableLinkGroup> groups = new ArrayList<>();

    public ViewablePin() {
    }

    public ViewablePin(Viewable parent, GridPoint relativePoint) {
        this.parent = parent;
        this.relativePoint = relativePoint;
    }

    public Viewable getParent() {
        return parent;
    }

    public void place(Viewable parent, GridPoint relativePoint) {
        this.parent = parent;
        this.relativePoint = relativePoint;
    }

    public GridPoint relativePoint() {
        return relativePoint.clone();
    }

    /** The pin's cell in the grid. */
    public GridPoint position() {
        GridPoint origin = parent.getGridPoint();
        return new GridPoint(origin.getX() + relativePoint.getX(), origin.getY() + relativePoint.getY());
    }

    /** Whether a link into this pin carries a signal into its element. */
    public boolean isInputPin() {
        return false;
    }

    public boolean isNegated() {
        return false;
    }

    public void setViewableLinkGroup(ViewableLinkGroup group) {
        if (!groups.contains(group)) {
            groups.add(group);
        }
    }

    public void removeViewableLinkGroup(ViewableLinkGroup group) {
        groups.remove(group);
    }

    public List<ViewableLinkGroup> linkGroups() {
        return new ArrayList<>(groups);
    }
}
