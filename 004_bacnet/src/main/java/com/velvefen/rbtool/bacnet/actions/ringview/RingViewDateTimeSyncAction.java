/*
 * Lets a user read a BACnet device's date and time and push a UTC time synchronization to it,
 * inside a close dialog opened from the BACnet menu. Validation rejects an empty or malformed
 * address, blocks both buttons, and reruns on each text change. Start reads the date once, then
 * polls the time every second on a java.util.Timer until Stop, a non-Set dialog button, or
 * reopening the dialog cancels it. Set runs the sync on a RequestProcessor thread and, if polling
 * is live, also refreshes the date. Every device call first runs maybeReInit with the bind address
 * and port from BACnetOptions, so the current options apply.
 */
package com.velvefen.rbtool.bacnet.actions.ringview;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.type.primitive.Date;
import com.serotonin.bacnet4j.type.primitive.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.NotificationLineSupport;
import org.openide.util.RequestProcessor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Registers the panel as an action in the BACnet category under Menu/BACnet/RingViewActions at
 * position 170; the menu text comes from the CTL_RingViewDateTimeSyncAction bundle key.
 */
@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.ringview.RingViewDateTimeSyncAction")
@ActionRegistration(
        displayName = "#CTL_RingViewDateTimeSyncAction")
@ActionReference(path = "Menu/BACnet/RingViewActions", position = 170)
public final class RingViewDateTimeSyncAction extends JPanel implements ActionListener, DocumentListener, ChangeListener {

    /**
     * Static, so every instance shares it; Set requests run on its thread rather than the AWT
     * event thread.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(RingViewDateTimeSyncAction.class);
    /**
     * Non-null exactly while live time polling runs; the Start/Stop handler, the button listener
     * and actionPerformed all treat it as the running flag and null it after cancel.
     */
    private Timer timer;
    private final ActionListener buttonListener;
    /**
     * Created anew in each actionPerformed call; checkForErrors writes to it, so it must exist
     * before any validation runs.
     */
    private NotificationLineSupport notificationLineSupport;
    /**
     * The extra Set button handed to the dialog; buttonListener tells it apart from the other
     * dialog buttons by identity.
     */
    private final JButton setButton;
    /**
     * The dialog from the latest opening; checkForErrors only sets the default button when this is
     * non-null.
     */
    private JDialog dialog;

