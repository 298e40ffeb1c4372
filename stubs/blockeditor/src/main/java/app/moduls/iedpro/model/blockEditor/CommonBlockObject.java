/*
 * Stand-in for the block-editor library's CommonBlockObject (app.moduls.iedpro.model.blockEditor):
 * the common part of everything placed in a block (block objects, inputs, outputs, constants,
 * comments, connectors). Type codes: 0 block object, 1 input, 2 output, 3 connector, 4 constant,
 * 5 comment. Saved properties are the public getter/setter pairs.
 */
package app.moduls.iedpro.model.blockEditor;

public abstract class CommonBlockObject {

    private String name;

    /** The block this object is placed in; not saved. */
    private Block parentBlock;

    protected CommonBlockObject() {
    }

    protected CommonBlockObject(Block parentBlock, String name) {
        this.parentBlock = parentBlock;
        this.name = name;
    }

    public abstract int getType();

    public String getName() {
        return name;
    }

    public void setName(String name) throws DuplicateNameException {
        this.name = name;
    }

    /** Sets the name without any check; for subclasses that check first. */
    protected void assignName(String name) {
        this.name = name;
    }

    public Block getParentBlock() {
        return parentBlock;
    }

    void attachTo(Block block) {
        this.parentBlock = block;
    }

    @Override
    public String toString() {
        return name;
    }
}
