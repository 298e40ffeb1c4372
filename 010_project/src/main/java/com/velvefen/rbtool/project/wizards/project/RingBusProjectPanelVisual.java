/*
 * Lays out the fields of the final wizard step and moves their values to and from the
 * WizardDescriptor. read fills the fields from stored properties or defaults and sets up the key
 * chooser. Every edit of the name or location recomputes the shown project folder and notifies the
 * wizard panel through fireChangeEvent. valid checks the input and puts an error message, or null,
 * on the descriptor, and store writes the trimmed values back under the same property keys. valid
 * and store both take the project directory from the derived folder field, not from the location
 * field.
 */
package com.velvefen.rbtool.project.wizards.project;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.spi.project.ui.support.ProjectChooser;
import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

/**
 * Last step of every new-project wizard: project name, location, version, description and the
 * dongle key the project is encrypted with. Values that an earlier step stored (for example from
 * a downloaded project.properties) are shown first.
 */
public class RingBusProjectPanelVisual extends JPanel implements DocumentListener {

    /**
     * The wizard panel to notify on changes. It is assigned before the document listeners are
     * added, so no edit can reach updateTexts while it is still null.
     */
    private final RingBusProjectWizardPanel panel;

    private final JTextField projectNameTextField = new JTextField();
    private final JTextField projectLocationTextField = new JTextField();
    private final JTextField createdFolderTextField = new JTextField();
    private final JTextField versionTextField = new JTextField();
    private final JTextField descriptionTextField = new JTextField();
    private final JButton browseButton = new JButton();
    private final JLabel projectKeyLabel = new JLabel();
    private final JComboBox projectKeyComboBox = new JComboBox();

    public RingBusProjectPanelVisual(RingBusProjectWizardPanel panel) {
        initComponents();
        this.panel = panel;
        // Only name and location are listened to, since only they make up the created folder.
        // Version and description are simply read in store.
        projectNameTextField.getDocument().addDocumentListener(this);
        projectLocationTextField.getDocument().addDocumentListener(this);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        // Read-only, because updateTexts always derives its text.
        createdFolderTextField.setEditable(false);
        browseButton.addActionListener(e -> browse());
        addRow(0, "RingBusProjectPanelVisual.projectNameLabel.text", projectNameTextField, null);
        addRow(1, "RingBusProjectPanelVisual.projectLocationLabel.text", projectLocationTextField, browseButton);
        addRow(2, "RingBusProjectPanelVisual.createdFolderLabel.text", createdFolderTextField, null);
        addRow(3, "RingBusProjectPanelVisual.versionLabel.text", versionTextField, null);
        addRow(4, "RingBusProjectPanelVisual.descriptionLabel.text", descriptionTextField, null);
        Mnemonics.setLocalizedText(projectKeyLabel, NbBundle.getMessage(RingBusProjectPanelVisual.class, "RingBusProjectPanelVisual.projectKeyLabel.text"));
        add(projectKeyLabel, constraints(0, 5, 0));
        add(projectKeyComboBox, constraints(1, 5, 1));
        Mnemonics.setLocalizedText(browseButton, NbBundle.getMessage(RingBusProjectPanelVisual.class, "RingBusProjectPanelVisual.browseButton.text"));
        // An empty panel that takes all the vertical weight below the last row keeps the rows at
        // the top when the wizard is taller than they need.
        GridBagConstraints filler = constraints(0, 6, 0);
        filler.weighty = 1;
        add(new JPanel(), filler);
    }

