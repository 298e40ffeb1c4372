/*
 * Shows a dialog panel from the Tools menu that either sends an update file to a device at an
 * entered IP address or reads that device's current version. Each time the action runs, the panel
 * goes into a close dialog with Update and Version buttons. One shared listener sends their clicks
 * to background tasks, and those tasks disable both buttons and the close option until they
 * finish. Document listeners on the address and file fields rerun checkForErrors, which decides
 * which buttons are enabled and what the notification line says. The last address and the chosen
 * file are kept in static fields, so they survive between openings of the dialog.
 */
package com.velvefen.rbtool.bacnet.actions.ringview;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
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
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.RequestProcessor;

@ActionID(
    category = "BACnet",
    id = "com.velvefen.rbtool.bacnet.actions.ringview.UpdateRingViewAction")
@ActionRegistration(
    displayName = "#ACTION_UPDATE")
@ActionReference(
    path = "Menu/Tools",
    position = 1300)
public final class UpdateRingViewAction extends JPanel 
        implements ActionListener, 
                   DocumentListener, 
                   ChangeListener {
    
    /**
     * Posted tasks run on this processor rather than on the Swing event thread, so the dialog
     * stays responsive during network calls.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(UpdateRingViewAction.class);
    
    /**
     * Static so the next opening of the dialog can prefill the address. It is null until an
     * address is first stored, and setting a null text simply clears the field.
     */
    private static String     previousIpAddress;
    /**
     * Static so the file chooser reopens in the folder of the last chosen file. It is also read
     * for the progress bar maximum and for the transfer itself, while checkForErrors looks only at
     * the text field that mirrors it.
     */
    private static File       updateFile;
    
    private final ActionListener buttonListener;
    
    private final JButton updateButton;
    private final JButton versionButton;
    
    /**
     * Set by actionPerformed; checkForErrors sets the default button only once this is non-null.
     */
    private JDialog                 dialog;
    /**
     * Created anew on each opening. checkForErrors dereferences it, so it must exist before any
     * field event fires.
     */
    private NotificationLineSupport notificationLineSupport;

    public UpdateRingViewAction() {
        initComponents();
        
        // Any edit to either field revalidates the form and updates the buttons.
        addressField .getDocument().addDocumentListener(this);
        debFileField .getDocument().addDocumentListener(this);

        // Defined before the buttons are constructed below. The identity comparisons read the
        // button fields only when an event arrives, and by then both are assigned.
        this.buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == updateButton) {
                    // Both buttons and the dialog's close option stay locked until the task's
                    // finally block releases them.
                    updateButton.setEnabled(false);
                    versionButton.setEnabled(false);
                    notificationLineSupport.setInformationMessage(Bundle.SENDING_UPDATE_FILE());
                    DialogUtils.setCloseOptionValid(false);
                    progressBar.setEnabled(true);
                    progressBar.setValue(0);
                    // The maximum is the file length, so the values the progress callback reports
                    // fill the bar relative to that length.
                    progressBar.setMaximum((int) (updateFile.length()));
                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                
                                // The version is read first so the transfer can choose between a
                                // signed and an unsigned update.
                                String currentVersion = BACnetCommunicator.getDefault().readCurrentVersion(addressField.getText());
                                // versions from 4.4.0 on expect a signed update
                                boolean signed = false;
                                try {
                                    // Dots are stripped and the remaining digits are read as one
                                    // number. For example, "4.4.0" gives 440 and selects signed,
                                    // while "4.3.9" gives 439 and stays unsigned. A non-numeric
                                    // reply leaves signed false.
                                    int v = Integer.parseInt(currentVersion.trim().replaceAll("\\.", ""));
                                    if (v >= 440) signed = true;
                                } catch (NumberFormatException ee) {}
                                
                                BACnetCommunicator.getDefault().updateRingView(addressField.getText(), 
                                        updateFile, 
                                        signed, 
                                        new ProgressAdapter() {
                                    // Called with the progress so far, which becomes the bar's
                                    // value.
                                    public void progress(int done) {
                                        progressBar.setValue(done);
                                    }
                                });
                                notificationLineSupport.setInformationMessage(Bundle.SENDING_UPDATE_FILE_OK());
                            }
                            catch (Exception e1) { 
                                // On failure the sending message is removed before the error
                                // dialog appears. The finally block still re-enables the buttons
                                // and the close option.
                                notificationLineSupport.clearMessages();
                                DialogUtils.showErrorDialog(Bundle.SENDING_UPDATE_FILE_ERR());
                                return;
                            }
                            finally {
                                DialogUtils.setCloseOptionValid(true);
                                updateButton.setEnabled(true);
                                versionButton.setEnabled(true);
                            }
                        }
                    });
                } else if (e.getSource() == versionButton) {
                    // Reading the version needs only a valid address, which is why checkForErrors
                    // can leave this button enabled when no file is chosen.
                    updateButton.setEnabled(false);
                    versionButton.setEnabled(false);
                    notificationLineSupport.setInformationMessage(Bundle.VERSION_READING());
                    DialogUtils.setCloseOptionValid(false);
                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() { 
                            try {
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                
                                String currentVersion = BACnetCommunicator.getDefault().readCurrentVersion(addressField.getText());
                                DialogUtils.showInformationDialog(Bundle.VERSION_OK(currentVersion));
                            }
                            catch (Exception e) { 
                                DialogUtils.showErrorDialog(Bundle.VERSION_ERR());
                                return;
                            }
                            finally {
                                // Unlike the update path, this ends by rerunning checkForErrors,
                                // so the buttons come back according to the current field contents
                                // rather than unconditionally.
                                notificationLineSupport.clearMessages();
                                DialogUtils.setCloseOptionValid(true);
                                checkForErrors();
                            }
                        }
                    });
                } else {
                    // Any other source, such as the dialog's close option, stores the trimmed
                    // address for the next opening.
                    previousIpAddress = addressField.getText().trim();
                }
            }
        };
        
        updateButton  = new JButton(Bundle.BUTTON_UPDATE());
        versionButton = new JButton(Bundle.BUTTON_VERSION());
        
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        addressField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        browseButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        debFileField = new javax.swing.JTextField();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(UpdateRingViewAction.class, "UpdateRingViewAction.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(browseButton, org.openide.util.NbBundle.getMessage(UpdateRingViewAction.class, "UpdateRingViewAction.browseButton.text")); // NOI18N
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(UpdateRingViewAction.class, "UpdateRingViewAction.jLabel2.text")); // NOI18N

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
                            .addComponent(debFileField, javax.swing.GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton))
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel1, jLabel2});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addressField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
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

    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        // With no file chosen yet the chooser starts in its default directory; otherwise it opens
        // where the last file was taken from.
        JFileChooser fileChooser = new JFileChooser(updateFile == null ? null : updateFile.getParentFile());
        
        fileChooser.setDialogTitle(Bundle.DIALOG_BROWSE_UPDATE_FILE());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories pass the filter so the user can navigate. Files match on the .rvupd
                // extension regardless of case, so "X.RVUPD" is accepted.
                if (f.isDirectory()) return true;
                return f.getName().toLowerCase().endsWith(".rvupd");
            }

            @Override
            public String getDescription() {
                return Bundle.UPDATE_FILE_DESC();
            }
        });
        // Only the update-file filter is offered, so other file types are never listed.
        fileChooser.setAcceptAllFileFilterUsed(false);

        // Cancelling leaves both the stored file and the text field unchanged.
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;

        updateFile = fileChooser.getSelectedFile();

        // Setting the text fires the field's document listener, which revalidates the form and may
        // enable Update. The field is not editable, so this is the only way it gets filled.
        debFileField.setText(updateFile.getPath());
    }//GEN-LAST:event_browseButtonActionPerformed
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The notification line must exist before the setText call below, because that call fires
        // document events that run checkForErrors.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        progressBar.setValue(0);
        progressBar.setEnabled(false);
        addressField.setText(previousIpAddress);
        checkForErrors();
        // Both buttons become the dialog's options and their clicks go to buttonListener. The
        // returned dialog is kept so checkForErrors can set its default button.
        dialog = DialogUtils.showCloseDialog(Bundle.DIALOG_UPDATE_RV(), this, buttonListener, versionButton, new Object[]{updateButton, versionButton});
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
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
    
    /**
     * The checks run in order and the first failing one wins. An empty or invalid address disables
     * both buttons. A valid address with no file enables only Version. Otherwise both buttons are
     * enabled and the notification line is cleared.
     */
    private void checkForErrors() {
        if (addressField.getText().trim().length() == 0) {
            updateButton .setEnabled(false);
            versionButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            updateButton .setEnabled(false);
            versionButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else if (debFileField .getText().trim().length() == 0) {
            updateButton .setEnabled(false);
            versionButton.setEnabled(true);
            notificationLineSupport.setErrorMessage(Bundle.ERR_NO_UPDATE_FILE());
        } else  {
            updateButton.setEnabled(true);
            versionButton.setEnabled(true);
            notificationLineSupport.clearMessages();
        }
        // Once a dialog exists, pressing Enter triggers the Version button.
        if (dialog != null) dialog.getRootPane().setDefaultButton(versionButton);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField addressField;
    private javax.swing.JButton browseButton;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JTextField debFileField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables
}
