/*
 * Stand-in for the block-editor library's OutEvent (app.moduls.iedpro.model.blockEditor.event): a change
 * of a Out (type 0 added, 1 removed, 2 renamed).
 */
package app.moduls.iedpro.model.blockEditor.event;

import app.moduls.iedpro.model.blockEditor.Out;

public class OutEvent {

    private final int type;
    private final Out out;

    public OutEvent(int type, Out out) {
        this.type = type;
        this.out = out;
    }

    public int getType() {
        return type;
    }

    public Out getOut() {
        return out;
    }
}
