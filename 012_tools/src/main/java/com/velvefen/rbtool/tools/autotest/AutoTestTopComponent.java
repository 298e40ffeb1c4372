/*
 * Runs a device auto-test from a NetBeans window and shows its progress. A button click loads the
 * saved test configuration and starts the test through the shared AutoTestBACNetCommunicator. The
 * window is registered as that communicator's listener, and the communicator then calls back to
 * append log text, show or hide modal prompt dialogs, draw a Code 128 barcode for a serial number,
 * read the log as a report and signal the end of the test. The button stays disabled from the
 * click until onTestFinished, and that disabled state also keeps the window from being closed
 * mid-test.
 */
package com.velvefen.rbtool.tools.autotest;

import com.velvefen.rbtool.tools.autotest.bacnet.AutoTestBACNetCommunicator;
import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfiguration;
import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfigurationProperties;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.openide.awt.ActionID;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;

/**
 * The window opens in the editor area only on demand and is never saved between sessions. Its open
 * action is what AutoTestAction looks up and forwards to.
 */
@TopComponent.Description(preferredID = "AutoTestTopComponent", iconBase = "com/velvefen/rbtool/tools/icons/cable.png", persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "editor", openAtStartup = false)
@ActionID(category = "Tools", id = "com.velvefen.rbtool.tools.AutoTestTopComponent")
@TopComponent.OpenActionRegistration(displayName = "#CTL_AutoTestActionName", preferredID = "AutoTestTopComponent")
public class AutoTestTopComponent extends TopComponent implements AutoTestBACNetCommunicator.Listener {

    private static final Logger log = Logger.getLogger(AutoTestTopComponent.class.getName());
    /**
     * Modal prompt shown while the test waits for the physical button press. It has no buttons and
     * ignores the window close box, so only closeInfoDialog hides it.
     */
    private final JDialog pushButtonDialog;
    /**
     * Modal error prompt with no buttons. It keeps the default close behaviour, so the operator
     * dismisses it with the window close box.
     */
    private final JDialog errorDialog;

    public AutoTestTopComponent() {
        initComponents();
        setName(Bundle.CTL_AutoTestTopComponent());
        setToolTipText(Bundle.HINT_AutoTestTopComponent());
        // Registers as the listener at construction as well as in componentOpened, so callbacks
        // reach this window from the start.
        AutoTestBACNetCommunicator.getInstance().setListener(this);
        testLogTextArea.setEditable(false);
        // Attaches scrolling behaviour to the log's scroll pane, which is meant to keep appended
        // text in view.
        new SmartScroller(jScrollPane1);

        JLabel pressTheButtonLabel = new JLabel("PRESS THE BUTTON!");
        pressTheButtonLabel.setFont(new Font("Tahoma", Font.BOLD, 48));
        // The empty options array suppresses the option pane's default OK button. The pane then
        // shows only the large label.
        final JOptionPane pushButtonOptionPane = new JOptionPane(pressTheButtonLabel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{}, null);
        pressTheButtonLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pressTheButtonLabel.setVerticalAlignment(SwingConstants.CENTER);
        pushButtonDialog = new JDialog();
        pushButtonDialog.setPreferredSize(new Dimension(800, 600));
        pushButtonDialog.setResizable(false);
        pushButtonDialog.setTitle("");
        pushButtonDialog.setModal(true);
        pushButtonDialog.setContentPane(pushButtonOptionPane);
        // Closing the dialog is blocked, so it stays visible until the communicator reports the
        // press through closeInfoDialog.
        pushButtonDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Packing here sizes the dialog once, to its 800 by 600 preferred size, so the show
        // methods only need to position it.
        pushButtonDialog.pack();

        JLabel errorMessageLabel = new JLabel("BUTTON WAS NOT PRESSED!");
        errorMessageLabel.setFont(new Font("Tahoma", Font.BOLD, 48));
        errorMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorMessageLabel.setVerticalAlignment(SwingConstants.CENTER);
        final JOptionPane errorOptionPane = new JOptionPane(errorMessageLabel, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{}, null);
        errorDialog = new JDialog();
        errorDialog.setTitle("Error");
        errorDialog.setPreferredSize(new Dimension(800, 600));
        errorDialog.setResizable(false);
        errorDialog.setModal(true);
        errorDialog.setContentPane(errorOptionPane);
        errorDialog.pack();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        testButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        testLogTextArea = new javax.swing.JTextArea();
        barcodePanel = new javax.swing.JPanel();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(AutoTestTopComponent.class, "AutoTestTopComponent.jLabel1.text")); // NOI18N

