/*
 * Stand-in for the block-editor library's PrimitiveLibMemento
 * (app.moduls.iedpro.model.blockEditor.lib): the description of a block library.
 */
package app.moduls.iedpro.model.blockEditor.lib;

import java.util.ArrayList;
import java.util.List;

public class PrimitiveLibMemento {

    private String libName;
    private final List<LibBlockMemento> libBlocks = new ArrayList<>();

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public void add(LibBlockMemento libBlockMemento) {
        libBlocks.add(libBlockMemento);
    }

    public List<LibBlockMemento> getLibBlocks() {
        return libBlocks;
    }
}
