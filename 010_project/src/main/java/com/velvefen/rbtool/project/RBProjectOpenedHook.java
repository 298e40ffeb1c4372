/*
 * Lifecycle hook that NetBeans calls when the project is opened or closed in the IDE. Opening only
 * flags the project as open. Closing clears the flag, removes unused files through FBUtils, then
 * deletes the project's working directory from disk; any exception is printed and not passed back.
 */
package com.velvefen.rbtool.project;

import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.util.FileUtils;

import org.netbeans.spi.project.ui.ProjectOpenedHook;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class RBProjectOpenedHook extends ProjectOpenedHook {

    private final RBProject project;

    public RBProjectOpenedHook(RBProject project) {
        this.project = project;
    }

    @Override
    protected void projectOpened() {
        System.out.println("projectOpened " + project.getProjectName());
        project.setOpened(true);
    }

    @Override
    protected void projectClosed() {
        System.out.println("projectClosed " + project.getProjectName());
        project.setOpened(false);
        // Both deletions share one try block, so if removing unused files throws, the working
        // directory is left in place.
        try {
            FBUtils.deleteUnusedFiles(project);
            // The working directory FileObject is converted to a java.io.File before it is deleted
            // as a whole directory.
            FileUtils.deleteDirectory(FileUtil.toFile(project.getWorkingDirectory()));
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
