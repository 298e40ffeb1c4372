/*
 * Hooks into NetBeans' project rename and move. A rename updates the stored name and renames the
 * project's own files. Before a move it saves pending changes. After a move, it marks the old
 * project as deleted, names the new one, and closes the monitoring and windows still tied to the
 * old location. notifyRenaming does nothing.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.rbtool.ringview.MonitorsManager;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.MoveOrRenameOperationImplementation;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class RBProjectMoveOrRenameOperation extends RBProjectOperationSupport implements MoveOrRenameOperationImplementation {

    public RBProjectMoveOrRenameOperation(RBProject project) {
        super(project);
    }

    @Override
    public void notifyRenaming() throws IOException {

    }

    @Override
    public void notifyRenamed(String newName) throws IOException {
        // The old name must be read before setProjectName overwrites it. renameProjectFiles needs
        // both names, for example "Plant" to "Plant2".
        String oldProjectName = project.getProjectName();
        project.setProjectName(newName);
        project.saveProperties();
        project.renameProjectFiles(oldProjectName, newName);
    }

    @Override
    public void notifyMoving() throws IOException {
        try {
            // Saves only when there are unsaved changes. Failures are reported but do not stop the
            // move.
            if (project.isModified()) {
                project.save();
            }
        } catch (CloneNotSupportedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (GeneralSecurityException ex) {
            Exceptions.printStackTrace(ex);
            DialogUtils.showErrorDialog(Bundle.SAVING_ERROR(project.getProjectName()));
        }
    }

    @Override
    public void notifyMoved(Project original, File originalPath, String newName) throws IOException {
        // A non-null original means this instance is the moved project. The original is marked
        // deleted in its project state, and the new one gets its name and saved properties.
        if (original != null) {
            ((RBProject) original).getProjectState().notifyDeleted();
            project.setProjectName(newName);
            project.saveProperties();
            // Window and monitor cleanup runs on the Swing event thread. It compares against the
            // original project and its old directory path, because those are what the open windows
            // still refer to.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (MonitorsManager.getDefault().isMonitoringActive() && MonitorsManager.getDefault().getProject().equals(original)) {
                        MonitorsManager.getDefault().stopMonitoring();
                    }
                    Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();
                    for (TopComponent tc : openTopComponents) {
                        //RingView TC
                        NodeId tempNodeId = tc.getLookup().lookup(NodeId.class);
                        // Ring view windows are matched by the old directory path and project
                        // windows by equality with the original. A window already closed is
                        // skipped for the second test.
                        if (tempNodeId != null && tempNodeId.getProjectPath().equals(original.getProjectDirectory().getPath())) {
                            tc.close();
                            continue;
                        }
                        //Project TC
                        RBProjectBase projectBase = tc.getLookup().lookup(RBProjectBase.class);
                        if (projectBase != null && projectBase.equals(original)) {
                            tc.close();
                        }
                    }
                }
            });
        }
    }
}
