/*
 * Stand-in for the block-editor library's Block (app.moduls.iedpro.model.blockEditor): a block. Its
 * inputs and outputs are its interface; a block used as a diagram (the main block) also holds the
 * block objects, constants and comments placed in it. Adding an object fires the event named after
 * it ("inAdd", "outAdd", "blockObjectAdd", "constantAdd", "commentAdd", type 0) to the listeners
 * registered through ListenerUtils; renaming fires "blockChange" (type 2).
 */
package app.moduls.iedpro.model.blockEditor;

import app.moduls.iedpro.model.blockEditor.event.BlockEvent;
import app.moduls.iedpro.model.blockEditor.event.BlockObjectEvent;
import app.moduls.iedpro.model.blockEditor.event.CommentEvent;
import app.moduls.iedpro.model.blockEditor.event.ConstantEvent;
import app.moduls.iedpro.model.blockEditor.event.InEvent;
import app.moduls.iedpro.model.blockEditor.event.OutEvent;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;
import com.velvefen.util.fb.core.notification.ListenerUtils;
import java.util.ArrayList;
import java.util.List;

public class Block {

    private final CFCModel cfcModel;
    private String name;
    private String description;
    private int maxUseCount;
    private final List<In> ins = new ArrayList<>();
    private final List<Out> outs = new ArrayList<>();
    private final List<BlockObject> blockObjects = new ArrayList<>();
    private final List<Constant> constants = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();

    public Block(CFCModel cfcModel, String name) {
        this.cfcModel = cfcModel;
        this.name = name;
    }

    /** A block built from a library description: its inputs and outputs. */
    public Block(CFCModel cfcModel, LibBlockMemento libBlockMemento) {
        this(cfcModel, libBlockMemento.getName());
        this.description = libBlockMemento.getDescription();
        this.maxUseCount = libBlockMemento.getMaxUseCount();
        for (InMemento inMemento : libBlockMemento.getIns()) {
            addIn(new In(this, inMemento, false, false), false);
        }
        for (OutMemento outMemento : libBlockMemento.getOuts()) {
            addOut(new Out(false, this, outMemento), false);
        }
    }

    public CFCModel getCFCModel() {
        return cfcModel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        ListenerUtils.fireEvent(this, "blockChange", new BlockEvent(2, this));
    }

    public String getDescription() {
        return description;
    }

    public int getMaxUseCount() {
        return maxUseCount;
    }

    /** A block may be offered for use unless it is the model's main block. */
    public boolean isUseable() {
        return cfcModel == null || cfcModel.getMainBlock() != this;
    }

    public List<In> getIns() {
        return ins;
    }

    public List<Out> getOuts() {
        return outs;
    }

    public List<BlockObject> getBlockObjects() {
        return blockObjects;
    }

    public List<Constant> getConstants() {
        return constants;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void addIn(In in) {
        addIn(in, true);
    }

    /** Adds the input; notify false adds it without telling the listeners. */
    public void addIn(In in, boolean notify) {
        in.attachTo(this);
        ins.add(in);
        if (notify) {
            ListenerUtils.fireEvent(this, "inAdd", new InEvent(0, in));
        }
    }

    public void addOut(Out out) {
        addOut(out, true);
    }

    public void addOut(Out out, boolean notify) {
        out.attachTo(this);
        outs.add(out);
        if (notify) {
            ListenerUtils.fireEvent(this, "outAdd", new OutEvent(0, out));
        }
    }

    public void addBlockObject(BlockObject blockObject) {
        addBlockObject(blockObject, true);
    }

    public void addBlockObject(BlockObject blockObject, boolean notify) {
        blockObject.attachTo(this);
        blockObjects.add(blockObject);
        if (notify) {
            ListenerUtils.fireEvent(this, "blockObjectAdd", new BlockObjectEvent(0, blockObject));
        }
    }

    public void addConstant(Constant constant) {
        addConstant(constant, true);
    }

    public void addConstant(Constant constant, boolean notify) {
        constant.attachTo(this);
        constants.add(constant);
        if (notify) {
            ListenerUtils.fireEvent(this, "constantAdd", new ConstantEvent(0, constant));
        }
    }

    /** Adds the comment; width and height (grid cells, 0 for the default) go to the listeners. */
    public void addComment(Comment comment, int width, int height) {
        addComment(comment, width, height, true);
    }

    public void addComment(Comment comment, int width, int height, boolean notify) {
        comment.attachTo(this);
        comments.add(comment);
        if (notify) {
            ListenerUtils.fireEvent(this, "commentAdd", new CommentEvent(0, comment, width, height));
        }
    }

    /** Takes a placed object out of this block and removes the links of its pins. */
    public void remove(CommonBlockObject object) {
        List<Pin> pins = new ArrayList<>();
        if (object instanceof In) {
            ins.remove(object);
            pins.add(((In) object).getPin());
        } else if (object instanceof Out) {
            outs.remove(object);
            pins.add(((Out) object).getPin());
        } else if (object instanceof BlockObject) {
            blockObjects.remove(object);
            pins.addAll(((BlockObject) object).getInList());
            pins.addAll(((BlockObject) object).getOutList());
        } else if (object instanceof Constant) {
            constants.remove(object);
            pins.add(((Constant) object).getPin());
        } else if (object instanceof Comment) {
            comments.remove(object);
        }
        for (Pin pin : pins) {
            for (Link link : pin.links()) {
                link.remove();
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
