/*
 * Builds the form for the first step of a wizard that converts a folder holding an .rbproject
 * file. The user types or browses to that folder and picks whether conversion stays in the same
 * folder or goes to another one. Every edit, successful browse and radio click calls
 * panel.fireChangeEvent so the owning wizard panel can react, and valid reports problems by
 * setting the descriptor's error message. read fills the form from the descriptor properties
 * "oldFolder", "newFolder" and "projKey", and store writes them back. isOldProjectDir is the one
 * folder test used by the chooser's icons, the chooser's approve check and valid.
 */
package com.velvefen.rbtool.project.wizards.project.old;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileView;

import org.netbeans.spi.project.ui.support.ProjectChooser;
import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class RingBusProjectPanelVisual1 extends JPanel implements DocumentListener {

    /**
     * Owning wizard step; it is notified of every change through fireChangeEvent.
     */
    private final RingBusProjectWizardPanel1 panel;

    // Nested class
    // -------------------------------------------------------------------------
    static private class OldRBProjectFileView extends FileView {
        /**
         * Created once for the class as a greyed copy of the project icon, so it marks convertible
         * folders in the chooser.
         */
        private static final Icon PROJECT_ICON = ImageUtilities.createDisabledIcon(
                ImageUtilities.loadImageIcon(
                        "com/velvefen/rbtool/project/icons/project.png", false));

        /**
         * Gives folders that directly contain an .rbproject file the project icon and leaves every
         * other entry with the default icon. This check lists the folder's contents for each entry
         * the chooser draws.
         */
        @Override
        public Icon getIcon(File file) {

            if (isOldProjectDir(file))
                return PROJECT_ICON;

            return super.getIcon(file);
        }
    }

    // Components
    // -------------------------------------------------------------------------
    private JButton browseButton;
    /**
     * Keeps the two radio buttons mutually exclusive, so exactly one conversion mode is selected.
     */
    private ButtonGroup buttonGroup;
    private JPanel conversionPanel;
    private JLabel projLocationLabel;
    private JComboBox projectKeyComboBox;
    private JLabel projectKeyLabel;
    private JTextField projectLocationTextField;
    private JRadioButton radioButtonOtherFolder;
    private JRadioButton radioButtonSameFolder;

    // Constructor
    // -------------------------------------------------------------------------
    public RingBusProjectPanelVisual1(RingBusProjectWizardPanel1 panel) {

        initComponents();
        this.panel = panel;
        // Every keystroke in the location field reaches updateTexts and so notifies the wizard
        // panel.
        projectLocationTextField.getDocument().addDocumentListener(this);
    }

    private void initComponents() {

        buttonGroup = new ButtonGroup();
        projLocationLabel = new JLabel();
        projectLocationTextField = new JTextField();
        browseButton = new JButton();
        conversionPanel = new JPanel();
        radioButtonOtherFolder = new JRadioButton();
        radioButtonSameFolder = new JRadioButton();
        projectKeyLabel = new JLabel();
        projectKeyComboBox = new JComboBox();

        Mnemonics.setLocalizedText(projLocationLabel, NbBundle.getMessage(RingBusProjectPanelVisual1.class, "RingBusProjectPanelVisual1.projLocationLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(browseButton, NbBundle.getMessage(RingBusProjectPanelVisual1.class, "RingBusProjectPanelVisual1.browseButton.text")); // NOI18N
        // browseButtonActionPerformed acts only on this exact command string, so the two must be
        // changed together.
        browseButton.setActionCommand("BROWSE");
        browseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        conversionPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(153, 153, 153), 1, true), NbBundle.getMessage(RingBusProjectPanelVisual1.class, "RingBusProjectPanelVisual1.conversionPanel.border.title"))); // NOI18N

        buttonGroup.add(radioButtonOtherFolder);
        Mnemonics.setLocalizedText(radioButtonOtherFolder, NbBundle.getMessage(RingBusProjectPanelVisual1.class, "RingBusProjectPanelVisual1.radioButtonOtherFolder.text")); // NOI18N
        radioButtonOtherFolder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                radioButtonOtherFolderActionPerformed(evt);
            }
        });

        buttonGroup.add(radioButtonSameFolder);
        // Same-folder is the default mode, so isFinishPanel starts out true.
        radioButtonSameFolder.setSelected(true);
        Mnemonics.setLocalizedText(radioButtonSameFolder, NbBundle.getMessage(RingBusProjectPanelVisual1.class, "RingBusProjectPanelVisual1.radioButtonSameFolder.text")); // NOI18N
        radioButtonSameFolder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                radioButtonSameFolderActionPerformed(evt);
            }
        });

        GroupLayout conversionPanelLayout = new GroupLayout(conversionPanel);
        conversionPanel.setLayout(conversionPanelLayout);
        conversionPanelLayout.setHorizontalGroup(conversionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(conversionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(conversionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(radioButtonOtherFolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(radioButtonSameFolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        conversionPanelLayout.setVerticalGroup(conversionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(conversionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(radioButtonSameFolder)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radioButtonOtherFolder)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        Mnemonics.setLocalizedText(projectKeyLabel, NbBundle.getMessage(RingBusProjectPanelVisual1.class, "RingBusProjectPanelVisual1.projectKeyLabel.text")); // NOI18N

        // These placeholder items are replaced when read calls setupProjectKeyComboBox.
        projectKeyComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(conversionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(projLocationLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(projectLocationTextField, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(browseButton))
                                .addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup()
                                        .addComponent(projectKeyLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(projectKeyComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(projLocationLabel)
                                .addComponent(projectLocationTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(browseButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(conversionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(projectKeyLabel)
                                .addComponent(projectKeyComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(54, Short.MAX_VALUE)));
    }

    /**
     * Opens a directory chooser and, if the user approves a folder, writes its normalized absolute
     * path into the location field.
     */
    private void browseButtonActionPerformed(ActionEvent evt) {

        String command = evt.getActionCommand();
        if ("BROWSE".equals(command)) {

            JFileChooser chooser = new JFileChooser(){

                // Accepts only a folder that holds an .rbproject file. For any other folder the
                // dialog stays open and moves into that folder, so pressing Open on a plain folder
                // browses into it.
                @Override
                public void approveSelection() {

                    File dir = getSelectedFile();
                    if (isOldProjectDir(dir))
                        super.approveSelection();

                    setCurrentDirectory(dir);
                }
            };
            // Browsing starts in the NetBeans projects folder unless an existing typed path
            // overrides it below.
            chooser.setCurrentDirectory(ProjectChooser.getProjectsFolder());
            chooser.setDialogTitle("Select Project Location");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setFileView(new OldRBProjectFileView());

            // Check for previously typed wrong folder if any
            String path = projectLocationTextField.getText();
            // An empty field or a path that does not exist leaves the chooser at the projects
            // folder.
            if (path.length() > 0) {

                File f = new File(path);
                if (f.exists())
                    chooser.setSelectedFile(f);
            }

            if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {

                File projectDir = chooser.getSelectedFile();
                // Setting the text also fires the document listener.
                projectLocationTextField.setText(FileUtil.normalizeFile(projectDir).getAbsolutePath());
            }
            // Fires even when the dialog is cancelled, so the wizard re-checks the unchanged field
            // as well.
            panel.fireChangeEvent();
        }
    }

    /**
     * Same-folder mode shows the key selector only when DongleUtils reports more than one key.
     * With one key or none it stays hidden.
     */
    private void radioButtonSameFolderActionPerformed(ActionEvent evt) {

        panel.fireChangeEvent();

        boolean projectKeyVisible = DongleUtils.getKeys().size() > 1;
        projectKeyLabel.setVisible(projectKeyVisible);
        projectKeyComboBox.setVisible(projectKeyVisible);
    }

    /**
     * Other-folder mode always hides the key selector, so store then records projKey as 0.
     */
    private void radioButtonOtherFolderActionPerformed(ActionEvent evt) {

        panel.fireChangeEvent();

        projectKeyLabel.setVisible(false);
        projectKeyComboBox.setVisible(false);
    }

    /**
     * Focus is requested only once the panel is added to a displayable hierarchy, because a
     * request made before that has no effect.
     */
    @Override
    public void addNotify() {

        super.addNotify();
        browseButton.requestFocus();
    }

    /**
     * Runs three checks in order and stops at the first failure. For example, an empty field gives
     * ERR_FOLDER_EMPTY, a path to a file gives ERR_FOLDER, and a folder without an .rbproject file
     * gives ERR_FOLDER_NO_RB_PROJ. Text made only of spaces is not empty here, so it fails the
     * folder check.
     */
    boolean valid(WizardDescriptor wizardDescriptor) {

        if (projectLocationTextField.getText().length() == 0) {

            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_FOLDER_EMPTY());
            return false;
        }

        File oldProjectDir = FileUtil.normalizeFile(new File(projectLocationTextField.getText()).getAbsoluteFile());
        if (!oldProjectDir.isDirectory()) {

            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_FOLDER());
            return false;
        }

        if (!isOldProjectDir(oldProjectDir)) {

            wizardDescriptor.putProperty("WizardPanel_errorMessage", Bundle.ERR_FOLDER_NO_RB_PROJ());
            return false;
        }

        // Clears both messages so that an error from an earlier check does not stay on screen once
        // the input is valid.
        wizardDescriptor.putProperty("WizardPanel_warningMessage", null);
        wizardDescriptor.putProperty("WizardPanel_errorMessage", null);

        return true;
    }

    /**
     * Saves the trimmed path as a File and the other-folder choice as a Boolean. projKey is the
     * selected combo index, or 0 when the combo is hidden.
     */
    void store(WizardDescriptor wizardDescriptor) {

        wizardDescriptor.putProperty("oldFolder", new File(projectLocationTextField.getText().trim()));
        wizardDescriptor.putProperty("newFolder", radioButtonOtherFolder.isSelected());
        wizardDescriptor.putProperty("projKey", projectKeyComboBox.isVisible() ? projectKeyComboBox.getSelectedIndex() : 0);
    }

    /**
     * A missing "newFolder" property selects same-folder mode. A stored folder that is no longer a
     * directory clears the field, so valid will then report ERR_FOLDER_EMPTY.
     */
    void read(WizardDescriptor wizardDescriptor) {

        File projectLocation = (File) wizardDescriptor.getProperty("oldFolder");
        Boolean newFolder = (Boolean) wizardDescriptor.getProperty("newFolder");

        if (projectLocation != null && projectLocation.isDirectory())
            projectLocationTextField.setText(projectLocation.getAbsolutePath());
        else
            projectLocationTextField.setText("");

        if (newFolder == null) {

            radioButtonSameFolder.setSelected(true);
            radioButtonOtherFolder.setSelected(false);
        } else {

            radioButtonSameFolder.setSelected(!newFolder);
            radioButtonOtherFolder.setSelected(newFolder);
        }

        // Called with a null event whichever radio is selected. It fires a change event and sets
        // the selector's visibility from the key count, and setupProjectKeyComboBox below then
        // sets that visibility again from the same count.
        radioButtonSameFolderActionPerformed(null);

        setupProjectKeyComboBox(wizardDescriptor);
    }

    void validate(WizardDescriptor wizardDescriptor) throws WizardValidationException {
    }

    /**
     * Fills the key selector and restores the saved index, but only when there are at least two
     * dongle keys. Otherwise it hides the label and the combo.
     */
    private void setupProjectKeyComboBox(WizardDescriptor wizardDescriptor) {

        // Prepare project keys
        List<byte[]> keys = DongleUtils.getKeys();

        // Project key elements are shown only when there is more than one key
        if (keys.size() > 1) {

            projectKeyLabel.setVisible(true);
            projectKeyComboBox.setVisible(true);

            // A big dongle supplies its own labels from getKeyMap. Other dongles get numbered
            // labels, so three keys become KEY(1), KEY(2) and KEY(3).
            if (DongleUtils.isBigDongle()) {

                List<String> keyMap = DongleUtils.getKeyMap();
                projectKeyComboBox.setModel(new DefaultComboBoxModel(keyMap.toArray()));
            } else {

                List<String> keyMap = new ArrayList<String>(keys.size());
                for (int i=0; i < keys.size(); i++)
                    keyMap.add(Bundle.KEY(i + 1));

                projectKeyComboBox.setModel(new DefaultComboBoxModel(keyMap.toArray()));
            }

            // Get index
            Integer pk = (Integer) wizardDescriptor.getProperty("projKey");
            // Falls back to the first item when nothing was stored or the stored index is past the
            // end. For example, projKey 4 with three items becomes 0.
            if (pk == null || pk >= projectKeyComboBox.getItemCount())
                pk = 0;
            
            projectKeyComboBox.setSelectedIndex(pk);
        } else {

            projectKeyLabel.setVisible(false);
            projectKeyComboBox.setVisible(false);
        }
    }

    /**
     * Insert, remove and attribute changes all lead to the same notification.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        updateTexts(e);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateTexts(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateTexts(e);
    }

    /**
     * Ignores the event itself, because the wizard only needs to know that the text changed.
     */
    private void updateTexts(DocumentEvent e) {
        panel.fireChangeEvent();
    }

    /**
     * True only in same-folder mode, so the other-folder choice never lets this step finish the
     * wizard.
     */
    boolean isFinishPanel() {
        return radioButtonSameFolder.isSelected();
    }

    /**
     * Returns false when the path has no FileObject, for example because it does not exist.
     * Otherwise it scans only the files directly inside the folder, not its subfolders, and stops
     * at the first one whose extension matches "rbproject" ignoring case, so a file named
     * X.RBPROJECT also counts.
     */
    private static boolean isOldProjectDir(File dir) {

        FileObject projectLocation = FileUtil.toFileObject(dir);
        if (projectLocation != null) {

            Enumeration<? extends FileObject> files = projectLocation.getData(false);
            while (files.hasMoreElements()) {

                FileObject file = files.nextElement();
                if (file.getExt().equalsIgnoreCase("rbproject"))
                    return true;
            }
        }

        return false;
    }

}
