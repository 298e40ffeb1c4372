/*
 * Provides a menu action that opens a dialog for reading and setting the date and time of a ring
 * device, whose IP address the user types, over BACnet. actionPerformed resets the panel,
 * validates the address and shows the dialog. The Start/Stop button reads the date once and then
 * starts a Timer that polls the device time every second. The Set button posts a UTC time sync to
 * REQUEST_PROCESSOR. The timer field is shared by all these paths: non-null means polling is
 * running, and each stop path cancels it and sets it back to null.
 */
package com.velvefen.rbtool.bacnet.actions.rings;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.type.primitive.Date;
import com.serotonin.bacnet4j.type.primitive.Time;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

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

@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.rings.RingDateTimeSyncAction")
@ActionRegistration(
        displayName = "#CTL_RingDateTimeSyncAction")
@ActionReference(path = "Menu/BACnet/RingActions", position = 120)
public final class RingDateTimeSyncAction extends JPanel
        implements ActionListener, DocumentListener, ChangeListener {

    /**
     * Runs the time sync off the event thread so the network calls do not freeze the dialog; being
     * static, it is shared by all instances of this panel.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(RingDateTimeSyncAction.class);
    /**
     * Polling timer for the device time; it is null whenever polling is stopped, and every method
     * tests it against null to decide whether polling is active.
     */
    private Timer timer;
    /**
     * Handles the dialog's option buttons: the Set button triggers a time sync, and any other
     * option that reaches this listener stops polling if it is running.
     */
    private final ActionListener buttonListener;
    /**
     * Created afresh in actionPerformed on each open; checkForErrors writes messages to it, so it
     * must exist before the first validation runs.
     */
    private NotificationLineSupport notificationLineSupport;
    /**
     * Extra dialog option that sends the time sync; checkForErrors enables it only while the
     * address is a valid IP.
     */
    private final JButton setButton;
    private JDialog dialog;

    /**
     * Creates new form RingDateTimeSyncAction
     */
    public RingDateTimeSyncAction() {
        initComponents();

        this.buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == setButton) {
                    // The sync calls maybeReInit with the configured bind address and port before
                    // sending to the typed address.
                    REQUEST_PROCESSOR.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                BACnetCommunicator.getDefault().sendUTCTimeSync(addressField.getText());
                                notificationLineSupport.setInformationMessage(Bundle.TIME_SYNC_STATUS_OK(addressField.getText()));
                                // While polling runs, the date is read again after the sync so the
                                // date label shows the value just set; the time label is refreshed
                                // by the next timer tick without help from here.
                                if (timer != null) {
                                    try {
                                        Date date = BACnetCommunicator.getDefault().readDate(addressField.getText());
                                        // Formats as day.month.year with no zero padding, e.g. day
                                        // 3 and month id 7 give "3.7." followed by the
                                        // getCenturyYear value.
                                        currentDateLabel.setText(date.getDay() + "." + date.getMonth().getId() + "." + date.getCenturyYear());
                                    } catch (BACnetException ex) {
                                        currentDateLabel.setText(Bundle.ERR_READ_DATE_TIME());
                                    }
                                }
                            } catch (BACnetException | NullPointerException ex) {
                                DialogUtils.showErrorDialog(Bundle.ERR_CONNECTION_FAILED());
                            }
                        }
                    });
                } else {
                    // Any other option, such as closing, stops polling and returns the field,
                    // button text and both labels to their idle state so the next open starts
                    // clean.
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

        // Created after initComponents and before the document listener is added, because
        // checkForErrors enables and disables it on every text change.
        this.setButton = new JButton(Bundle.BUTTON_SET());

        // Add event listeners
        addressField.getDocument().addDocumentListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        readStartStopButton = new JButton();
        addressField = new JTextField();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        currentTimeLabel = new JLabel();
        currentDateLabel = new JLabel();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();

        setBorder(BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new BorderLayout());

        Mnemonics.setLocalizedText(readStartStopButton, NbBundle.getMessage(RingDateTimeSyncAction.class, "RingDateTimeSyncAction.readStartStopButton.text")); // NOI18N
        readStartStopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readStartStopButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(RingDateTimeSyncAction.class, "RingDateTimeSyncAction.jLabel1.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addressField, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(readStartStopButton)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(readStartStopButton))
                .addContainerGap())
        );

        // Address row with the Start/Stop button sits on top; the time and date read-out rows fill
        // the centre.
        add(jPanel1, BorderLayout.NORTH);

        // Both read-outs start as "-", the same placeholder the close and reopen paths restore.
        Mnemonics.setLocalizedText(currentTimeLabel, "-"); // NOI18N
        currentTimeLabel.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        Mnemonics.setLocalizedText(currentDateLabel, "-"); // NOI18N
        currentDateLabel.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(RingDateTimeSyncAction.class, "RingDateTimeSyncAction.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(RingDateTimeSyncAction.class, "RingDateTimeSyncAction.jLabel2.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(currentTimeLabel, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                    .addComponent(currentDateLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(currentTimeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(currentDateLabel))
                .addContainerGap())
        );

        add(jPanel2, BorderLayout.CENTER);
    }

    /**
     * Toggles polling. With no timer it reads the date once as a connectivity check, and only if
     * that succeeds does it start polling the time. With a running timer it stops polling but
     * leaves the last read values on screen.
     */
    private void readStartStopButtonActionPerformed(ActionEvent evt) {
        if (timer == null) {
            try {
                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                Date date = BACnetCommunicator.getDefault().readDate(addressField.getText());
                currentDateLabel.setText(date.getDay() + "." + date.getMonth().getId() + "." + date.getCenturyYear());
            } catch (BACnetException | NullPointerException ex) {
                currentTimeLabel.setText(Bundle.ERR_READ_DATE_TIME());
                currentDateLabel.setText(Bundle.ERR_READ_DATE_TIME());
                return;
            }
            // The address is locked while polling because each timer tick reads the address field
            // again, so the target cannot change mid-run.
            addressField.setEnabled(false);
            readStartStopButton.setText(Bundle.BUTTON_STOP());
            timer = new Timer();
            // First tick after 100 ms, then one every 1000 ms on the Timer's own thread rather
            // than the event thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Time time = BACnetCommunicator.getDefault().readTime(addressField.getText());
                        // Builds HH:MM:SS with a leading zero for any part below 10, e.g. 9 h 5
                        // min 30 s gives "09:05:30".
                        String s = "";
                        if (time.getHour() < 10) {
                            s += "0";
                        }
                        s += time.getHour();
                        s += ":";
                        if (time.getMinute() < 10) {
                            s += "0";
                        }
                        s += time.getMinute();
                        s += ":";
                        if (time.getSecond() < 10) {
                            s += "0";
                        }
                        s += time.getSecond();
                        currentTimeLabel.setText(s);
                    } catch (BACnetException ex) {
                        currentTimeLabel.setText(Bundle.ERR_READ_DATE_TIME());
                    }
                }
            }, 100, 1000);
        } else {
            // Unlike the close path in buttonListener, this stop keeps the last time and date on
            // screen; cancel ends future ticks, purge drops the cancelled task, and null marks
            // polling as stopped.
            addressField.setEnabled(true);
            readStartStopButton.setText(Bundle.BUTTON_START());
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // A fresh notification line is bound to the current dialog descriptor before anything
        // validates, since checkForErrors writes to it.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        addressField.setEnabled(true);
        readStartStopButton.setText(Bundle.BUTTON_START());
        // Stops any polling left over from a previous open and restores the idle state before the
        // dialog is shown again.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        currentTimeLabel.setText("-");
        currentDateLabel.setText("-");

        // Validates the address kept from a previous open, so both buttons start disabled when it
        // is empty or invalid.
        checkForErrors();

        // show the dialog
        dialog = DialogUtils.showCloseDialog(Bundle.DIALOG_TITLE(), this,
                buttonListener, readStartStopButton, new Object[]{setButton});
    }

    /**
     * All three document callbacks revalidate, so the buttons follow every edit of the address
     * field.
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
     * The emptiness check trims the text, but the IP check is given the raw text; both failure
     * cases disable the two buttons and show their own error.
     */
    private void checkForErrors() {
        if (addressField.getText().trim().length() == 0) {
            setButton.setEnabled(false);
            readStartStopButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_EMPTY());
        } else if (!Utils.isValidIPAddress(addressField.getText())) {
            setButton.setEnabled(false);
            readStartStopButton.setEnabled(false);
            notificationLineSupport.setErrorMessage(Bundle.ERR_ADDRESS_INVALID());
        } else {
            notificationLineSupport.clearMessages();
            setButton.setEnabled(true);
            readStartStopButton.setEnabled(true);
        }

        // dialog stays null until showCloseDialog has returned a value, so on the first open no
        // default button is set here; after that, Enter triggers Start/Stop.
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(readStartStopButton);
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
    private JLabel currentDateLabel;
    private JLabel currentTimeLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton readStartStopButton;
}
