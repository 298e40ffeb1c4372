/*
 * Checks the users editor table on a project opened in the work folder. The username is set
 * through the model and the password through the cell's button, which opens a dialog answered by a
 * queued lambda. The dialog refuses a short password and a mismatched confirmation, and the stored
 * hash is compared with an MD5 computed here. Setting the system right also sets the reset,
 * command and report rights. Two undos then step back over the rights change and the password,
 * showing which edits made undo steps. The second test checks that column indexes stay separate
 * between projects.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.ringbus.config.User;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.swing.JButton;
import javax.swing.JPasswordField;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.NotifyDescriptor;

/**
 * The users table. The password cell asks twice for the password and stores its md5 hash;
 * the rights imply each other downwards.
 */
public class UsersEditorTableTest extends NbTestCase {

    public UsersEditorTableTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(Dialogs.class);
        Dialogs.reset();
    }

    /**
     * Collects the password fields that are direct children of the dialog's message panel, in
     * component order. The first is filled as the password and the second as the confirmation, so
     * nested fields or a changed order would break it.
     */
    private static void type(NotifyDescriptor d, String password, String confirm) {
        java.util.List<JPasswordField> fields = new java.util.ArrayList<>();
        for (java.awt.Component c : ((java.awt.Container) d.getMessage()).getComponents()) {
            if (c instanceof JPasswordField) {
                fields.add((JPasswordField) c);
            }
        }
        fields.get(0).setText(password);
        fields.get(1).setText(confirm);
    }

    public void testUserAddedWithMd5PasswordAndRights() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        UsersEditorTable table = new UsersEditorTable(project, OpenedProject.NO_ACTION);
        UsersEditorTableModel model = (UsersEditorTableModel) table.getModel();
        table.addRow();
        User user = project.getEditableUsers().get(0);
        model.setValueAt("service", 0, model.COLUMN_USERNAME);

        // Runs when the button click opens the password dialog. "abc" is refused as too short,
        // "secret" against "secreT" as a mismatch, and only matching "secret" is valid before OK.
        Dialogs.ANSWERS.add(d -> {
            type(d, "abc", "abc");
            assertFalse("too short", d.isValid());
            type(d, "secret", "secreT");
            assertFalse("no match", d.isValid());
            type(d, "secret", "secret");
            assertTrue(d.isValid());
            return NotifyDescriptor.OK_OPTION;
        });
        // editCellAt takes a view index, so the model column is converted first.
        int column = table.convertColumnIndexToView(model.COLUMN_PASSWORD);
        assertTrue(table.editCellAt(0, column));
        ((JButton) table.getEditorComponent()).doClick();
        // %032x zero-pads to 32 hex digits, because BigInteger drops leading zeros. The stored
        // value is lower-cased so hex case does not matter.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("secret".getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, user.getPassword().toLowerCase());

        // a cancelled dialog keeps the stored hash
        Dialogs.ANSWERS.add(d -> NotifyDescriptor.CANCEL_OPTION);
        assertTrue(table.editCellAt(0, column));
        ((JButton) table.getEditorComponent()).doClick();
        assertEquals(md5, user.getPassword().toLowerCase());

        // Setting only the system flag turns on the three lower rights as well.
        model.setValueAt(true, 0, model.COLUMN_SYSTEM);
        assertTrue(user.isReset() && user.isCommand() && user.isReport());

        // The first undo clears the system flag, and the second clears the password. So the
        // cancelled dialog added no undo step, and the system flag with its implied rights was one
        // step.
        project.getUndoRedoManager().undo();
        assertFalse(user.isSystem());
        project.getUndoRedoManager().undo();
        assertNull(user.getPassword());
    }

    /** A custom column added in another project's table leaves this table's columns where they are. */
    public void testColumnIndexesKeptPerProject() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        UsersEditorTable table = new UsersEditorTable(project, OpenedProject.NO_ACTION);
        UsersEditorTableModel model = (UsersEditorTableModel) table.getModel();
        // Read before the other project's column is added, so shared indexes would shift it.
        int username = model.COLUMN_USERNAME;
        RBProject other = OpenedProject.open(new File(getWorkDir(), "other"));
        new UsersEditorTable(other, OpenedProject.NO_ACTION).getModel().addColumn(0, "Room", false);
        table.addRow();
        model.setValueAt("service", 0, username);
        assertEquals("service", project.getEditableUsers().get(0).getUsername());
    }
}
