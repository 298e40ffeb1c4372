/*
 * Stand-in for the block-editor library's BlockObject (app.moduls.iedpro.model.blockEditor): one
 * use of a block inside another block. It has an input pin for each input of the used block and
 * an output pin for each output.
 */
package app.moduls.iedpro.model.blockEditor;

import java.util.ArrayList;
import java.util.List;

public class BlockObject extends CommonBlockObject {

    /** The block used; not saved, the block name is. */
    private Block block;
    private String blockName;
    private List<Pin> inList = new ArrayList<>();
    private List<Pin> outList = new ArrayList<>();

    public BlockObject() {
    }

    public BlockObject(Block parent, Block block) {
        super(parent, block.getName());
        this.block = block;
        this.blockName = block.getName();
        for (In in : block.getIns()) {
            inList.add(new Pin(this, true, in.getPin().getPinType(), in));
        }
        for (Out out : block.getOuts()) {
            outList.add(new Pin(this, false, out.getPin().getPinType(), out));
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    public Block getBlock() {
        return block;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<Pin> getInList() {
        return inList;
    }

    public void setInList(List<Pin> inList) {
        this.inList = inList;
        for (Pin pin : inList) {
            pin.attachTo(this);
        }
    }

    public List<Pin> getOutList() {
        return outList;
    }

    public void setOutList(List<Pin> outList) {
        this.outList = outList;
        for (Pin pin : outList) {
            pin.attachTo(this);
        }
    }

    public Integer getInPinsNo() {
        return inList.size();
    }

    /**
     * Sets the number of inputs (at least 2) of a placed block. New inputs copy the last one;
     * removed inputs lose their links. A block object read from a file (no block) is left alone.
     */
    public void setInPinsNo(Integer number) {
        if (block == null || number == null || number < 2 || inList.isEmpty()) {
            return;
        }
        while (inList.size() < number) {
            Pin last = inList.get(inList.size() - 1);
            In definition = new In();
            definition.assignName("input" + (inList.size() + 1));
            definition.setSignalType(last.getPinIn() == null ? 0 : last.getPinIn().getSignalType());
            inList.add(new Pin(this, true, 0, definition));
        }
        while (inList.size() > number) {
            Pin removed = inList.remove(inList.size() - 1);
            for (Link link : removed.links()) {
                link.remove();
            }
        }
    }

    public Integer getOutPinsNo() {
        return outList.size();
    }
}
