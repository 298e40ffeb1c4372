/*
 * Runs a Tools menu action that is also its own dialog panel, where the user enters a device IP
 * address and picks a .rbupd file, then reads the device's firmware version or sends the update
 * over BACnet. Every text edit goes through checkForErrors, which decides which dialog buttons are
 * enabled and what the notification line shows. Presses on the dialog's option buttons reach
 * buttonListener. It disables both buttons, blocks closing, and posts the network work to a
 * RequestProcessor; a finally block then restores closing and the buttons. actionPerformed creates
 * notificationLineSupport before the dialog is shown, and checkForErrors and the background tasks
 * depend on it. The chosen file and last address are static, so they carry over to the next
 * opening.
 */
package com.velvefen.rbtool.bacnet.actions.rings;

import com.velvefen.rbtool.bacnet.utils.BACnetCommUtils;
import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.util.ProgressAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.openide.NotificationLineSupport;
import org.openide.util.RequestProcessor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.rings.UpdateRingAction")
@ActionRegistration(
        displayName = "#CTL_UpdateRingAction")
@ActionReference(path = "Menu/Tools", position = 1250)
public final class UpdateRingAction extends JPanel implements ActionListener, DocumentListener, ChangeListener {

    /**
     * One processor shared by all instances, so the BACnet reads and uploads run off the Swing
     * event thread.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(UpdateRingAction.class);
    /**
     * Prefills the address on the next opening; it is written only when the listener sees a source
     * other than the update or version button, and is null until then.
     */
    private static String previousIpAddress;
    /**
     * Set only by the browse dialog and null until a file is approved; it also gives the chooser
     * its starting folder and the progress bar its maximum.
     */
    private static File updateFile;
    
    /**
     * Created again on each opening from the current dialog descriptor, and written by both
     * checkForErrors and the background tasks.
     */
    private NotificationLineSupport notificationLineSupport;
    /**
     * Passed to the close dialog, so it receives every option press, including the close option.
     */
    private final ActionListener buttonListener;
    private final JButton updateButton;
    private final JButton versionButton;
    /**
     * Null until the first opening; checkForErrors resets the default button only once it is set.
     */
    private JDialog dialog;

    private javax.swing.JTextField addressField;
    private javax.swing.JButton browseButton;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JTextField debFileField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JProgressBar progressBar;

