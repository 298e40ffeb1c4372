/*
 * Stand-in for the block-editor library's ViewableLinkGroup (app.components.editor.cfcEditor): the
 * drawn pieces of one link, from its start pin to its end pin.
 */
package app.components.editor.cfcEditor;

import java.util.ArrayList;
import java.util.List;

public class ViewableLinkGroup {

    protected final CFCEditorContext context;
    private final String name;
    private ViewablePin startPin;
    private ViewablePin endPin;
    private final List<ViewableLink> links = new ArrayList<>();

    public ViewableLinkGroup(CFCEditorContext context, ViewablePin startPin, ViewablePin endPin) {
        this.context = context;
        this.name = context.nextLinkGroupName();
        this.startPin = startPin;
        this.endPin = endPin;
        context.registerLinkGroup(this);
    }

    public String getName() {
        return name;
    }

    public ViewablePin getStartPin() {
        return startPin;
    }

    public ViewablePin getEndPin() {
        return endPin;
    }

    protected void setPins(ViewablePin startPin, ViewablePin endPin) {
        this.startPin = startPin;
        this.endPin = endPin;
    }

    public List<ViewableLink> getLinks() {
        return links;
    }

    /** Appends the piece as the group's last one, unless it is already in the group. */
    public void addLastMissing(ViewableLink link) {
        if (links.contains(link)) {
            return;
        }
        if (!links.isEmpty()) {
            links.get(links.size() - 1).setNextLinkExists(true);
            link.setPreviousLinkExists(true);
        }
        links.add(link);
    }

    /** Draws the link anew between its pins: straight, or with one vertical step halfway. */
    public void reroute() {
        for (ViewableLink link : links) {
            context.getViewables().remove(link);
        }
        links.clear();
        GridPoint s = startPin.position();
        GridPoint e = endPin.position();
        List<GridPoint> points = new ArrayList<>();
        points.add(s);
        if (s.getY() != e.getY()) {
            int middle = (s.getX() + e.getX()) / 2;
            points.add(new GridPoint(middle, s.getY()));
            points.add(new GridPoint(middle, e.getY()));
        }
        points.add(e);
        for (int i = 1; i < points.size(); i++) {
            if (!points.get(i - 1).equals(points.get(i))) {
                ViewableLink link = new ViewableLink(this, points.get(i - 1), points.get(i));
                link.attach(context);
                context.getViewables().add(link);
                addLastMissing(link);
            }
        }
    }

    /** Removes the model connection behind this group; the drawing itself is removed by the editor. */
    public void removeConnection() {
    }
}
