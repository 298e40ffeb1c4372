/*
 * Stand-in for the block-editor library's LibBlockMemento
 * (app.moduls.iedpro.model.blockEditor.lib): the description of a library block: name,
 * description, how often it may be used (0 for no limit), its inputs and outputs.
 */
package app.moduls.iedpro.model.blockEditor.lib;

import app.moduls.iedpro.model.blockEditor.InMemento;
import app.moduls.iedpro.model.blockEditor.OutMemento;
import java.util.ArrayList;
import java.util.List;

public class LibBlockMemento {

    private String name;
    private String description;
    private int maxUseCount;
    private final List<InMemento> ins = new ArrayList<>();
    private final List<OutMemento> outs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMaxUseCount() {
        return maxUseCount;
    }

    public void setMaxUseCount(int maxUseCount) {
        this.maxUseCount = maxUseCount;
    }

    public void add(InMemento inMemento) {
        ins.add(inMemento);
    }

    public void add(OutMemento outMemento) {
        outs.add(outMemento);
    }

    public List<InMemento> getIns() {
        return ins;
    }

    public List<OutMemento> getOuts() {
        return outs;
    }

    public int getInsNumber() {
        return ins.size();
    }

    public int getOutsNumber() {
        return outs.size();
    }
}
