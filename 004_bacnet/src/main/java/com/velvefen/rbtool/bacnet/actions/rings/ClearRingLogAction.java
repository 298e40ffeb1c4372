/*
 * Provides a menu action that opens a dialog for reading the log size of, or clearing the log at,
 * an entered IP address through BACnetCommunicator. actionPerformed sets up the notification line,
 * restores the last kept address and shows this panel with Read and Clear buttons. Every edit of
 * the address field reruns checkForErrors, which enables the buttons only for a non-empty, valid
 * address. A button click disables both buttons and posts the work to a shared RequestProcessor.
 * There, maybeReInit is called with the configured bind address and port before readLogSize or
 * clearLog, and the outcome is shown in a dialog.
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
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Registers the class as a NetBeans action in the BACnet category at position 130 under
 * Menu/BACnet/RingActions. The platform calls actionPerformed on an instance when that menu item
 * is chosen.
 */
@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.rings.ClearRingLogAction")
@ActionRegistration(
        displayName = "#CTL_ClearLogAction")
@ActionReference(path = "Menu/BACnet/RingActions", position = 130)
public final class ClearRingLogAction extends JPanel implements ActionListener,
        DocumentListener, ChangeListener {

    /**Request processor for separate thread for ring communication*/
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ClearRingLogAction.class);

    /**
     * Handles clicks on the dialog's buttons. It is built in the constructor and tells the buttons
     * apart by comparing the event source with readButton and clearButton.
     */
    private final ActionListener buttonListenerListener;

    /**IP address kept between dialog openings*/
    private static String previousIpAddress;
    /**Dialog notifier*/
    private NotificationLineSupport notificationLineSupport;
    /**Custom dialog button*/
    private final JButton readButton, clearButton;
    /**Custom dialog*/
    private JDialog dialog;

    /** Creates new form ClearRingLogAction */
    public ClearRingLogAction() {
        // This call must come first. The document listener registration below uses addressField,
        // and only initComponents creates it.
        initComponents();
        readButton = new JButton(Bundle.BUTTON_READ());
        clearButton = new JButton(Bundle.BUTTON_CLEAR());
        buttonListenerListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == readButton) {
                    // The message is set and both buttons are disabled before the work is posted,
                    // so a second read or clear cannot be started until the finally block turns
                    // the buttons back on.
                    notificationLineSupport.setInformationMessage(Bundle.MSG_READING());
                    DialogUtils.setCloseOptionValid(false);
                    readButton.setEnabled(false);
                    clearButton.setEnabled(false);
                    // The work runs on the shared processor thread, so the network call does not
                    // block the Swing event thread. The address is read from the field when the
                    // task runs, not when the button is clicked.
                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BACnetCommunicator.getDefault().
                                        maybeReInit(BACnetOptions.getBindAddress(),
                                        BACnetOptions.getPort());
                                // A null size is reported the same way as an exception: the
                                // notification is cleared, then the MSG_READ_ERR dialog is shown.
                                String size
                                        = BACnetCommunicator.getDefault().
                                        readLogSize(addressField.getText());
                                notificationLineSupport.clearMessages();
                                if (size != null) {
                                    DialogUtils.showInformationDialog(Bundle.MSG_READ_OK(size));
                                } else {
                                    DialogUtils.showErrorDialog(Bundle.MSG_READ_ERR());
                                }
                            } catch (BACnetException | NullPointerException ex) {
                                notificationLineSupport.clearMessages();
                                DialogUtils.showErrorDialog(Bundle.MSG_READ_ERR());
                            } finally {
                                // This runs on success and failure alike. It re-enables both
                                // buttons without rerunning checkForErrors.
                                DialogUtils.setCloseOptionValid(true);
                                readButton.setEnabled(true);
                                clearButton.setEnabled(true);
                            }
                        }
                    });
                } else if (e.getSource() == clearButton) {
                    notificationLineSupport.setInformationMessage(Bundle.MSG_CLEARING());
                    DialogUtils.setCloseOptionValid(false);
                    readButton.setEnabled(false);
                    clearButton.setEnabled(false);
                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BACnetCommunicator.getDefault().maybeReInit
                                        (BACnetOptions.getBindAddress(),
                                        BACnetOptions.getPort());
                                // No result is checked here. MSG_CLEAR_OK is shown unless clearLog
                                // throws BACnetException or a NullPointerException occurs.
                                BACnetCommunicator.getDefault()
                                        .clearLog(addressField.getText());
                                notificationLineSupport.clearMessages();
                                DialogUtils.showInformationDialog(Bundle.MSG_CLEAR_OK());
                            } catch (BACnetException | NullPointerException ex) {
                                notificationLineSupport.clearMessages();
                                DialogUtils.showErrorDialog(Bundle.MSG_CLEAR_ERR());
                            } finally {
                                // Clears the notification again, so the message is also removed
                                // when a runtime exception other than NullPointerException escapes
                                // the catch.
                                notificationLineSupport.clearMessages();
                                DialogUtils.setCloseOptionValid(true);
                                readButton.setEnabled(true);
                                clearButton.setEnabled(true);
                            }
                        }
                    });
                } else {
                    // Any other button routed to this listener stores the trimmed address, which
                    // the next opening of the dialog restores. Because previousIpAddress is
                    // static, every instance shares the value.
                    previousIpAddress = addressField.getText().trim();
                }
            }
        };
        addressField.getDocument().addDocumentListener(this);
    }

    /**
     * Places the label and the address field side by side. The field starts at a preferred width
     * of 279 and can grow without limit. The border adds 1 pixel above and below the panel and 7
     * pixels at each side.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        addressField = new JTextField();

        setBorder(BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new BorderLayout());

        // Mnemonics.setLocalizedText removes an ampersand from the text and makes the letter after
        // it the label's mnemonic.
        Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ClearRingLogAction.class, "ClearRingLogAction.jLabel1.text")); // NOI18N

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

    /**
     * The order matters here. The notification line must exist before setText, because setText
     * fires document events that call checkForErrors, which writes to it. On the first opening
     * previousIpAddress is null, and setText(null) just empties the field. The explicit check then
     * reports ERR_ADDRESS_EMPTY and disables both buttons.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        notificationLineSupport = DialogUtils.getDialogDescriptor()
                .createNotificationLineSupport();
        addressField.setText(previousIpAddress);
        checkForErrors();
        // readButton is passed as the initial value and both buttons as the options. The dialog
        // field is assigned only once showCloseDialog returns.
        dialog = DialogUtils.showCloseDialog(Bundle.CTL_ClearLogAction(), this,
                buttonListenerListener, readButton, new Object[]{readButton, clearButton});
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
        if (addressField.getText().trim().length() == 0) {
            readButton.setEnabled(false);
            clearButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            readButton.setEnabled(false);
            clearButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else {
            notificationLineSupport.clearMessages();
            readButton.setEnabled(true);
            clearButton.setEnabled(true);
        }
        // The dialog field is still null for checks made before showCloseDialog returns, so only
        // later checks set readButton as the default button.
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(readButton);
        }
    }

    /**
     * A change event leads to the same revalidation as an edit of the address text.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField addressField;
    private JLabel jLabel1;
    private JPanel jPanel1;
    // End of variables declaration//GEN-END:variables

}
