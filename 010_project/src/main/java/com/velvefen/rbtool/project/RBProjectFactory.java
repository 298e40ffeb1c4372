/*
 * Registered with @ServiceProvider as a ProjectFactory, so the NetBeans ProjectManager asks it
 * about each directory it scans. A directory counts as a project when it directly contains a file
 * whose extension is rbtproject in any letter case. isProject2 reuses that test and attaches the
 * shared project icon. loadProject builds an RBProject for a matching directory and turns any
 * construction failure into an error dialog and a null result. saveProject writes nothing.
 */
package com.velvefen.rbtool.project;

import com.velvefen.rbtool.core.utils.DialogUtils;

import java.io.IOException;
import java.util.Enumeration;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectFactory2;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ProjectFactory.class)
public class RBProjectFactory implements ProjectFactory2 {

    @Override
    public boolean isProject(FileObject projectDirectory) {
        // getData(false) lists only the data files directly in this folder, so a marker file in a
        // subfolder is not found.
        Enumeration<? extends FileObject> files = projectDirectory.getData(false);
        while (files.hasMoreElements()) {
            FileObject file = files.nextElement();
            // The match ignores case, so "Plant.RBTPROJECT" and "plant.rbtproject" both mark the
            // directory.
            if (file.getExt().equalsIgnoreCase("rbtproject")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ProjectManager.Result isProject2(FileObject projectDirectory) {
        if (isProject(projectDirectory)) {
            ProjectManager.Result result = new ProjectManager.Result(RBProjectInfo.PROJECT_ICON);
            return result;
        }
        // Returning null tells the ProjectManager that this factory does not recognize the
        // directory.
        return null;
    }

    @Override
    public Project loadProject(FileObject projectDirectory, ProjectState state) throws IOException {
        try {
            // The same isProject test runs again here, so a directory without a marker file yields
            // null before any RBProject is built.
            return isProject(projectDirectory) ? new RBProject(projectDirectory, state) : null;
        } catch (Exception ex) {
            // A failing constructor shows its message in a dialog and gives null instead of
            // passing the exception on.
            DialogUtils.showErrorDialog(ex.getMessage());
            return null;
        }

    }

    @Override
    public void saveProject(Project project) throws IOException, ClassCastException {
    }

}
