/*
 * Stand-in for the block-editor library's BlockObjectMemento (app.moduls.iedpro.model.blockEditor):
 * a copied block object: the name of its block and copies of its pins.
 */
package app.moduls.iedpro.model.blockEditor;

import java.util.ArrayList;
import java.util.List;

public class BlockObjectMemento {

    private final String block;
    private final String name;
    private final List<Pin> inList = new ArrayList<>();
    private final List<Pin> outList = new ArrayList<>();

    public BlockObjectMemento(BlockObject blockObject) {
        this.block = blockObject.getBlockName();
        this.name = blockObject.getName();
        for (Pin pin : blockObject.getInList()) {
            inList.add(pin.copy());
        }
        for (Pin pin : blockObject.getOutList()) {
            outList.add(pin.copy());
        }
    }

    /** The name of the block used. */
    public String getBlock() {
        return block;
    }

    public String getName() {
        return name;
    }

    public List<Pin> getInList() {
        return inList;
    }

    public List<Pin> getOutList() {
        return outList;
    }
}
