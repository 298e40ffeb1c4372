/*
 * Stand-in for the block-editor library's ViewableElement (app.components.editor.cfcEditor): a
 * drawn model object (block object, input, output, constant, comment, connector) with its pins.
 */
package app.components.editor.cfcEditor;

import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Map;

public abstract class ViewableElement extends Viewable {

    @Override
    public int getViewableType() {
        return 0;
    }

    public abstract CommonBlockObject getCommonBlockObject();

    /** The element's pins, in a fixed order. */
    public abstract List<ViewablePin> pins();

    public abstract ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins);

    /** Takes the model object out of its block. */
    public void removeFromModel() {
        CommonBlockObject object = getCommonBlockObject();
        if (object != null && object.getParentBlock() != null) {
            object.getParentBlock().remove(object);
        }
    }

    /** Draws the element's frame with its text lines, and its pins. */
    protected void paintBox(Graphics2D g, SizeSettings s, boolean selected, String... lines) {
        double cw = s.getRealGridWidth();
        double ch = s.getRealGridHeight();
        int x = (int) (getGridPoint().getX() * cw);
        int y = (int) (getGridPoint().getY() * ch);
        int w = (int) (getGridWidth() * cw);
        int h = (int) (getGridHeight() * ch);
        g.setColor(selected ? new Color(220, 230, 250) : Color.WHITE);
        g.fillRect(x, y, w, h);
        g.setColor(selected ? Color.BLUE : Color.DARK_GRAY);
        g.setStroke(new BasicStroke(1f));
        g.drawRect(x, y, w, h);
        g.setColor(Color.BLACK);
        int lineY = y + g.getFontMetrics().getAscent() + 2;
        for (String line : lines) {
            if (line != null) {
                g.drawString(line, x + 3, lineY);
            }
            lineY += g.getFontMetrics().getHeight();
        }
        for (ViewablePin pin : pins()) {
            GridPoint p = pin.position();
            int py = (int) ((p.getY() + 0.5) * ch);
            int edge = pin.relativePoint().getX() < 0 ? x : x + w;
            int px = (int) ((p.getX() + 0.5) * cw);
            g.drawLine(edge, py, px, py);
            if (pin.isNegated()) {
                int r = (int) Math.max(3, cw / 3);
                g.drawOval((edge + px) / 2 - r, py - r, 2 * r, 2 * r);
            }
        }
    }
}
