/*
 * Provides the form for the first step of the new function-block wizard: a name field and a
 * description area. Each edit of the name makes the wizard panel fire a change event, and isValid
 * then puts an error message on the wizard descriptor or clears it. readSettings fills the fields
 * from the descriptor's filename and desc properties, and storeSettings writes them back trimmed.
 * The project is resolved from the descriptor during the first validation that gets past the
 * empty-name check, and then kept.
 */
package com.velvefen.rbtool.funcblocks.filetype.newfile;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.spi.project.ui.templates.support.Templates;
import org.openide.WizardDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public final class FunctionBlockVisualPanel1 extends JPanel {

    /**
     * Stays null until isValid first reads it from the wizard descriptor, then is reused on later
     * checks.
     */
    private RBProjectBase project;

    /**
     * Creates new form FunctionBlockVisualPanel1
     */
    public FunctionBlockVisualPanel1(FunctionBlockWizardPanel1 wizardPanel) {

        initComponents();

        // All three document events, attribute changes included, notify the wizard panel, so
        // validity is checked again on every keystroke, deletion or paste.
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
                wizardPanel.fireChangeEvent();
            }
        });
    }

    @Override
    public String getName() {
        // The wizard shows the panel's name as this step's title.
        return Bundle.STEP1();
    }

    /**
     * Builds the name label and field and the description label and text area, then lays them out
     * with GroupLayout.
     */
    private void initComponents() {

        nameLabel = new JLabel();
        nameTextField = new JTextField();
        descLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        descTextArea = new JTextArea();

        Mnemonics.setLocalizedText(nameLabel, NbBundle.getMessage(FunctionBlockVisualPanel1.class, "FunctionBlockVisualPanel1.nameLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(descLabel, NbBundle.getMessage(FunctionBlockVisualPanel1.class, "FunctionBlockVisualPanel1.descLabel.text")); // NOI18N

        // 20 columns and 5 rows give the text area its preferred size inside the scroll pane.
        descTextArea.setColumns(20);
        descTextArea.setRows(5);
        jScrollPane1.setViewportView(descTextArea);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(nameLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(nameTextField))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(descLabel)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                                .addContainerGap())
        );

        // Gives both labels the same width, so the field and text area line up beneath each other.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{descLabel, nameLabel});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(nameLabel)
                                        .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(descLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1)
                                .addContainerGap())
        );
    }

    /**
     * The checks run in order, and the first failure wins. An empty or whitespace-only name gives
     * ERR_EMPTY, and a name already present as name.rbfb in fb/custom gives ERR_EXISTS; otherwise
     * the error is cleared. Example: " Mix " is trimmed to "Mix" and rejected when
     * fb/custom/Mix.rbfb exists. When fb or fb/custom is missing, any non-empty name passes.
     */
    boolean isValid(WizardDescriptor wizardDescriptor) {
        if (nameTextField.getText().trim().isEmpty()) {
            wizardDescriptor.putProperty(
                    WizardDescriptor.PROP_ERROR_MESSAGE,
                    Bundle.ERR_EMPTY());
            return false;
        }
        if (project == null) {
            // The cast requires the project chosen in the wizard to be an RBProjectBase.
            project = (RBProjectBase) Templates.getProject(wizardDescriptor);
        }
        FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
        if (fbFolder != null) {
            FileObject customFbsFolder = fbFolder.getFileObject("custom");
            if (customFbsFolder != null && customFbsFolder.getFileObject(nameTextField.getText().trim(), "rbfb") != null) {
                wizardDescriptor.putProperty(
                        WizardDescriptor.PROP_ERROR_MESSAGE,
                        Bundle.ERR_EXISTS());
                return false;
            }
        }

        // Setting the property to null removes an error left by an earlier check.
        wizardDescriptor.putProperty(
                WizardDescriptor.PROP_ERROR_MESSAGE,
                null);
        return true;
    }

    // Variables declaration - do not modify
    private JLabel descLabel;
    private JTextArea descTextArea;
    private JScrollPane jScrollPane1;
    private JLabel nameLabel;
    private JTextField nameTextField;
    // End of variables declaration

    void readSettings(WizardDescriptor wizardDescriptor) {
        // A property that was never set reads as null, and setText(null) leaves the component
        // empty.
        String name = (String) wizardDescriptor.getProperty("filename");
        String desc = (String) wizardDescriptor.getProperty("desc");
        nameTextField.setText(name);
        descTextArea.setText(desc);
    }

    void storeSettings(WizardDescriptor wizardDescriptor) {
        // The name is trimmed here, as in isValid, so the stored name is the one that was checked.
        wizardDescriptor.putProperty("filename", nameTextField.getText().trim());
        wizardDescriptor.putProperty("desc", descTextArea.getText().trim());
    }
}
