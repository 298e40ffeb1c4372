/*
 * Context action on a profile file's node menu that asks the project owning the file to apply this
 * profile. The instance is built with the selected ProfileDataObject, and all the work is left to
 * RBProjectBase.applyProfile.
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
 * Makes the profile the active profile of its project: the project stores its name and the
 * project's tables show only the columns the profile leaves visible.
 */
@ActionID(category = "Profiles", id = "com.velvefen.rbtool.profiles.actions.ActivateAction")
@ActionRegistration(displayName = "#CTL_ActivateAction")
@ActionReference(path = "Loaders/text/x-profile/Actions", position = 200)
public final class ActivateAction implements ActionListener {

    private final ProfileDataObject context;

    public ActivateAction(ProfileDataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // A file that belongs to no project gives null. The action then does nothing instead of
        // failing.
        RBProjectBase project = ProjectUtils.findProjectForFileObject(context.getPrimaryFile());
        if (project != null) {
            project.applyProfile(context);
        }
    }
}
