/*
 * Builds the root node of the RB project's logical view. createLogicalView first checks the
 * project's working directory, then wraps the node of the project folder in an RBProjectNode; if
 * any step throws, it logs the error and returns an empty leaf node. RBProjectNode takes its
 * children from the node factories registered for this project type and merges the project's
 * lookup with the folder node's lookup. Its context menu depends on a dongle check and has the
 * registered project actions added after the close entry. It listens to the project so that its
 * label refreshes when the name or the modified flag changes.
 */
package com.velvefen.rbtool.project.view;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.RBProjectInfo;
import com.velvefen.rbtool.project.actions.ChangeProjectKeyAction;
import com.velvefen.rbtool.project.actions.CloseProjectAction;
import com.velvefen.rbtool.project.actions.UploadToRingViewSubMenu;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.netbeans.spi.project.ui.support.CommonProjectActions;
import org.netbeans.spi.project.ui.support.NodeFactorySupport;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.ProxyLookup;

/**
 * Provides the root node of the RB project logical view.
 *
 */
public class RBProjectLogicalView implements LogicalViewProvider {

    private final RBProject project;
    /**
     * Replaced by each call to createLogicalView, so it refers to the most recently built root
     * node.
     */
    private RBProjectNode projectNode;

    public RBProjectLogicalView(RBProject project) {
        this.project = project;

    }

    @Override
    public Node createLogicalView() {
        try {
            // Runs before any node is built. If it throws IOException, GeneralSecurityException,
            // BACnetException or CloneNotSupportedException, the second catch returns a leaf node
            // instead of the project tree.
            project.verifyWorkingDir();

            //Find the project's directory
            final FileObject projectDirectory = project.getProjectDirectory();

            //Get the root node
            final DataFolder projectFolder = DataFolder.findFolder(projectDirectory);
            // The folder's own node is the original that RBProjectNode filters, so file-level
            // behaviour not overridden below comes from it.
            final Node nodeOfProjectFolder = projectFolder.getNodeDelegate();

            //Return new sub-node wrapper
            projectNode = new RBProjectNode(nodeOfProjectFolder, project);
            return projectNode;
        } catch (DataObjectNotFoundException donfe) {
                // The RBProjectNode constructor declares this exception. The view still gets a
                // non-null, childless root.
                Exceptions.printStackTrace(donfe);
                //Fallback to an empty leaf node
                return new AbstractNode(Children.LEAF);
        } catch (CloneNotSupportedException | IOException | GeneralSecurityException | BACnetException ex) {
            Exceptions.printStackTrace(ex);
            //Fallback to an empty leaf node
            return new AbstractNode(Children.LEAF);
        }
    }

    @Override
    public Node findPath(Node root, Object target) {
        // Returns null for every root and target, so no node is ever located from a target object.
        return null;
    }

    /**
     * Class that represents the root logical node for the RB Project logical view.
     *
     */
    public static class RBProjectNode extends FilterNode implements PropertyChangeListener {

        /**
         * Loaded once and shared by every RBProjectNode, whatever icon type is requested.
         */
        private static final Image IMAGE_PROJECT = ImageUtilities.icon2Image(RBProjectInfo.PROJECT_ICON);
        private final RBProject project;

        public RBProjectNode(Node node, RBProject project) throws DataObjectNotFoundException {
            // The composite children come from every NodeFactory registered under this folder
            // path, ordered by their positions. The ProxyLookup searches the project's lookup
            // before the folder node's lookup, so project services are found first.
            super(node, NodeFactorySupport.createCompositeChildren(project, "Projects/com-velvefen-rbtool-project/Nodes"),
                    new ProxyLookup(new Lookup[]{project.getLookup(), node.getLookup()}));

            this.project = project;
            // The weak wrapper lets the node be garbage-collected while the project is still
            // alive. The project is passed as the source so the wrapper can deregister itself from
            // it once the node is gone.
            project.addPropertyChangeListener(WeakListeners.propertyChange(this, project));
        }

        @Override
        public Action[] getActions(boolean context) {
            // Only with a big dongle or a small dongle plus does the menu get a change-project-key
            // entry, set between its own separators.
            if (DongleUtils.isBigDongle() || DongleUtils.isSmallDonglePlus()) {
                return withProjectActions(new Action[]{
                    CommonProjectActions.newFileAction(),
                    null,
                    new CloseProjectAction(),
                    null,
                    new AbstractAction(Bundle.ChangeProjectKeyAction()) {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // A new ChangeProjectKeyAction is made for each click, bound to this
                            // node's project.
                            new ChangeProjectKeyAction(project).actionPerformed(e);
                        }
                    },
                    null,
                    CommonProjectActions.renameProjectAction(),
                    CommonProjectActions.moveProjectAction(),
                    CommonProjectActions.copyProjectAction(),
                    CommonProjectActions.deleteProjectAction(),
                    null,
                    CommonProjectActions.customizeProjectAction()
                });
            }
            return withProjectActions(new Action[]{
                CommonProjectActions.newFileAction(),
                null,
                new CloseProjectAction(),
                null,
                CommonProjectActions.renameProjectAction(),
                CommonProjectActions.moveProjectAction(),
                CommonProjectActions.copyProjectAction(),
                CommonProjectActions.deleteProjectAction(),
                null,
                CommonProjectActions.customizeProjectAction()
            });
        }

        /**
         * Puts the project actions registered under the project type's Actions folder (syntax
         * check, EDE files, documentation) and the upload submenu after the close entry.
         */
        private Action[] withProjectActions(Action[] actions) {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
            // cannot take the inserted actions.
            List<Action> result = new ArrayList<>(Arrays.asList(actions));
            List<Action> projectActions = new ArrayList<>(Utilities.actionsForPath("Projects/com-velvefen-rbtool-project/Actions"));
            projectActions.add(new UploadToRingViewSubMenu());
            // The null becomes a separator after the upload submenu.
            projectActions.add(null);
            // Index 4 follows the separator after Close in both menus. Example: with registered
            // actions A and B, [newFile, sep, close, sep, rename, …] becomes [newFile, sep, close,
            // sep, A, B, upload, sep, rename, …]. With a big dongle, the change-key entry is
            // pushed down to sit after that block.
            result.addAll(4, projectActions);
            return result.toArray(new Action[result.size()]);
        }

        @Override
        public Image getIcon(int type) {
            return IMAGE_PROJECT;
        }

        @Override
        public Image getOpenedIcon(int type) {
            return getIcon(type);
        }

        @Override
        public String getDisplayName() {
            // Relies on the project lookup containing an RBProjectInfo; the same holds for
            // getName.
            return project.getLookup().lookup(RBProjectInfo.class).getDisplayName();
        }

        @Override
        public String getHtmlDisplayName() {
            // When the project is modified, Bundle.MODIFIED wraps the plain name; otherwise the
            // plain name is shown as is.
            return project.isModified() ? Bundle.MODIFIED(getDisplayName()) : getDisplayName();
        }

        @Override
        public String getName() {
            return project.getLookup().lookup(RBProjectInfo.class).getName();
        }

        /**
         * Renaming is offered only through renameProjectAction in the menu, so names set on the
         * node itself are ignored and canRename reports false.
         */
        @Override
        public void setName(String s) {
            // allow rename, but do nothing
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("projectName".equals(evt.getPropertyName())
                    || "projectModified".equals(evt.getPropertyName())) {
                // An empty old value always differs from the new name, so views re-read the label,
                // including the modified marker from getHtmlDisplayName.
                fireDisplayNameChange("", getDisplayName());
            }
        }
    }
}
