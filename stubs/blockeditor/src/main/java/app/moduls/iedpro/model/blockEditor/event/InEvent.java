/*
 * Stand-in for the block-editor library's InEvent (app.moduls.iedpro.model.blockEditor.event): a change
 * of a In (type 0 added, 1 removed, 2 renamed).
 */
package app.moduls.iedpro.model.blockEditor.event;

import app.moduls.iedpro.model.blockEditor.In;

public class InEvent {

    private final int type;
    private final In in;

    public InEvent(int type, In in) {
        this.type = type;
        this.in = in;
    }

    public int getType() {
        return type;
    }

    public In getIn() {
        return in;
    }
}
