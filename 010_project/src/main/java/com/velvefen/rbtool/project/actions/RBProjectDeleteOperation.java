/*
 * Cleans up after NetBeans has deleted the project. It drops in-memory changes, and then, on the
 * Swing thread, stops monitoring of this project and closes its windows. Finally it removes the
 * project directory if it still exists and no project file is left in it. notifyDeleting does
 * nothing.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.rbtool.ringview.MonitorsManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.netbeans.spi.project.DeleteOperationImplementation;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class RBProjectDeleteOperation extends RBProjectOperationSupport implements DeleteOperationImplementation {

    public RBProjectDeleteOperation(RBProject project) {
        super(project);
    }

    @Override
    public void notifyDeleting() throws IOException {

    }

    @Override
    public void notifyDeleted() throws IOException {
        // Discards unsaved changes first, so that nothing tries to save the deleted project later.
        project.discardChanges();
        // Monitoring, window handling and the folder removal run later on the Swing event thread,
        // because they touch UI components.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (MonitorsManager.getDefault().isMonitoringActive() && MonitorsManager.getDefault().getProject().equals(project)) {
                    MonitorsManager.getDefault().stopMonitoring();
                }
                Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();
                for (TopComponent tc : openTopComponents) {
                    //RingView TC
                    NodeId tempNodeId = tc.getLookup().lookup(NodeId.class);
                    // Ring view windows are matched by the project directory path stored in their
                    // NodeId, and project windows by equality with this project. A window closed
                    // by the first test is skipped for the second.
                    if (tempNodeId != null && tempNodeId.getProjectPath().equals(project.getProjectDirectory().getPath())) {
                        tc.close();
                        continue;
                    }
                    //Project TC
                    RBProjectBase projectBase = tc.getLookup().lookup(RBProjectBase.class);
                    if (projectBase != null && projectBase.equals(project)) {
                        tc.close();
                    }
                }
                File projectDir = FileUtil.toFile(project.getProjectDirectory());
                if (projectDir.exists()) {
                    Enumeration<? extends FileObject> datas = project.getProjectDirectory().getData(false);
                    while (datas.hasMoreElements()) {
                        FileObject fileObject = datas.nextElement();
                        // Only direct data files are checked. If any .rbtproject file is still
                        // there, the folder is left in place; otherwise the whole folder is
                        // deleted.
                        if (fileObject.getExt().equals("rbtproject")) {
                            return;
                        }
                    }
                    try {
                        project.getProjectDirectory().delete();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        });
    }
}
