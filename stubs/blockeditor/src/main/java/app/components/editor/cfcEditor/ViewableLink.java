/*
 * Stand-in for the block-editor library's ViewableLink (app.components.editor.cfcEditor): one
 * straight piece of a drawn link (viewable type 1), from one cell to another. The pieces of a link
 * share a group name; the first has no previous piece, the last no next one.
 */
package app.components.editor.cfcEditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class ViewableLink extends Viewable {

    private GridPoint start;
    private GridPoint end;
    private String groupName;
    private boolean nextLinkExists;
    private boolean previousLinkExists;

    /** The group drawn; not saved, its name is. */
    private ViewableLinkGroup group;

    public ViewableLink() {
    }

    public ViewableLink(ViewableLinkGroup group, GridPoint start, GridPoint end) {
        this.group = group;
        this.groupName = group.getName();
        this.start = start;
        this.end = end;
        setGridPoint(new GridPoint(Math.min(start.getX(), end.getX()), Math.min(start.getY(), end.getY())));
        setGridWidth(Math.abs(start.getX() - end.getX()) + 1);
        setGridHeight(Math.abs(start.getY() - end.getY()) + 1);
    }

    @Override
    public int getViewableType() {
        return 1;
    }

    public GridPoint getStart() {
        return start;
    }

    public void setStart(GridPoint start) {
        this.start = start;
    }

    public GridPoint getEnd() {
        return end;
    }

    public void setEnd(GridPoint end) {
        this.end = end;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isNextLinkExists() {
        return nextLinkExists;
    }

    public void setNextLinkExists(boolean nextLinkExists) {
        this.nextLinkExists = nextLinkExists;
    }

    public boolean isPreviousLinkExists() {
        return previousLinkExists;
    }

    public void setPreviousLinkExists(boolean previousLinkExists) {
        this.previousLinkExists = previousLinkExists;
    }

    public ViewableLinkGroup group() {
        return group;
    }

    @Override
    public boolean contains(GridPoint point) {
        if (start == null || end == null) {
            return false;
        }
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double length2 = dx * dx + dy * dy;
        double t = length2 == 0 ? 0 : ((point.getX() - start.getX()) * dx + (point.getY() - start.getY()) * dy) / length2;
        t = Math.max(0, Math.min(1, t));
        double px = start.getX() + t * dx - point.getX();
        double py = start.getY() + t * dy - point.getY();
        return px * px + py * py <= 0.25;
    }

    @Override
    public void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);
        start.addX(dx);
        start.addY(dy);
        end.addX(dx);
        end.addY(dy);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings s, boolean selected) {
        double cw = s.getRealGridWidth();
        double ch = s.getRealGridHeight();
        g.setColor(selected ? Color.BLUE : Color.BLACK);
        g.setStroke(new BasicStroke(selected ? 2f : 1f));
        g.drawLine((int) ((start.getX() + 0.5) * cw), (int) ((start.getY() + 0.5) * ch),
                (int) ((end.getX() + 0.5) * cw), (int) ((end.getY() + 0.5) * ch));
    }
}
