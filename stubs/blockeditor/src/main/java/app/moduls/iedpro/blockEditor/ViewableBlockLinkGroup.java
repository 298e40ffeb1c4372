/*
 * Stand-in for the block-editor library's ViewableBlockLinkGroup (app.moduls.iedpro.blockEditor):
 * the drawn pieces of a model link between two block pins.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableLink;
import app.components.editor.cfcEditor.ViewableLinkGroup;
import app.components.editor.cfcEditor.ViewableLinkGroupMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.Link;
import app.moduls.iedpro.model.blockEditor.Pin;
import java.util.Map;

public class ViewableBlockLinkGroup extends ViewableLinkGroup {

    private Link link;

    public ViewableBlockLinkGroup(CFCEditorContext context, ViewablePin startPin, ViewablePin endPin, Link link) {
        super(context, startPin, endPin);
        this.link = link;
    }

    /**
     * A pasted copy: links the pasted pins that the copied ones map to and draws the copied pieces
     * from the start point. Without both pins nothing is linked or drawn.
     */
    public ViewableBlockLinkGroup(CFCEditorContext context, GridPoint startPoint, ViewableBlockLinkGroupMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        super(context, pins.get(memento.getStartPin()), pins.get(memento.getEndPin()));
        if (!(getStartPin() instanceof ViewableBlockPin) || !(getEndPin() instanceof ViewableBlockPin)) {
            context.getLinkGroups().remove(this);
            return;
        }
        Pin start = ((ViewableBlockPin) getStartPin()).getPin();
        Pin end = ((ViewableBlockPin) getEndPin()).getPin();
        link = new Link(start, end);
        start.connectingLink(link);
        end.connectingLink(link);
        getStartPin().setViewableLinkGroup(this);
        getEndPin().setViewableLinkGroup(this);
        GridPoint base = startPoint == null ? new GridPoint(1, 1) : startPoint;
        for (GridPoint[] piece : memento.getPieces()) {
            ViewableLink viewableLink = new ViewableLink(this,
                    new GridPoint(base.getX() + piece[0].getX(), base.getY() + piece[0].getY()),
                    new GridPoint(base.getX() + piece[1].getX(), base.getY() + piece[1].getY()));
            context.addViewable(viewableLink);
            addLastMissing(viewableLink);
        }
    }

    public Link getLink() {
        return link;
    }

    public ViewableLinkGroupMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableBlockLinkGroupMemento(this, startPoint, pins);
    }

    @Override
    public void removeConnection() {
        if (link != null) {
            link.remove();
        }
    }
}
