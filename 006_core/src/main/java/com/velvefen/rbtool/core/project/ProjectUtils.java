/*
 * Maps files and folders to open projects. findProjectForFileObject climbs from the file's folder
 * to the nearest ancestor holding a project config file, then matches that folder against each
 * open project's working directory. getOpenedProject matches project directories directly, and
 * both return null when nothing matches.
 */
package com.velvefen.rbtool.core.project;

import java.util.Enumeration;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.filesystems.FileObject;

public class ProjectUtils {
    public static RBProjectBase findProjectForFileObject(FileObject fileObject) {
        FileObject tmpDir = fileObject.isFolder() ? fileObject : fileObject.getParent();
        
        // The starting folder is tested before any parent, so a folder holding the config file is
        // its own project folder. Climbing past the root leaves tmpDir null.
        while (!containsRBProjectFile(tmpDir)) {
            tmpDir = tmpDir.getParent();
            
            if (tmpDir == null)
                break;
        }
        
        if (tmpDir != null) { // project folder found
            Project[] projects = OpenProjects.getDefault().getOpenProjects();
            
            for (Project p: projects) {
                // Every open project is cast, so all open projects must implement RBProjectBase.
                RBProjectBase rbProject = (RBProjectBase) p;
                
                if (rbProject.getWorkingDirectory().equals(tmpDir))
                    return rbProject;
            }
        }
        
        return null;
    }
    
    public static Project getOpenedProject(FileObject projectDirectory) {
        Project[] projects = OpenProjects.getDefault().getOpenProjects();
            
        for (Project p: projects) {
            if (p.getProjectDirectory().equals(projectDirectory))
                return p;
        }
        
        return null;
    }

    private static boolean containsRBProjectFile(FileObject folder) {
        // getData(false) lists only direct data files, not subfolders or their contents, and the
        // extension match ignores case.
        Enumeration<? extends FileObject> files = folder.getData(false);

        while (files.hasMoreElements()) {
            FileObject file = files.nextElement();

            if (file.getExt().equalsIgnoreCase(RBProjectBase.PROJECT_CONFIG_FILE_EXTENSION))
                return true;
        }

        return false;
    }
    
    
}