    public RingViewDateTimeSyncAction() {
        initComponents();

        // Handles the dialog's buttons: Set triggers a sync in the background, and any other
        // source stops live polling and resets both readings to "-".
        buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // setButton is assigned later in the constructor, but this comparison runs only at
                // click time, after it is set.
                if (e.getSource() == setButton) {

                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                try {
                                    // Reinitializes the communicator if needed before the sync, so
                                    // a changed bind address or port takes effect.
                                    BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                    BACnetCommunicator.getDefault().sendUTCTimeSync(addressField.getText());
                                    // Reports success on the dialog's notification line, with the
                                    // address text in the message.
                                    notificationLineSupport.setInformationMessage(Bundle.TIME_SYNC_STATUS_OK(addressField.getText()));

                                    // Only while polling runs; the date is read once at Start, so
                                    // it is read again after the sync to reflect the device's new
                                    // value.
                                    if (timer != null) {
                                        try {
                                            Date date = BACnetCommunicator.getDefault().readDate(addressField.getText());
                                            // Builds day.month-id.century-year, e.g. day 5 and
                                            // month id 3 give "5.3." followed by the
                                            // getCenturyYear value.
                                            currentDateLabel.setText(date.getDay() + "." + date.getMonth().getId() + "." + date.getCenturyYear());
                                        } catch (BACnetException ex) {
                                            // A failed date read after a successful sync only
                                            // changes the date label; the success message stays.
                                            currentDateLabel.setText(Bundle.ERR_READ_DATE_TIME());
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any other exception from reinit or the sync, including a bad
                                    // address, shows a connection-failed error dialog.
                                    DialogUtils.showErrorDialog(Bundle.ERR_CONNECTION_FAILED());
                                }
                            } catch (Throwable throwable) {
                                throw throwable;
                            }
                        }
                    });
                } else {
                    // Runs only if polling is active; otherwise other buttons change nothing here.
                    if (timer != null) {
                        addressField.setEnabled(true);
                        readStartStopButton.setText(Bundle.BUTTON_START());
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        currentTimeLabel.setText("-");
                        currentDateLabel.setText("-");
                    }
                }
            }
        };

        // Created after buttonListener, which reads the field only when a button fires.
        setButton = new JButton(Bundle.BUTTON_SET());
        // Revalidates on every insert, remove or attribute change of the address text.
        addressField.getDocument().addDocumentListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        readStartStopButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        addressField = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        currentDateLabel = new javax.swing.JLabel();
        currentTimeLabel = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(readStartStopButton, org.openide.util.NbBundle.getMessage(RingViewDateTimeSyncAction.class, "RingViewDateTimeSyncAction.readStartStopButton.text")); // NOI18N
        readStartStopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readStartStopButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(RingViewDateTimeSyncAction.class, "RingViewDateTimeSyncAction.jLabel1.text")); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addressField, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(readStartStopButton)
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(addressField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(readStartStopButton))
                .addContainerGap())
        );

        // The address row sits at the top and the time and date readout fills the center.
        add(jPanel1, java.awt.BorderLayout.NORTH);

        org.openide.awt.Mnemonics.setLocalizedText(currentDateLabel, "-");
        currentDateLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));

        org.openide.awt.Mnemonics.setLocalizedText(currentTimeLabel, "-");
        currentTimeLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(RingViewDateTimeSyncAction.class, "RingViewDateTimeSyncAction.jLabel2.text_1")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(RingViewDateTimeSyncAction.class, "RingViewDateTimeSyncAction.jLabel3.text_1")); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(currentTimeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                    .addComponent(currentDateLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(142, 142, 142))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(currentTimeLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(currentDateLabel))
                .addContainerGap())
        );

        add(jPanel2, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void readStartStopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_readStartStopButtonActionPerformed

        // With no timer, this press starts polling; otherwise it stops it.
        if (this.timer == null) {
            try {
                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                // The date is read only once per start; the timer below refreshes the time alone.
                Date date = BACnetCommunicator.getDefault().readDate(addressField.getText());
                currentDateLabel.setText(date.getDay() + "." + date.getMonth().getId() + "." + date.getCenturyYear());
            } catch (BACnetException | NullPointerException ex) {
                // A BACnet failure or a null result sets both labels to the read error and returns
                // before the timer is made, so polling never starts.
                currentTimeLabel.setText(Bundle.ERR_READ_DATE_TIME());
                currentDateLabel.setText(Bundle.ERR_READ_DATE_TIME());
                return;
            }

            // Locks the address while polling so every timer tick queries the same device.
            addressField.setEnabled(false);
            readStartStopButton.setText(Bundle.BUTTON_STOP());
            this.timer = new Timer();
            // First tick after 100 ms, then every 1000 ms, each tick on the Timer's own thread.
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Time time = BACnetCommunicator.getDefault().readTime(addressField.getText());
                        String value = "";

                        // Each field is zero-padded to two digits: hour 9, minute 5, second 30
                        // becomes "09:05:30".
                        if (time.getHour() < 10) {
                            value += "0";
                        }
                        value += time.getHour();
                        value += ":";
                        if (time.getMinute() < 10) {
                            value += "0";
                        }
                        value += time.getMinute();
                        value += ":";
                        if (time.getSecond() < 10) {
                            value += "0";
                        }
                        value += time.getSecond();

                        currentTimeLabel.setText(value);

                    } catch (BACnetException ex) {
                        // A failed tick only shows the error text; the timer keeps running and the
                        // next tick tries again.
                        currentTimeLabel.setText(Bundle.ERR_READ_DATE_TIME());
                    }
                }
            }, 100, 1000);
        } else {
            // Re-enables the address and restores the Start label; cancel stops further ticks and
            // purge drops the cancelled task from the queue.
            addressField.setEnabled(true);
            readStartStopButton.setText(Bundle.BUTTON_START());
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }//GEN-LAST:event_readStartStopButtonActionPerformed

    /**
     * Opens the dialog: gets fresh notification support from DialogUtils, clears any polling and
     * readings from an earlier opening, validates the address, then shows the close dialog with
     * Start/Stop as its initial button and Set as an extra option.
     */
    public void actionPerformed(ActionEvent ev) {
        // init

        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();

        addressField.setEnabled(true);
        readStartStopButton.setText(Bundle.BUTTON_START());
        // A timer still alive from the last opening is stopped so two pollers never run at once.
        if (timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        currentTimeLabel.setText("-");
        currentDateLabel.setText("-");

        // Runs after notificationLineSupport is set, since validation writes messages to it, and
        // before the dialog is shown so the buttons start in the right enabled state.
        checkForErrors();

        // buttonListener receives the dialog's button events; the returned dialog is kept for
        // setting the default button.
        dialog = DialogUtils.showCloseDialog(Bundle.DIALOG_TITLE(), this, buttonListener, readStartStopButton, new Object[]{setButton});
    }

    /**
     * Each document change reruns the same validation.
     */
    public void insertUpdate(DocumentEvent e) {
        checkForErrors();
    }

    public void removeUpdate(DocumentEvent e) {
        checkForErrors();
    }

    public void changedUpdate(DocumentEvent e) {
        checkForErrors();
    }

    /**
     * Sets both buttons' enabled state and the notification line from the address: empty or
     * whitespace-only text gives the empty error, text failing Utils.isValidIPAddress gives the
     * invalid error, and anything else enables both buttons and clears messages.
     */
    private void checkForErrors() {
        // Trimmed only for the empty test; the validity check below gets the untrimmed text, so
        // surrounding spaces depend on Utils.isValidIPAddress.
        if (addressField.getText().trim().length() == 0) {
            setButton.setEnabled(false);
            readStartStopButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else {
            if (!Utils.isValidIPAddress(addressField.getText())) {
                setButton.setEnabled(false);
                readStartStopButton.setEnabled(false);
                notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
            } else {
                setButton.setEnabled(true);
                readStartStopButton.setEnabled(true);
                notificationLineSupport.clearMessages();
            }
        }

        // set default button
        if (dialog != null) {
            // Enter triggers Start/Stop once the dialog exists, whatever the validation result.
            dialog.getRootPane().setDefaultButton(readStartStopButton);
        }
    }

    /**
     * A change event reruns the same validation as text edits.
     */
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField addressField;
    private javax.swing.JLabel currentDateLabel;
    private javax.swing.JLabel currentTimeLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton readStartStopButton;
    // End of variables declaration//GEN-END:variables
}
