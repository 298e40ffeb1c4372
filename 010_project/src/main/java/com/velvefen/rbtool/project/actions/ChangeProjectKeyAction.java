/*
 * Combined dialog panel and action that moves a project to another key from the attached dongle.
 * When triggered it checks the dongle type, runs the platform's Save All, then shows this panel in
 * a modal dialog with a loading card. A background task reads the dongle keys and, on the event
 * thread, fills the combo box, preselects the project's current key and switches to the main card.
 * After OK the chosen index selects a key from the loaded list; unless it matches the current key
 * or the user declines the confirmation, the key is stored on the project and the project is saved
 * encrypted.
 */
package com.velvefen.rbtool.project.actions;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.netbeans.api.project.Project;
import org.openide.DialogDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

public class ChangeProjectKeyAction extends JPanel implements ActionListener {

    /**
     * One shared RequestProcessor for all instances runs the key loading off the event thread.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ChangeProjectKeyAction.class);
    private final RBProject project;

    /**
     * Raw key bytes filled by the background task; entry i belongs to combo box entry i.
     */
    private List<byte[]> keys;

    private byte[] key;

    /**
     * The context is cast to RBProject, so any other Project type throws ClassCastException here.
     */
    public ChangeProjectKeyAction(Project context) {
        initComponents();
        this.project = (RBProject) context;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

    loadingLabel = new javax.swing.JLabel();
    mainPanel = new javax.swing.JPanel();
    projectKeyComboBox = new javax.swing.JComboBox<>();

    setLayout(new java.awt.CardLayout());

    loadingLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    org.openide.awt.Mnemonics.setLocalizedText(loadingLabel, org.openide.util.NbBundle.getMessage(ChangeProjectKeyAction.class, "ChangeProjectKeyAction.loadingLabel.text")); // NOI18N
    add(loadingLabel, "cardLoading");

    // These placeholder items are replaced by the real key labels once the keys have loaded.
    projectKeyComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
    mainPanel.setLayout(mainPanelLayout);
    mainPanelLayout.setHorizontalGroup(
        mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(mainPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(projectKeyComboBox, 0, 327, Short.MAX_VALUE)
            .addContainerGap())
    );
    mainPanelLayout.setVerticalGroup(
        mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(mainPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(projectKeyComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addContainerGap(33, Short.MAX_VALUE))
    );

    add(mainPanel, "cardMain");
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel loadingLabel;
    private JPanel mainPanel;
    private JComboBox projectKeyComboBox;
    // End of variables declaration//GEN-END:variables

    @Override
    public void actionPerformed(ActionEvent ev) {

        // Only a big dongle or a small-dongle-plus can go on; any other type gets a warning and
        // nothing changes.
        if (!(DongleUtils.isBigDongle() || DongleUtils.isSmallDonglePlus())) {
            DialogUtils.showWarningDialog(Bundle.MSG_NO_MULTI_KEY_DONGLE());
            return;
        }

        // The Save All action is looked up in the platform's config file system and run with a
        // null event before the dialog opens.
        Action saveAllAction = FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAllAction.instance", Action.class);
        saveAllAction.actionPerformed(null);

        ((CardLayout) getLayout()).show(this, "cardLoading");
        // The dialog descriptor is marked invalid while keys load and set valid again once the
        // combo box has been filled.
        DialogUtils.getDialogDescriptor().setValid(false);

        // load the dongle keys in the background while the dialog shows the loading card
        REQUEST_PROCESSOR.post(() -> {

            DongleUtils.loadKeys();

            keys = DongleUtils.getKeys();

            List<String> keyMap;

            // A big dongle supplies its own labels; any other accepted dongle gets numbered labels
            // starting at 1.
            if (DongleUtils.isBigDongle()) {
                keyMap = DongleUtils.getKeyMap();
            } else {
                keyMap = new ArrayList<>(keys.size());
                for (int i = 0; i < keys.size(); i++) {
                    keyMap.add(Bundle.KEY(i + 1));
                }
            }

            // The combo box and the layout are changed only on the Swing event thread.
            SwingUtilities.invokeLater(() -> {
            projectKeyComboBox.setModel(new DefaultComboBoxModel<>(keyMap.toArray()));

            int indexOf = -1;
            // The keys are compared by content with Arrays.equals, because byte arrays compare by
            // identity otherwise. Example: keys [A, B, C] with project key B give index 1.
            for (int i = 0; i < keys.size(); i++) {
                if (Arrays.equals(keys.get(i), project.getProjectKey())) {
                    indexOf = i;
                    break;
                }
            }

            // If no key matches the project's key, the first entry is selected.
            projectKeyComboBox.setSelectedIndex(indexOf == -1 ? 0 : indexOf);

            DialogUtils.getDialogDescriptor().setValid(true);
            ((CardLayout) getLayout()).show(this, "cardMain");
            });
        });

        // The modal dialog blocks until it is closed; anything other than OK, such as Cancel or
        // closing the window, ends the action with no change.
        if (DialogUtils.showDialog(Bundle.CTL_ChangeProjectKeyAction(), this, true) != DialogDescriptor.OK_OPTION) {
            return;
        }

        // The combo index is used directly as an index into keys, so the labels must be in the
        // same order as the keys.
        key = keys.get(projectKeyComboBox.getSelectedIndex());

        if (key == null) {
            return;
        }

        // Choosing the key the project already has only shows a warning.
        if (Arrays.equals(key, project.getProjectKey())) {
            DialogUtils.showWarningDialog(Bundle.MSG_SAME_KEY());
            return;
        }

        if (!DialogUtils.showOkCancelDialog(Bundle.Q_CONFIRM_PK(project.getProjectName()))) {
            return;
        }

        // The new key is set before saving, so if saving fails the exception is printed while the
        // project keeps the new key in memory.
        project.setProjectKey(key);

        try {
            project.saveEncrypted();
            DialogUtils.showInformationDialog(Bundle.MSG_CHANGE_KEY_OK());
        } catch (GeneralSecurityException | IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
