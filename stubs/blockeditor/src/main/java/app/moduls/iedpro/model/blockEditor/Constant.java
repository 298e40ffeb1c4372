/*
 * Stand-in for the block-editor library's Constant (app.moduls.iedpro.model.blockEditor): a value
 * source, here a time. A physical time holds a number; a function time names a function
 * parameter. "0" is the unset value.
 */
package app.moduls.iedpro.model.blockEditor;

public class Constant extends CommonBlockObject {

    private String value = "0";
    private boolean physicalTime;
    private int signalType;
    private Pin pin = new Pin(this, false, 0);

    public Constant() {
    }

    public Constant(Block parent, String name) {
        super(parent, name);
    }

    public Constant(Block parent, String name, boolean physicalTime) {
        super(parent, name);
        this.physicalTime = physicalTime;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void setName(String name) {
        assignName(name);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isPhysicalTime() {
        return physicalTime;
    }

    public void setPhysicalTime(boolean physicalTime) {
        this.physicalTime = physicalTime;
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
}
