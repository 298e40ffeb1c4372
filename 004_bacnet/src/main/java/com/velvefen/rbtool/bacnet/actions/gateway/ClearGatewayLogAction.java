/*
 * Adds a BACnet menu action that opens a small dialog in which the user enters a gateway IP
 * address and then clears that gateway's log. Each edit of the address field revalidates it and
 * enables or disables the Clear button. Pressing Clear runs the request on a background
 * RequestProcessor: it reinitializes the shared BACnetCommunicator with the configured bind
 * address and port, sends the clear-log request, and shows a success or error dialog. The last
 * address is kept in a static field so it is prefilled the next time the dialog opens.
 */
package com.velvefen.rbtool.bacnet.actions.gateway;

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
 * The annotations register this panel as a menu action under BACnet/GatewayActions at position
 * 100, with its display name taken from the CTL_ClearLogAction bundle key.
 */
@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.gateway.ClearGatewayLogAction")
@ActionRegistration(
        displayName = "#CTL_ClearLogAction")
@ActionReference(path = "Menu/BACnet/GatewayActions", position = 100)
public final class ClearGatewayLogAction extends JPanel implements ActionListener, DocumentListener, ChangeListener {

    /**
     * A single static processor shared by all instances, so the network call runs off the event
     * thread and clear requests are queued on it.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ClearGatewayLogAction.class);
    
    /**
     * Static, so the remembered address survives between dialog openings and across instances; it
     * stays null until some dialog button other than Clear is pressed.
     */
    private static String previousIpAddress;

    private final ActionListener buttonListenerListener;

    /**
     * Replaced every time actionPerformed opens the dialog; checkForErrors dereferences it, so it
     * has to be assigned before any validation runs.
     */
    private NotificationLineSupport notificationLineSupport;

    private final JButton clearButton;

    private JDialog dialog;

    private JTextField addressField;
    private JLabel jLabel1;
    private JPanel jPanel1;

    /**
     * initComponents must run first because it creates addressField, which gets the document
     * listener at the end of the constructor.
     */
    public ClearGatewayLogAction() {
        initComponents();

        clearButton = new JButton(Bundle.BUTTON_CLEAR());

        // Handles every button of the close dialog: Clear starts the background request, and any
        // other button only records the trimmed address.
        buttonListenerListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == clearButton) {
                    notificationLineSupport.setInformationMessage(Bundle.MSG_CLEARING());
                    // Disables closing the dialog and the Clear button while the request is in
                    // flight, so a second request cannot start from the same dialog; the finally
                    // block reverses both.
                    DialogUtils.setCloseOptionValid(false);
                    clearButton.setEnabled(false);
                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String bindAddress = BACnetOptions.getBindAddress();
                                int port = BACnetOptions.getPort();
                                // Reinitializes the communicator only as maybeReInit decides,
                                // using the current options, so changed bind settings are picked
                                // up before the request is sent.
                                BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
                                // Sends the field text as typed; unlike the value saved in
                                // previousIpAddress, it is not trimmed here.
                                BACnetCommunicator.getDefault().clearLog(addressField.getText());
                                notificationLineSupport.clearMessages();
                                DialogUtils.showInformationDialog(Bundle.MSG_CLEAR_OK());
                            } catch (BACnetException | NullPointerException ex) {
                                notificationLineSupport.clearMessages();
                                DialogUtils.showErrorDialog(Bundle.MSG_CLEAR_ERR());
                            } finally {
                                notificationLineSupport.clearMessages();
                                DialogUtils.setCloseOptionValid(true);
                                clearButton.setEnabled(true);
                            }

                        }
                    });

                } else {
                    previousIpAddress = addressField.getText().trim();
                }
            }
        };
        addressField.getDocument().addDocumentListener(this);
    }

    
    /**
     * Order matters: the notification line is created first, then setText fires document events
     * that validate against it, and checkForErrors runs once more for the case where the text does
     * not change (for example empty staying empty) and no event fires.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        addressField.setText(previousIpAddress);
        checkForErrors();
        dialog = DialogUtils.showCloseDialog(Bundle.CTL_ClearLogAction(), this, buttonListenerListener, clearButton,
                new Object[] { clearButton });
    }

    /**
     * Every insertion, removal or attribute change in the address field triggers a full
     * revalidation.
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

    /**
     * Sets both the Clear button state and the message line from the current text: "   " trims to
     * empty and gets ERR_ADDRESS_EMPTY, text rejected by Utils.isValidIPAddress gets
     * ERR_ADDRESS_INVALID, and anything else clears the messages and enables Clear.
     */
    private void checkForErrors() {
        if (addressField.getText().trim().length() == 0) {
            clearButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            clearButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else {
            notificationLineSupport.clearMessages();
            clearButton.setEnabled(true);
        }
        if (dialog != null) {

        }
    }

    /**
     * Change events are treated the same way as edits and simply rerun validation.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        addressField = new JTextField();

        // The empty border adds 7 pixels on the left and right and 1 pixel at the top and bottom
        // around the form.
        setBorder(BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new BorderLayout());

        // The label text comes from the ClearGatewayLogAction.jLabel1.text key, and Mnemonics
        // turns a marked character in that text into the label's keyboard mnemonic.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ClearGatewayLogAction.class, "ClearGatewayLogAction.jLabel1.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Places the label and the field in one row with no outer gaps; the field is 280 pixels
        // wide by default and grows to take up any extra width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addressField, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        // Aligns the label and the field on their text baseline, with container gaps above and
        // below and the field kept at its preferred height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(addressField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The form panel fills the center of this BorderLayout panel, which is itself the content
        // passed to the dialog.
        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
}
