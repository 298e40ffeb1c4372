/*
 * Stand-in for the block-editor library's ViewableConstant (app.moduls.iedpro.blockEditor): a placed
 * constant drawn as a box with one pin on its right. Saved with its cell, size, constant and pin.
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
import app.moduls.iedpro.model.blockEditor.Constant;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ViewableConstant extends ViewableElement {

    public static final int WIDTH = 10;
    public static final int HEIGHT = 2;

    private Constant constant;
    private ViewableBlockPin viewablePin;

    public ViewableConstant() {
    }

    public ViewableConstant(Constant constant, GridPoint gridPoint) {
        init(constant, gridPoint);
    }

    /** A pasted copy, added to the parent block without notice. */
    public ViewableConstant(CFCEditorContext context, Block parent, GridPoint startPoint, ViewableConstantMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        Constant copied = memento.create(parent);
        parent.addConstant(copied, false);
        init(copied, memento.placeAt(startPoint));
        attach(context);
        memento.mapPins(this, pins);
    }

    private void init(Constant constant, GridPoint gridPoint) {
        this.constant = constant;
        setGridPoint(gridPoint == null ? null : gridPoint.clone());
        setGridWidth(WIDTH);
        setGridHeight(HEIGHT);
        viewablePin = new ViewableBlockPin(this, new GridPoint(10, 1), constant.getPin());
    }

    public Constant getConstant() {
        return constant;
    }

    public void setConstant(Constant constant) {
        this.constant = constant;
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
        return constant;
    }

    @Override
    public List<ViewablePin> pins() {
        return viewablePin == null ? Collections.<ViewablePin>emptyList() : Collections.<ViewablePin>singletonList(viewablePin);
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableConstantMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        paintBox(g, sizeSettings, selected, constant.getName(), constant.getValue());
    }
}
