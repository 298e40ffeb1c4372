/*
 * Builds the CSV wizard's source step, where two radio buttons choose between a local folder and a
 * remote host; only the chosen source's inputs are enabled. Every edit, radio switch or folder
 * pick calls the owning wizard panel's fireChangeEvent. The wizard then re-runs valid, which
 * writes an error or warning message into the WizardDescriptor. read fills the fields from
 * descriptor properties, and store writes all of them back under the same keys whichever source is
 * selected.
 */
package com.velvefen.rbtool.project.wizards.project.csv;

import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.config.Configuration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

/**
 * First step of the CSV wizard: the CSV files come from a local folder or are downloaded over SCP
 * from a host with user name and password.
 */
public class RingBusProjectCSVPanelVisual extends JPanel implements DocumentListener {

    /**
     * Assigned only after initComponents returns, so code reached from initComponents sees it as
     * null.
     */
    private final RingBusProjectCSVWizardPanel panel;

    private final JRadioButton localRadioButton = new JRadioButton();
    private final JRadioButton remoteRadioButton = new JRadioButton();
    private final JTextField folderTextField = new JTextField();
    private final JButton browseButton = new JButton();
    private final JTextField hostTextField = new JTextField();
    private final JTextField usernameTextField = new JTextField();
    private final JPasswordField passwordField = new JPasswordField();

    public RingBusProjectCSVPanelVisual(RingBusProjectCSVWizardPanel panel) {
        // initComponents runs before panel is set, which is why updateEnabled checks panel for
        // null.
        initComponents();
        this.panel = panel;
        // Listeners are attached after the fields get their initial state, so building the panel
        // fires no change events. Afterwards each keystroke, and each setText in read, triggers
        // fireChangeEvent.
        folderTextField.getDocument().addDocumentListener(this);
        hostTextField.getDocument().addDocumentListener(this);
        usernameTextField.getDocument().addDocumentListener(this);
        passwordField.getDocument().addDocumentListener(this);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        // The group keeps exactly one of the two sources selected; local is the default.
        ButtonGroup group = new ButtonGroup();
        group.add(localRadioButton);
        group.add(remoteRadioButton);
        localRadioButton.setSelected(true);
        localRadioButton.addActionListener(e -> updateEnabled());
        remoteRadioButton.addActionListener(e -> updateEnabled());
        browseButton.addActionListener(e -> browse());
        setText(localRadioButton, "RingBusProjectCSVPanelVisual.localRadioButton.text");
        setText(remoteRadioButton, "RingBusProjectCSVPanelVisual.remoteRadioButton.text");
        setText(browseButton, "RingBusProjectCSVPanelVisual.browseButton.text");

        // Row 0 holds the local radio, the folder field (the only cell here with extra width) and
        // the browse button. Row 1 holds the remote radio, and rows 2 to 4 hold the labelled
        // remote fields.
        add(localRadioButton, constraints(0, 0, 0));
        add(folderTextField, constraints(1, 0, 1));
        add(browseButton, constraints(2, 0, 0));
        add(remoteRadioButton, constraints(0, 1, 0));
        addRow(2, "RingBusProjectCSVPanelVisual.hostLabel.text", hostTextField);
        addRow(3, "RingBusProjectCSVPanelVisual.usernameLabel.text", usernameTextField);
        addRow(4, "RingBusProjectCSVPanelVisual.passwordLabel.text", passwordField);
        // An empty panel with vertical weight takes up the leftover height, which keeps all rows
        // pinned to the top.
        GridBagConstraints filler = constraints(0, 5, 0);
        filler.weighty = 1;
        add(new JPanel(), filler);
        updateEnabled();
    }

    private static void setText(javax.swing.AbstractButton button, String key) {
        Mnemonics.setLocalizedText(button, NbBundle.getMessage(RingBusProjectCSVPanelVisual.class, key));
    }

