/*
 * Stand-in for the block-editor library's ViewableOut (app.moduls.iedpro.blockEditor): a placed
 * output drawn as a box with one pin on its left. Saved with its cell, size, output and pin.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.SizeSettings;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.Out;
import java.awt.Graphics2D;
import java.util.Map;

public class ViewableOut extends ViewableTerminal<Out> {

    public ViewableOut() {
        super(-1);
    }

    public ViewableOut(Out out, GridPoint gridPoint) {
        this();
        init(out, gridPoint, out.getPin());
    }

    /** A pasted copy, added to the parent block without notice. */
    public ViewableOut(CFCEditorContext context, Block parent, GridPoint startPoint, ViewableOutMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        this();
        Out copied = memento.create(parent);
        parent.addOut(copied, false);
        paste(context, copied, copied.getPin(), startPoint, memento, pins);
    }

    public Out getOut() {
        return model();
    }

    public void setOut(Out out) {
        model(out);
    }

    public ViewableBlockPin getViewablePin() {
        return pin();
    }

    public void setViewablePin(ViewableBlockPin viewablePin) {
        placePin(viewablePin);
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableOutMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        Out out = model();
        paintBox(g, sizeSettings, selected, out.getName());
    }
}
