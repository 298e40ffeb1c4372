package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.project.RBProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.openide.filesystems.FileObject;

/**
 * Shared by the delete, copy and move/rename operations. It names the files those operations act
 * on.
 */
public abstract class RBProjectOperationSupport {

    protected final RBProject project;

    
    protected RBProjectOperationSupport(RBProject project) {
        this.project = project;
    }

    /**
     * The project has no metadata files.
     *
     * @return an empty list
     */
    public List<FileObject> getMetadataFiles() {
        return new ArrayList<>();
    }

    /**
     * Returns all files and folders below the project directory, recursively.
     *
     * @return list FileObject
     */
    public List<FileObject> getDataFiles() {
        // This includes folders as well as files, so the whole directory tree takes part in the
        // operation.
        Enumeration<? extends FileObject> children = project.getProjectDirectory().getChildren(true);
        return new ArrayList<>(Collections.list(children));
    }

}