    /**
     * setLabelFor lets the label's mnemonic move focus to its field.
     */
    private void addRow(int row, String labelKey, JComponent field) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(RingBusProjectCSVPanelVisual.class, labelKey));
        label.setLabelFor(field);
        add(label, constraints(0, row, 0));
        add(field, constraints(1, row, 1));
    }

    /**
     * Every cell stretches horizontally, sits at its top-left and leaves a 6-pixel gap below and
     * to the right.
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

    /**
     * Called from both radio buttons and from read. The change event is needed because the
     * selected source decides which check valid runs.
     */
    private void updateEnabled() {
        boolean local = localRadioButton.isSelected();
        folderTextField.setEnabled(local);
        browseButton.setEnabled(local);
        hostTextField.setEnabled(!local);
        usernameTextField.setEnabled(!local);
        passwordField.setEnabled(!local);
        if (panel != null) {
            panel.fireChangeEvent();
        }
    }

    /**
     * Only folders can be picked. A typed path that exists is preselected so the chooser opens
     * there.
     */
    private void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String path = folderTextField.getText();
        if (path.length() > 0 && new File(path).exists()) {
            chooser.setSelectedFile(new File(path));
        }
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
            // setText already fires the document listener. The fireChangeEvent that follows also
            // runs when the dialog is cancelled.
            folderTextField.setText(FileUtil.normalizeFile(chooser.getSelectedFile()).getAbsolutePath());
        }
        panel.fireChangeEvent();
    }

    /**
     * Sets the error message to the result of one check, or to null to clear an earlier one. The
     * warning is set or cleared only when there is no error. A local folder holding some but not
     * all Configuration.CSV_FILES names passes with a warning: with 3 of 5 found, 3 < 5 raises it.
     * A folder holding none of them never reaches this point, because checkFolder fails first.
     */
    boolean valid(WizardDescriptor wizardDescriptor) {
        String error = localRadioButton.isSelected() ? checkFolder() : checkRemote();
        wizardDescriptor.putProperty("WizardPanel_errorMessage", error);
        if (error != null) {
            return false;
        }
        // Files that are missing are loaded as empty tables, so this is only a warning.
        wizardDescriptor.putProperty("WizardPanel_warningMessage",
                localRadioButton.isSelected() && countCsvFiles() < Configuration.CSV_FILES.length ? Bundle.CSV_FILES_NOT_FOUND() : null);
        return true;
    }

    /**
     * Runs three checks in order on the trimmed text: empty, not an existing directory, and no
     * expected CSV file inside. It returns the first failure's message, or null when the folder
     * passes.
     */
    private String checkFolder() {
        if (folderTextField.getText().trim().isEmpty()) {
            return Bundle.ERR_CSV_FOLDER_EMPTY();
        }
        if (!new File(folderTextField.getText().trim()).isDirectory()) {
            return Bundle.ERR_CSV_FOLDER();
        }
        if (countCsvFiles() == 0) {
            return Bundle.N0_CSV_FILES_FOUND();
        }
        return null;
    }

    /**
     * Counts how many names from Configuration.CSV_FILES exist as regular files directly inside
     * the trimmed folder. A subfolder with a matching name is not counted.
     */
    private int countCsvFiles() {
        int count = 0;
        for (String name : Configuration.CSV_FILES) {
            if (new File(folderTextField.getText().trim(), name).isFile()) {
                count++;
            }
        }
        return count;
    }

    private String checkRemote() {
        String host = hostTextField.getText();
        if (host.trim().isEmpty()) {
            return Bundle.ERR_HOST_EMPTY();
        }
        if (host.contains(" ")) {
            return Bundle.ERR_HOST_SPACES();
        }
        if (!Utils.isValidIPAddress(host)) {
            return Bundle.ERR_HOST_FORMAT();
        }
        if (usernameTextField.getText().isEmpty()) {
            return Bundle.ERR_USERNAME_EMPTY();
        }
        if (usernameTextField.getText().contains(" ")) {
            return Bundle.ERR_USERNAME_SPACES();
        }
        if (passwordField.getPassword().length == 0) {
            return Bundle.ERR_PASSWORD_EMPTY();
        }
        return null;
    }

    /**
     * All five properties are written whatever source is selected; the unused ones hold whatever
     * their disabled fields contain. The folder is stored as a File built from the trimmed text,
     * and the password as a String.
     */
    void store(WizardDescriptor d) {
        d.putProperty("local", localRadioButton.isSelected());
        d.putProperty("csvFolder", new File(folderTextField.getText().trim()));
        d.putProperty("host", hostTextField.getText());
        d.putProperty("username", usernameTextField.getText());
        d.putProperty("password", new String(passwordField.getPassword()));
    }

    /**
     * A missing "local" property means local, and both radio buttons are set explicitly. Each
     * property is cast to the type store wrote, and a missing text value becomes an empty field.
     */
    void read(WizardDescriptor settings) {
        Boolean local = (Boolean) settings.getProperty("local");
        localRadioButton.setSelected(local == null || local);
        remoteRadioButton.setSelected(local != null && !local);
        File folder = (File) settings.getProperty("csvFolder");
        folderTextField.setText(folder == null ? "" : folder.getPath());
        String host = (String) settings.getProperty("host");
        hostTextField.setText(host == null ? "" : host);
        String username = (String) settings.getProperty("username");
        usernameTextField.setText(username == null ? "" : username);
        String password = (String) settings.getProperty("password");
        passwordField.setText(password == null ? "" : password);
        // Brings the enabled state in line with the restored selection and prompts a new validity
        // check.
        updateEnabled();
    }

    /**
     * Has no body, so moving on adds no check beyond what valid already applies.
     */
    void validate(WizardDescriptor d) throws WizardValidationException {
    }

    /**
     * Any document change, including an attribute change, asks the wizard to re-run valid.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        panel.fireChangeEvent();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        panel.fireChangeEvent();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        panel.fireChangeEvent();
    }
}
