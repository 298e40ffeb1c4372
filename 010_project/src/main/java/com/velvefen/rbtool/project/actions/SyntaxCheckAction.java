/*
 * Runs the project's syntax check in the background and shows the results in the syntax errors
 * window. The work is posted to a RequestProcessor that is shared by every invocation of this
 * action. The window is filled on the Swing event thread, and an extra information dialog appears
 * when no messages were found.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.syntax.table.SyntaxErrorsTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.Project;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.RequestProcessor;

@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.project.actions.SyntaxCheckAction"
)
@ActionRegistration(
        displayName = "#SYNTAX_CHECK",
        asynchronous = true
)
@ActionReference(position = 100, path = "Projects/com-velvefen-rbtool-project/Actions")
public final class SyntaxCheckAction implements ActionListener {

    /**
     * One processor per class, so every invocation posts its check to the same executor instead of
     * creating threads.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(SyntaxCheckAction.class);

    private final Project context;

    public SyntaxCheckAction(Project context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        final RBProject project = (RBProject) context;
        final ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_SYNTAX_CHECK());
        // The progress handle is created on the calling thread but started inside the task, so the
        // progress bar appears only once the check actually begins.
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                progressHandle.start();
                final List<SyntaxMessage> errorMessages = project.syntaxCheck(progressHandle, true);
                // Either way, opening the window, filling it and showing the OK dialog happen on
                // the event thread. Off that thread, the same steps are queued with invokeLater.
                if (SwingUtilities.isEventDispatchThread()) {
                    SyntaxErrorsTopComponent syntaxErrorsTopComponent = SyntaxErrorsTopComponent.getInstance();
                    if (!syntaxErrorsTopComponent.isOpened()) {
                        syntaxErrorsTopComponent.open();
                    }
                    syntaxErrorsTopComponent.showSyntaxCheckResults(project, errorMessages);
                    syntaxErrorsTopComponent.requestActive();
                    if (errorMessages.isEmpty()) {
                        DialogUtils.showInformationDialog(Bundle.SYNTAX_TITLE(), Bundle.SYNTAX_MSG_OK());
                    }
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SyntaxErrorsTopComponent syntaxErrorsTopComponent = SyntaxErrorsTopComponent.getInstance();
                            if (!syntaxErrorsTopComponent.isOpened()) {
                                syntaxErrorsTopComponent.open();
                            }
                            syntaxErrorsTopComponent.showSyntaxCheckResults(project, errorMessages);
                            syntaxErrorsTopComponent.requestActive();
                            if (errorMessages.isEmpty()) {
                                DialogUtils.showInformationDialog(Bundle.SYNTAX_TITLE(), Bundle.SYNTAX_MSG_OK());
                            }
                        }
                    });
                }
                // When the UI work was queued, finish runs right after queuing it, so the progress
                // bar can end before the results window is updated.
                progressHandle.finish();
            }
        });
    }
}
