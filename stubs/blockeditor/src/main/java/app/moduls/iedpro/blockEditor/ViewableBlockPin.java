/*
 * Stand-in for the block-editor library's ViewableBlockPin (app.moduls.iedpro.blockEditor): the
 * drawn form of a model pin.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.Viewable;
import app.components.editor.cfcEditor.ViewablePin;
import app.moduls.iedpro.model.blockEditor.Pin;

public class ViewableBlockPin extends ViewablePin {

    private Pin pin;

    public ViewableBlockPin() {
    }

    public ViewableBlockPin(Viewable parent, GridPoint relativePoint, Pin pin) {
        super(parent, relativePoint);
        this.pin = pin;
    }

    public Pin getPin() {
        return pin;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
    }

    @Override
    public boolean isInputPin() {
        return pin != null && pin.isInput();
    }

    @Override
    public boolean isNegated() {
        return pin != null && pin.getPinType() == 1;
    }
}
