/*
 * Stand-in for the block-editor library's ViewableInMemento (app.moduls.iedpro.blockEditor): a
 * copied input (element type 4).
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.In;
import app.moduls.iedpro.model.blockEditor.InMemento;
import java.util.Map;

public class ViewableInMemento extends ViewableElementMemento {

    private final InMemento inMemento = new InMemento();
    private final boolean physicalIn;

    public ViewableInMemento(ViewableIn viewableIn, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        super(4, viewableIn, startPoint, pins);
        In in = viewableIn.getIn();
        inMemento.setName(in.getName());
        inMemento.setSignalType(in.getSignalType());
        inMemento.setPin(in.getPin().copy());
        physicalIn = in.isPhysicalIn();
    }

    public In create(Block parent) {
        return new In(parent, inMemento, physicalIn, false);
    }
}
