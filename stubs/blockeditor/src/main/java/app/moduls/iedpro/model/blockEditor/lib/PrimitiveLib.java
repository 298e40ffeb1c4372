/*
 * Stand-in for the block-editor library's block library (app.moduls.iedpro.model.blockEditor.lib):
 * a named list of library blocks of a model.
 */
package app.moduls.iedpro.model.blockEditor.lib;

import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.CFCModel;
import java.util.ArrayList;
import java.util.List;

public class PrimitiveLib {

    private final String libName;
    private final List<Block> blocks = new ArrayList<>();

    public PrimitiveLib(CFCModel cfcModel, String libName) {
        this.libName = libName;
    }

    public PrimitiveLib(CFCModel cfcModel, PrimitiveLibMemento memento) {
        this(cfcModel, memento.getLibName());
        for (LibBlockMemento libBlockMemento : memento.getLibBlocks()) {
            blocks.add(new LibBlock(cfcModel, libBlockMemento));
        }
    }

    public String getLibName() {
        return libName;
    }

    public int getBlockCount() {
        return blocks.size();
    }

    public Block getBlock(int index) {
        return blocks.get(index);
    }
}
