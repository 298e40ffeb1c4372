/*
 * Stand-in for the block-editor library's ViewableBlockObjectMemento (app.moduls.iedpro.blockEditor):
 * a copied block object (element type 7).
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.BlockObjectMemento;
import java.util.Map;

public class ViewableBlockObjectMemento extends ViewableElementMemento {

    private final BlockObjectMemento blockObject;

    public ViewableBlockObjectMemento(ViewableBlockObject viewable, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        super(7, viewable, startPoint, pins);
        blockObject = new BlockObjectMemento(viewable.getBlockObject());
    }

    public BlockObjectMemento getBlockObject() {
        return blockObject;
    }
}
