/*
 * Stand-in for the block-editor library's ViewableConstantMemento (app.moduls.iedpro.blockEditor):
 * a copied constant (element type 6).
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.Constant;
import java.util.Map;

public class ViewableConstantMemento extends ViewableElementMemento {

    private final String name;
    private final String value;
    private final boolean physicalTime;
    private final int signalType;
    private final int pinType;

    public ViewableConstantMemento(ViewableConstant viewableConstant, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        super(6, viewableConstant, startPoint, pins);
        Constant constant = viewableConstant.getConstant();
        name = constant.getName();
        value = constant.getValue();
        physicalTime = constant.isPhysicalTime();
        signalType = constant.getSignalType();
        pinType = constant.getPin().getPinType();
    }

    public Constant create(Block parent) {
        Constant constant = new Constant(parent, name, physicalTime);
        constant.setValue(value);
        constant.setSignalType(signalType);
        constant.getPin().setPinType(pinType);
        return constant;
    }
}
