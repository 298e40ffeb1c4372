/*
 * Stand-in for the block-editor library's ProtFunctions (app.moduls.iedpro.model.protFunctions):
 * the protection functions kept in a model's protection function library.
 */
package app.moduls.iedpro.model.protFunctions;

import app.moduls.iedpro.model.blockEditor.lib.PrimitiveLib;

public class ProtFunctions {

    private final PrimitiveLib lib;

    public ProtFunctions(PrimitiveLib lib) {
        this.lib = lib;
    }

    public PrimitiveLib getLib() {
        return lib;
    }
}
