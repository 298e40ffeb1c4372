/*
 * Stand-in for the block-editor library's ViewableOut (app.moduls.iedpro.blockEditor): a placed
 * output drawn as a box with one pin on its left. Saved with its cell, size, output and pin.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElement;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.SizeSettings;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Out;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ViewableOut extends ViewableElement {

    public static final int WIDTH = 10;
    public static final int HEIGHT = 2;

    private Out out;
    private ViewableBlockPin viewablePin;

    public ViewableOut() {
    }

    public ViewableOut(Out out, GridPoint gridPoint) {
        init(out, gridPoint);
    }

    /** A pasted copy, added to the parent block without notice. */
    public ViewableOut(CFCEditorContext context, Block parent, GridPoint startPoint, ViewableOutMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        Out copied = memento.create(parent);
        parent.addOut(copied, false);
        init(copied, memento.placeAt(startPoint));
        attach(context);
        memento.mapPins(this, pins);
    }

    private void init(Out out, GridPoint gridPoint) {
        this.out = out;
        setGridPoint(gridPoint == null ? null : gridPoint.clone());
        setGridWidth(WIDTH);
        setGridHeight(HEIGHT);
        viewablePin = new ViewableBlockPin(this, new GridPoint(-1, 1), out.getPin());
    }

    public Out getOut() {
        return out;
    }

    public void setOut(Out out) {
        this.out = out;
    }

    public ViewableBlockPin getViewablePin() {
        return viewablePin;
    }

    public void setViewablePin(ViewableBlockPin viewablePin) {
        this.viewablePin = viewablePin;
        viewablePin.place(this, new GridPoint(-1, 1));
    }

    /** The pin's cell less the column next to the box, relative to the box. */
    public GridPoint getViewabelPinPosition(ViewablePin pin) {
        return new GridPoint(0, 1);
    }

    @Override
    public CommonBlockObject getCommonBlockObject() {
        return out;
    }

    @Override
    public List<ViewablePin> pins() {
        return viewablePin == null ? Collections.<ViewablePin>emptyList() : Collections.<ViewablePin>singletonList(viewablePin);
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableOutMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        paintBox(g, sizeSettings, selected, out.getName());
    }
}
