/*
 * Registers the rbfb file type with the platform and represents one such file. The MIME resolver
 * maps the extension, the DataObject registration ties the type to this class, and the action
 * references give its node Open, Copy and Rename. Each instance adds an open support to its cookie
 * set, and its node shows a title that can replace the file name. Helper methods find or create
 * the project's custom block folder and check whether a block file there can be used without
 * referring back to this file.
 */
package com.velvefen.rbtool.funcblocks.filetype;

import app.moduls.iedpro.blockEditor.ViewableBlockObject;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_FunctionBlock_LOADER",
        mimeType = "text/x-rbfb",
        extension = {"rbfb"})
@DataObject.Registration(
        mimeType = "text/x-rbfb",
        iconBase = "com/velvefen/rbtool/funcblocks/icons/blocks.png",
        displayName = "#LBL_FunctionBlock_LOADER",
        position = 300)
@ActionReferences({
    @ActionReference(
            path = "Loaders/text/x-rbfb/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"),
            position = 100,
            separatorAfter = 150),
    @ActionReference(
            path = "Loaders/text/x-rbfb/Actions",
            id = @ActionID(category = "Edit", id = "org.openide.actions.CopyAction"),
            position = 200),
    @ActionReference(
            path = "Loaders/text/x-rbfb/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.RenameAction"),
            position = 400)
})
public class FunctionBlockDataObject extends MultiDataObject {

    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MultiDataObject.class.getName());
    public static final String PATH_ICON = "com/velvefen/rbtool/funcblocks/icons/blocks.png";
    // Display name set by setTitle; while it is null, getName falls back to the primary file's
    // base name.
    private String title;
    /**
     * dataNode created by {@link #createNodeDelegate()}; its display name
     * follows the title.
     */
    private DataNode dataNode;

    public FunctionBlockDataObject(FileObject pf,
                                   MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        // Adding the open support here routes Open through FunctionBlockOpenSupport, which reuses
        // an editor window for this object or creates one.
        getCookieSet().add(new FunctionBlockOpenSupport(getPrimaryEntry()));
    }

    @Override
    protected Node createNodeDelegate() {
        // The anonymous subclass makes the node's display name come from getName(), which prefers
        // the title over the file name.
        dataNode = new DataNode(this, Children.LEAF, getLookup()) {
            @Override
            public String getDisplayName() {
                return getName();
            }
        };
        return dataNode;
    }

    // Returning 1 selects the platform's lookup scheme in which the cookie set's contents,
    // including the open support, are also found through getLookup().
    @Override
    protected int associateLookup() {
        return 1;
    }

    // Returns true only for a file, not a folder, whose name has no leading dot and ends with
    // rbfb, that unmarshals into a block and that passes dependenceCheck against customFolder. The
    // test is on the ending of the full name, so ".draft.rbfb" and "notes.txt" both return false
    // without being read.
    protected boolean checkIfCustomBlockIsAvailable(FileObject fileFromFBFolder, FileObject customFolder) {
        if (!fileFromFBFolder.isFolder()) {
            if (!fileFromFBFolder.getName().startsWith(".")
                    && fileFromFBFolder.getNameExt().endsWith("rbfb")) {
                FunctionBlock customFB = MarshallUtils.xmlUnmarshall(fileFromFBFolder);
                if (customFB != null) {
                    if (dependenceCheck(customFB, customFolder)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * When the primary file's parent is not named "custom", every block passes. Inside it, a block
     * fails if it has this file's name or holds a block object named like this file. The first
     * block object whose name contains the name of a readable sibling not yet checked decides the
     * result, by checking that sibling recursively.
     */
    private boolean dependenceCheck(FunctionBlock customFB, FileObject folderFB) {
        // A fresh visited set per top-level call keeps the recursion from following the same
        // sibling twice, so a cycle of blocks referring to each other ends.
        return dependenceCheck(customFB, folderFB, new HashSet<FileObject>());
    }

    private boolean dependenceCheck(FunctionBlock customFB, FileObject folderFB, Set<FileObject> visited) {
        // The test is on this data object's own parent folder, not on folderFB.
        if (getPrimaryFile().getParent().getName().equals("custom")) {
            String fileName = getPrimaryFile().getName();
            if (customFB.getName().equals(getPrimaryFile().getName())) {
                return false;
            }

            List<ViewableBlockObject> customBlockObjects = customFB.getBlockObjects();
            for (ViewableBlockObject customBlockObject : customBlockObjects) {
                if (customBlockObject.getBlockObject().getBlockName().equals(fileName)) {
                    return false;
                }

                // Matching uses contains, so a sibling named "Add" matches the block names "Add"
                // and "Add2" alike; children that unmarshal to null are passed over.
                for (FileObject fileFromFolder : folderFB.getChildren()) {
                    if (customBlockObject.getBlockObject().getBlockName().contains(fileFromFolder.getName())) {
                        FunctionBlock customFBFromFolder = MarshallUtils.xmlUnmarshall(fileFromFolder);
                        // visited.add runs only for a non-null block and returns false for a
                        // sibling already checked, which then falls through to the next child.
                        if (customFBFromFolder != null && visited.add(fileFromFolder)) {
                            // Returns the sibling's result at once, so later block objects of
                            // customFB go unexamined. Example: this file is custom/A.rbfb and B
                            // holds a block object named "C"; C.rbfb holds one named "A", so the
                            // recursive call returns false and B fails.
                            return dependenceCheck(customFBFromFolder, folderFB, visited);
                        }
                    }
                }
            }

        }
        return true;
    }

    // Returns the project's fb/custom folder and creates custom under fb when it is absent. The
    // result is null when the working directory is invalid, fb is missing or invalid, or creation
    // fails, in which case the exception is only printed.
    public FileObject getCustomFolder(RBProjectBase project) {
        FileObject fbFolder = null;
        if (project.getWorkingDirectory().isValid() && project.getWorkingDirectory().getFileObject("fb") != null
                && project.getWorkingDirectory().getFileObject("fb").isValid()) {
            fbFolder = project.getWorkingDirectory().getFileObject("fb/custom");
            if (fbFolder == null) {
                try {
                    fbFolder = project.getWorkingDirectory().getFileObject("fb").createFolder("custom");
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        return fbFolder;
    }

    public String getName() {
        return title == null ? getPrimaryFile().getName() : title;
    }

    // PROP_NAME is fired with the previous getName(), which is the file name when no title had
    // been set; the node is updated only once createNodeDelegate has run.
    public void setTitle(String title) {
        String oldName = getName();
        this.title = title;
        this.firePropertyChange(PROP_NAME, oldName, title);
        if (this.dataNode != null) {
            this.dataNode.setDisplayName(title);
        }
    }

    // Unlike getName, returns the raw title, which is null when none has been set.
    String getTitle() {
        return this.title;
    }

}
