/*
 * Stand-in for the block-editor library's ViewableBlockLinkGroupMemento
 * (app.moduls.iedpro.blockEditor): a copied link between block pins.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableLinkGroupMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import java.util.Map;

public class ViewableBlockLinkGroupMemento extends ViewableLinkGroupMemento {

    public ViewableBlockLinkGroupMemento(ViewableBlockLinkGroup group, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        super(group, startPoint, pins);
    }
}
