/*
 * Closes the RBProject instances selected in the global action context. For each modified project
 * it first asks whether to save, discard or skip it, then stops ring monitoring for that project,
 * closes its editor windows and closes it in the open-projects list. The same lookup result drives
 * both the close routine and the menu item. The item's label and enabled state are recomputed
 * whenever the selection changes and each time the menu asks for its presenter.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockTopComponent;
import com.velvefen.rbtool.maps.filetype.MapTopComponent;
import com.velvefen.rbtool.profiles.filetype.ProfileTopComponent;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.rbtool.ringview.MonitorsManager;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class CloseProjectAction extends AbstractAction implements Presenter.Menu, LookupListener {

    /**
     * Tracks RBProject instances in the current global selection. It is held in a field so it
     * stays referenced while this action listens to it, and so actionPerformed and the menu text
     * read the same result.
     */
    private final Lookup.Result<RBProject> lookupResult = Utilities.actionsGlobalContext().lookupResult(RBProject.class);
    /**
     * One menu item is reused by every getMenuPresenter call; because it is built from this
     * action, clicking it runs actionPerformed.
     */
    private final JMenuItem menuItem;
    
    public CloseProjectAction() {
        // CLOSE_ACTION only names the action; the visible menu text is set separately by
        // setMenuItem.
        super(Bundle.CLOSE_ACTION());

        lookupResult.addLookupListener(this);
        menuItem = new JMenuItem(this);
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Copying into a HashSet drops duplicate instances, so each project is handled once.
        Set<RBProject> projects = new HashSet<>(lookupResult.allInstances());

        for (RBProject project : projects) {
            if (project.isModified()) {
                // Yes saves, Cancel or closing the dialog skips this project entirely, and any
                // other answer (No) discards the changes before closing.
                Object result = DialogUtils.showYesNoCancelDialog(Bundle.PROJECT_MODIFIED(project.getProjectName()));
                if (result == DialogDescriptor.YES_OPTION) {
                    try {
                        project.save();
                    } catch (CloneNotSupportedException | IOException ex) {
                        Exceptions.printStackTrace(ex);
                        // A failed save skips the project, so it is not closed with its changes
                        // unsaved.
                        continue;
                    } catch (GeneralSecurityException ex) {
                        Exceptions.printStackTrace(ex);
                        DialogUtils.showErrorDialog(Bundle.SAVING_ERROR(project.getProjectName()));
                        continue;
                    }
                } else if (result == DialogDescriptor.CANCEL_OPTION || result == DialogDescriptor.CLOSED_OPTION) {
                    continue;
                } else {
                    project.discardChanges();
                }
            }
            
            // Monitoring is stopped only when it is running for this very project; monitoring of
            // another project keeps going.
            if (MonitorsManager.getDefault().isMonitoringActive() && MonitorsManager.getDefault().getProject().equals(project)) {
                MonitorsManager.getDefault().stopMonitoring();
            }
            
            Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();
            
            for (TopComponent tc : openTopComponents) {
                NodeId tempNodeId = tc.getLookup().lookup(NodeId.class);
                // Windows carrying a NodeId are matched by project directory path; editor windows
                // of the three file types are matched by the RBProjectBase in their lookup
                // instead.
                if (tempNodeId != null && tempNodeId.getProjectPath().equals(project.getProjectDirectory().getPath())) {
                    tc.close();
                    continue;
                }
                if (tc instanceof FunctionBlockTopComponent || tc instanceof ProfileTopComponent || tc instanceof MapTopComponent) {
                    RBProjectBase projectBase = tc.getLookup().lookup(RBProjectBase.class);
                    if (projectBase != null && projectBase.equals(project)) {
                        tc.close();
                    }
                }
            }
            
            // The project is closed last, after its windows have been closed.
            OpenProjects.getDefault().close(new Project[] {project});
        }
    }

    @Override
    public JMenuItem getMenuPresenter() {
        setMenuItem();
        return menuItem;
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        setMenuItem();
    }
    
    /**
     * The label depends on the selection count: none gives CLOSE and a disabled item, one gives
     * that project's name, and e.g. three gives CLOSE_MORE(3).
     */
    private void setMenuItem() {
        Set<RBProject> projects = new HashSet<>(lookupResult.allInstances());
        
        if (projects.isEmpty()) {
            // enabled is the field inherited from AbstractAction, assigned directly here;
            // menuItem.setEnabled below applies the same value to the item.
            enabled = false;
            menuItem.setText(Bundle.CLOSE());
        } else if (projects.size() == 1) {
            enabled = true;
            menuItem.setText(Bundle.CLOSE_ONE(projects.iterator().next().getProjectName()));
        } else {
            enabled = true;
            menuItem.setText(Bundle.CLOSE_MORE(projects.size()));
        }
        
        menuItem.setEnabled(enabled);
    }
}
