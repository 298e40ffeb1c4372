/*
 * Stand-in for the block-editor library's BlockEvent (app.moduls.iedpro.model.blockEditor.event): a change
 * of a Block (type 0 added, 1 removed, 2 renamed).
 */
package app.moduls.iedpro.model.blockEditor.event;

import app.moduls.iedpro.model.blockEditor.Block;

public class BlockEvent {

    private final int type;
    private final Block block;

    public BlockEvent(int type, Block block) {
        this.type = type;
        this.block = block;
    }

    public int getType() {
        return type;
    }

    public Block getBlock() {
        return block;
    }
}
