/*
 * Uploads the project's users, but only after the user confirms a dialog that names the project by
 * its display name. Confirming hands the project, cast to RBProjectBase, to a new UploadDialog and
 * calls upload(false) on it. Cancelling does nothing.
 */
package com.velvefen.rbtool.config.xml.actions;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Upload users of the project after confirmation
 */
@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.config.xml.actions.UploadUsersAction")
@ActionRegistration(
        displayName = "#CTL_UploadUsersAction")
@ActionReference(path = "Actions/UploadToRingView", position = 110)
public final class UploadUsersAction implements ActionListener {

    private final Project context;

    public UploadUsersAction(Project context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The cast on the next line needs the context project to be an RBProjectBase.
        if (DialogUtils.showOkCancelDialog(Bundle.Q_UPLOAD_USERS(ProjectUtils.getInformation(context).getDisplayName()))) {
            new UploadDialog((RBProjectBase) context).upload(false);
        }
    }
}
