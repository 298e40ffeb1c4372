/*
 * Opens a project with Dialogs and Projects registered through MockServices and checks it from the
 * IDE side without opening a project file. It covers the logical view node with children from the
 * layer's node factories and its context menu, and the project node in the Projects window. It
 * also covers the copy, move and delete support in the project lookup, saving through the Savable
 * with the project's key, and the customizer opening the info editor. Dialog answers are queued on
 * Dialogs before the call that raises them, and SHOWN records each dialog shown.
 */
package com.velvefen.rbtool.project.view;

import com.velvefen.rbtool.core.utils.AESUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.actions.CloseProjectAction;
import com.velvefen.rbtool.project.actions.RBProjectCopyOperation;
import com.velvefen.rbtool.project.actions.UploadToRingViewSubMenu;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.info.InfoTopComponent;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.util.ZIPUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.netbeans.api.actions.Savable;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.netbeans.modules.project.ui.ProjectTab;
import org.netbeans.spi.project.ActionProvider;
import org.netbeans.spi.project.CopyOperationImplementation;
import org.netbeans.spi.project.DeleteOperationImplementation;
import org.netbeans.spi.project.MoveOrRenameOperationImplementation;
import org.netbeans.spi.project.ui.CustomizerProvider;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.windows.TopComponent;

/**
 * Without opening a project file: the project node with its node factories and menu, also in
 * the Projects window, the copy, move and delete operations, saving with the project's key, and the
 * properties customizer.
 */
public class RBProjectNodeTest extends NbTestCase {

    private RBProject project;

