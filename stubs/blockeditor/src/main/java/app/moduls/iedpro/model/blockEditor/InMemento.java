/*
 * Stand-in for the block-editor library's InMemento (app.moduls.iedpro.model.blockEditor): the
 * description an input is built from (name, signal type 0 binary or 1 time, and the pin whose type
 * it takes over).
 */
package app.moduls.iedpro.model.blockEditor;

public class InMemento {

    private String name;
    private int signalType;
    private Pin pin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setPin(Pin pin) {
        this.pin = pin;
    }
}
