/*
 * Provides a wizard step with a single text field for a new file's name. Each edit fires a change,
 * so the wizard asks isValid again; isValid sets or clears the wizard's error message and blocks
 * the step while the name is blank or already taken. readSettings has to come first: until then
 * the step is invalid. The name is loaded from and saved to the "filename" property, trimmed when
 * saved.
 */
package com.velvefen.rbtool.core.utils;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.spi.project.ui.templates.support.Templates;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Wizard step for the name of a new file in a folder of the project's working directory. A blank
 * name, or one that the folder already holds with the extension, is refused with the given
 * message; the name is stored trimmed under "filename".
 */
public class NameWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    /**
     * Path of the target folder, taken relative to the project's working directory.
     */
    private final String folder;
    /**
     * Extension used in the check that a file of this name already exists.
     */
    private final String extension;
    private final String emptyMessage;
    private final String existsMessage;
    /**
     * Fired on every edit, so the wizard calls isValid again after each keystroke.
     */
    private final ChangeSupport changeSupport = new ChangeSupport(this);
    private final JPanel component = new JPanel(new BorderLayout());
    private final JTextField nameTextField = new JTextField();
    /**
     * Set by readSettings; null before that.
     */
    private WizardDescriptor wizardDescriptor;

    public NameWizardPanel(String stepName, String folder, String extension, String emptyMessage, String existsMessage) {
        this.folder = folder;
        this.extension = extension;
        this.emptyMessage = emptyMessage;
        this.existsMessage = existsMessage;
        JLabel nameLabel = new JLabel(Bundle.NameWizardPanel_nameLabel());
        nameLabel.setLabelFor(nameTextField);
        // Puts the label left of the field with a 6-pixel gap; the row sits at the top of the
        // panel.
        JPanel row = new JPanel(new BorderLayout(6, 0));
        row.add(nameLabel, BorderLayout.WEST);
        row.add(nameTextField, BorderLayout.CENTER);
        component.add(row, BorderLayout.NORTH);
        // The component's name is the step's title.
        component.setName(stepName);
        nameTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changeSupport.fireChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changeSupport.fireChange();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changeSupport.fireChange();
            }
        });
    }

    @Override
    public JPanel getComponent() {
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // Before readSettings there is no project to check against, so the step counts as invalid.
        if (wizardDescriptor == null) {
            return false;
        }
        // Spaces around the name are ignored, so "  a  " is checked as "a".
        String name = nameTextField.getText().trim();
        String error = null;
        if (name.isEmpty()) {
            error = emptyMessage;
        } else {
            // The project is the one the wizard was opened for; if the folder does not exist yet,
            // no name can clash.
            FileObject files = ((RBProjectBase) Templates.getProject(wizardDescriptor)).getWorkingDirectory().getFileObject(folder);
            // Looks for name.extension, for example "a" with "xml" looks for a.xml.
            if (files != null && files.getFileObject(name, extension) != null) {
                error = existsMessage;
            }
        }
        // A null error clears any message shown before.
        wizardDescriptor.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, error);
        // Valid exactly when no message was set.
        return error == null;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        wizardDescriptor = wiz;
        // Loads the name saved before; with no "filename" property the field shows empty text.
        nameTextField.setText((String) wiz.getProperty("filename"));
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        // Saved trimmed, the same form isValid checked.
        wiz.putProperty("filename", nameTextField.getText().trim());
    }
}
