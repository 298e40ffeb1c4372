/*
 * Shows a project's profile files under one folder node that cannot be cut, copied, renamed or
 * deleted. Its children mirror the data files in the working directory's profiles folder. The
 * project sits in the node's lookup, and both the New action and paste fetch it from there. New
 * asks for a name through NewProfileDialog, and createProfile then builds the file from a
 * template, saves the project and opens the file. Paste accepts only lists of regular .profile
 * files and copies them in under free names. NodeChildren listens on the profiles folder, or waits
 * for it to appear, and rebuilds its keys on every add, delete or rename.
 */
package com.velvefen.rbtool.profiles.nodes;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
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

public class ProfilesNode extends AbstractNode {

    /**
     * Loaded once for the class; the closed and opened icons both return it.
     */
    private static final Image PROFILES_IMAGE_ICON = ImageUtilities.loadImage("com/velvefen/rbtool/profiles/icons/profiles.gif");

    public ProfilesNode(RBProjectBase project) {
        this(project, Lookups.singleton(project));
    }

    private ProfilesNode(RBProjectBase project, Lookup lookup) {
        super(new NodeChildren(project), lookup);
        setDisplayName(Bundle.PROFILES_NODE_DISPLAY_NAME());
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        return PROFILES_IMAGE_ICON;
    }

    /**
     * Together with the three overrides below, this keeps the node fixed in the tree; the only
     * actions offered are New and Paste.
     */
    @Override
    public boolean canCut() {
        return false;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{
            SystemAction.get(NewAction.class),
            SystemAction.get(PasteAction.class)
        };
    }

    @Override
    public NewType[] getNewTypes() {
        return new NewType[]{new NewType() {
            @Override
            public String getName() {
                return Bundle.NEW();
            }

            @Override
            public void create() throws IOException {
                // The project comes from the lookup that the public constructor sets up. A null
                // name means the dialog ended without OK, so nothing is created.
                RBProjectBase project = ProfilesNode.this.getLookup().lookup(RBProjectBase.class);
                String profileName = NewProfileDialog.showDialog(project);
                if (profileName != null) {
                    createProfile(project, profileName);
                }
            }
        }};
    }

    /**
     * Makes the profile from the template in the profiles folder, saves the project and opens the
     * profile; the New File wizard of a profile ends here too.
     */
    public static DataObject createProfile(RBProjectBase project, String profileName) throws IOException {
        // The profiles folder is created on first use, so the first profile made in a project also
        // creates the folder.
        FileObject profilesFolder = project.getWorkingDirectory().getFileObject("profiles");
        if (profilesFolder == null) {
            profilesFolder = project.getWorkingDirectory().createFolder("profiles");
        }
        // The template is read from the system filesystem's Templates/Profiles folder, and the new
        // file takes profileName as its name inside the profiles folder.
        FileObject template = FileUtil.getConfigFile("Templates/Profiles/Profile.profile");
        DataObject templateDataObject = DataObject.find(template);
        DataFolder folderDataObject = DataFolder.findFolder(profilesFolder);
        DataObject file = templateDataObject.createFromTemplate(folderDataObject, profileName);
        try {
            // The project is saved after the file exists. A GeneralSecurityException from saving
            // is caught, and the profile is still opened and returned.
            project.saveEncrypted();
        } catch (GeneralSecurityException ex) {
        }
        ((OpenSupport) file.getLookup().lookup(OpenSupport.class)).open();
        return file;
    }

