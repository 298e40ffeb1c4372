/*
 * Exposes delete, copy, rename and move for the project and hands each one to NetBeans'
 * DefaultProjectOperations. Those operations show the standard dialogs and notify the operation
 * implementations in the project's lookup. Any other command is reported as disabled and ignored
 * when invoked.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.project.RBProject;

import org.netbeans.spi.project.ActionProvider;
import org.netbeans.spi.project.ui.support.DefaultProjectOperations;
import org.openide.util.Lookup;

public class RBProjectActionsProvider implements ActionProvider {
    
    private final RBProject project;
    /**
     * The same four commands are listed here and in isActionEnabled, so adding a command means
     * changing both places and invokeAction.
     */
    private final String[] supported = {ActionProvider.COMMAND_DELETE,
        ActionProvider.COMMAND_COPY,
        ActionProvider.COMMAND_RENAME,
        ActionProvider.COMMAND_MOVE};

    public RBProjectActionsProvider(RBProject project) {
        this.project = project;
    }

    @Override
    public String[] getSupportedActions() {
        return supported;
    }

    @Override
    public void invokeAction(String command, Lookup lookup) throws IllegalArgumentException {
        switch (command) {
            case ActionProvider.COMMAND_DELETE:
                DefaultProjectOperations.performDefaultDeleteOperation(project);
                break;
            case ActionProvider.COMMAND_COPY:
                DefaultProjectOperations.performDefaultCopyOperation(project);
                break;
            case ActionProvider.COMMAND_RENAME:
                // A null new name makes the default rename operation ask the user for the name.
                DefaultProjectOperations.performDefaultRenameOperation(project, null);
                break;
            case ActionProvider.COMMAND_MOVE:
                DefaultProjectOperations.performDefaultMoveOperation(project);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isActionEnabled(String command, Lookup lookup) throws IllegalArgumentException {
        // These four commands are always enabled, whatever the lookup holds.
        switch (command) {
            case ActionProvider.COMMAND_DELETE:
            case ActionProvider.COMMAND_COPY:
            case ActionProvider.COMMAND_RENAME:
            case ActionProvider.COMMAND_MOVE:
                return true;
            default:
                return false;
        }
    }
}
