/*
 * Lets the user upload the project's generated XML configuration to its gateways from a small
 * dialog that asks for an IP address. actionPerformed fills the address field with the last value
 * entered, validates it, and shows the panel as a modal dialog. If the user confirms, a background
 * task saves the project, runs a syntax check, writes the XML into a temporary folder and uploads
 * one folder per gateway. The panel also listens to its own text field, so every edit re-runs
 * checkForErrors. checkForErrors then updates the shared dialog descriptor's valid flag and
 * notification line.
 */
package com.velvefen.rbtool.config.xml.actions;

import com.velvefen.rbtool.bacnet.utils.BACnetCommUtils;
import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.config.xml.utils.XMLConfigUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.util.FileUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.Project;
import org.openide.DialogDescriptor;
import org.openide.NotificationLineSupport;
import org.openide.awt.Mnemonics;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Upload gateway configuration
 */
@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.config.xml.actions.UploadToGatewayAction")
@ActionRegistration(
        displayName = "#CTL_UploadGWAction")
@ActionReference(path = "Actions/UploadToRingView", position = 120)
public final class UploadToGatewayAction
        extends JPanel
        implements ActionListener, DocumentListener, ChangeListener {

    /**
     * Static, so every instance posts its upload tasks to the same processor, off the event
     * thread.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(UploadToGatewayAction.class);
    /**
     * Static, so the last address entered carries over between instances and between openings of
     * the dialog; it starts as null.
     */
    private static String previousIpAddress;
    private final Project context;
    private final ActionListener buttonActionListener;
    /**
     * Set only in actionPerformed; checkForErrors uses it, so no document event may reach
     * checkForErrors before then.
     */
    private NotificationLineSupport notificationLineSupport;
    private JTextField addressField;
    private JLabel jLabel1;
    private JPanel jPanel1;

    public UploadToGatewayAction(Project context) {
        this.context = context;
        initComponents();
        // Records whether the OK button was pressed as a Boolean in the shared descriptor's value;
        // any other button stores false.
        buttonActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                //true if OK button was pressed
                boolean result = e.getSource() == DialogDescriptor.OK_OPTION;
                DialogUtils.getDialogDescriptor().setValue(result);
            }
        };
        // Registered once here; from now on every change to the text, including setText calls,
        // runs checkForErrors.
        addressField.getDocument().addDocumentListener(this);
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        addressField = new JTextField();
        jLabel1 = new JLabel();

        setBorder(BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(UploadToGatewayAction.class, "UploadToGatewayAction.jLabel1.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addressField, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                        .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        add(jPanel1, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        //init
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        addressField.setText(previousIpAddress);
        // Validates explicitly as well, since setText may fire no event at all, for example when
        // the field is already empty and the stored address is still null.
        checkForErrors();
        //dialog
        if (((Boolean) DialogUtils.showDialog(Bundle.SENDING_DIALOG_TITLE(), this, buttonActionListener, true))) {
            // The host string is used only for the progress label and the status text; the upload
            // call itself takes its bind address and port from BACnetOptions.
            final RBProjectBase project = (RBProjectBase) context;
            final String host = addressField.getText().trim();
            final ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.SENDING_TO(host));
            progressHandle.start();
            REQUEST_PROCESSOR.post(new Runnable() {
                @Override
                public void run() {
                    File tempFolder = null;
                    try {
                        //save project first
                        project.save();
                        //check syntax
                        final Configuration configuration = project.getConfiguration();
                        // If any syntax message comes back, the task returns without writing or
                        // uploading anything; the finally block still runs, and with tempFolder
                        // still null nothing is deleted.
                        List<SyntaxMessage> errorMessages = project.syntaxCheck(progressHandle, false);
                        if (!errorMessages.isEmpty()) {
                            return;
                        }

                        //generate XML configuration and upload it to each gateway
                        progressHandle.progress(Bundle.SENDING());
                        tempFolder = Files.createTempDirectory("rbtoool").toFile();
                        XMLConfigUtils.createXMLConfiguration(project, configuration, tempFolder, false, true, null);
                        boolean ok = true;
                        // Each gateway's folder is its name under the temporary directory. A
                        // failed upload does not stop the loop; the remaining gateways are still
                        // tried.
                        for (Gateway gw : configuration.getGateways()) {
                            File folder = new File(tempFolder, gw.getName());
                            boolean uploadToGateway = BACnetCommUtils.uploadToGateway(BACnetOptions.getBindAddress(), BACnetOptions.getPort(), project.getConfiguration(), folder, null, false);
                            if (!uploadToGateway) {
                                ok = false;
                            }
                        }

                        // The success status is shown only when every gateway returned true; a
                        // false result produces neither the status nor an error dialog.
                        if (ok) {
                            StatusDisplayer.getDefault().setStatusText(Bundle.SENDING_OK(host));
                        }
                    } catch (Exception ex) {
                        DialogUtils.showErrorDialog(Bundle.SENDING_ERR(ex.getMessage()));
                    } finally {
                        if (tempFolder != null) {
                            FileUtils.deleteDirectory(tempFolder);
                        }
                        project.getConfiguration().setSignatureKey(null);
                        progressHandle.finish();
                    }
                }
            });
        }

        // Runs on the event thread straight after the dialog closes, whether OK or Cancel was
        // pressed, and before the posted upload has finished.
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

    private void checkForErrors() {
        // The empty check comes first and trims the text, so input such as three spaces shows the
        // empty-address message instead of the invalid one.
        if (addressField.getText().trim().length() == 0) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            DialogUtils.getDialogDescriptor().setValid(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else {
            DialogUtils.getDialogDescriptor().setValid(true);
            notificationLineSupport.clearMessages();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }
}
