/*
 * Context action on a profile file's node menu that clears the project's profile through
 * applyProfile(null), and only when this profile is the active one.
 */
package com.velvefen.rbtool.profiles.actions;

import com.velvefen.rbtool.core.project.ProjectUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.profiles.filetype.ProfileDataObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Clears the active profile of the project when it is this profile: the project forgets it and
 * the project's tables show all columns again.
 */
@ActionID(category = "Profiles", id = "com.velvefen.rbtool.profiles.actions.DeactivateAction")
@ActionRegistration(displayName = "#CTL_DeactivateAction")
@ActionReference(path = "Loaders/text/x-profile/Actions", position = 300)
public final class DeactivateAction implements ActionListener {

    private final ProfileDataObject context;

    public DeactivateAction(ProfileDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        RBProjectBase project = ProjectUtils.findProjectForFileObject(context.getPrimaryFile());
        // getProfile is compared with the file name without its extension. Deactivating any other
        // profile, or a file in no project, leaves the active profile as it was.
        if (project != null && context.getPrimaryFile().getName().equals(project.getProfile())) {
            project.applyProfile(null);
        }
    }
}
