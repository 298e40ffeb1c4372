/*
 * Stand-in for the block-editor library's ViewableBlockConnectorMemento
 * (app.moduls.iedpro.blockEditor): a copied connector (element type 3).
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewableLinkGroupMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import java.util.List;
import java.util.Map;

public class ViewableBlockConnectorMemento extends ViewableElementMemento {

    public ViewableBlockConnectorMemento(ViewableBlockConnector connector, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        super(3, connector, startPoint, pins);
    }

    /**
     * Whether one of the copied links starts or ends at this connector, so that the connector is
     * pasted as part of that link rather than on its own.
     */
    public boolean refactorCopyConnector(List<ViewableLinkGroupMemento> groups) {
        for (ViewableLinkGroupMemento group : groups) {
            if (getPins().contains(group.getStartPin()) || getPins().contains(group.getEndPin())) {
                return true;
            }
        }
        return false;
    }
}
