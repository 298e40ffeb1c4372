/*
 * Stand-in for the block-editor library's ViewableElementMemento (app.components.editor.cfcEditor):
 * a copied element: its kind (2 comment, 3 connector, 4 input, 5 output, 6 constant, 7 block
 * object), its offset from the copied selection's corner, its size and its pins.
 */
package app.components.editor.cfcEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ViewableElementMemento {

    private final int elementType;
    private final GridPoint offset;
    private final int gridWidth;
    private final int gridHeight;
    private final List<ViewablePinMemento> pins = new ArrayList<>();

    protected ViewableElementMemento(int elementType, ViewableElement element, GridPoint startPoint,
            Map<ViewablePin, ViewablePinMemento> pinMap) {
        this.elementType = elementType;
        this.offset = new GridPoint(element.getGridPoint().getX() - startPoint.getX(),
                element.getGridPoint().getY() - startPoint.getY());
        this.gridWidth = element.getGridWidth();
        this.gridHeight = element.getGridHeight();
        int i = 0;
        for (ViewablePin pin : element.pins()) {
            ViewablePinMemento memento = new ViewablePinMemento(i++);
            pins.add(memento);
            pinMap.put(pin, memento);
        }
    }

    public int getElementType() {
        return elementType;
    }

    public GridPoint getOffset() {
        return offset.clone();
    }

    /** The cell for a paste at the start point (the first cell when there is none). */
    public GridPoint placeAt(GridPoint startPoint) {
        GridPoint base = startPoint == null ? new GridPoint(1, 1) : startPoint;
        return new GridPoint(base.getX() + offset.getX(), base.getY() + offset.getY());
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public List<ViewablePinMemento> getPins() {
        return pins;
    }

    /** Puts the pasted element's pins under the copied pins' mementos. */
    public void mapPins(ViewableElement pasted, Map<ViewablePinMemento, ViewablePin> pinMap) {
        List<ViewablePin> pastedPins = pasted.pins();
        for (int i = 0; i < pins.size() && i < pastedPins.size(); i++) {
            pinMap.put(pins.get(i), pastedPins.get(i));
        }
    }
}
