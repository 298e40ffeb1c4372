/*
 * Project tree node that shows each function block file in the fb/custom folder of the working
 * directory. It can create a block from a template and paste .rbfb files into the folder.
 * NodeChildren builds one child per file and listens for file changes to rebuild that list.
 * Creating or pasting saves the project through saveEncrypted. That writes into the folder
 * NodeChildren watches, so new files appear through its fileDataCreated.
 */
package com.velvefen.rbtool.funcblocks.nodes;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.project.RBUtils;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.NewAction;
import org.openide.actions.PasteAction;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.OpenSupport;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class FunctionalBlocksNode extends AbstractNode {

    /**
     * A badge that getIcon draws on top of the shared folder icon.
     */
    private static final Image IMAGE_ICON =
            ImageUtilities.loadImage("com/velvefen/rbtool/funcblocks/icons/block8.png"); // NOI18N
    private Image image;

    public FunctionalBlocksNode(RBProjectBase project) {
        this(project, Lookups.singleton(project));
    }

    private FunctionalBlocksNode(RBProjectBase project, Lookup lookup) {
        super(new NodeChildren(project), lookup);
        setDisplayName(Bundle.FUNCTIONAL_BLOCKS_NODE_DISPLAY_NAME());
    }

    @Override
    public Image getOpenedIcon(int type) {
        // The node uses the same icon whether it is opened or closed.
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        // The merged icon is built on first use and then cached; the badge is placed at x 5, y 6
        // on the folder icon.
        if (image == null) {
            image = ImageUtilities.mergeImages(RBUtils.getFolderIcon(), IMAGE_ICON, 5, 6);
        }
        return image;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Paste is served by createPasteTypes and New by getNewTypes.
        return new Action[]{SystemAction.get(NewAction.class), SystemAction.get(PasteAction.class)};
    }

    @Override
    public NewType[] getNewTypes() {

        return new NewType[]{
                    new NewType() {
            public String getName() {
                return  Bundle.NEW();
            }
            

            @Override
            public void create() throws IOException {
                // The project comes from the lookup that the public constructor fills with only
                // that project.
                RBProjectBase project = (RBProjectBase) getLookup().lookup(RBProjectBase.class);

                // The dialog returns the name at index 0 and the description at index 1, or null,
                // in which case nothing is created.
                String[] newFb = NewFunctionBlockDialog.showDialog(project);

                if (newFb != null) {
                    createFunctionBlock(project, newFb[0], newFb[1]);
                }
            }
        }};
    }

    /**
     * Makes the block from the template in fb/custom, saves the project and opens the block; the
     * New File wizard of a function block ends here too.
     */
    public static DataObject createFunctionBlock(RBProjectBase project, String name, String desc) throws IOException {
        // The template is read from the configuration filesystem, not from the project.
        FileObject template = FileUtil.getConfigFile("Templates/FunctionBlocks/FunctionBlock.rbfb");
        DataObject templateDataObject = DataObject.find(template);
        // fb and fb/custom are created when missing, so the first block also creates the folder
        // the children watch.
        FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
        if (fbFolder == null) {
            fbFolder = project.getWorkingDirectory().createFolder("fb");
        }
        FileObject customFolder = fbFolder.getFileObject("custom");
        if (customFolder == null) {
            customFolder = fbFolder.createFolder("custom");
        }
        DataFolder folderDataObject = DataFolder.findFolder(customFolder);

        // "filename" and "desc" are the parameters handed to the template.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("filename", name);
        map.put("desc", desc);

        DataObject file = templateDataObject.createFromTemplate(folderDataObject, name, map);

        // A GeneralSecurityException from saving is ignored, and the block is opened anyway; an
        // IOException still reaches the caller.
        try {
            project.saveEncrypted();
        } catch (GeneralSecurityException e) {

        }
        ((OpenSupport) file.getLookup().lookup(OpenSupport.class)).open();
        return file;
    }

    @Override
    protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
        super.createPasteTypes(transferable, pasteTypes);

        // Paste is offered only for lists of files, such as files dropped or copied from outside
        // the IDE.
        if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                final List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);

                // A single entry that is not a regular file, or whose name does not end in
                // ".rbfb", cancels paste for the whole list. The check ignores case, so "A.RBFB"
                // passes.
                for (File file : files) {
                    if (!file.isFile() || !file.getName().toLowerCase().endsWith(".rbfb")) {
                        return;
                    }
                }

                // An empty list passes the loop but offers no paste.
                if (!files.isEmpty()) {
                    pasteTypes.add(new PasteType() {
                        @Override
                        public Transferable paste() throws IOException {
                            RBProjectBase project = (RBProjectBase) getLookup().lookup(RBProjectBase.class);

                            // The folders are found again when pasting, since they may not have
                            // existed when the paste type was made.
                            FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
                            if (fbFolder == null) {
                                fbFolder = project.getWorkingDirectory().createFolder("fb");

                            }
                            FileObject fbFolderCustom = fbFolder.getFileObject("custom");
                            if (fbFolderCustom == null) {
                                fbFolderCustom = fbFolder.createFolder("custom");
                            }

                            for (File file : files) {
                                FileObject fo = FileUtil.toFileObject(file);
                                // An unused name based on the original is chosen, so an existing
                                // block with the same name is not overwritten.
                                String freeFileName = FileUtil.findFreeFileName(fbFolderCustom, fo.getName(), fo.getExt());
                                FileUtil.copyFile(fo, fbFolderCustom, freeFileName);
                            }

                            // nodes cut to the clipboard are removed after pasting
                            final Node[] nodes = NodeTransfer.nodes(transferable, 4);
                            if (nodes != null) {
                                for (Node node : nodes) {
                                    node.destroy();
                                }
                            }

                            // As in createFunctionBlock, a GeneralSecurityException from saving is
                            // ignored.
                            try {
                                project.saveEncrypted();
                            } catch (GeneralSecurityException e) {

                            }

                            // Returning null puts nothing new on the clipboard.
                            return null;
                        }
                    });
                }
            } catch (UnsupportedFlavorException | IOException | ClassCastException e) {

            }
        }
    }

    /**
     * The keys are the files directly inside fb/custom, and each file becomes the node of its
     * DataObject.
     */
    public static class NodeChildren extends Children.Keys<FileObject> implements FileChangeListener {

        private final RBProjectBase project;

        public NodeChildren(RBProjectBase project) {
            this.project = project;
            // A listener goes on the deepest folder that exists, so this object reaches fb/custom
            // once it is created.
            final FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
            if (fbFolder != null) {
                final FileObject customFBFolder = fbFolder.getFileObject("custom");
                if (customFBFolder != null) {
                    customFBFolder.addFileChangeListener(this);
                } else {
                    // When only fb exists, this object starts listening once a folder named
                    // "custom" is created in it.
                    fbFolder.addFileChangeListener(new FileChangeAdapter() {
                        @Override
                        public void fileFolderCreated(FileEvent fe) {
                            switch (fe.getFile().getName()) {
                                case "custom":
                                    fe.getFile().addFileChangeListener(NodeChildren.this);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            } else {
                // When fb is missing, this adapter waits for it. It then adds itself to the new fb
                // folder, so the "custom" case runs when custom is created there.
                project.getWorkingDirectory().addFileChangeListener(new FileChangeAdapter() {
                    @Override
                    public void fileFolderCreated(FileEvent fe) {
                        switch (fe.getFile().getName()) {
                            case "fb":
                                fe.getFile().addFileChangeListener(this);
                                break;
                            case "custom":
                                fe.getFile().addFileChangeListener(NodeChildren.this);
                                break;
                        }
                    }
                });
            }

            // The first keys are read at once; later changes arrive through the listener methods
            // below.
            setKeys(createKeys());
        }

        @Override
        protected Node[] createNodes(FileObject f) {
            try {
                // A file without a DataObject gets no node; the trace is printed.
                return new Node[]{DataObject.find(f).getNodeDelegate()};
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }

            return new Node[0];
        }

        private List<FileObject> createKeys() {
            List<FileObject> keys = new ArrayList<>();
            FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
            if (fbFolder != null) {
                FileObject fbCustom = fbFolder.getFileObject("custom");
                if (fbCustom != null) {
                    // getData(false) lists only files directly in the folder, so subfolders and
                    // their contents are never shown.
                    Enumeration<? extends FileObject> datas = fbCustom.getData(false);
                    while (datas.hasMoreElements()) {
                        keys.add(datas.nextElement());
                    }
                }
            }

            return keys;
        }

        /**
         * New folders need nothing, since the keys list only files.
         */
        @Override
        public void fileFolderCreated(FileEvent fe) {
        }

        @Override
        public void fileDataCreated(FileEvent fe) {
            // Each added, renamed or deleted file marks the project modified and rereads the whole
            // key list.
            project.setModified();
            setKeys(createKeys());
        }

        @Override
        public void fileChanged(FileEvent fe) {
        }

        @Override
        public void fileDeleted(FileEvent fe) {
            // Deletions while the project is not opened neither mark the project modified nor
            // refresh the children.
            if (project.isOpened()) {
                project.setModified();
                setKeys(createKeys());
            }
        }

        @Override
        public void fileRenamed(FileRenameEvent fe) {
            project.setModified();
            setKeys(createKeys());
        }

        @Override
        public void fileAttributeChanged(FileAttributeEvent fe) {
        }

    }
}
