/*
 * Stand-in for the block-editor library's ViewableLinkGroupMemento (app.components.editor.cfcEditor):
 * a copied link: its start and end pins and its pieces as offsets from the copied selection's
 * corner.
 */
package app.components.editor.cfcEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewableLinkGroupMemento {

    private final ViewablePinMemento startPin;
    private final ViewablePinMemento endPin;
    private final List<GridPoint[]> pieces = new ArrayList<>();

    public ViewableLinkGroupMemento(ViewableLinkGroup group, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        this.startPin = pins.get(group.getStartPin());
        this.endPin = pins.get(group.getEndPin());
        for (ViewableLink link : group.getLinks()) {
            pieces.add(new GridPoint[]{
                new GridPoint(link.getStart().getX() - startPoint.getX(), link.getStart().getY() - startPoint.getY()),
                new GridPoint(link.getEnd().getX() - startPoint.getX(), link.getEnd().getY() - startPoint.getY())});
        }
    }

    public ViewablePinMemento getStartPin() {
        return startPin;
    }

    public ViewablePinMemento getEndPin() {
        return endPin;
    }

    public List<GridPoint[]> getPieces() {
        return pieces;
    }
}
