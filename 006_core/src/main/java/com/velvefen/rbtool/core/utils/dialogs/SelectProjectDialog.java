/*
 * Collects the open projects whose lookup holds an RBProjectBase and offers them in a labelled
 * combo box. open() is the only way in: it gathers the list, settles which entry starts selected,
 * builds the panel through the private constructor and shows it with DialogUtils. The combo box is
 * read back only when the answer is OK. Nothing is kept between calls.
 */
package com.velvefen.rbtool.core.utils.dialogs;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDescriptor;
import org.openide.util.NbBundle;

/**
 * Lets the user pick one of the open RingBus projects.
 */
public class SelectProjectDialog extends JPanel {

    /**
     * Holds the same RBProjectBase objects the list gave, so open() can cast the selected item
     * back.
     */
    private final JComboBox<RBProjectBase> projectComboBox;

    private SelectProjectDialog(List<RBProjectBase> projects, RBProjectBase selected) {
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        projectComboBox = new JComboBox<>(projects.toArray(new RBProjectBase[0]));
        // Shows getProjectName instead of the item's toString(); values that are not projects keep
        // the default text.
        projectComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The super call sets colours, border and a default text for the selection state,
                // and then the name replaces that text.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof RBProjectBase) {
                    setText(((RBProjectBase) value).getProjectName());
                }
                return this;
            }
        });
        // A preselection not among the open projects (compared with equals) is ignored, and the
        // combo box keeps its first entry.
        if (selected != null && projects.contains(selected)) {
            projectComboBox.setSelectedItem(selected);
        }
        add(new JLabel(NbBundle.getMessage(SelectProjectDialog.class, "LBL_PROJECT")), BorderLayout.WEST);
        add(projectComboBox, BorderLayout.CENTER);
    }

    /**
     * Shows the open projects and returns the chosen one.
     *
     * @param selected project selected at first; null selects the main project, or the first one
     * @return the chosen project, or null when none is open or the dialog was cancelled
     */
    public static RBProjectBase open(RBProjectBase selected) {
        List<RBProjectBase> projects = new ArrayList<>();
        // Open projects without an RBProjectBase in their lookup are left out, so the list can be
        // shorter than the open project list.
        for (Project p : OpenProjects.getDefault().getOpenProjects()) {
            RBProjectBase rbProject = p.getLookup().lookup(RBProjectBase.class);
            if (rbProject != null) {
                projects.add(rbProject);
            }
        }
        // With nothing to pick, the dialog is never shown; the warning is the only feedback and
        // the caller gets null.
        if (projects.isEmpty()) {
            DialogUtils.showWarningDialog(NbBundle.getMessage(SelectProjectDialog.class, "MSG_NO_OPEN_PROJECT"));
            return null;
        }
        if (selected == null) {
            // The main project counts only if its lookup holds an RBProjectBase; otherwise
            // selected stays null.
            Project main = OpenProjects.getDefault().getMainProject();
            selected = main != null ? main.getLookup().lookup(RBProjectBase.class) : null;
        }
        SelectProjectDialog panel = new SelectProjectDialog(projects, selected);
        Object answer = DialogUtils.showDialog(NbBundle.getMessage(SelectProjectDialog.class, "TITLE_SELECT_PROJECT"), panel, true);
        // Anything but OK, including closing the window, counts as cancelled.
        if (answer != DialogDescriptor.OK_OPTION) {
            return null;
        }
        return (RBProjectBase) panel.projectComboBox.getSelectedItem();
    }
}