    public RBProjectNodeTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(OpenedProject.Dialogs.class, OpenedProject.Projects.class);
        OpenedProject.Dialogs.reset();
        project = OpenedProject.open(new File(getWorkDir(), "plant"));
    }

    public void testProjectNodeHasTableNodesAndProjectMenu() throws Exception {
        // Twelve factories are registered in the layer. The children are then checked to include
        // nine named kinds, not counted exactly.
        assertEquals(12, FileUtil.getConfigFile("Projects/com-velvefen-rbtool-project/Nodes").getChildren().length);
        // The node wraps the folder node of the project directory, so its display name is the
        // folder name, plant.
        Node node = new RBProjectLogicalView.RBProjectNode(DataFolder.findFolder(project.getProjectDirectory()).getNodeDelegate(), project);
        assertEquals("plant", node.getDisplayName());
        List<String> children = new ArrayList<>();
        for (Node child : node.getChildren().getNodes(true)) {
            // Every child carries the same project instance in its lookup.
            assertSame(project, child.getLookup().lookup(RBProject.class));
            children.add(child.getDisplayName());
        }
        for (NodeId.NodeType type : Arrays.asList(NodeId.NodeType.RINGS, NodeId.NodeType.ELEMENTS, NodeId.NodeType.ALARMS,
                NodeId.NodeType.ZONES, NodeId.NodeType.RINGVIEWS, NodeId.NodeType.GATEWAYS, NodeId.NodeType.USERS,
                NodeId.NodeType.SETTINGS, NodeId.NodeType.INFO)) {
            assertTrue(children.toString(), children.contains(NodeId.getDisplayNameByType(type)));
        }

        List<Object> menu = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // getActions can return null entries used as separators, which are skipped.
        for (Action action : node.getActions(false)) {
            if (action != null) {
                menu.add(action.getClass());
                names.add(String.valueOf(action.getValue(Action.NAME)));
            }
        }
        // The two built-in actions are checked by class. The layer's actions have no class to
        // check, so syntax check is found by its localized name.
        assertTrue(menu.contains(CloseProjectAction.class));
        assertTrue(menu.contains(UploadToRingViewSubMenu.class));
        // the project actions of the layer (syntax check and the others) follow close
        assertTrue(names.toString(), names.contains(org.openide.util.NbBundle.getMessage(
                CloseProjectAction.class, "SYNTAX_CHECK")));
    }

    public void testProjectsWindowShowsTheProjectNode() throws Exception {
        // Opening is asynchronous; calling get() on the returned future waits until the project is
        // open.
        OpenProjects.getDefault().open(new Project[]{project}, false);
        OpenProjects.getDefault().openProjects().get();
        // the window is made on the event thread, as the window system does
        Node root = Mutex.EVENT.readAccess(() -> ProjectTab.findDefault(ProjectTab.ID_LOGICAL).getExplorerManager().getRootContext());
        // The explorer's children are filled in later, so this polls until the project node
        // appears.
        OpenedProject.waitFor(() -> root.getChildren().getNodesCount(true) > 0);
        Node[] projects = root.getChildren().getNodes(true);
        assertEquals(1, projects.length);
        assertEquals("plant", projects[0].getDisplayName());
        List<String> children = new ArrayList<>();
        for (Node child : projects[0].getChildren().getNodes(true)) {
            children.add(child.getDisplayName());
        }
        assertTrue(children.toString(), children.contains(NodeId.getDisplayNameByType(NodeId.NodeType.RINGS)));
        assertTrue(children.toString(), children.contains(NodeId.getDisplayNameByType(NodeId.NodeType.USERS)));
    }

    public void testOperationsActOnProjectFolder() throws Exception {
        FileObject dir = project.getProjectDirectory();
        // A file in a subfolder lets the check confirm that both the file and its folder count as
        // data.
        FileObject fb = dir.createFolder("fb").createData("Hall", "rbfb");
        ActionProvider provider = project.getLookup().lookup(ActionProvider.class);
        for (String command : new String[]{ActionProvider.COMMAND_COPY, ActionProvider.COMMAND_MOVE,
            ActionProvider.COMMAND_RENAME, ActionProvider.COMMAND_DELETE}) {
            assertTrue(command, provider.isActionEnabled(command, null));
        }
        // The four file operations are offered but build is not.
        assertFalse(provider.isActionEnabled(ActionProvider.COMMAND_BUILD, null));

        CopyOperationImplementation copy = project.getLookup().lookup(CopyOperationImplementation.class);
        assertTrue(copy.getDataFiles().containsAll(Arrays.asList(fb, fb.getParent())));
        // There are no metadata files, so the delete operation must list as many data files as the
        // copy.
        assertTrue(copy.getMetadataFiles().isEmpty());
        assertEquals(copy.getDataFiles().size(), project.getLookup().lookup(DeleteOperationImplementation.class).getDataFiles().size());
        assertNotNull(project.getLookup().lookup(MoveOrRenameOperationImplementation.class));

        // an unmodified project copies at once; a modified one asks, and Cancel stops the copy
        copy.notifyCopying();
        assertTrue(OpenedProject.Dialogs.SHOWN.isEmpty());
        project.setModified();
        OpenedProject.Dialogs.ANSWERS.add(d -> NotifyDescriptor.CANCEL_OPTION);
        try {
            copy.notifyCopying();
            fail("copy goes on after Cancel");
        } catch (IOException expected) {
        }
        assertEquals(1, OpenedProject.Dialogs.SHOWN.size());
        assertTrue(copy instanceof RBProjectCopyOperation);
    }

    public void testSaveEncryptsTheProjectWithItsKey() throws Exception {
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 0x3C);
        project.setProjectKey(key);
        // the working folder as opening the project unpacks it
        File work = FileUtil.toFile(project.getWorkingDirectory());
        // The configuration and a project.properties are written into the working folder, so save
        // has the unpacked layout to pack and encrypt.
        project.getConfiguration().setFile(new File(work, "plant.rbproject"));
        project.getConfiguration().save();
        Files.writeString(new File(work, "project.properties").toPath(), "name=plant\n");
        project.setModified();
        // Save is reached through the Savable in the project lookup, as the IDE's save action
        // would reach it.
        project.getLookup().lookup(Savable.class).save();

        assertTrue(project.getProjectFile().length() > 0);
        File zip = new File(getWorkDir(), "opened.zip");
        // The saved file is decrypted with the same key and unpacked, then its ring count is
        // compared with the live configuration's.
        AESUtils.decrypt(project.getProjectFile(), zip, key);
        File unpacked = new File(getWorkDir(), "unpacked");
        ZIPUtils.unzip(zip, unpacked);
        assertEquals(project.getConfiguration().getRings().size(),
                Configuration.load(new File(unpacked, "plant.rbproject")).getRings().size());
    }

    public void testPropertiesOpenTheInfoEditor() throws Exception {
        project.getLookup().lookup(CustomizerProvider.class).showCustomizer();
        // the editor is opened on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        NodeId info = new NodeId(project.getProjectDirectory().getPath(), NodeId.NodeType.INFO);
        // The matching editor is the InfoTopComponent whose lookup holds this project's INFO
        // NodeId.
        assertTrue(TopComponent.getRegistry().getOpened().stream()
                .anyMatch(tc -> tc instanceof InfoTopComponent && info.equals(tc.getLookup().lookup(NodeId.class))));
    }
}
