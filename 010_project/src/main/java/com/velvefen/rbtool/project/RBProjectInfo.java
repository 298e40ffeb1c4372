/*
 * Supplies the NetBeans ProjectInformation for one RBProject. The name comes from the project
 * itself and falls back to the project directory's name when it is null or empty; the display name
 * repeats it. The icon is one static instance shared with the factory, and listener registration
 * is accepted and ignored because no property events are fired.
 */
package com.velvefen.rbtool.project;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.openide.util.ImageUtilities;

public class RBProjectInfo implements ProjectInformation {


    public static final String PROJECT_ICON_PATH = "com/velvefen/rbtool/project/icons/project.png";
    /**
     * Loaded once when the class initializes; false asks ImageUtilities for the image without
     * locale-specific variants.
     */
    public static final Icon PROJECT_ICON = ImageUtilities.loadImageIcon(PROJECT_ICON_PATH, false);
    private final RBProject project;

    public RBProjectInfo(RBProject project) {
        this.project = project;
    }

    @Override
    public String getName() {
        String projectName = project.getProjectName();
        // Example: with a null or "" project name and a project folder named "Plant1", the name
        // returned is "Plant1".
        return projectName == null || projectName.isEmpty() ? project.getProjectDirectory().getName() : projectName;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public Icon getIcon() {
        return PROJECT_ICON;
    }

    @Override
    public Project getProject() {
        return project;
    }

    /**
     * No properties are ever reported as changed, so registered listeners are not kept.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        //(do nothing)
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        //(do nothing)
    }
}
