/*
 * Stand-in for the block-editor library's Out (app.moduls.iedpro.model.blockEditor): an output. In
 * a block definition it is the block's output; placed in a block it is the block's result, fed
 * through its input pin. Two outputs of one block cannot share a name.
 */
package app.moduls.iedpro.model.blockEditor;

import java.util.List;

public class Out extends CommonBlockObject {

    private int signalType;
    private Pin pin = new Pin(this, true, 0);

    public Out() {
    }

    public Out(Block parent) {
        super(parent, "out");
    }

    public Out(boolean negated, Block parent, OutMemento outMemento) {
        super(parent, outMemento.getName());
        this.signalType = outMemento.getSignalType();
        int pinType = negated ? 1 : 0;
        if (outMemento.getPin() != null) {
            pinType = outMemento.getPin().getPinType();
        }
        pin.setPinType(pinType);
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * @throws DuplicateNameException when another output of the same block has the name
     */
    @Override
    public void setName(String name) throws DuplicateNameException {
        if (getParentBlock() != null && name != null) {
            for (Out other : getParentBlock().getOuts()) {
                if (other != this && name.equals(other.getName())) {
                    throw new DuplicateNameException("Output " + name + " already exists in " + getParentBlock().getName());
                }
            }
        }
        assignName(name);
    }

    public int getSignalType() {
        return signalType;
    }

    public void setSignalType(int signalType) {
        this.signalType = signalType;
    }

    public Pin getPin() {
        return pin;
    }

    /** The first pin linked to the given output's pin, or null when it is not connected. */
    public Pin getOtherSideOut(Out out) {
        List<Pin> otherSide = out.getPin().getOtherSide();
        return otherSide.isEmpty() ? null : otherSide.get(0);
    }

    /** The name of what feeds this output, or an empty text. */
    public String getOtherSideOutString() {
        Pin other = getOtherSideOut(this);
        if (other == null || other.getCommonBlockObject() == null) {
            return "";
        }
        return other.getCommonBlockObject().getName();
    }
}
