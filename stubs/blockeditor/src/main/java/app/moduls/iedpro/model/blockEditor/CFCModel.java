/*
 * Stand-in for the block-editor library's CFCModel (app.moduls.iedpro.model.blockEditor): the model
 * of one diagram: its blocks (the first is the main block, announced to "addBlock" listeners) and
 * its block libraries.
 */
package app.moduls.iedpro.model.blockEditor;

import app.moduls.iedpro.model.blockEditor.event.BlockEvent;
import app.moduls.iedpro.model.blockEditor.lib.PrimitiveLib;
import app.moduls.iedpro.model.blockEditor.lib.PrimitiveLibMemento;
import com.velvefen.util.fb.core.notification.ListenerUtils;
import java.util.ArrayList;
import java.util.List;

public class CFCModel {

    private Block mainBlock;
    private final List<Block> blocks = new ArrayList<>();
    private final List<PrimitiveLib> libs = new ArrayList<>();
    private final PrimitiveLib protFunctionLib = new PrimitiveLib(this, "ProtFunctions");

    public Block createMainBlock() {
        mainBlock = new Block(this, "Main");
        blocks.add(mainBlock);
        ListenerUtils.fireEvent(this, "addBlock", new BlockEvent(0, mainBlock));
        return mainBlock;
    }

    public Block getMainBlock() {
        return mainBlock;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    /** Builds the library at the index from its description, replacing one already there. */
    public void refactoryLibs(PrimitiveLibMemento primitiveLibMemento, int index) {
        PrimitiveLib lib = new PrimitiveLib(this, primitiveLibMemento);
        if (index < libs.size()) {
            libs.set(index, lib);
        } else {
            libs.add(lib);
        }
    }

    public int getLibsCount() {
        return libs.size();
    }

    public PrimitiveLib getLib(int index) {
        return libs.get(index);
    }

    public PrimitiveLib getProtFunctionLib() {
        return protFunctionLib;
    }

    /** The block of this model, or else of its libraries, with the name; null if none. */
    public Block findBlockEquals(String name) {
        for (Block block : blocks) {
            if (block.getName() != null && block.getName().equals(name)) {
                return block;
            }
        }
        for (PrimitiveLib lib : libs) {
            for (int i = 0; i < lib.getBlockCount(); i++) {
                if (lib.getBlock(i).getName() != null && lib.getBlock(i).getName().equals(name)) {
                    return lib.getBlock(i);
                }
            }
        }
        return null;
    }
}
