/*
 * Shows a modal dialog that asks for a new column name, an existing column to place it next to,
 * and whether it goes before or after that column. It returns the three choices as a triple. show
 * lazily builds one shared panel, refills it through init and then blocks in DialogDisplayer,
 * while the descriptor's listener captures the triple when OK is pressed. As the user types,
 * textChanged validates the name after each document change and turns the OK state and error line
 * on or off. The combo box listener keeps "before" unavailable for the first column when hasFixed
 * is set.
 */
package com.velvefen.rbtool.project.nodes.editors.table.columns;

import com.velvefen.rbtool.core.gui.components.WideComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.antlr.v4.runtime.misc.Triple;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;
import org.openide.awt.Mnemonics;
import org.openide.util.Pair;

public class AddColumnDialog extends javax.swing.JPanel implements DocumentListener {

    /**
     * A single instance is reused by every call to show, so the text field and radio buttons keep
     * their state from the previous use except where init changes them.
     */
    private static AddColumnDialog dialog;

    private final DialogDescriptor dialogDescriptor;
    private final NotificationLineSupport notificationLineSupport;

    /**
     * Holds the column index, the trimmed name, and true when "after" is selected; it is null
     * after cancel.
     */
    private Triple<Integer, String, Boolean> result;

    /**
     * Existing custom column names, which the name check expects to carry a leading underscore.
     */
    private Collection<String> customColumnNames;

    /**
     * When set, the first entry of the list cannot take a new column before it.
     */
    private boolean hasFixed;

