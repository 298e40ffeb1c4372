/*
 * Part of the block-editor stand-in, shared by the stand-ins for the library's ViewableIn, ViewableOut
 * and ViewableConstant (app.moduls.iedpro.blockEditor): a placed model object drawn as a box with
 * one pin on its right or left side. The saved properties are declared by the subclasses.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElement;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Pin;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class ViewableTerminal<T extends CommonBlockObject> extends ViewableElement {

    public static final int WIDTH = 10;
    public static final int HEIGHT = 2;

    /** Column of the pin's cell relative to the box: WIDTH on the right, -1 on the left. */
    private final int pinColumn;

    private T model;
    private ViewableBlockPin viewablePin;

    protected ViewableTerminal(int pinColumn) {
        this.pinColumn = pinColumn;
    }

    protected void init(T model, GridPoint gridPoint, Pin pin) {
        this.model = model;
        setGridPoint(gridPoint == null ? null : gridPoint.clone());
        setGridWidth(WIDTH);
        setGridHeight(HEIGHT);
        viewablePin = new ViewableBlockPin(this, new GridPoint(pinColumn, 1), pin);
    }

    /** A pasted copy of the model object, already added to its block. */
    protected void paste(CFCEditorContext context, T copied, Pin pin, GridPoint startPoint, ViewableElementMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        init(copied, memento.placeAt(startPoint), pin);
        attach(context);
        memento.mapPins(this, pins);
    }

    protected T model() {
        return model;
    }

    protected void model(T model) {
        this.model = model;
    }

    protected ViewableBlockPin pin() {
        return viewablePin;
    }

    protected void placePin(ViewableBlockPin viewablePin) {
        this.viewablePin = viewablePin;
        viewablePin.place(this, new GridPoint(pinColumn, 1));
    }

    /** The pin's cell less the column next to the box, relative to the box. */
    public GridPoint getViewabelPinPosition(ViewablePin pin) {
        return new GridPoint(pinColumn < 0 ? 0 : pinColumn - 1, 1);
    }

    @Override
    public CommonBlockObject getCommonBlockObject() {
        return model;
    }

    @Override
    public List<ViewablePin> pins() {
        return viewablePin == null ? Collections.<ViewablePin>emptyList() : Collections.<ViewablePin>singletonList(viewablePin);
    }
}
