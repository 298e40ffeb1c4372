/*
 * Stand-in for the block-editor library's ViewableOutMemento (app.moduls.iedpro.blockEditor): a
 * copied output (element type 5).
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.Out;
import app.moduls.iedpro.model.blockEditor.OutMemento;
import java.util.Map;

public class ViewableOutMemento extends ViewableElementMemento {

    private final OutMemento outMemento = new OutMemento();

    public ViewableOutMemento(ViewableOut viewableOut, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        super(5, viewableOut, startPoint, pins);
        Out out = viewableOut.getOut();
        outMemento.setName(out.getName());
        outMemento.setSignalType(out.getSignalType());
        outMemento.setPin(out.getPin().copy());
    }

    public Out create(Block parent) {
        return new Out(false, parent, outMemento);
    }
}