    private AddColumnDialog() {

        initComponents();
        // The listener runs for both buttons. On OK it reads the selected Pair's index, so the
        // combo box must hold Pair entries by then, as init provides.
        dialogDescriptor = new DialogDescriptor(this, Bundle.DIALOG_TITLE(), true, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == DialogDescriptor.OK_OPTION) {
                    result = new Triple<>(
                            ((Pair<Integer, String>) columnsComboBox.getSelectedItem()).first(),
                            columnNameTextField.getText().trim(),
                            afterRadioButton.isSelected()
                    );

                } else {

                    result = null;
                }
            }
        });
        notificationLineSupport = dialogDescriptor.createNotificationLineSupport();
        columnNameTextField.getDocument().addDocumentListener(this);

        // Entries are Pairs of column index and name, and the renderer shows only the name.
        columnsComboBox.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    Pair<Integer, String> pair = (Pair<Integer, String>) value;

                    label.setText(pair.second());
                }

                return label;
            }
        });
    }

    @SuppressWarnings("unchecked")

    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        labelColName = new javax.swing.JLabel();
        columnNameTextField = new javax.swing.JTextField();
        beforeRadioButton = new javax.swing.JRadioButton();
        afterRadioButton = new javax.swing.JRadioButton();
        separator = new javax.swing.JSeparator();
        chooseLabel = new javax.swing.JLabel();
        columnsComboBox = new WideComboBox();
        jLabel1 = new javax.swing.JLabel();

        Mnemonics.setLocalizedText(labelColName, org.openide.util.NbBundle.getMessage(AddColumnDialog.class, "AddColumnDialog.labelColName.text")); // NOI18N

        buttonGroup.add(beforeRadioButton);
        beforeRadioButton.setSelected(true);
        Mnemonics.setLocalizedText(beforeRadioButton, org.openide.util.NbBundle.getMessage(AddColumnDialog.class, "AddColumnDialog.beforeRadioButton.text")); // NOI18N

        buttonGroup.add(afterRadioButton);
        Mnemonics.setLocalizedText(afterRadioButton, org.openide.util.NbBundle.getMessage(AddColumnDialog.class, "AddColumnDialog.afterRadioButton.text")); // NOI18N

        separator.setBackground(new java.awt.Color(153, 153, 153));

        Mnemonics.setLocalizedText(chooseLabel, org.openide.util.NbBundle.getMessage(AddColumnDialog.class, "AddColumnDialog.chooseLabel.text")); // NOI18N

        // These are placeholder items; init replaces the model before the dialog is shown.
        columnsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        columnsComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                columnsComboBoxActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(AddColumnDialog.class, "AddColumnDialog.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(separator)
                .addComponent(beforeRadioButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(afterRadioButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(chooseLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(labelColName)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnNameTextField))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnsComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Both labels share one width, so the text field and the combo box start at the same x.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jLabel1, labelColName});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelColName)
                .addComponent(columnNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(columnsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chooseLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(beforeRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(afterRadioButton)
                .addContainerGap())
        );
    }
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JRadioButton afterRadioButton;
    private javax.swing.JRadioButton beforeRadioButton;
    private javax.swing.JComboBox columnsComboBox;
    private javax.swing.JLabel chooseLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel labelColName;
    private javax.swing.JSeparator separator;
    private javax.swing.JTextField columnNameTextField;

    private void columnsComboBoxActionPerformed(ActionEvent evt) {

        // Example: with hasFixed true and index 0 selected, "before" is disabled and "after" is
        // selected, so the result's third value is true. Any other entry re-enables "before" but
        // keeps whichever button is already selected.
        if (columnsComboBox.getSelectedIndex() == 0 && hasFixed) {
            beforeRadioButton.setSelected(false);
            beforeRadioButton.setEnabled(false);
            afterRadioButton.setSelected(true);
        } else {
            beforeRadioButton.setEnabled(true);
        }

    }

    /**
     * Swaps in the caller's column list and flags before each showing.
     */
    private void init(final List<Pair<Integer, String>> indexColumnNameList, Collection<String> customColumnNames, boolean hasFixed) {
        this.customColumnNames = customColumnNames;
        this.hasFixed = hasFixed;

        // A DefaultComboBoxModel built from a non-empty array selects its first element.
        columnsComboBox.setModel(new DefaultComboBoxModel<>(indexColumnNameList.toArray()));

        this.customColumnNames = customColumnNames;
        this.hasFixed = hasFixed;

        // Called directly so the first-entry rule is applied to the new selection with the new
        // hasFixed value.
        columnsComboBoxActionPerformed(null);

        // Re-checks any name left in the reused text field against the new custom names, so stale
        // text can make the dialog start invalid.
        textChanged();
    }

    public static Triple<Integer, String, Boolean> show(final List<Pair<Integer, String>> indexColumnNameList, Collection<String> customColumnNames, boolean hasFixed) {
        if (dialog == null) {
            dialog = new AddColumnDialog();
        }

        dialog.init(indexColumnNameList, customColumnNames, hasFixed);
        // notify blocks until the dialog closes; the triple is returned only when it closed with
        // OK, otherwise null.
        return DialogDisplayer.getDefault().notify(dialog.dialogDescriptor) == DialogDescriptor.OK_OPTION
                ? dialog.result
                : null;
    }

    /**
     * Every kind of document change, including attribute changes, re-runs the same validation.
     */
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
     * Checks run in order and stop at the first failure: empty, already used, leading underscore,
     * then leading "##". Example: "Temp" fails when customColumnNames contains "_Temp". "_Temp"
     * passes the existence check unless "__Temp" is present, and then fails the prefix check.
     */
    private void textChanged() {
        String colName = columnNameTextField.getText().trim();
        if (colName.length() == 0) {
            dialogDescriptor.setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_COL_NAME_EMPTY());

            return;
        } else if (customColumnNames != null && customColumnNames.contains("_" + colName)) {
            dialogDescriptor.setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_COL_NAME_EXISTS());

            return;
        } else if (colName.startsWith("_")) {
            dialogDescriptor.setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_COL_NAME_PREFIX());

            return;
        } else if (colName.startsWith("##")) {
            dialogDescriptor.setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_COL_NAME_PREFIX_ALARM());
            return;
        }

        // Only a name that passes every check enables OK and clears the error line.
        dialogDescriptor.setValid(true);
        notificationLineSupport.clearMessages();
    }
}
