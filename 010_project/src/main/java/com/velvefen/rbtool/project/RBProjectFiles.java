/*
 * Holds one process-wide map from a project file to its working directory. updateWorkingDir either
 * adds a new entry or replaces the existing one, printing a log block to standard output that says
 * which case happened.
 */
package com.velvefen.rbtool.project;

import java.io.File;
import java.util.HashMap;

import org.openide.filesystems.FileObject;

public class RBProjectFiles {

    public static HashMap<File, FileObject> workDir = new HashMap<>();

    /**
     * The parameter named workDir hides the static field, which is why the field is always written
     * as RBProjectFiles.workDir.
     */
    public static void updateWorkingDir(File projectFile, FileObject workDir) {
        // Both branches end with the same mapping in place; the check only decides which log
        // header is printed.
        if (RBProjectFiles.workDir.containsKey(projectFile)) {
            System.out.println("\n****************** RBProjectFiles REPLACE ******************\n"
                    + "\tprojectFile:  " + projectFile.getPath() + "\n"
                    + "\tworkDir:   " + workDir.getPath() + "\n");
            RBProjectFiles.workDir.replace(projectFile, workDir);
        } else {
            System.out.println("\n****************** RBProjectFiles PUT ******************\n"
                    + "\tprojectFile:  " + projectFile.getPath() + "\n"
                    + "\tworkDir:   " + workDir.getPath() + "\n");
            RBProjectFiles.workDir.put(projectFile, workDir);
        }
    }
}
