/*
 * Stand-in for the block-editor library's ConstantEvent (app.moduls.iedpro.model.blockEditor.event): a change
 * of a Constant (type 0 added, 1 removed, 2 renamed).
 */
package app.moduls.iedpro.model.blockEditor.event;

import app.moduls.iedpro.model.blockEditor.Constant;

public class ConstantEvent {

    private final int type;
    private final Constant constant;

    public ConstantEvent(int type, Constant constant) {
        this.type = type;
        this.constant = constant;
    }

    public int getType() {
        return type;
    }

    public Constant getConstant() {
        return constant;
    }
}