        testButton.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(testButton, org.openide.util.NbBundle.getMessage(AutoTestTopComponent.class, "AutoTestTopComponent.testButton.text")); // NOI18N
        testButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });

        testLogTextArea.setColumns(20);
        testLogTextArea.setFont(new java.awt.Font("Monospaced", 0, 16)); // NOI18N
        testLogTextArea.setRows(5);
        jScrollPane1.setViewportView(testLogTextArea);

        GroupLayout barcodePanelLayout = new GroupLayout(barcodePanel);
        barcodePanel.setLayout(barcodePanelLayout);
        barcodePanelLayout.setHorizontalGroup(
            barcodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        barcodePanelLayout.setVerticalGroup(
            barcodePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 122, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 722, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(testButton, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                                .addGap(81, 81, 81))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(barcodePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 529, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(testButton, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(barcodePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Starts one test run. The button stays disabled until the communicator calls onTestFinished,
     * which prevents a second run from overlapping the first. The old log and barcode are cleared
     * so the window shows only this run's output.
     */
    private void testButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_testButtonActionPerformed
        testButton.setEnabled(false);
        testLogTextArea.setText("");
        removeImage();
        doSingleTest();
    }//GEN-LAST:event_testButtonActionPerformed

    /**
     * Loads the configuration again on every run, so edits to the saved settings apply to the next
     * click without reopening the window. Each value is passed straight to the communicator, and
     * the outcome arrives later through the listener methods.
     */
    private void doSingleTest() {
        AutoTestConfiguration configuration = AutoTestConfigurationProperties.load();
        String ipAddress = configuration.getIpAddress();
        int unitTestNo = configuration.getUnitIndex();
        final int unitsNum = configuration.getUnitsNum();
        final int communicationTestsNum = configuration.getCommunicationTestNum();
        final int motorTestsNum = configuration.getMotorTestNum();
        final int motorTimeout = configuration.getMotorTimeout();
        final int motorOpeningInterval = configuration.getMotorOpeningInterval();
        final int motorOpenPosMin = configuration.getMotorOpenPosMin();
        final int motorOpenPosMax = configuration.getMotorOpenPosMax();
        final boolean tasterPresent = configuration.isTasterPresent();
        final int tasterTimer = configuration.getTasterPressTimer();
        final boolean freezeUnit = configuration.isFreezeUnit();
        AutoTestBACNetCommunicator.getInstance().startAutoTest(ipAddress, unitTestNo,
                unitsNum,
                communicationTestsNum,
                motorTestsNum,
                motorTimeout,
                motorOpeningInterval,
                motorOpenPosMin,
                motorOpenPosMax,
                tasterPresent,
                tasterTimer,
                freezeUnit
        );
    }

    /**
     * Each call adds the text as given, so the communicator must include its own line breaks.
     */
    @Override
    public void writeOut(String text) {
        testLogTextArea.append(text);
    }

    /**
     * Re-enabling the button both allows a new run and lets canClose return true again.
     */
    @Override
    public void onTestFinished() {
        testButton.setEnabled(true);
    }

    /**
     * Closing is refused while a run is in progress, because the button is disabled only between
     * the click and onTestFinished.
     */
    @Override
    public boolean canClose() {
        return testButton.isEnabled();
    }

    /**
     * Detaching the listener means the communicator stops calling into a window that is no longer
     * shown.
     */
    @Override
    protected void componentClosed() {
        AutoTestBACNetCommunicator.getInstance().removeListener();
        super.componentClosed();
    }

    /**
     * Re-attaching on open restores the callbacks after the window was closed and reopened.
     */
    @Override
    protected void componentOpened() {
        AutoTestBACNetCommunicator.getInstance().setListener(this);
        super.componentOpened();
    }

    /**
     * If encoding fails, the exception is reported through the platform's exception handler and no
     * barcode is shown.
     */
    @Override
    public void generateBarcode(String unitSerialNo) {
        try {
            BufferedImage barcodeImage = generateBarcodeImage(unitSerialNo);
            displayImage(barcodeImage, unitSerialNo);
        } catch (WriterException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    public BufferedImage generateBarcodeImage(String barcodeText) throws WriterException {
        Code128Writer barcodeWriter = new Code128Writer();
        // Requests a 200 by 65 pixel matrix. The writer may widen it if the encoded text needs
        // more modules than fit.
        BitMatrix bitMatrix = barcodeWriter.encode(barcodeText, BarcodeFormat.CODE_128, 200, 65);
        return MatrixToImageWriter.toBufferedImage(bitMatrix);
    }

    /**
     * The panel is switched from its generated GroupLayout to a BorderLayout. The barcode goes on
     * the left and its readable text goes below, and revalidate plus repaint make the new children
     * appear immediately.
     */
    private void displayImage(BufferedImage barcodeImage, String barcode) {
        JLabel picLabel = new JLabel(new ImageIcon(barcodeImage));
        barcodePanel.setLayout(new BorderLayout());
        barcodePanel.add(picLabel, BorderLayout.WEST);
        barcodePanel.add(getBarcodeLabel(barcode), BorderLayout.SOUTH);
        barcodePanel.revalidate();
        barcodePanel.repaint();
    }
    
    /**
     * The serial number is wrapped in its own panel so that it fills the south region of the
     * barcode panel.
     */
    private JPanel getBarcodeLabel(String barcode){
        JPanel barcodeTextPanel = new JPanel();
        barcodeTextPanel.setLayout(new BorderLayout());
        JLabel barcodeLabel = new JLabel(barcode);
        barcodeLabel.setFont(new Font("Monospaced", Font.PLAIN, 30));
        barcodeTextPanel.add(barcodeLabel, BorderLayout.CENTER);
        return barcodeTextPanel;
    }

    /**
     * Called at the start of each run so that barcodes from earlier runs do not stay in the panel.
     */
    private void removeImage() {
        barcodePanel.removeAll();
    }

    /**
     * The dialog is shown on the event dispatch thread. Because it is modal, setVisible blocks
     * inside that queued task until closeInfoDialog hides it, while other events keep being
     * dispatched.
     */
    @Override
    public void showInfoPushButtonDialog() {
        SwingUtilities.invokeLater(() -> {
            pushButtonDialog.setLocationRelativeTo(null);
            pushButtonDialog.setVisible(true);
        });
    }

    @Override
    public void showErrorDialog() {
        SwingUtilities.invokeLater(() -> {
            errorDialog.setLocationRelativeTo(null);
            errorDialog.setVisible(true);
        });
    }

    /**
     * Hiding is queued on the event dispatch thread after any pending show. This ends the modal
     * wait started by showInfoPushButtonDialog.
     */
    @Override
    public void closeInfoDialog() {
        SwingUtilities.invokeLater(() -> {
            pushButtonDialog.setVisible(false);
        });
    }

    /**
     * Returns the full log text of the current run, which was cleared when the run started.
     */
    @Override
    public String getReport() {
        return testLogTextArea.getText();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel barcodePanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton testButton;
    private javax.swing.JTextArea testLogTextArea;
    // End of variables declaration//GEN-END:variables
}
