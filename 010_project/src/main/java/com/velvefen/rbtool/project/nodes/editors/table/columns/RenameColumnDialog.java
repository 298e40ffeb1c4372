/*
 * Shows a modal dialog where the user picks a custom column by its display name and types a new
 * name. The new name is checked on every keystroke and on every change of selection. The
 * constructor turns the stored names into display names through CustomColumn, sorts them into the
 * combo box and wires both the combo and the text field to textChanged. textChanged sets the
 * descriptor's valid flag and the notification line. show builds the panel, blocks until the
 * dialog closes, and only then reads the selection and the trimmed text.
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
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;
import org.openide.util.NbBundle;
import org.openide.util.Pair;

/**
 * Modal dialog for renaming a custom column. The names come in the stored form with the "_"
 * prefix. The result is (old name, new trimmed name), both without the prefix, or null when the
 * dialog is not confirmed with OK.
 */
public class RenameColumnDialog extends JPanel implements DocumentListener {

    /**
     * Stored names, with the prefix. textChanged adds "_" to the typed name and looks it up here
     * to detect a clash with an existing column.
     */
    private final Set<String> customColumns;
    private final JComboBox<String> columnsComboBox = new JComboBox<>();
    private final JTextField columnNameTextField = new JTextField(20);
    private final JLabel infoLabel = new JLabel();
    private final DialogDescriptor dialogDescriptor;
    private final NotificationLineSupport notificationLineSupport;

    private RenameColumnDialog(Set<String> customColumns) {
        super(new BorderLayout(0, 6));
        this.customColumns = customColumns;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The display names are collected and then sorted, so the combo order does not depend on
        // the set's iteration order.
        List<String> names = new ArrayList<>(customColumns.size());
        for (String customColumn : customColumns) {
            names.add(CustomColumn.getColumnDisplayName(customColumn));
        }
        Collections.sort(names);
        for (String name : names) {
            columnsComboBox.addItem(name);
        }
        add(columnsComboBox, BorderLayout.NORTH);
        add(infoLabel, BorderLayout.CENTER);
        add(columnNameTextField, BorderLayout.SOUTH);

        // The descriptor and its notification line must exist before textChanged first runs,
        // because textChanged writes the valid flag and the messages to them.
        dialogDescriptor = new DialogDescriptor(this, NbBundle.getMessage(RenameColumnDialog.class, "RenameColumnDialog.title"));
        notificationLineSupport = dialogDescriptor.createNotificationLineSupport();
        // A new selection changes the old name, so the equality check has to run again even though
        // the text did not change.
        columnsComboBox.addActionListener(e -> textChanged());
        columnNameTextField.getDocument().addDocumentListener(this);
        // Runs once before the dialog is shown. The field starts empty, so the dialog opens with
        // OK disabled and the empty-name message visible.
        textChanged();
    }

    public static Pair<String, String> show(Set<String> customColumns) {
        RenameColumnDialog panel = new RenameColumnDialog(customColumns);
        // notify blocks until the dialog closes. Cancel, closing the window or any option other
        // than OK all give null.
        if (DialogDisplayer.getDefault().notify(panel.dialogDescriptor) != DialogDescriptor.OK_OPTION) {
            return null;
        }
        // Both values are read after the dialog has closed. OK can only be pressed while
        // textChanged found no error, so the pair passed every check at the last change.
        return Pair.of((String) panel.columnsComboBox.getSelectedItem(), panel.columnNameTextField.getText().trim());
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        textChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        textChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        textChanged();
    }

    /**
     * The same rules as for a new column, plus: the new name must differ from the old one.
     */
    private void textChanged() {
        String oldName = (String) columnsComboBox.getSelectedItem();
        infoLabel.setText(Bundle.INFO_MSG(oldName));
        String colName = columnNameTextField.getText().trim();
        // The checks run in order and only the first failure is reported. For example, typing "_x"
        // while "__x" is stored reports that the name exists, not the prefix error.
        String error = null;
        if (colName.length() == 0) {
            error = Bundle.ERR_COL_NAME_EMPTY();
        } else if (colName.equals(oldName)) {
            error = Bundle.ERR_COL_NAME_EQUALS();
        } else if (customColumns.contains("_" + colName)) {
            error = Bundle.ERR_COL_NAME_EXISTS();
        } else if (colName.startsWith("_")) {
            error = Bundle.ERR_COL_NAME_PREFIX();
        } else if (colName.startsWith("##")) {
            error = Bundle.ERR_COL_NAME_PREFIX_ALARM();
        }
        // A false flag disables OK, so an invalid name cannot be confirmed.
        dialogDescriptor.setValid(error == null);
        if (error == null) {
            notificationLineSupport.clearMessages();
        } else {
            notificationLineSupport.setErrorMessage(error);
        }
    }
}
