/*
 * Hooks into NetBeans' project copy. Before copying, it offers to save unsaved changes and lets
 * the user abort. After copying, it gives the new copy its new name.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.CopyOperationImplementation;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle.Messages;

public class RBProjectCopyOperation extends RBProjectOperationSupport implements CopyOperationImplementation {

    public RBProjectCopyOperation(RBProject project) {
        super(project);
    }

    @Override
    public void notifyCopying() throws IOException {
        if (project.isModified()) {
            Object answer = DialogUtils.showYesNoCancelDialog(Bundle.MODIFIED_TITLE(),
                    Bundle.MODIFIED_MESSAGE(ProjectUtils.getInformation(project).getName()));
            // Yes saves first, and No copies without saving. Cancel or closing the dialog throws
            // an IOException, which aborts the copy with the abort message. A security error while
            // saving is reported, but the copy still goes ahead.
            if (answer == NotifyDescriptor.YES_OPTION) {
                try {
                    project.save();
                } catch (CloneNotSupportedException ex) {

                } catch (GeneralSecurityException ex) {
                    Exceptions.printStackTrace(ex);
                    DialogUtils.showErrorDialog(Bundle.SAVING_ERROR(project.getProjectName()));
                }
            } else if (answer == NotifyDescriptor.CLOSED_OPTION || answer == NotifyDescriptor.CANCEL_OPTION) {
                throw new IOException(Bundle.ABORT_MESSAGE());
            }
        }
    }

    @Override
    public void notifyCopied(Project original, File originalPath, String newName) throws IOException {
        // NetBeans calls this on both projects and passes a null original to the original
        // project's instance. The non-null branch therefore only renames and saves the properties
        // of the new copy.
        if (original != null) {
            project.setProjectName(newName);
            project.saveProperties();
        }
    }
}
