/*
 * Builds a two-field password dialog whose OK button follows validate on every edit of either
 * field. check reads both fields, asks validate for the first failing rule, and updates the
 * descriptor's valid flag and error line. setPassword blocks on the dialog and returns the first
 * field's text only after OK. validate is static and works on plain char arrays, so its rules can
 * be applied without the panel.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;
import org.openide.util.NbBundle;

/**
 * Asks for a new user password, typed twice. OK is enabled only when the password is not empty,
 * is long enough and both fields match. The result is the plain password (the caller stores its
 * md5 hash), or null when the dialog is not confirmed with OK.
 */
class PasswordDialog extends JPanel implements DocumentListener {

    /**
     * Passwords shorter than this many characters are rejected by validate.
     */
    static final int MIN_LENGTH = 4;

    private final JPasswordField passwordField = new JPasswordField(20);
    private final JPasswordField confirmField = new JPasswordField(20);
    private final DialogDescriptor dialogDescriptor;
    private final NotificationLineSupport notificationLineSupport;

    private PasswordDialog() {
        super(new GridLayout(2, 2, 6, 6));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(new JLabel(NbBundle.getMessage(PasswordDialog.class, "PasswordDialog.password.text")));
        add(passwordField);
        add(new JLabel(NbBundle.getMessage(PasswordDialog.class, "PasswordDialog.confirm.text")));
        add(confirmField);
        dialogDescriptor = new DialogDescriptor(this, Bundle.DIALOG_TITLE());
        notificationLineSupport = dialogDescriptor.createNotificationLineSupport();
        // Both fields are listened to, because editing either one can make the pair match or stop
        // matching.
        passwordField.getDocument().addDocumentListener(this);
        confirmField.getDocument().addDocumentListener(this);
        // Runs once before the dialog is shown, so it opens with OK disabled and the
        // empty-password message visible.
        check();
    }

    static String setPassword() {
        PasswordDialog panel = new PasswordDialog();
        if (DialogDisplayer.getDefault().notify(panel.dialogDescriptor) != DialogDescriptor.OK_OPTION) {
            return null;
        }
        // Only the first field is returned. OK could only be pressed while both fields matched.
        return new String(panel.passwordField.getPassword());
    }

    /**
     * @return the message of the first failed rule, or null when the pair is acceptable
     */
    static String validate(char[] password, char[] confirm) {
        // The order decides which single message is shown. For example, "abc" with confirm "xyz"
        // reports the length, and "abcd" with "abce" reports the mismatch.
        if (password.length == 0) {
            return Bundle.ERR_PASS_EMPTY();
        } else if (password.length < MIN_LENGTH) {
            return Bundle.ERR_PASS_LENGHT();
        } else if (!Arrays.equals(password, confirm)) {
            return Bundle.ERR_PASS_MATCH();
        }
        return null;
    }

    private void check() {
        String error = validate(passwordField.getPassword(), confirmField.getPassword());
        // A false flag disables OK, which keeps setPassword from returning a pair that failed
        // these rules.
        dialogDescriptor.setValid(error == null);
        if (error == null) {
            notificationLineSupport.clearMessages();
        } else {
            notificationLineSupport.setErrorMessage(error);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        check();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        check();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        check();
    }
}
