/*
 * Stand-in for the block-editor library's ViewableIn (app.moduls.iedpro.blockEditor): a placed
 * input drawn as a box with one pin on its right. Saved with its cell, size, input and pin.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.SizeSettings;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.In;
import java.awt.Graphics2D;
import java.util.Map;

public class ViewableIn extends ViewableTerminal<In> {

    public ViewableIn() {
        super(10);
    }

    public ViewableIn(In in, GridPoint gridPoint) {
        this();
        init(in, gridPoint, in.getPin());
    }

    /** A pasted copy, added to the parent block without notice. */
    public ViewableIn(CFCEditorContext context, Block parent, GridPoint startPoint, ViewableInMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        this();
        In copied = memento.create(parent);
        parent.addIn(copied, false);
        paste(context, copied, copied.getPin(), startPoint, memento, pins);
    }

    public In getIn() {
        return model();
    }

    public void setIn(In in) {
        model(in);
    }

    public ViewableBlockPin getViewablePin() {
        return pin();
    }

    public void setViewablePin(ViewableBlockPin viewablePin) {
        placePin(viewablePin);
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableInMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        In in = model();
        paintBox(g, sizeSettings, selected, in.getName());
    }
}
