/*
 * Provides a menu action that opens a dialog where the user types a ring device's IP address and
 * reads its ring mode over BACnet. actionPerformed restores the last address, validates it and
 * shows the dialog. The Read mode button posts the query to REQUEST_PROCESSOR and reports the
 * result in a separate information or error dialog. While a read is pending, the close option and
 * the Read button are disabled, and a finally block re-enables both. Closing by any other option
 * stores the trimmed address in a static field for the next open.
 */
package com.velvefen.rbtool.bacnet.actions.rings;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.NotificationLineSupport;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.rings.ShowRingModeAction")
@ActionRegistration(
        displayName = "#CTL_ReadRingModeAction")
@ActionReference(path = "Menu/BACnet/RingActions", position = 140)
public final class ShowRingModeAction extends JPanel
        implements ActionListener, DocumentListener, ChangeListener {

    /**
     * Runs the mode query off the event thread; being static, it is shared by all instances of
     * this panel.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ShowRingModeAction.class);

    /**
     * Contains the previous IP address the user entered
     */
    private static String previousIpAddress;
    /**
     * Routes dialog options: the Read button starts a query, and any other option records the
     * address for reuse.
     */
    private final ActionListener buttonListener;
    /**
     * Recreated on every open; it must exist before checkForErrors runs, including the run
     * triggered by setText in actionPerformed.
     */
    private NotificationLineSupport notificationLineSupport;

    /**
     * Reference to the Read mode button which will be enabled or disabled depending on the content
     * of the IP address field
     */
    private final JButton readButton;
    /**
     * Holds the value returned by showCloseDialog; it is null before that call has first returned.
     */
    private JDialog dialog;

    /**
     * Creates new form ShowRingModeAction
     */
    public ShowRingModeAction() {
        initComponents();

        // Created before the document listener is registered, since checkForErrors enables and
        // disables it on every edit.
        this.readButton = new JButton(Bundle.BUTTON_READ_MODE());
        this.buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == readButton) {
                    // The progress message is set and the close option and Read button are
                    // switched off before the query is posted, so neither closing nor a second
                    // read is possible while one is pending.
                    notificationLineSupport.setInformationMessage(Bundle.MSG_READING_MODE());
                    DialogUtils.setCloseOptionValid(false);
                    readButton.setEnabled(false);

                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                // readRingMode signals failure with -1, which is shown as an error
                                // dialog. The values 1, 2 and 3 each map to their own message, and
                                // any other value falls through the switch without showing a
                                // dialog.
                                int mode = BACnetCommunicator.getDefault().readRingMode(addressField.getText());
                                if (mode != -1) {
                                    switch (mode) {
                                        case 1:
                                            DialogUtils.showInformationDialog(Bundle.MSG_MODE_1());
                                            break;
                                        case 2:
                                            DialogUtils.showInformationDialog(Bundle.MSG_MODE_2());
                                            break;
                                        case 3:
                                            DialogUtils.showInformationDialog(Bundle.MSG_MODE_3());
                                            break;
                                    }
                                } else {
                                    DialogUtils.showErrorDialog(Bundle.MSG_READ_MODE_ERR());
                                }
                            } catch (BACnetException | NullPointerException ex) {
                                Exceptions.printStackTrace(ex);
                                DialogUtils.showErrorDialog(Bundle.MSG_READ_MODE_ERR());
                            } finally {
                                notificationLineSupport.clearMessages();
                                DialogUtils.setCloseOptionValid(true);
                                readButton.setEnabled(true);
                            }
                        }
                    });
                } else {
                    // Stored trimmed, and because the field is static it outlives this panel
                    // instance and is written back into the field on the next open.
                    previousIpAddress = addressField.getText().trim();
                }
            }
        };

        // Revalidate whenever the content of the IP address field changes
        addressField.getDocument().addDocumentListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        addressField = new JTextField();

        setBorder(BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ShowRingModeAction.class, "ShowRingModeAction.jLabel1.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addressField, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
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
        // Created before setText, because setText fires document events that call checkForErrors,
        // which writes to this notification line.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        // previousIpAddress is null until a dialog has been closed once through buttonListener.
        addressField.setText(previousIpAddress);

        // Successful validation of input data is required, check proactively for errors
        checkForErrors();

        // show the dialog
        dialog = DialogUtils.showCloseDialog(Bundle.CTL_ReadRingModeAction(), this,
                buttonListener, readButton, new Object[]{readButton});
    }

    /**
     * Every document change revalidates the address so the Read button follows each edit.
     */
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


    //--------------------------------------------------------------------------
    //
    // Functions to check for correct input data
    //
    //--------------------------------------------------------------------------
    
    /**
     * Checks if IP address is correct
     */
    private void checkForErrors() {
        // Check address
        if (addressField.getText().trim().length() == 0) {
            // Empty after trimming: Read is disabled and the empty-address error is shown.
            readButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            // The text is non-empty but rejected by Utils.isValidIPAddress, which receives the
            // untrimmed text.
            readButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else {
            // A valid address enables Read and drops any earlier error message.
            readButton.setEnabled(true);
            notificationLineSupport.clearMessages();
        }

        // Makes Enter trigger Read once a dialog reference exists; on the first open dialog is
        // still null at this point.
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(readButton);
        }
    }

    /**
     * Revalidates on a change event exactly like a document edit.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }

    private JTextField addressField;
    private JLabel jLabel1;
    private JPanel jPanel1;
}
