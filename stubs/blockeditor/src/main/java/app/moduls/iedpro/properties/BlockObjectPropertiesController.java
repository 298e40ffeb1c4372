/*
 * Stand-in for the block-editor library's BlockObjectPropertiesController
 * (app.moduls.iedpro.properties): the context of the properties view; it keeps the object whose
 * properties are shown (null for none).
 */
package app.moduls.iedpro.properties;

import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.symbolTable.SymbolTable;
import com.velvefen.platform.components.AbstractComponentContext;

public class BlockObjectPropertiesController extends AbstractComponentContext {

    private final SymbolTable symbolTable;
    private CommonBlockObject selected;

    public BlockObjectPropertiesController(SymbolTable symbolTable) {
        this.symbolTable = symbolTable;
    }

    public void showSelected(CommonBlockObject commonBlockObject) {
        this.selected = commonBlockObject;
    }

    public CommonBlockObject getSelected() {
        return selected;
    }

    public SymbolTable getSymbolTable() {
        return symbolTable;
    }
}
