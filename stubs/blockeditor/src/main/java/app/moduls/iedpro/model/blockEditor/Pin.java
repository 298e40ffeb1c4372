/*
 * Stand-in for the block-editor library's Pin (app.moduls.iedpro.model.blockEditor): a connection
 * point of a block object, input, output or constant. An input pin receives a signal, an output
 * pin gives one; pin type 0 is plain and 1 negated. Block pins refer to the In or Out of the block
 * definition they stand for. Links join two pins.
 */
package app.moduls.iedpro.model.blockEditor;

import java.util.ArrayList;
import java.util.List;

public class Pin {

    private CommonBlockObject commonBlockObject;
    private boolean input;
    private int pinType;
    private In pinIn;
    private Out pinOut;
    private final List<Link> links = new ArrayList<>();

    public Pin() {
    }

    public Pin(CommonBlockObject commonBlockObject, boolean input, int pinType) {
        this.commonBlockObject = commonBlockObject;
        this.input = input;
        this.pinType = pinType;
    }

    public Pin(CommonBlockObject commonBlockObject, boolean input, int pinType, In pinIn) {
        this(commonBlockObject, input, pinType);
        this.pinIn = pinIn;
    }

    public Pin(CommonBlockObject commonBlockObject, boolean input, int pinType, Out pinOut) {
        this(commonBlockObject, input, pinType);
        this.pinOut = pinOut;
    }

    /** A copy with the same direction, type and definition, belonging to nothing and unlinked. */
    public Pin copy() {
        Pin pin = new Pin(null, input, pinType);
        pin.pinIn = pinIn;
        pin.pinOut = pinOut;
        return pin;
    }

    public CommonBlockObject getCommonBlockObject() {
        return commonBlockObject;
    }

    public void attachTo(CommonBlockObject owner) {
        this.commonBlockObject = owner;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public int getPinType() {
        return pinType;
    }

    public void setPinType(int pinType) {
        this.pinType = pinType;
    }

    public In getPinIn() {
        return pinIn;
    }

    public void setPinIn(In pinIn) {
        this.pinIn = pinIn;
    }

    public Out getPinOut() {
        return pinOut;
    }

    public void setPinOut(Out pinOut) {
        this.pinOut = pinOut;
    }

    public void connectingLink(Link link) {
        if (!links.contains(link)) {
            links.add(link);
        }
    }

    public void disconnectLink(Link link) {
        links.remove(link);
    }

    public List<Link> links() {
        return new ArrayList<>(links);
    }

    /** The pins at the other end of every link of this pin. */
    public List<Pin> getOtherSide() {
        List<Pin> otherSide = new ArrayList<>();
        for (Link link : links) {
            Pin other = link.getOther(this);
            if (other != null) {
                otherSide.add(other);
            }
        }
        return otherSide;
    }
}