    private void addRow(int row, String labelKey, JComponent field, JComponent button) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(RingBusProjectPanelVisual.class, labelKey));
        label.setLabelFor(field);
        add(label, constraints(0, row, 0));
        add(field, constraints(1, row, 1));
        if (button != null) {
            add(button, constraints(2, row, 0));
        }
    }

    /**
     * Callers pass weight 0 for label and button columns and 1 for field columns, so only the
     * fields widen with the panel.
     */
    private static GridBagConstraints constraints(int x, int y, double weightx) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.weightx = weightx;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 6, 6);
        return c;
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String path = projectLocationTextField.getText();
        // Only an existing path is preselected in the chooser; otherwise it opens at its own
        // default folder.
        if (path.length() > 0 && new File(path).exists()) {
            chooser.setSelectedFile(new File(path));
        }
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
            // Setting the text fires the document listener, which recomputes the created folder.
            projectLocationTextField.setText(FileUtil.normalizeFile(chooser.getSelectedFile()).getAbsolutePath());
        }
        // Fired whether the chooser was approved or cancelled.
        panel.fireChangeEvent();
    }

    boolean valid(WizardDescriptor wizardDescriptor) {
        // The name needs a non-blank character and none of the characters \ / : * ? " < > |. For
        // example, "my:proj" fails. The check runs on the untrimmed text.
        if (projectNameTextField.getText().trim().isEmpty()
                || !projectNameTextField.getText().matches("[^\\\\/:*?\"<>|]+")) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_PROJECT_NAME());
            return false;
        }
        // Relative text is resolved against the working directory, so an empty location becomes
        // that directory.
        File location = FileUtil.normalizeFile(new File(projectLocationTextField.getText()).getAbsoluteFile());
        if (!location.isDirectory()) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_PROJECT_FOLDER_NOT_VALID());
            return false;
        }
        File destFolder = FileUtil.normalizeFile(new File(createdFolderTextField.getText()).getAbsoluteFile());
        // The nearest existing parent must be writable, so the folder can be made.
        File existing = destFolder;
        // Walks up until a folder exists. For a/b/Proj where only a exists, the loop stops at a;
        // if nothing exists up to the root, it ends at null.
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        if (existing == null || !existing.canWrite()) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_PROJECT_FOLDER_CREATE());
            return false;
        }
        // The existing parent must also map to a platform FileObject.
        if (FileUtil.toFileObject(existing) == null) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_PROJECT_FOLDER());
            return false;
        }
        // A missing folder or an empty existing folder passes. Only an existing folder with at
        // least one entry is refused.
        File[] kids = destFolder.listFiles();
        if (destFolder.exists() && kids != null && kids.length > 0) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_PROJECT_FOLDER_EXISTS());
            return false;
        }
        // Clears any message left by an earlier failed check.
        wizardDescriptor.putProperty("WizardPanel_errorMessage", null);
        return true;
    }

    void store(WizardDescriptor d) {
        d.putProperty("projectName", projectNameTextField.getText().trim());
        // Taken from the derived field, so this is the location, a separator and the trimmed name.
        d.putProperty("projDir", new File(createdFolderTextField.getText().trim()));
        d.putProperty("projectVersion", versionTextField.getText().trim());
        d.putProperty("projDesc", descriptionTextField.getText().trim());
        // When the combo is hidden there is at most one key, so index 0 is stored.
        d.putProperty("projKey", projectKeyComboBox.isVisible() ? projectKeyComboBox.getSelectedIndex() : 0);
    }

    void read(WizardDescriptor settings) {
        // The location shown is the parent of a stored project folder when that parent exists as a
        // directory; otherwise it is the platform's projects folder.
        File projectLocation = (File) settings.getProperty("projDir");
        if (projectLocation == null || projectLocation.getParentFile() == null || !projectLocation.getParentFile().isDirectory()) {
            projectLocation = ProjectChooser.getProjectsFolder();
        } else {
            projectLocation = projectLocation.getParentFile();
        }
        projectLocationTextField.setText(projectLocation.getAbsolutePath());

        String projectName = (String) settings.getProperty("projectName");
        // Defaults apply only when a property is missing. An empty stored string is kept as it is.
        projectNameTextField.setText(projectName == null ? "RingBusProject" : projectName);
        String version = (String) settings.getProperty("projectVersion");
        versionTextField.setText(version == null ? "1.0" : version);
        String description = (String) settings.getProperty("projDesc");
        descriptionTextField.setText(description == null ? "" : description);
        // Selected so that typing replaces the default name.
        projectNameTextField.selectAll();

        setupProjectKeyComboBox(settings);
    }

    void validate(WizardDescriptor d) throws WizardValidationException {
    }

    boolean isFinishPanel() {
        return true;
    }

    private void setupProjectKeyComboBox(WizardDescriptor wizardDescriptor) {
        List<byte[]> keys = DongleUtils.getKeys();
        // The key chooser is shown only when the dongle holds more than one key.
        boolean visible = keys.size() > 1;
        projectKeyLabel.setVisible(visible);
        projectKeyComboBox.setVisible(visible);
        if (visible) {
            List<String> keyNames;
            // Big dongles supply their own key names. Otherwise the keys are numbered from 1
            // through Bundle.KEY, so three keys give KEY(1), KEY(2) and KEY(3).
            if (DongleUtils.isBigDongle()) {
                keyNames = DongleUtils.getKeyMap();
            } else {
                keyNames = new ArrayList<>(keys.size());
                for (int i = 0; i < keys.size(); i++) {
                    keyNames.add(Bundle.KEY(i + 1));
                }
            }
            projectKeyComboBox.setModel(new DefaultComboBoxModel(keyNames.toArray()));
            Integer pk = (Integer) wizardDescriptor.getProperty("projKey");
            // A stored index past the end falls back to 0. For example, index 3 with two names
            // selects the first name.
            if (pk == null || pk >= projectKeyComboBox.getItemCount()) {
                pk = 0;
            }
            projectKeyComboBox.setSelectedIndex(pk);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateTexts();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateTexts();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateTexts();
    }

    /**
     * The project folder is the location plus the project name.
     */
    private void updateTexts() {
        // Built from the raw location text and the trimmed name. For example, location L and name
        // " Demo " give L, the separator, then Demo.
        createdFolderTextField.setText(projectLocationTextField.getText() + File.separatorChar + projectNameTextField.getText().trim());
        // Notifies on every keystroke in either field, so the wizard panel can check the input
        // again.
        panel.fireChangeEvent();
    }
}
