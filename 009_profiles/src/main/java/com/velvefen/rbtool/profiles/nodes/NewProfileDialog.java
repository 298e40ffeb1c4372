/*
 * Asks the user for a new profile name in a one-field panel shown through the shared dialog
 * descriptor that DialogUtils holds. One panel instance is kept in a static field and reused.
 * showDialog binds it to the given project and then shows it with a button listener. That listener
 * stores the typed name, or null for any button other than OK, as the descriptor's value. Every
 * edit of the field revalidates the name against blank input and existing profile files, which
 * updates the descriptor's valid state and its notification line.
 */
package com.velvefen.rbtool.profiles.nodes;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.api.project.Project;
import org.openide.DialogDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public final class NewProfileDialog extends JPanel {

    /**
     * Created lazily by showDialog and reused for every later call, so the text field still holds
     * the last entered name when the dialog opens again.
     */
    private static NewProfileDialog newProfileDialog;
    private final ActionListener buttonListener;
    /**
     * Set by init before each showing; isValidName reads its working directory, so it must be set
     * before the first validation runs.
     */
    private RBProjectBase project;

    @SuppressWarnings("LeakingThisInConstructor")
    private NewProfileDialog() {
        initComponents();
        // Sets the descriptor's value to the field text when OK is the event source, and to null
        // for any other button.
        buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == DialogDescriptor.OK_OPTION) {
                    DialogUtils.getDialogDescriptor().setValue(nameTextField.getText());
                } else {
                    DialogUtils.getDialogDescriptor().setValue(null);
                }
            }
        };
        // Revalidates on every insertion, removal or attribute change, so the valid state and
        // error line follow the text as it is typed. The descriptor is fetched from DialogUtils at
        // event time.
        nameTextField.getDocument().addDocumentListener(new DocumentListener() {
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

            private void check() {
                DialogUtils.getDialogDescriptor().setValid(isValidName());
            }
        });
    }

    private void initComponents() {
        nameLabel = new JLabel();
        nameTextField = new JTextField();

        Mnemonics.setLocalizedText(nameLabel, org.openide.util.NbBundle.getMessage(NewProfileDialog.class, "NewProfileDialog.nameLabel.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(nameLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(nameLabel).addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    /**
     * Checks the trimmed name. Blank text fails with ERR_EMPTY. A file named <name>.profile
     * already in the working directory's profiles folder fails with ERR_EXISTS. Otherwise the
     * messages are cleared. For example, "  a " is checked as a.profile. A missing profiles folder
     * means there can be no clash.
     */
    private boolean isValidName() {
        if (nameTextField.getText().trim().isEmpty()) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_EMPTY());
            return false;
        }
        FileObject profilesFolder = project.getWorkingDirectory().getFileObject("profiles");
        if (profilesFolder != null
                && profilesFolder.getFileObject(nameTextField.getText().trim(),
                        "profile") != null) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().setErrorMessage(Bundle.ERR_EXISTS());
            return false;
        }
        DialogUtils.getDialogDescriptor().getNotificationLineSupport().clearMessages();
        return true;
    }

    /**
     * The project must be an RBProjectBase or the cast throws. The notification line is created
     * before isValidName writes to it, and the initial valid state is then set, so an empty field
     * starts out invalid.
     */
    private void init(Project project) {
        this.project = (RBProjectBase) project;
        if (DialogUtils.getDialogDescriptor().getNotificationLineSupport() == null) {
            DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        }
        DialogUtils.getDialogDescriptor().setValid(isValidName());
    }

    /**
     * The cast relies on the descriptor value being the String or null that the button listener
     * stored.
     */
    public static String showDialog(Project project) {
        if (newProfileDialog == null) {
            newProfileDialog = new NewProfileDialog();
        }
        newProfileDialog.init(project);
        return (String) DialogUtils.showDialog(Bundle.TITLE(), newProfileDialog, newProfileDialog.buttonListener, true);
    }

    private JLabel nameLabel;
    private JTextField nameTextField;
}