    public UpdateRingAction() {
        initComponents();

        // Each insert, removal or change in either field re-runs validation.
        addressField.getDocument().addDocumentListener(this);
        debFileField.getDocument().addDocumentListener(this);

        buttonListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The listener reads updateButton and versionButton at event time, so assigning
                // them after this object is built is enough.
                if (e.getSource().equals(updateButton)) {
                    // Both buttons are disabled and closing is blocked before posting, so a second
                    // task cannot start and the dialog stays open while the upload runs.
                    updateButton.setEnabled(false);
                    versionButton.setEnabled(false);
                    notificationLineSupport.setInformationMessage(Bundle.SENDING_UPDATE_FILE());
                    DialogUtils.setCloseOptionValid(false);
                    
                    progressBar.setEnabled(true);
                    progressBar.setValue(0);
                    // The maximum is the file length cast to int, so the values the progress
                    // adapter passes are measured against that scale.
                    progressBar.setMaximum((int)updateFile.length());
                    
                    REQUEST_PROCESSOR.post(new Runnable() {

                        @Override
                        public void run() {
                            // Stays unsigned unless the version and CPU-type checks below call for
                            // a signed image.
                            boolean signed = false;

                            try {
                                // Re-initialises the communicator with the current bind address
                                // and port from the options before any device request.
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());

                                // check if it is necessary to sign the firmware
                                String currentVersion = BACnetCommunicator.getDefault()
                                        .readCurrentVersion(addressField.getText());

                                // The CPU id gives the ring type, which selects which version
                                // threshold applies.
                                String cpuId = BACnetCommunicator.getDefault().readCPUId(addressField.getText());
                                int cpuType = RingTypes.findTypeFromCPUID(cpuId);

                                // The version string loses its dots before parsing, so "4.4.0"
                                // becomes 440 and "0.9" becomes 9; a value that is not a plain
                                // number throws and is reported as an error below.
                                int v = Integer.parseInt(currentVersion.trim().replaceAll("\\.", ""));
                                // Traced examples: a non-StarBus device at "4.4.0" gives 440, so
                                // the image is signed, while "4.3.9" gives 439 and stays unsigned;
                                // a StarBus device at "0.9" gives 9 and is signed, while "0.8"
                                // gives 8.
                                if ((v >= 440 && !RingTypes.isStarBusRing(cpuType)) ||
                                        (v >= 9 && RingTypes.isStarBusRing(cpuType))) {
                                    signed = true;
                                }
                                // versions above 446 are updated through SCP
                                if (v > 446) {
                                    // Both paths pass the same file, signed flag, progress adapter
                                    // and key file path; only the transfer method differs.
                                    BACnetCommunicator.getDefault().updateCPU_SCP(addressField.getText(), updateFile, signed, new ProgressAdapter() {
                                        @Override
                                        public void progress(int done) {
                                            progressBar.setValue(done);
                                        }
                                    }, BACnetCommUtils.keyFilePath);
                                } else {
                                    BACnetCommunicator.getDefault().updateCPU(addressField.getText(), updateFile, signed, new ProgressAdapter() {
                                        @Override
                                        public void progress(int done) {
                                            progressBar.setValue(done);
                                        }
                                    }, BACnetCommUtils.keyFilePath);
                                }
                                // Reached only when the chosen update call returns without
                                // throwing.
                                notificationLineSupport.setInformationMessage(Bundle.SENDING_UPDATE_FILE_OK());
                            } catch (Exception ex) {
                                // Any failure, including a version string that cannot be parsed,
                                // clears the line and shows one generic error dialog.
                                notificationLineSupport.clearMessages();
                                DialogUtils.showErrorDialog(Bundle.SENDING_UPDATE_FILE_ERR());
                            } finally {
                                // Closing and both buttons are restored whatever the outcome; the
                                // buttons are re-enabled directly, without going through
                                // checkForErrors.
                                DialogUtils.setCloseOptionValid(true);
                                updateButton.setEnabled(true);
                                versionButton.setEnabled(true);
                            }

                        }
                    });
                } else if (e.getSource() == versionButton) {
                    // The version read locks the dialog in the same way as the update before
                    // posting its task.
                    updateButton.setEnabled(false);
                    versionButton.setEnabled(false);
                    notificationLineSupport.setInformationMessage(Bundle.VERSION_READING());
                    DialogUtils.setCloseOptionValid(false);
                    REQUEST_PROCESSOR.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                String currentVersion = BACnetCommunicator.getDefault()
                                        .readCurrentVersion(addressField.getText());
                                DialogUtils.showInformationDialog(Bundle.VERSION_OK(currentVersion));
                            } catch (Exception ex) {
                                DialogUtils.showErrorDialog(Bundle.VERSION_ERR());
                            } finally {
                                // Clears the line and then re-runs validation, so the button
                                // states and any error message match the current fields again.
                                notificationLineSupport.clearMessages();
                                DialogUtils.setCloseOptionValid(true);
                                checkForErrors();
                            }
                        }
                    });
                } else {
                    // Any other option, such as closing, saves the trimmed address for the next
                    // opening.
                    previousIpAddress = addressField.getText().trim();
                }

            }
        };

        // Both buttons are created after the listener; they are handed to the dialog as its
        // options in actionPerformed.
        updateButton = new JButton(Bundle.BUTTON_UPDATE());
        versionButton = new JButton(Bundle.BUTTON_VERSION());
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        addressField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        browseButton = new javax.swing.JButton();
        debFileField = new javax.swing.JTextField();
        progressBar = new javax.swing.JProgressBar();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(UpdateRingAction.class, "UpdateRingAction.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(UpdateRingAction.class, "UpdateRingAction.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(browseButton, org.openide.util.NbBundle.getMessage(UpdateRingAction.class, "UpdateRingAction.browseButton.text")); // NOI18N
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        // Not editable, so only the browse dialog sets this text, keeping it in step with
        // updateFile.
        debFileField.setEditable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(addressField, javax.swing.GroupLayout.PREFERRED_SIZE, 174, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(debFileField, javax.swing.GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton))
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives both labels the same width so the two fields line up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel1, jLabel2});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(addressField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(debFileField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens a single-file chooser and, when the user approves, stores the file and shows its path.
     */
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        // With no earlier file, a null directory leaves the chooser at its default folder.
        JFileChooser fileChooser = new JFileChooser(updateFile == null ? null : updateFile.getParentFile());
        fileChooser.setDialogTitle(Bundle.DIALOG_BROWSE_UPDATE_FILE());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);

        fileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Folders stay visible so the user can navigate; only files whose names end in
                // .rbupd are offered, in any letter case.
                if (f.isDirectory()) {
                    return true;
                }
                return f.getName().toLowerCase().endsWith(".rbupd");
            }

            @Override
            public String getDescription() {
                return Bundle.UPDATE_FILE_DESC();
            }
        });

        // Removes the "all files" choice, leaving the .rbupd filter as the only one.
        fileChooser.setAcceptAllFileFilterUsed(false);

        // Cancelling keeps the earlier file and path unchanged.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            updateFile = fileChooser.getSelectedFile();
            // Setting the text fires the document listener, so validation runs again and can
            // enable the update button.
            debFileField.setText(updateFile.getPath());
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    /**
     * Runs on each menu invocation and prepares the panel before showing it in a new dialog.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Must come before checkForErrors, which writes messages to this object.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        // The bar is reset and disabled until an update starts.
        progressBar.setValue(0);
        progressBar.setEnabled(false);
        addressField.setText(previousIpAddress);
        // Validates before the dialog appears, so the buttons open in the right state.
        checkForErrors();
        // Keeps the returned dialog so checkForErrors can set its default button.
        dialog = DialogUtils.showCloseDialog(Bundle.DIALOG_UPDATE_CPU(), this, buttonListener, versionButton, new Object[]{versionButton, updateButton});
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Each document change re-runs validation so the buttons follow the text as it is typed.
        checkForErrors();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        checkForErrors();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        checkForErrors();
    }

    private void checkForErrors() {
        if (addressField.getText().trim().length() == 0) {
            updateButton.setEnabled(false);
            versionButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            updateButton.setEnabled(false);
            versionButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else if (debFileField.getText().trim().length() == 0) {
            updateButton.setEnabled(false);
            versionButton.setEnabled(true);
            notificationLineSupport.setErrorMessage(Bundle.ERR_NO_UPDATE_FILE());
        } else {
            updateButton.setEnabled(true);
            versionButton.setEnabled(true);
            notificationLineSupport.clearMessages();
        }
        // Keeps Version as the default button, so pressing Enter reads the version instead of
        // starting an upload.
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(versionButton);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Change events get the same validation as text edits.
        checkForErrors();
    }
}
