/*
 * Stand-in for the block-editor library's Link (app.moduls.iedpro.model.blockEditor): a
 * connection between two pins.
 */
package app.moduls.iedpro.model.blockEditor;

public class Link {

    private final Pin start;
    private final Pin end;

    public Link(Pin start, Pin end) {
        this.start = start;
        this.end = end;
    }

    public Pin getStart() {
        return start;
    }

    public Pin getEnd() {
        return end;
    }

    public Pin getOther(Pin pin) {
        if (pin == start) {
            return end;
        }
        if (pin == end) {
            return start;
        }
        return null;
    }

    /** Takes the link off both pins. */
    public void remove() {
        if (start != null) {
            start.disconnectLink(this);
        }
        if (end != null) {
            end.disconnectLink(this);
        }
    }
}
