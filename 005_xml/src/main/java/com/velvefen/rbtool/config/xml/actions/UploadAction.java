/*
 * NetBeans project action registered under Actions/UploadToRingView at position 100 and labelled
 * through the CTL_Upload key. When triggered, it asks for confirmation naming the project's
 * display name. Only on OK does it start an upload through UploadDialog.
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
 * Handles RBTool config Upload action
 */
@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.config.xml.actions.UploadAction")
@ActionRegistration(
        displayName = "#CTL_Upload")
@ActionReference(path = "Actions/UploadToRingView", position = 100)
public final class UploadAction implements ActionListener {

    private final Project project;

    /**
     * NetBeans supplies the selected project as the context.
     */
    public UploadAction(Project context) {
        project = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (DialogUtils.showOkCancelDialog(Bundle.Q_UPLOAD(ProjectUtils.getInformation(project).getDisplayName()))) {
            // The cast requires the project to be an RBProjectBase; any other Project type throws
            // ClassCastException here.
            new UploadDialog((RBProjectBase) project).upload(true);
        }
    }
}
