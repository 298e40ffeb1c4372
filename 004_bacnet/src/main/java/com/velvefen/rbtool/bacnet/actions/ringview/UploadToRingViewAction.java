/*
 * Registers a Tools menu action that sends the current project's configuration to a device at an
 * entered IP address. actionPerformed shows a panel asking for the address, and checkForErrors
 * marks the dialog valid only for a non-empty, valid IP. On OK it posts a background task that
 * saves and syntax-checks the project, builds a temporary folder holding a zipped configuration, a
 * signed copy of the configuration file and a separate users file, and hands these to
 * BACnetCommUtils.uploadToRingView. A progress handle tracks the task. The task's finally block
 * deletes the temp folder, clears the project's signature key and finishes the handle.
 */
package com.velvefen.rbtool.bacnet.actions.ringview;

import com.velvefen.rbtool.bacnet.utils.BACnetCommUtils;
import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.util.FileUtils;
import com.velvefen.util.ZIPUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.Project;
import org.openide.DialogDescriptor;
import org.openide.NotificationLineSupport;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.RequestProcessor;

@ActionID(
    category = "BACnet",
    id = "com.velvefen.rbtool.bacnet.actions.ringview.UploadToRingViewAction")
@ActionRegistration(
    displayName = "#ACTION_SEND")
@ActionReferences({
    @ActionReference(
        path = "Menu/Tools",
        position = 1200,
        separatorBefore = 1150),
    @ActionReference(path = "Actions/UploadToRingView", position = 200)})
public final class UploadToRingViewAction extends JPanel 
        implements ActionListener, 
                   DocumentListener, 
                   ChangeListener {
    
    // Uploads run on this processor instead of on the Swing event thread.
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(UploadToRingViewAction.class);
    
    // Shared across instances, so the address entered last prefills the next dialog.
    private static String previousIpAddress;
    
    // The project the action was invoked on; actionPerformed casts it to RBProjectBase.
    private final Project              context;
    private final ActionListener       buttonActionListener;
    private NotificationLineSupport    notificationLineSupport;

    public UploadToRingViewAction(Project context) {
        this.context = context;
        initComponents();
        // Records in the descriptor's value whether the dialog was closed with OK, and
        // actionPerformed reads this back as a Boolean.
        buttonActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean result = e.getSource() == DialogDescriptor.OK_OPTION;
                DialogUtils.getDialogDescriptor().setValue(result);
            }
        };
        addressField.getDocument().addDocumentListener(this);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        addressField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(UploadToRingViewAction.class, "UploadToRingViewAction.jLabel1.text")); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addressField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(addressField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Created before setText, because the document events that call fires post messages
        // through it.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        addressField.setText(previousIpAddress);
        checkForErrors();
        // Only an OK close starts the upload; the address is still remembered after a cancel.
        if ((Boolean)DialogUtils.showDialog(Bundle.SENDING_DIALOG_TITLE(), this, buttonActionListener, true)) {
            RBProjectBase      project           = (RBProjectBase) context;
            File               configurationFile = project.getConfiguration().getFile();
            final String       host              = addressField.getText().trim();    
            final ProgressHandle progressHandle  = ProgressHandleFactory.createHandle(Bundle.SENDING_TO(host));
            progressHandle.start();
            REQUEST_PROCESSOR.post(new Runnable() {
                @Override
                public void run() {
                    File tempFolder = null;
                    try {
                        // Saving first means the check and the upload see the current state. If
                        // the syntax check reports any message, the task returns without sending,
                        // and the finally block still cleans up.
                        project.save();
                        List<SyntaxMessage> errorMessages = project.syntaxCheck(progressHandle, false);
                        if (!errorMessages.isEmpty()) return;
                        progressHandle.progress(Bundle.SENDING());
                        // Every file sent is written into this folder, which the finally block
                        // deletes.
                        tempFolder = Files.createTempDirectory("rbtoool").toFile();
                        File configurationZip = new File(tempFolder, "configuration.zip");
                        // pack the configuration together with whichever project folders exist
                        FileObject fbFolder   = project.getWorkingDirectory().getFileObject("fb");
                        FileObject mapsFolder = project.getWorkingDirectory().getFileObject("maps");
                        FileObject svgFolder  = project.getWorkingDirectory().getFileObject("svg");
                        // The folders packed depend on which exist. All three present packs all of
                        // them. With fb present and maps or svg missing, only fb is packed,
                        // dropping whichever of maps and svg exists. With no fb but both maps and
                        // svg, those two are packed. Any other case, for example only maps
                        // present, packs the configuration alone.
                        if (fbFolder != null && mapsFolder != null && svgFolder != null) {
                            ZIPUtils.zip(configurationZip, new File[] {configurationFile, FileUtil.toFile(fbFolder), FileUtil.toFile(mapsFolder), FileUtil.toFile(svgFolder)});
                        } else if (fbFolder != null && (mapsFolder == null || svgFolder == null)) {
                            ZIPUtils.zip(configurationZip, new File[] {configurationFile, FileUtil.toFile(fbFolder)});
                        } else if (fbFolder == null && mapsFolder != null && svgFolder != null) {
                            ZIPUtils.zip(configurationZip, new File[] {configurationFile, FileUtil.toFile(mapsFolder), FileUtil.toFile(svgFolder)});
                        } else  {
                            ZIPUtils.zip(configurationZip, new File[] {configurationFile});
                        } 
                        // The configuration is copied into the temp folder, repointed at the copy
                        // and signed with the project key, so the file saved here is the copy.
                        File rvConfigurationFile = new File(tempFolder, "configuration.rbproject");
                        FileUtils.copyFile(project.getConfiguration().getFile(), rvConfigurationFile);
                        Configuration rvConfiguration = Configuration.load(rvConfigurationFile);
                        rvConfiguration.setFile(rvConfigurationFile);
                        rvConfiguration.setSignatureKey(project.getProjectKey());
                        rvConfiguration.save();
                        // The project's users are written to a separate configuration file in the
                        // same folder.
                        File usersConfigurationFile = new File(tempFolder, "users.rbproject");
                        Configuration usersConfiguration = new Configuration(usersConfigurationFile);
                        usersConfiguration.setUsers(project.getConfiguration().getUsers());
                        usersConfiguration.save();
                        BACnetCommUtils.uploadToRingView(host, BACnetOptions.getBindAddress(), BACnetOptions.getPort(), rvConfigurationFile, usersConfigurationFile, project.getProjectFile(), configurationZip, true, null);
                        StatusDisplayer.getDefault().setStatusText(Bundle.SENDING_OK(host));
                        
                    } catch (Exception ex) { 
                        // The exception's message is shown in the error dialog, and the return
                        // still passes through finally.
                        DialogUtils.showErrorDialog(Bundle.SENDING_ERR(ex.getMessage()));
                        return;
                    } finally {
                        if (tempFolder != null) FileUtils.deleteDirectory(tempFolder);
                        // Whatever the outcome, the project's configuration ends with no signature
                        // key.
                        project.getConfiguration().setSignatureKey(null);
                        progressHandle.finish();
                    }
                }
            });
            
        }
        // Stored whether the dialog was confirmed or cancelled.
        previousIpAddress = addressField.getText().trim();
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
    
    // An empty or invalid address marks the descriptor invalid, which disables its OK option, and
    // shows the reason. A valid address clears the message.
    private void checkForErrors() {
        if (addressField.getText().trim().length() == 0) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else  {
            DialogUtils.getDialogDescriptor().setValid(true);
            notificationLineSupport.clearMessages();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField addressField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration//GEN-END:variables
}
