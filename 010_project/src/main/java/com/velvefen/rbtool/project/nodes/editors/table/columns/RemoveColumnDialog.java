/*
 * Builds a panel with a label and a sorted combo box of custom column names, and shows it through
 * the platform's DialogDisplayer. Callers use only the static show method, which builds the panel,
 * waits for the answer and reads the selection.
 */
package com.velvefen.rbtool.project.nodes.editors.table.columns;

import com.velvefen.ringbus.config.columns.CustomColumn;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Modal dialog for removing a custom column. The names come in the stored form with the "_"
 * prefix and are shown and returned without it. The result is null when the dialog is not
 * confirmed with OK.
 */
public class RemoveColumnDialog extends JPanel {

    /**
     * Filled once in the constructor and read by show after the dialog closes.
     */
    private final JComboBox<String> columnsComboBox = new JComboBox<>();

    private RemoveColumnDialog(Set<String> customColumns) {
        super(new BorderLayout(0, 6));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Display names are sorted alphabetically, so the stored names _Zone and _Area appear as
        // Area, then Zone.
        List<String> names = new ArrayList<>(customColumns.size());
        for (String customColumn : customColumns) {
            names.add(CustomColumn.getColumnDisplayName(customColumn));
        }
        Collections.sort(names);
        for (String name : names) {
            columnsComboBox.addItem(name);
        }
        add(new JLabel(NbBundle.getMessage(RemoveColumnDialog.class, "RemoveColumnDialog.label.text")), BorderLayout.NORTH);
        add(columnsComboBox, BorderLayout.CENTER);
    }

    /**
     * Blocks until the dialog closes. Any answer other than OK_OPTION, including closing the
     * window, gives null, and an empty set gives null even on OK because nothing is selected.
     */
    public static String show(Set<String> customColumns) {
        RemoveColumnDialog panel = new RemoveColumnDialog(customColumns);
        DialogDescriptor descriptor = new DialogDescriptor(panel, Bundle.REMOVE_DIALOG_TITLE());
        if (DialogDisplayer.getDefault().notify(descriptor) != DialogDescriptor.OK_OPTION) {
            return null;
        }
        return (String) panel.columnsComboBox.getSelectedItem();
    }
}
