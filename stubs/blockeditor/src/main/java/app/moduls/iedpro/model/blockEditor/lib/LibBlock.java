/*
 * Stand-in for the block-editor library's LibBlock (app.moduls.iedpro.model.blockEditor.lib): a
 * block that belongs to a library.
 */
package app.moduls.iedpro.model.blockEditor.lib;

import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.CFCModel;

public class LibBlock extends Block {

    public LibBlock(CFCModel cfcModel, LibBlockMemento libBlockMemento) {
        super(cfcModel, libBlockMemento);
    }
}
