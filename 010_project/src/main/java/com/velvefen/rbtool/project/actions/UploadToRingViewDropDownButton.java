/*
 * Puts a toolbar drop-down button on the BACnet toolbar that runs one of the actions registered
 * under the UploadToRingView folder. getToolbarPresenter fills a popup menu with one radio-style
 * check box item per registered action and selects the first. Clicking the button runs the
 * selected item if it is enabled. The button follows the global selection and is enabled only
 * while exactly one distinct RBProject is selected.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.project.RBProject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.DropDownButtonFactory;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.project.actions.UploadToRingViewDropDownButton"
)
@ActionRegistration(
        displayName = "#CTL_UploadToRingViewAction",
        lazy = false
)
@ActionReference(path = "Toolbars/BACnet", position = 50)
@Deprecated
public class UploadToRingViewDropDownButton extends AbstractAction implements Presenter.Toolbar, LookupListener {

    /**
     * Layer folder the menu entries come from; the order of actions in that folder decides which
     * one starts out selected.
     */
    private final String UPLOAD_TO_RINGVIEW_ACTIONS_FOLDER = "Actions/UploadToRingView";
    private final JPopupMenu popupMenu;
    private final Lookup.Result<RBProject> lookupResult;

    private JButton dropDownButton;

    // parametres fuer das DropDownButton
    public UploadToRingViewDropDownButton() {
        super(Bundle.CTL_UploadToRingViewAction(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/icons/screenblue24.png", false));
        popupMenu = new JPopupMenu();

        // Listens on the global action context, so resultChanged runs whenever the selected
        // RBProject instances change.
        lookupResult = Utilities.actionsGlobalContext().lookupResult(RBProject.class);
        lookupResult.addLookupListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The ButtonGroup allows only one selected item, so at most one action runs. If the
        // selected item is disabled, a click does nothing, even when other items are enabled.
        for (Component c : popupMenu.getComponents()) {
            JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) c;
            if (menuItem.isEnabled() && menuItem.isSelected()) {
                menuItem.getAction().actionPerformed(e);
                return;
            }
        }
    }

    //das DropDownButton wird hier gebaut
    @Override
    public Component getToolbarPresenter() {
        ButtonGroup buttonGroup = new ButtonGroup();
        boolean first = true;
        for (Action action : Utilities.actionsForPath(UPLOAD_TO_RINGVIEW_ACTIONS_FOLDER)) {
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
            buttonGroup.add(menuItem);
            popupMenu.add(menuItem);
            // The first action found is preselected, so the button has something to run before the
            // user opens the menu.
            if (first) {
                menuItem.setSelected(true);
                first = false;
            }
        }
        dropDownButton = DropDownButtonFactory.createDropDownButton(ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/icons/screenblue24.png", false), popupMenu);
        dropDownButton.setAction(this);
        dropDownButton.setToolTipText(Bundle.CTL_UploadToRingViewAction());
        return dropDownButton;
    }

    @Override
    public boolean isEnabled() {
        // The button counts as enabled when any menu item is enabled, and its enabled state is
        // synced on each call. With an empty menu it is disabled.
        for (Component c : popupMenu.getComponents()) {
            if (((JCheckBoxMenuItem) c).isEnabled()) {
                dropDownButton.setEnabled(true);
                return true;
            }
        }
        dropDownButton.setEnabled(false);
        return false;
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // Several lookup items may stand for the same project. For example, three items of one
        // project give a set of size 1, which enables the button, while zero items or two
        // different projects disable it.
        if (lookupResult.allItems().size() == 1) {
            enabled = true;
        } else {
            Set<RBProject> set = new HashSet<>(lookupResult.allInstances());
            enabled = set.size() == 1;
        }
        setEnabled(enabled);
        if (dropDownButton != null) {
            dropDownButton.setEnabled(enabled);
        }
    }
}
