/*
 * Opens a one-field modal dialog prefilled with the given integer and returns the parsed integer
 * when the user confirms with OK. Every change of the field's document parses the text again
 * through getValue, and the result enables or disables OK and sets the error line. showDialog
 * parses the text once more after the dialog closes.
 */
package com.velvefen.rbtool.project.nodes.editors.table.dialogs;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;

/**
 * Asks for a number that is then set into all selected cells. It opens with the digit typed into
 * the table, so typing goes on in the dialog. The result is null when the dialog is not confirmed
 * with OK.
 */
public class NumberDialog extends JPanel implements DocumentListener {

    private final JTextField numberTextField = new JTextField(12);
    private final DialogDescriptor dialogDescriptor;
    private final NotificationLineSupport notificationLineSupport;

    private NumberDialog(int keyValue) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(numberTextField, BorderLayout.CENTER);
        // The text is set before the listener is added, so this first value triggers no check. The
        // descriptor starts valid, and the text of an int always parses back.
        numberTextField.setText(Integer.toString(keyValue));
        dialogDescriptor = new DialogDescriptor(this, Bundle.ENTER_NO_DIALOG_TITLE());
        notificationLineSupport = dialogDescriptor.createNotificationLineSupport();
        numberTextField.getDocument().addDocumentListener(this);
        // The focus request is deferred so it runs after the dialog is on screen. Asked for now,
        // the field is not yet in a visible window.
        SwingUtilities.invokeLater(() -> numberTextField.requestFocusInWindow());
    }

    public static Integer showDialog(int keyValue) {
        NumberDialog panel = new NumberDialog(keyValue);
        if (DialogDisplayer.getDefault().notify(panel.dialogDescriptor) != DialogDescriptor.OK_OPTION) {
            return null;
        }
        return panel.getValue();
    }

    private Integer getValue() {
        try {
            // Leading and trailing blanks are ignored. Anything Integer.parseInt rejects gives
            // null, such as an empty field, "1.5" or a value beyond the int range like 3000000000.
            return Integer.parseInt(numberTextField.getText().trim());
        } catch (NumberFormatException nfe) {
            return null;
        }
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

    private void textChanged() {
        // The same parse decides validity, so OK is enabled exactly when showDialog would return a
        // non-null value.
        boolean valid = getValue() != null;
        dialogDescriptor.setValid(valid);
        if (valid) {
            notificationLineSupport.clearMessages();
        } else {
            notificationLineSupport.setErrorMessage(Bundle.INALID_VALUE());
        }
    }
}
