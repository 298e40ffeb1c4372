/*
 * Stand-in for the block-editor library's BlockObjectEvent (app.moduls.iedpro.model.blockEditor.event): a change
 * of a BlockObject (type 0 added, 1 removed, 2 renamed).
 */
package app.moduls.iedpro.model.blockEditor.event;

import app.moduls.iedpro.model.blockEditor.BlockObject;

public class BlockObjectEvent {

    private final int type;
    private final BlockObject blockObject;

    public BlockObjectEvent(int type, BlockObject blockObject) {
        this.type = type;
        this.blockObject = blockObject;
    }

    public int getType() {
        return type;
    }

    public BlockObject getBlockObject() {
        return blockObject;
    }
}
