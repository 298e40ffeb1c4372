/*
 * Supplies the four fixed category nodes of the function block palette and keeps them in step with
 * the project's fb/custom folder. The constructor attaches itself as a file listener to that
 * folder, or arranges to do so once the folder appears, and then sets the keys. When a file with
 * the rbfb extension is created, changed, deleted or renamed there, the matching custom block is
 * added to or removed from BlockDefinition. setKeys is then called again with new CategoryNode
 * instances, so each category gets a new BlockChildren that reads the current block lists.
 */
package com.velvefen.rbtool.funcblocks.palette;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public final class PaletteChildren extends Children.Keys<PaletteChildren.CategoryNode> implements FileChangeListener {

    private static final Logger LOG = Logger.getLogger(PaletteChildren.class.getName());
    /**
     * Initial capacity for the key list; getKeys adds exactly this many categories.
     */
    private static final int NUMBER_OF_CATEGORY = 4;
    /**
     * These strings are both the category display names and the values BlockChildren switches on,
     * so changing one changes what that category lists.
     */
    public static final String CATEGORY_IO = "I/O";
    public static final String CATEGORY_FUNCTIONAL = "Function Blocks";
    public static final String CATEGORY_LOGICAL = "Logical Blocks";
    public static final String CATEGORY_CUSTOM = "Custom Blocks";

    public PaletteChildren(RBProjectBase project) {
        // Three cases: fb/custom already exists, only fb exists, or neither; in the last two the
        // palette attaches itself when the missing folder is created.
        FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
        if (fbFolder != null) {
            FileObject customFBFolder = fbFolder.getFileObject("custom");
            if (customFBFolder != null) {
                customFBFolder.addFileChangeListener(this);
            } else {
                // Waits for a folder named custom under fb; folders with any other name are
                // ignored.
                fbFolder.addFileChangeListener(new FileChangeAdapter() {

                    @Override
                    public void fileFolderCreated(FileEvent fe) {
                        switch (fe.getFile().getName()) {
                            case "custom":
                                fe.getFile().addFileChangeListener(PaletteChildren.this);
                                break;
                        }
                    }
                });
            }
        } else {
            // Inside this adapter, this refers to the adapter itself and not to PaletteChildren; a
            // folder named custom created directly in the working directory also gets the palette
            // listener.
            project.getWorkingDirectory().addFileChangeListener(new FileChangeAdapter() {

                @Override
                public void fileFolderCreated(FileEvent fe) {
                    switch (fe.getFile().getName()) {
                        case "fb":
                            // watch the new fb folder for its custom subfolder
                            fe.getFile().addFileChangeListener(this);
                            break;
                        case "custom":
                            fe.getFile().addFileChangeListener(PaletteChildren.this);
                            break;
                    }
                }
            });
        }

        // Initial population; without it the palette would show no categories until a file event
        // arrived.
        setKeys(getKeys());
    }

    /**
     * New instances are created on every call, which is what makes each setKeys call rebuild the
     * block lists.
     */
    protected List<CategoryNode> getKeys() {
        List<CategoryNode> toPopulate = new ArrayList<>(NUMBER_OF_CATEGORY);
        CategoryNode categoryIO = new CategoryNode(CATEGORY_IO);
        CategoryNode categoryFunc = new CategoryNode(CATEGORY_FUNCTIONAL);
        CategoryNode categoryLogic = new CategoryNode(CATEGORY_LOGICAL);
        CategoryNode categoryCustom = new CategoryNode(CATEGORY_CUSTOM);

        toPopulate.add(categoryIO);
        toPopulate.add(categoryFunc);
        toPopulate.add(categoryLogic);
        toPopulate.add(categoryCustom);

        return toPopulate;
    }

    @Override
    protected Node[] createNodes(CategoryNode key) {
        // The key is itself the node, so no wrapping is needed.
        return new Node[]{key};
    }

    @Override
    public void fileFolderCreated(FileEvent fe) {
    }

    @Override
    public void fileDataCreated(FileEvent fe) {
        // The extension check ignores case, so a file named x.RBFB also counts.
        if (fe.getFile().getExt().equalsIgnoreCase("rbfb")) {
            BlockDefinition.getInstance().addCustomBlock(fe.getFile());
            setKeys(getKeys());
        }

    }

    @Override
    public void fileChanged(FileEvent fe) {
        if (fe.getFile().getExt().equalsIgnoreCase("rbfb")) {
            // A changed file goes through the same addCustomBlock call as a new one.
            BlockDefinition.getInstance().addCustomBlock(fe.getFile());
            setKeys(getKeys());
        }
    }

    @Override
    public void fileDeleted(FileEvent fe) {
        if (fe.getFile().getExt().equalsIgnoreCase("rbfb")) {
            // Removal is by base name without extension; for example, deleting pid.rbfb passes
            // pid.
            BlockDefinition.getInstance().removeCustomFB(fe.getFile().getName());
            setKeys(getKeys());
        }
    }

    @Override
    public void fileRenamed(FileRenameEvent fe) {
        boolean changed = false;
        // fe.getName() and fe.getExt() give the name before the rename, while fe.getFile() gives
        // the new one; renaming a.txt to a.rbfb only adds, b.rbfb to b.bak only removes, and
        // c.rbfb to d.rbfb does both.
        if (fe.getExt().equalsIgnoreCase("rbfb")) {
            // The block registered under the old base name is removed first.
            BlockDefinition.getInstance().removeCustomFB(fe.getName());
            changed = true;
        }
        if (fe.getFile().getExt().equalsIgnoreCase("rbfb")) {
            BlockDefinition.getInstance().addCustomBlock(fe.getFile());
            changed = true;
        }
        // The palette is rebuilt only when the old or the new name was an rbfb file.
        if (changed) {
            setKeys(getKeys());
        }
    }

    @Override
    public void fileAttributeChanged(FileAttributeEvent fe) {
    }

    public static class CategoryNode extends AbstractNode {

        public CategoryNode(String categoryName) {
            super(new BlockChildren(categoryName));
            setDisplayName(categoryName);
        }

        @Override
        public Node cloneNode() {
            return new CategoryNode(getDisplayName());
        }
    }
}