    @Override
    protected void createPasteTypes(Transferable t, final List<PasteType> s) {
        // Keeps the inherited paste types, then adds one for file lists dragged or copied from
        // outside.
        super.createPasteTypes(t, s);
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                @SuppressWarnings("unchecked")
                final List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
                // The check is all or nothing: one directory or one name not ending in .profile
                // returns without offering this paste type. The match ignores case, so A.PROFILE
                // passes.
                for (File file : files) {
                    if (!file.isFile() || !file.getName().toLowerCase().endsWith(".profile")) {
                        return;
                    }
                }
                // An empty file list offers nothing.
                if (!files.isEmpty()) {
                    s.add(new PasteType() {
                        @Override
                        public Transferable paste() throws IOException {
                            RBProjectBase project = ProfilesNode.this.getLookup().lookup(RBProjectBase.class);
                            FileObject profilesFolder = project.getWorkingDirectory().getFileObject("profiles");
                            if (profilesFolder == null) {
                                profilesFolder = project.getWorkingDirectory().createFolder("profiles");
                            }
                            for (File file : files) {
                                FileObject fo = FileUtil.toFileObject(file);
                                // findFreeFileName picks a name not yet used in the folder, so a
                                // pasted work.profile never overwrites an existing one.
                                String freeFileName = FileUtil.findFreeFileName(profilesFolder, fo.getName(), fo.getExt());
                                FileUtil.copyFile(fo, profilesFolder, freeFileName);
                            }
                            // When the transfer was a cut of nodes, the originals are destroyed
                            // after the copies are made, which turns the paste into a move.
                            Node[] nodes = NodeTransfer.nodes(t, NodeTransfer.CLIPBOARD_CUT);
                            if (nodes != null) {
                                for (Node node : nodes) {
                                    node.destroy();
                                }
                            }
                            try {
                                project.saveEncrypted();
                            } catch (GeneralSecurityException ex) {
                            }
                            // Returning null leaves the clipboard unchanged.
                            return null;
                        }
                    });
                }
            } catch (UnsupportedFlavorException | IOException | ClassCastException ex) {
            }
        }
    }

    /**
     * Keys are the data files in the profiles folder, and each maps to the node delegate of its
     * DataObject. Registered as a listener on that folder, it rebuilds the whole key list from the
     * folder's contents on each create, delete and rename.
     */
    public static class NodeChildren extends Children.Keys<FileObject> implements FileChangeListener {

        private final RBProjectBase project;

        public NodeChildren(RBProjectBase project) {
            this.project = project;
            FileObject profilesFolder = project.getWorkingDirectory().getFileObject("profiles");
            if (profilesFolder != null) {
                profilesFolder.addFileChangeListener(this);
            } else {
                // When the project has no profiles folder yet, a listener on the working directory
                // attaches this object once a folder named profiles is created. Until then, the
                // key list stays empty.
                project.getWorkingDirectory().addFileChangeListener(new FileChangeAdapter() {
                    @Override
                    public void fileFolderCreated(FileEvent fe) {
                        switch (fe.getFile().getName()) {
                            case "profiles":
                                fe.getFile().addFileChangeListener(NodeChildren.this);
                                break;
                        }
                    }
                });
            }
            // The initial keys are read after the listener is registered.
            setKeys(createKeys());
        }

        @Override
        protected Node[] createNodes(FileObject key) {
            try {
                // A file without a DataObject gets no node; the exception is printed and an empty
                // array is returned.
                return new Node[]{DataObject.find(key).getNodeDelegate()};
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
            return new Node[0];
        }

        private List<FileObject> createKeys() {
            List<FileObject> keys = new ArrayList<>();
            FileObject profilesFolder = project.getWorkingDirectory().getFileObject("profiles");
            if (profilesFolder != null) {
                // getData(false) lists only files directly inside the folder and skips subfolders.
                Enumeration<? extends FileObject> datas = profilesFolder.getData(false);
                while (datas.hasMoreElements()) {
                    keys.add(datas.nextElement());
                }
            }
            return keys;
        }

        /**
         * Creating a folder, changing a file's content or changing its attributes leaves the set
         * of data files the same, so these events are ignored.
         */
        @Override
        public void fileFolderCreated(FileEvent fe) {
        }

        @Override
        public void fileDataCreated(FileEvent fe) {
            setKeys(createKeys());
        }

        @Override
        public void fileChanged(FileEvent fe) {
        }

        @Override
        public void fileDeleted(FileEvent fe) {
            setKeys(createKeys());
        }

        @Override
        public void fileRenamed(FileRenameEvent fe) {
            setKeys(createKeys());
        }

        @Override
        public void fileAttributeChanged(FileAttributeEvent fe) {
        }
    }
}
