/*
 * Stand-in for the block-editor library's ViewableIn (app.moduls.iedpro.blockEditor): a placed
 * input drawn as a box with one pin on its right. Saved with its cell, size, input and pin.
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
import app.moduls.iedpro.model.blockEditor.In;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ViewableIn extends ViewableElement {

    public static final int WIDTH = 10;
    public static final int HEIGHT = 2;

    private In in;
    private ViewableBlockPin viewablePin;

    public ViewableIn() {
    }

    public ViewableIn(In in, GridPoint gridPoint) {
        init(in, gridPoint);
    }

    /** A pasted copy, added to the parent block without notice. */
    public ViewableIn(CFCEditorContext context, Block parent, GridPoint startPoint, ViewableInMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        In copied = memento.create(parent);
        parent.addIn(copied, false);
        init(copied, memento.placeAt(startPoint));
        attach(context);
        memento.mapPins(this, pins);
    }

    private void init(In in, GridPoint gridPoint) {
        this.in = in;
        setGridPoint(gridPoint == null ? null : gridPoint.clone());
        setGridWidth(WIDTH);
        setGridHeight(HEIGHT);
        viewablePin = new ViewableBlockPin(this, new GridPoint(10, 1), in.getPin());
    }

    public In getIn() {
        return in;
    }

    public void setIn(In in) {
        this.in = in;
    }

    public ViewableBlockPin getViewablePin() {
        return viewablePin;
    }

    public void setViewablePin(ViewableBlockPin viewablePin) {
        this.viewablePin = viewablePin;
        viewablePin.place(this, new GridPoint(10, 1));
    }

    /** The pin's cell less the column next to the box, relative to the box. */
    public GridPoint getViewabelPinPosition(ViewablePin pin) {
        return new GridPoint(9, 1);
    }

    @Override
    public CommonBlockObject getCommonBlockObject() {
        return in;
    }

    @Override
    public List<ViewablePin> pins() {
        return viewablePin == null ? Collections.<ViewablePin>emptyList() : Collections.<ViewablePin>singletonList(viewablePin);
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableInMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        paintBox(g, sizeSettings, selected, in.getName());
    }
}
