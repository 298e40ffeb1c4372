/*
 * Stand-in for the block-editor library's SymbolTable (app.moduls.iedpro.model.symbolTable): the
 * named symbols of a model.
 */
package app.moduls.iedpro.model.symbolTable;

import java.util.LinkedHashMap;
import java.util.Map;

public class SymbolTable {

    private final Map<String, Object> symbols = new LinkedHashMap<>();

    public Map<String, Object> getSymbols() {
        return symbols;
    }
}
