/*
 * Stand-in for the block-editor library's In (app.moduls.iedpro.model.blockEditor): an input. In a
 * block definition it is one of the block's inputs; placed in a block it is a signal source whose
 * output pin feeds the block objects. A physical input names a configuration input.
 */
package app.moduls.iedpro.model.blockEditor;

public class In extends CommonBlockObject {

    private int signalType;
    private boolean physicalIn;
    private Pin pin = new Pin(this, false, 0);

    public In() {
    }

    public In(Block parent, InMemento inMemento, boolean physicalIn, boolean negated) {
        super(parent, inMemento.getName());
        this.signalType = inMemento.getSignalType();
        this.physicalIn = physicalIn;
        int pinType = negated ? 1 : 0;
        if (inMemento.getPin() != null) {
            pinType = inMemento.getPin().getPinType();
        }
        pin.setPinType(pinType);
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getSignalType() {
        return signalType;
    }

    public void setSignalType(int signalType) {
        this.signalType = signalType;
    }

    public boolean isPhysicalIn() {
        return physicalIn;
    }

    public void setPhysicalIn(boolean physicalIn) {
        this.physicalIn = physicalIn;
    }

    public Pin getPin() {
        return pin;
    }
}
