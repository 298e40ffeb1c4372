/*
 * Stand-in for the block-editor library's ViewableConstant (app.moduls.iedpro.blockEditor): a placed
 * constant drawn as a box with one pin on its right. Saved with its cell, size, constant and pin.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.SizeSettings;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.Constant;
import java.awt.Graphics2D;
import java.util.Map;

public class ViewableConstant extends ViewableTerminal<Constant> {

    public ViewableConstant() {
        super(10);
    }

    public ViewableConstant(Constant constant, GridPoint gridPoint) {
        this();
        init(constant, gridPoint, constant.getPin());
    }

    /** A pasted copy, added to the parent block without notice. */
    public ViewableConstant(CFCEditorContext context, Block parent, GridPoint startPoint, ViewableConstantMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        this();
        Constant copied = memento.create(parent);
        parent.addConstant(copied, false);
        paste(context, copied, copied.getPin(), startPoint, memento, pins);
    }

    public Constant getConstant() {
        return model();
    }

    public void setConstant(Constant constant) {
        model(constant);
    }

    public ViewableBlockPin getViewablePin() {
        return pin();
    }

    public void setViewablePin(ViewableBlockPin viewablePin) {
        placePin(viewablePin);
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableConstantMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        Constant constant = model();
        paintBox(g, sizeSettings, selected, constant.getName(), constant.getValue());
    }
}
