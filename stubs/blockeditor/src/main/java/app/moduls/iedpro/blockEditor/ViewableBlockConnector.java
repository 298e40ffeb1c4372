/*
 * Stand-in for the block-editor library's ViewableBlockConnector (app.moduls.iedpro.blockEditor): a
 * drawn junction point (one cell, no pins of its own).
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.SizeSettings;
import app.components.editor.cfcEditor.ViewableConnector;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Connector;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ViewableBlockConnector extends ViewableConnector {

    private Connector connector;

    public ViewableBlockConnector() {
    }

    public ViewableBlockConnector(GridPoint gridPoint, Connector connector) {
        this.connector = connector;
        setGridPoint(gridPoint == null ? null : gridPoint.clone());
        setGridWidth(1);
        setGridHeight(1);
    }

    public ViewableBlockConnector(CFCEditorContext context, GridPoint startPoint, ViewableBlockConnectorMemento memento,
            Map<ViewablePinMemento, ViewablePin> pins) {
        this(memento.placeAt(startPoint), new Connector());
        attach(context);
        memento.mapPins(this, pins);
    }

    @Override
    public CommonBlockObject getCommonBlockObject() {
        return connector;
    }

    @Override
    public List<ViewablePin> pins() {
        return Collections.emptyList();
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableBlockConnectorMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings s, boolean selected) {
        g.setColor(selected ? Color.BLUE : Color.BLACK);
        int r = (int) Math.max(2, s.getRealGridWidth() / 3);
        g.fillOval((int) ((getGridPoint().getX() + 0.5) * s.getRealGridWidth()) - r,
                (int) ((getGridPoint().getY() + 0.5) * s.getRealGridHeight()) - r, 2 * r, 2 * r);
    }
}
