/*
 * Runs a configuration upload on a background thread inside a modal dialog, and shows each step as
 * a row of a two-column progress table. upload(boolean) saves and syntax-checks the project, then
 * builds a temporary folder holding project.zip, configuration.zip, RingView and users files, and
 * XML configurations. It can compare the configuration already on the devices, and it validates
 * before sending. It then sends to the ring CPUs, then to the RingView devices, then to the
 * gateways through BACnetCommUtils. Every step reports through the single ProgressListener, which
 * appends ProgressUnit rows to ActionsTabelModel and sets the status of the last row. The stage
 * flags let the retry button resume at the stage that failed, and the temporary folder is removed
 * after success or on dispose.
 */
package com.velvefen.rbtool.config.xml.actions;

import com.velvefen.rbtool.bacnet.utils.BACnetCommUtils;
import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.bacnet.utils.UploadResult;
import com.velvefen.rbtool.config.xml.utils.XMLConfigUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.RingView;
import com.velvefen.util.FileUtils;
import com.velvefen.util.ProgressAdapter;
import com.velvefen.util.ProgressListener;
import com.velvefen.util.ProgressListener.ProgressStatus;
import com.velvefen.util.ProgressListener.ProgressUnit;
import com.velvefen.util.ZIPUtils;
import com.jcraft.jsch.JSchException;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

import net.diibadaaba.zipdiff.DifferenceCalculator;
import net.diibadaaba.zipdiff.Differences;

/**
 * Fields are written by the worker thread and read by button handlers on the event thread. Because
 * the dialog is modal, upload() blocks in setVisible until the dialog is disposed.
 */
@SuppressWarnings("serial")
class UploadDialog extends JDialog {

    private static final Logger LOG = Logger.getLogger(UploadDialog.class.getName());
    private final RBProjectBase project;
    /**
     * Absolute path of a key file found in the installed core module. It is resolved once when the
     * class loads and is passed to downloadConfigurationFromCPU when a ring's current
     * configuration is read.
     */
    public static String keyFilePath = InstalledFileLocator.getDefault().locate("keys/velvefen_rb4_service", "com.velvefen.rbtool.core", false).getAbsolutePath();
    /**
     * Rows are only ever appended. Status updates from setPreviousActionStatus always target the
     * last row.
     */
    private final ActionsTabelModel tableModel;
    private final ProgressListener progressListener;
    /**
     * Set by upload from project.getConfiguration() once the syntax check passes. Retry, log
     * clearing, gateway sending and the STATUS_RECONF_WAIT rows all read it, so it must be set
     * before any of those run.
     */
    private Configuration configuration;
    /**
     * Null until a run creates it. A non-null value means files are still on disk; the success
     * paths and dispose delete it and reset it to null.
     */
    private File tempFolder;
    private File projectZip;
    private File configurationZip;
    /**
     * Assigned only in a full upload. In a users-only run it keeps whatever value it already had
     * and is passed unchanged to uploadToRingView.
     */
    private File rvConfigurationFile;
    private File rvUsersConfigurationFile;
    /**
     * Current worker thread. Close and abort interrupt it, and retry replaces it with a new one.
     */
    private Thread thread;
    /**
     * True uploads the whole configuration; false uploads only the users, after checking that
     * everything else on the devices matches.
     */
    private boolean all;
    /**
     * Stage results. Retry reads uploadToRingsOK and uploadToRingViewOK to choose where to resume.
     * uploadToGatewayOK records whether every gateway accepted the last send.
     */
    private boolean uploadToRingsOK;
    private boolean uploadToRingViewOK;
    private boolean uploadToGatewayOK;

    /**
     * Parents the dialog to the main window as modal, builds the form, then swaps the placeholder
     * model for the progress model and sets up the renderers.
     */
    UploadDialog(RBProjectBase project) {
        super(WindowManager.getDefault().getMainWindow(), true);
        this.project = project;
        initComponents();
        tableModel = new ActionsTabelModel();
        table.setModel(tableModel);
        // Column 0 is plain for rows that have a status and are not last. Heading rows added by
        // setAction (status null) and the last row are bold. Example: a RUNNING row at index 2 of
        // 5 is plain, and the same row at index 4 of 5 is bold.
        table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (row != table.getRowCount() - 1 && table.getValueAt(row, 1) != null) {
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                } else {
                    label.setFont(label.getFont().deriveFont(Font.BOLD));
                }
                return label;
            }
        });
        // Column 1 is pinned to 22 pixels, just wide enough for a status icon.
        table.getColumnModel().getColumn(1).setCellRenderer(new ActionsTableCellRenderer());
        table.getColumnModel().getColumn(1).setMinWidth(22);
        table.getColumnModel().getColumn(1).setMaxWidth(22);
        table.getColumnModel().getColumn(1).setPreferredWidth(22);
        // There is no header, and the table is disabled so clicks cannot move the selection. The
        // listener sets the selection itself to highlight the newest row.
        table.setTableHeader(null);
        table.setBackground(Color.WHITE);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setEnabled(false);
        table.setRowHeight(20);
        tableScrollPane.setColumnHeaderView(null);

        // Bridge between the upload code and the table. setAction adds a heading row with null
        // status, and setRunningAction adds a RUNNING row. setPreviousActionStatus then changes
        // the last row, so each running row must get its status before another row is added, or
        // the status lands on the wrong row.
        progressListener = new ProgressAdapter() {

            @Override
            public void setAction(String msg) {
                tableModel.add(new ProgressUnit(msg, null));
                // The index is taken right after the add, so the deferred runnable scrolls to and
                // selects the row just inserted. invokeLater is used because this is called from
                // the worker thread.
                final int row = table.getRowCount() - 1;
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        table.scrollRectToVisible(table.getCellRect(row, 1, true));
                        table.clearSelection();
                        table.addRowSelectionInterval(row, row);
                        table.addColumnSelectionInterval(0, 0);
                    }
                });
            }

            // Handles only STATUS_RECONF_WAIT, and parameters[0] must be a Ring. It rebuilds the
            // same localized message used when the per-ring row was added, then finds that row
            // through ProgressUnit.equals. The search runs from the bottom, so the most recent
            // matching row gets the status. Other keys are ignored.
            public void setActionStatus(String action, ProgressStatus status, Object... parameters) {
                if (action.equals("STATUS_RECONF_WAIT")) {
                    Ring ring = (Ring) parameters[0];
                    ProgressUnit runningAction = new ProgressUnit(Bundle.STATUS_RECONF_WAIT_RING(ring.getHost()), ProgressStatus.UNKNOWN);
                    for (int i = table.getRowCount() - 1; i >= 0; i--) {
                        ProgressUnit pu = tableModel.getValue(i);
                        if (pu.equals(runningAction)) {
                            pu.setStatus(status);
                            tableModel.fireTableCellUpdated(i, 1);
                            break;
                        }
                    }
                }
            }

            @Override
            public void setRunningAction(String msg, Object... parameters) {
                // A known key is turned into localized Bundle text, with parameters[0] (a host or
                // IP) filled in, and added as a RUNNING row. Any other string is shown verbatim.
                // The keyed cases need at least one parameter.
                switch (msg) {
                    case "STATUS_CHECK_COMM":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_CHECK_COMM(), ProgressStatus.RUNNING));
                        break;
                    case "STATUS_CONF_MODE_TO_CPU":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_CONF_MODE_TO_CPU(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    case "STATUS_CONF_MODE_TO_RV":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_CONF_MODE_TO_RV(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    case "STATUS_SENDING_TO":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_SENDING_TO(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    case "STATUS_SEND_ABORT_TO_CPU":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_SEND_ABORT_TO_CPU(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    case "STATUS_SEND_ABORT_TO_RV":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_SEND_ABORT_TO_RV(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    case "STATUS_COMPLETE_CONF_TO":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_COMPLETE_CONF_TO(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    case "STATUS_SEND_RECONF_TO":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_SEND_RECONF_TO(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    // Adds a heading, then one UNKNOWN row per ring for setActionStatus to update
                    // later, then a RUNNING row for the wait itself. It enables the abort button
                    // so the user can interrupt the wait.
                    case "STATUS_RECONF_WAIT":
                        setAction(Bundle.STATUS_RECONF_WAIT_START());
                        for (Ring ring : configuration.getRings()) {
                            tableModel.add(new ProgressUnit(Bundle.STATUS_RECONF_WAIT_RING(ring.getHost()), ProgressStatus.UNKNOWN));
                        }
                        tableModel.add(new ProgressUnit(Bundle.STATUS_RECONF_WAIT(), ProgressStatus.RUNNING));
                        abortWaitingButton.setEnabled(true);
                        break;
                    case "STATUS_CLEARING_LOG":
                        tableModel.add(new ProgressUnit(Bundle.STATUS_CLEARING_LOG_ON(parameters[0]), ProgressStatus.RUNNING));
                        break;
                    default:
                        tableModel.add(new ProgressUnit(msg, ProgressStatus.RUNNING));
                        break;
                }
                final int row = table.getRowCount() - 1;
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        table.scrollRectToVisible(table.getCellRect(row, 1, true));
                        table.clearSelection();
                        table.addRowSelectionInterval(row, row);
                        table.addColumnSelectionInterval(0, 0);
                    }
                });
            }

            @Override
            public void setPreviousActionStatus(ProgressStatus status) {
                // On an empty table there is no row to update, so the call does nothing.
                if (table.getRowCount() != 0) {
                    tableModel.getValue(table.getRowCount() - 1).setStatus(status);
                    tableModel.fireTableCellUpdated(table.getRowCount() - 1, 1);
                }
            }
        };
        // The button starts hidden; the rest of the class only changes its enabled state.
        abortWaitingButton.setVisible(false);
        setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
    }

    /**
     * Builds the form. The 4x4 DefaultTableModel with placeholder titles is replaced by the
     * constructor straight after this returns.
     */
    private void initComponents() {

        closeButton = new JButton();
        tableScrollPane = new JScrollPane();
        table = new JTable();
        retryButton = new JButton();
        abortWaitingButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Uploading configuration...");

        // Button texts come from the package bundle, and Mnemonics pulls the mnemonic out of the
        // localized text.
        Mnemonics.setLocalizedText(closeButton, NbBundle.getMessage(UploadDialog.class, "UploadDialog.closeButton.text")); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        tableScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        table.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        table.setCellSelectionEnabled(true);
        tableScrollPane.setViewportView(table);

        Mnemonics.setLocalizedText(retryButton, NbBundle.getMessage(UploadDialog.class, "UploadDialog.retryButton.text")); // NOI18N
        retryButton.setEnabled(false);
        retryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                retryButtonActionPerformed(evt);
            }
        });

        abortWaitingButton.setIcon(ImageUtilities.loadImageIcon("org/netbeans/modules/dialogs/warning.gif", false)); // NOI18N
        Mnemonics.setLocalizedText(abortWaitingButton, NbBundle.getMessage(UploadDialog.class, "UploadDialog.abortWaitingButton.text")); // NOI18N
        abortWaitingButton.setEnabled(false);
        abortWaitingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abortWaitingButtonActionPerformed(evt);
            }
        });

        // The table fills the dialog. Retry and abort sit at the left of the button row, and a
        // stretchable gap pushes Close to the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(retryButton)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(abortWaitingButton)
                                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(closeButton)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(closeButton)
                                .addComponent(retryButton)
                                .addComponent(abortWaitingButton))
                        .addContainerGap())
        );

        pack();
    }

    /**
     * Close stays enabled while a run is in progress, so it also serves as cancel. It interrupts
     * the worker and ends with syntaxOk false so retry stays off, then dispose deletes the
     * temporary folder. thread is set before the dialog is shown, so it is set by the time this
     * runs.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        thread.interrupt();
        uploadEnded(progressListener, false, false);
        dispose();
    }

    /**
     * Retry resumes from the first stage that failed, using the stage flags and the temporary
     * folder left by the failed run. If RingView succeeded, only the gateways are re-sent. If the
     * rings failed, CPU, RingView and gateway are all redone. If only RingView failed, RingView
     * and then the gateways are redone. Files are cleaned up only on success, so a failed retry
     * can be retried again.
     */
    private void retryButtonActionPerformed(java.awt.event.ActionEvent evt) {
        progressListener.setAction(Bundle.STATUS_RETRY());
        uploadStarted();
        thread = new Thread(() -> {
            boolean sendOk = false;
            try {
                Configuration currentConfiguration = project.getConfiguration();
                progressListener.setAction(Bundle.STATUS_SENDING());
                // Only the gateway stage is left. Each gateway is re-sent from the subfolder
                // generated earlier, without regenerating or revalidating it. With an empty
                // gateway list nothing is sent and no end row is added.
                if (uploadToRingViewOK) {
                    if (!currentConfiguration.getGateways().isEmpty()) {
                        progressListener.setAction(Bundle.STATUS_SENDING_TO_GW());
                        boolean ok = true;
                        for (Gateway gw : configuration.getGateways()) {
                            progressListener.setAction(Bundle.STATUS_SENDING_TO(gw.getIP()));
                            boolean uploadToGateway = BACnetCommUtils.uploadToGateway(BACnetOptions.getBindAddress(), BACnetOptions.getPort(), project.getConfiguration(), new File(tempFolder, gw.getName()), progressListener, all);
                            if (!uploadToGateway) {
                                ok = false;
                            }
                        }
                        sendOk = ok;
                        uploadToGatewayOK = ok;
                        uploadEnded(progressListener, true, sendOk);
                    }
                } else if (!uploadToRingsOK) {
                    uploadToRingsOK = false;
                    // The CPU upload reuses the files that the first run put in tempFolder.
                    UploadResult uploadToCPUResult = BACnetCommUtils.uploadToCPU(BACnetOptions.getBindAddress(), BACnetOptions.getPort(), currentConfiguration, tempFolder, progressListener, all);
                    switch (uploadToCPUResult) {
                        case OK:
                            uploadToRingsOK = true;
                            abortWaitingButton.setEnabled(false);

                            if (!currentConfiguration.getRingViews().isEmpty()) {
                                progressListener.setAction(Bundle.STATUS_SENDING_TO_RV());
                                boolean ok = true;
                                for (RingView rv : currentConfiguration.getRingViews()) {
                                    progressListener.setAction(Bundle.STATUS_SENDING_TO(rv.getIP()));
                                    boolean uploadToRingView = BACnetCommUtils.uploadToRingView(rv.getIP(), BACnetOptions.getBindAddress(), BACnetOptions.getPort(), rvConfigurationFile, rvUsersConfigurationFile, projectZip, configurationZip, all, progressListener);
                                    if (!uploadToRingView) {
                                        ok = false;
                                    }
                                }
                                sendOk = ok;
                                uploadEnded(progressListener, true, ok);
                                // Gateways are tried only after every RingView accepted its files;
                                // sendToGateways regenerates and validates the gateway XML first.
                                if (ok && !configuration.getGateways().isEmpty()) {
                                    sendOk = sendToGateways();
                                }
                                // This break leaves the switch, so the ERR case below is not
                                // reached after a successful CPU upload.
                                break;
                            } else {
                                sendOk = sendToGateways();
                                break;
                            }
                        case ERR:
                            uploadToRingsOK = false;
                            uploadEnded(progressListener, true, false);
                            break;
                        // The CPU wait was aborted. dispose removes the temporary files, stops the
                        // communicator and closes the dialog.
                        case WAIT_ABORTED:
                            dispose();
                            break;
                    }
                } else {
                    // The rings already accepted the configuration, so the CPU upload is skipped
                    // and RingView, then the gateways, are redone.
                    if (currentConfiguration.getRingViews().isEmpty()) {
                        sendOk = sendToGateways();
                    } else {
                        progressListener.setAction(Bundle.STATUS_SENDING_TO_RV());
                        boolean ok = true;
                        for (RingView rv : currentConfiguration.getRingViews()) {
                            progressListener.setAction(Bundle.STATUS_SENDING_TO(rv.getIP()));
                            boolean uploadToRingView = BACnetCommUtils.uploadToRingView(rv.getIP(), BACnetOptions.getBindAddress(), BACnetOptions.getPort(), rvConfigurationFile, rvUsersConfigurationFile, projectZip, configurationZip, all, progressListener);
                            if (!uploadToRingView) {
                                ok = false;
                            }
                        }
                        sendOk = ok;
                        uploadEnded(progressListener, true, ok);
                        if (ok) {
                            if (!configuration.getGateways().isEmpty()) {
                                // Gateway XML is regenerated with the gateway flag set, and each
                                // gateway is validated against its own subfolder. Logs are cleared
                                // and files sent only when every gateway validates.
                                XMLConfigUtils.createXMLConfiguration(project, configuration, tempFolder, all, true, progressListener);
                                progressListener.setRunningAction(Bundle.STATUS_VALIDATING());
                                List<Gateway> failedGateways = configuration.getGateways().stream().filter((gateway) -> (!XMLConfigUtils.validateForGateway(new File(tempFolder, gateway.getName()), gateway))).collect(Collectors.toList());
                                if (failedGateways.isEmpty()) {
                                    progressListener.setPreviousActionStatus(ProgressStatus.OK);
                                    clearGatewayLogs();
                                    progressListener.setAction(Bundle.STATUS_SENDING_TO_GW());
                                    ok = true;
                                    for (Gateway gw : configuration.getGateways()) {
                                        progressListener.setAction(Bundle.STATUS_SENDING_TO(gw.getIP()));
                                        boolean uploadToGateway = BACnetCommUtils.uploadToGateway(BACnetOptions.getBindAddress(), BACnetOptions.getPort(), project.getConfiguration(), new File(tempFolder, gw.getName()), progressListener, all);
                                        if (!uploadToGateway) {
                                            ok = false;
                                        }
                                    }
                                    sendOk = ok;
                                    uploadToGatewayOK = ok;
                                    uploadEnded(progressListener, true, sendOk);
                                } else {
                                    progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                                    XMLConfigUtils.showValidationFailedGatewayDialog(project, tempFolder, failedGateways);
                                    uploadEnded(progressListener, false, false);
                                }
                            }
                        }
                    }
                }
            } finally {
                // Only a successful retry removes the temporary folder, clears the signature key
                // and stops the communicator. After a failure all of them are kept for the next
                // retry.
                if (sendOk) {
                    if (tempFolder != null) {
                        FileUtils.deleteDirectory(tempFolder);
                        tempFolder = null;
                        configuration.setSignatureKey(null);
                    }
                    BACnetCommunicator.getDefault().terminate();
                }
            }
        });
        thread.start();
    }

    private void abortWaitingButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The worker is interrupted only after the user confirms; CANCEL_OPTION is passed as the
        // dialog's default choice.
        if (DialogUtils.showYesNoDialog(Bundle.ABORT_WAIT_Q_TITLE(), Bundle.ABORT_WAIT_Q_MSG(), JOptionPane.CANCEL_OPTION)) {
            thread.interrupt();
        }
    }

    /**
     * Entry point. It stops live monitoring and any wiring test, saves every open document and
     * starts the worker. It then shows the modal dialog, which blocks until dispose. The worker
     * starts before the dialog is visible, so early rows can be added while it is still hidden.
     */
    void upload(boolean uploadAll) {
        all = uploadAll;
        setTitle(all ? Bundle.DIALOG_TITLE_ALL() : Bundle.DIALOG_TITLE_USERS());
        if (MonitorsManager.getDefault().isMonitoringActive()) {
            MonitorsManager.getDefault().stopMonitoring();
        }
        if (MonitorsManager.getDefault().isWiringTestActive()) {
            MonitorsManager.getDefault().stopWiringTest();
        }
        // The system Save All action is invoked with a null event, so unsaved editor changes reach
        // disk before the project file is copied and zipped.
        Action saveAllAction = (Action) FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAllAction.instance", Action.class);
        saveAllAction.actionPerformed(null);

        uploadStarted();
        thread = new Thread(() -> {
            // Pipeline: save, syntax check, temporary files, an optional device comparison,
            // RingView files, XML generation, validation and CPU type checks for full uploads,
            // then CPU, RingView and gateway sending.
            progressListener.setAction(Bundle.STATUS_SYNTAX_CHECK());
            tempFolder = null;
            boolean sendOk = false;

            try {
                //////// Checks and saves the project

                // saves the project
                try {
                    // A GeneralSecurityException from saving is only printed, and the run
                    // continues.
                    project.save();
                } catch (GeneralSecurityException ex) {
                    Exceptions.printStackTrace(ex);
                }

                // checks for errors
                List<SyntaxMessage> errorMessages = project.syntaxCheck(progressListener, false);
                // Any returned message stops the run with syntaxOk false. Retry stays disabled
                // because nothing was sent and there is nothing to resume.
                if (!errorMessages.isEmpty()) {
                    uploadEnded(progressListener, false, false);
                } else {
                    //////// Creates temporary zip files that will be uploaded on the devices

                    // sets the configuration to be uploaded
                    configuration = project.getConfiguration();
                    if (all) {
                    }

                    // creates the temporary folder
                    tempFolder = Files.createTempDirectory("rbtoool").toFile();

                    // creates the project.zip file
                    progressListener.setRunningAction("Copy project.zip ...");
                    projectZip = new File(tempFolder, "project.zip");
                    FileUtils.copyFile(project.getProjectFile(), projectZip);
                    progressListener.setPreviousActionStatus(ProgressStatus.OK);

                    // creates the configuration.zip file
                    progressListener.setRunningAction("Copy configuration.zip ...");
                    configurationZip = new File(tempFolder, "configuration.zip");
                    FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
                    FileObject mapsFolder = project.getWorkingDirectory().getFileObject("maps");
                    FileObject svgFolder = project.getWorkingDirectory().getFileObject("svg");

                    // Zip contents by folder presence. All three folders give fb, maps and svg. fb
                    // with maps or svg missing gives fb only. No fb but both maps and svg gives
                    // maps and svg. Every other case gives the configuration file alone. Example:
                    // fb missing, maps present, svg missing ends in the last branch.
                    if (fbFolder != null && mapsFolder != null && svgFolder != null) {
                        ZIPUtils.zip(configurationZip, configuration.getFile(), FileUtil.toFile(fbFolder), FileUtil.toFile(mapsFolder), FileUtil.toFile(svgFolder));
                    } else if (fbFolder != null && (mapsFolder == null || svgFolder == null)) {
                        ZIPUtils.zip(configurationZip, configuration.getFile(), FileUtil.toFile(fbFolder));
                    } else if (fbFolder == null && (mapsFolder != null && svgFolder != null)) {
                        ZIPUtils.zip(configurationZip, configuration.getFile(), FileUtil.toFile(mapsFolder), FileUtil.toFile(svgFolder));
                    } else {
                        ZIPUtils.zip(configurationZip, configuration.getFile());
                    }
                    progressListener.setPreviousActionStatus(ProgressStatus.OK);

                    // checks if there are differences between the configuration of the
                    // rings and the configuration of the current project excluding the
                    // users, if there are then the user must set the all option
                    if (!all && !configurationEqualsWithoutUsers()) {
                        uploadToRingsOK = false;
                        uploadEnded(progressListener, false, false);
                        DialogUtils.showWarningDialogNow(Bundle.MSG_MUST_ALL());
                    } else {
                        // In a users-only run a Preparing row is added and marked OK at once, so
                        // the table shows the stage.
                        if (!all) {
                            progressListener.setRunningAction(Bundle.STATUS_PREPARING());
                            progressListener.setPreviousActionStatus(ProgressStatus.OK);
                        }

                        // creates the configuration for RingView
                        progressListener.setRunningAction("Preparing configuration for RingView");
                        if (all) {
                            // creates the RV configuration file
                            rvConfigurationFile = new File(tempFolder, "configuration.rbproject");
                            FileUtils.copyFile(configuration.getFile(), rvConfigurationFile);

                            // save (resigns) the RV configuration file
                            Configuration rvConfiguration = Configuration.load(rvConfigurationFile);
                            rvConfiguration.setFile(rvConfigurationFile);
                            rvConfiguration.setSignatureKey(project.getProjectKey());
                            rvConfiguration.save();
                        }

                        // creates the users configuration file
                        rvUsersConfigurationFile = new File(tempFolder, "users.rbproject");
                        // A new Configuration that holds only the project's users, saved as
                        // users.rbproject for RingView.
                        Configuration usersConfiguration = new Configuration(rvUsersConfigurationFile);
                        usersConfiguration.setUsers(project.getConfiguration().getUsers());
                        usersConfiguration.save();

                        progressListener.setPreviousActionStatus(ProgressStatus.OK);

                        // creates the XML configurations
                        XMLConfigUtils.createXMLConfiguration(project, configuration, tempFolder, all, false, progressListener);

                        if (all) {
                            // validates starting from the rings
                            progressListener.setRunningAction(Bundle.STATUS_VALIDATING());
                            // Each ring is validated against the generated files in tempFolder. If
                            // any fail, they are listed in a dialog and the run stops. sendOk
                            // stays false, so the finally block leaves the folder for dispose to
                            // delete.
                            List<Ring> failedRings = configuration.getRings().stream().filter((ring) -> (!XMLConfigUtils.validateForRing(tempFolder, ring))).collect(Collectors.toList());
                            if (!failedRings.isEmpty()) {
                                progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                                XMLConfigUtils.showValidationFailedDialog(project, tempFolder, failedRings);
                                uploadEnded(progressListener, false, false);
                                return;
                            } else {
                                progressListener.setPreviousActionStatus(ProgressStatus.OK);

                                // checks the cpu types
                                progressListener.setRunningAction(Bundle.MSG_CHECK_CPU_TYPE());
                                // The communicator is re-initialised with the current bind address
                                // and port before the CPU ids are read.
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());

                                for (Ring ring : configuration.getRings()) {
                                    try {
                                        String cpuID = BACnetCommunicator.getDefault().readCPUId(ring.getHost());
                                        // The CPU id read from the device is mapped to a type,
                                        // which must equal the ring's configured type. Then the
                                        // ring's unit and element counts must not exceed that
                                        // type's maximums. Example: more units than
                                        // getMaxNumOfUnits(cpuType) fails with MSG_ERR_UNITS_NUM.
                                        // The first ring that fails stops the whole run.
                                        int cpuType = RingTypes.findTypeFromCPUID(cpuID);

                                        if (cpuType != ring.getCpuType()) {
                                            String msg = Bundle.MSG_ERR_CPU_TYPE(ring.getName(), RingTypes.getTypeName(ring.getCpuType()));
                                            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                                            DialogUtils.showErrorDialog(msg);
                                            uploadEnded(progressListener, false, false);
                                            return;
                                        } else if (ring.getUnitsNo(configuration) > RingTypes.getMaxNumOfUnits(cpuType)) {
                                            String msg = Bundle.MSG_ERR_UNITS_NUM();
                                            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                                            DialogUtils.showErrorDialog(msg);
                                            uploadEnded(progressListener, false, false);
                                            return;
                                        } else if (ring.getElementsNo(configuration) > RingTypes.getMaxNumOfElements(cpuType)) {
                                            String msg = Bundle.MSG_ERR_ELEMENTS_NUM();
                                            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                                            DialogUtils.showErrorDialog(msg);
                                            uploadEnded(progressListener, false, false);
                                            return;
                                        }
                                    } catch (BACnetException | NullPointerException ex) {
                                        // the device is probably offline -> display an error message
                                        String msg = Bundle.MSG_ERR_NO_CONN(ring.getName(), ring.getHost());
                                        progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                                        DialogUtils.showErrorDialog(msg);
                                        uploadEnded(progressListener, false, false);
                                        return;
                                    }
                                }
                                progressListener.setPreviousActionStatus(ProgressStatus.OK);
                            }
                        }
                        progressListener.setAction(Bundle.STATUS_SENDING());
                        // Reset before the attempt, so the flag reflects only this run.
                        uploadToRingsOK = false;
                        UploadResult uploadToCPUResult = BACnetCommUtils.uploadToCPU(BACnetOptions.getBindAddress(), BACnetOptions.getPort(), configuration, tempFolder, progressListener, all);
                        switch (uploadToCPUResult) {
                            case OK:
                                // Ring logs are cleared only in full uploads, after the CPUs
                                // accepted the configuration, and only if the user agrees.
                                if (all) {
                                    clearRingLog();
                                }
                                uploadToRingsOK = true;
                                // The reconfiguration wait is over, so abort is switched off.
                                abortWaitingButton.setEnabled(false);

                                if (!configuration.getRingViews().isEmpty()) {
                                    progressListener.setAction(Bundle.STATUS_SENDING_TO_RV());
                                    boolean ok = true;
                                    for (RingView rv : configuration.getRingViews()) {
                                        progressListener.setAction(Bundle.STATUS_SENDING_TO(rv.getIP()));
                                        boolean uploadToRingView = BACnetCommUtils.uploadToRingView(rv.getIP(), BACnetOptions.getBindAddress(), BACnetOptions.getPort(), rvConfigurationFile, rvUsersConfigurationFile, projectZip, configurationZip, all, progressListener);
                                        if (!uploadToRingView) {
                                            ok = false;
                                        }
                                    }
                                    // If any RingView failed, the break skips the gateways. Retry
                                    // then sees uploadToRingsOK true and uploadToRingViewOK false
                                    // and resumes at RingView.
                                    sendOk = ok;
                                    uploadToRingViewOK = ok;
                                    uploadEnded(progressListener, true, ok);

                                    if (!uploadToRingViewOK) {
                                        // if the upload to the ring view fails then don't continue with the upload to the gateway
                                        break;
                                    }
                                }

                                // Reached when there are no RingViews or all of them succeeded.
                                sendOk = sendToGateways();
                                break;
                            case ERR:
                                uploadToRingsOK = false;
                                uploadEnded(progressListener, true, false);
                                break;
                            case WAIT_ABORTED:
                                dispose();
                                break;
                        }
                    }
                }
            } catch (CloneNotSupportedException | IOException ex) {
                // File and BACnet exceptions are only printed. The temporary folder is left in
                // place, so dispose removes it.
                Exceptions.printStackTrace(ex);
            } catch (BACnetException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                // Only a successful run deletes the folder and stops the communicator here.
                // Failures keep both so that retry can reuse them.
                if (sendOk) {
                    FileUtils.deleteDirectory(tempFolder);
                    tempFolder = null;
                    BACnetCommunicator.getDefault().terminate();
                }
            }
        });

        thread.start();
        setVisible(true);
    }

    /**
     * The window's close box is ignored while work runs. Retry and abort stay off until
     * uploadEnded runs.
     */
    private void uploadStarted() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        retryButton.setEnabled(false);
        abortWaitingButton.setEnabled(false);
    }

    /**
     * Adds a bold end row marked OK or ERROR. Retry is enabled only when sending failed after the
     * checks passed (syntaxOk true). One run can call this several times, after RingView and again
     * after the gateways, so several end rows can appear.
     */
    private void uploadEnded(ProgressListener progressListener, boolean syntaxOk, boolean sendOk) {
        if (sendOk) {
            progressListener.setAction(Bundle.UPLOAD_ENDED_OK());
            progressListener.setPreviousActionStatus(ProgressStatus.OK);
        } else {
            progressListener.setAction(Bundle.UPLOAD_ENDED_ERR());
            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
            if (syntaxOk) {
                retryButton.setEnabled(true);
            }
        }
        abortWaitingButton.setEnabled(false);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Asks once. For each ring it then adds a keyed RUNNING row, which the listener turns into
     * localized text with the host. That row's status is set from clearLog's result; an exception
     * marks it ERROR and the loop goes on to the next ring.
     */
    private void clearRingLog() {
        if (DialogUtils.showYesNoDialog(Bundle.Q_CLEAR_LOGS())) {
            progressListener.setAction(Bundle.STATUS_CLEARING_LOG());
            for (Ring ring : configuration.getRings()) {
                progressListener.setRunningAction("STATUS_CLEARING_LOG", ring.getHost());
                try {
                    progressListener.setPreviousActionStatus(BACnetCommunicator.getDefault().clearLog(ring.getHost()) ? ProgressStatus.OK : ProgressStatus.ERROR);
                } catch (BACnetException ex) {
                    progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                }
            }
        }
    }

    /**
     * Works like clearRingLog, but targets each gateway by IP and asks with the gateway question.
     */
    private void clearGatewayLogs() {
        if (DialogUtils.showYesNoDialog(Bundle.Q_CLEAR_GATEWAY_LOGS())) {
            progressListener.setAction(Bundle.STATUS_CLEARING_LOG());
            for (Gateway gateway : configuration.getGateways()) {
                progressListener.setRunningAction("STATUS_CLEARING_LOG", gateway.getIP());
                try {
                    progressListener.setPreviousActionStatus(BACnetCommunicator.getDefault().clearLog(gateway.getIP()) ? ProgressStatus.OK : ProgressStatus.ERROR);
                } catch (BACnetException ex) {
                    progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                }
            }
        }
    }

    /**
     * Generates, validates and sends the gateway configuration. Gateway XML is generated
     * separately, and each gateway is validated and sent from a subfolder named after it. Returns
     * true only if every gateway accepted it, or if there are no gateways.
     */
    private boolean sendToGateways() {
        // With no gateways the run ends as a success and true is returned.
        if (configuration.getGateways().isEmpty()) {
            uploadEnded(progressListener, true, true);
            return true;
        }
        XMLConfigUtils.createXMLConfiguration(project, configuration, tempFolder, all, true, progressListener);
        progressListener.setRunningAction(Bundle.STATUS_VALIDATING());
        // Each gateway is validated against its own subfolder, named after the gateway, which
        // createXMLConfiguration filled when called with the gateway flag.
        List<Gateway> failedGateways = configuration.getGateways().stream().filter((gateway) -> (!XMLConfigUtils.validateForGateway(new File(tempFolder, gateway.getName()), gateway))).collect(Collectors.toList());
        if (!failedGateways.isEmpty()) {
            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
            XMLConfigUtils.showValidationFailedGatewayDialog(project, tempFolder, failedGateways);
            uploadEnded(progressListener, false, false);
            return false;
        }
        progressListener.setPreviousActionStatus(ProgressStatus.OK);
        // Logs are cleared only after every gateway validated.
        clearGatewayLogs();
        progressListener.setAction(Bundle.STATUS_SENDING_TO_GW());
        boolean ok = true;
        for (Gateway gw : configuration.getGateways()) {
            progressListener.setAction(Bundle.STATUS_SENDING_TO(gw.getIP()));
            // The loop keeps going after a failure, so every gateway is attempted. The project's
            // current configuration is passed in, not the field.
            if (!BACnetCommUtils.uploadToGateway(BACnetOptions.getBindAddress(), BACnetOptions.getPort(), project.getConfiguration(), new File(tempFolder, gw.getName()), progressListener, all)) {
                ok = false;
            }
        }
        uploadToGatewayOK = ok;
        uploadEnded(progressListener, true, ok);
        return ok;
    }

    /**
     * Downloads each ring's configuration zip into a scratch folder under tempFolder and compares
     * it, then does the same for each RingView. It returns false at the first mismatch or at any
     * ring download error. A BACnetException from a RingView download is only printed, and that
     * device is skipped. Needs tempFolder and configurationZip to exist, and removes the scratch
     * folder in finally.
     */
    private boolean configurationEqualsWithoutUsers() throws IOException {
        File checkTmpDir = new File(tempFolder, "check-conf-folder");
        checkTmpDir.mkdir();

        try {
            BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
            progressListener.setAction(Bundle.STATUS_CHECKING_CONF_RINGS());

            File tmpFile;
            for (Ring ring : configuration.getRings()) {
                progressListener.setRunningAction(Bundle.STATUS_CHECKING_CONF_ON(ring.getHost()));
                // Each download is named after the host and deleted after its comparison, whatever
                // the outcome.
                tmpFile = new File(checkTmpDir, ring.getHost() + ".zip");
                try {
                    BACnetCommunicator.getDefault().downloadConfigurationFromCPU(ring.getHost(), BACnetOptions.getBindAddress(), tmpFile, keyFilePath);
                    if (!compareConfiguration(tmpFile, checkTmpDir)) {
                        return false;
                    }
                } catch (JSchException ex) {
                    Exceptions.printStackTrace(ex);
                    // The failure shows on the ring's checking row before false is returned.
                    progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                    return false;
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                    progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                    return false;
                } finally {
                    tmpFile.delete();
                }
            }

            if (!configuration.getRingViews().isEmpty()) {
                progressListener.setAction(Bundle.STATUS_CHECKING_CONF_RINGVIEWS());
                for (RingView rv : configuration.getRingViews()) {
                    progressListener.setRunningAction(Bundle.STATUS_CHECKING_CONF_ON(rv.getIP()));
                    tmpFile = new File(checkTmpDir, rv.getIP() + ".zip");
                    try {
                        BACnetCommunicator.getDefault().downloadConfigurationFromRingView(rv.getIP(), tmpFile);
                        if (!compareConfiguration(tmpFile, checkTmpDir)) {
                            return false;
                        }
                    } catch (BACnetException ex) {
                        // The RingView is skipped, and the loop moves on to the next one.
                        Exceptions.printStackTrace(ex);
                    } finally {
                        tmpFile.delete();
                    }
                }
            }
            return true;
        } catch (BACnetException | NullPointerException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        } finally {
            FileUtils.deleteDirectory(checkTmpDir);
        }
    }

    /**
     * Two checks, both of which must pass. First, a zip-level diff against configurationZip that
     * ignores timestamps and certain file names. Second, loading the downloaded .rbproject and
     * comparing it with equalsWithoutUsers. The result is written to the last row's status.
     */
    private boolean compareConfiguration(File tmpFile, File checkTmpDir) throws IOException {
        // checks compatibility between the new configuration and the previous one
        DifferenceCalculator differenceCalculator = new DifferenceCalculator(tmpFile, configurationZip);
        differenceCalculator.setIgnoreTimestamps(true);

        // Ignored names: project.properties, profiles, any name without whitespace ending in
        // .profile in any case, and any ending in .rbproject. Example: site.PROFILE matches the
        // third pattern. The .rbproject files are instead compared field by field below.
        Set<String> ignorePatterns = new HashSet<>(4);
        ignorePatterns.add("project.properties");
        ignorePatterns.add("profiles");
        ignorePatterns.add("([^\\s]+(\\.(?i)(profile))$)");

        // ignores the .rbproject files
        ignorePatterns.add("([^\\s]+((\\.)+(rbproject))$)");
        differenceCalculator.setFilenameRegexToIgnore(ignorePatterns);

        Differences differences = differenceCalculator.getDifferences();
        if (differences.hasDifferences()) {
            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
            return false;
        }

        File unziped = new File(checkTmpDir, "unziped");
        unziped.mkdir();
        ZIPUtils.unzip(tmpFile, unziped);
        // Takes the first extracted file whose lower-cased name ends with rbproject. If there is
        // none, indexing the empty array throws, which the ring loop's catch turns into a failed
        // check.
        File ringConfFile = unziped.listFiles((File dir, String name) -> name.toLowerCase().endsWith("rbproject"))[0];
        Configuration ringConf = Configuration.load(ringConfFile);
        FileUtils.deleteDirectory(unziped);

        // compares the configurations
        if (!configuration.equalsWithoutUsers(ringConf)) {
            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
            return false;
        } else {
            progressListener.setPreviousActionStatus(ProgressStatus.OK);
        }
        return true;
    }

    @Override
    public void dispose() {
        if (tempFolder != null) {
            FileUtils.deleteDirectory(tempFolder);
            tempFolder = null;
            configuration.setSignatureKey(null);
            BACnetCommunicator.getDefault().terminate();
        }
        super.dispose();
    }

    /**
     * Created in initComponents, which the constructor calls before anything else touches them.
     */
    private JButton abortWaitingButton;
    private JButton closeButton;
    private JButton retryButton;
    private JTable table;
    private JScrollPane tableScrollPane;

    /**
     * Maps the ProgressStatus in column 1 to an icon. Heading rows have a null status and show no
     * icon.
     */
    private static final class ActionsTableCellRenderer extends DefaultTableCellRenderer {

        /**
         * The animated loading image is found relative to this class's package, and the static
         * icons by absolute resource path.
         */
        private final ImageIcon ICON_RUNNING = new ImageIcon(getClass().getResource("icons/loading.gif"));
        private final ImageIcon ICON_OK = ImageUtilities.loadImageIcon("com/velvefen/rbtool/config/xml/actions/icons/ok.png", false);
        private final ImageIcon ICON_ERROR = ImageUtilities.loadImageIcon("com/velvefen/rbtool/config/xml/actions/icons/error.png", false);
        private final ImageIcon ICON_CONFIGURE = ImageUtilities.loadImageIcon("com/velvefen/rbtool/config/xml/actions/icons/configuration.png", false);

        public ActionsTableCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                label.setIcon(null);
            } else {
                switch ((ProgressStatus) value) {
                    case RUNNING:
                        // An animated GIF repaints only through an observer, so each render points
                        // frames at this cell. The icon is shared by all rows, so the observer set
                        // by the last RUNNING cell rendered is the one that gets the frames.
                        ICON_RUNNING.setImageObserver(new CellImageObserver(table, row, column));
                        label.setIcon(ICON_RUNNING);
                        break;
                    case OK:
                        label.setIcon(ICON_OK);
                        break;
                    case ERROR:
                        label.setIcon(ICON_ERROR);
                        break;
                    // UNKNOWN marks the per-ring rows that are waiting for reconfiguration.
                    case UNKNOWN:
                        label.setIcon(ICON_CONFIGURE);
                        break;
                }
            }
            return label;
        }
    }

    /**
     * Repaints a single table cell whenever new image data arrives, so an animated icon moves
     * without repainting the whole table.
     */
    private static final class CellImageObserver implements ImageObserver {

        private final JTable table;
        private final int row;
        private final int col;

        CellImageObserver(JTable table, int row, int col) {
            this.table = table;
            this.row = row;
            this.col = col;
        }

        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
            // New frames (FRAMEBITS) or a finished image (ALLBITS) repaint just this cell's
            // rectangle.
            if ((infoflags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
                Rectangle rect = table.getCellRect(row, col, false);
                table.repaint(rect);
            }
            // Returns true to keep receiving updates. Example: FRAMEBITS alone repaints and
            // returns true, while ALLBITS or ABORT returns false and updates stop.
            return (infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
        }

    }

    /**
     * Two-column model over an ordered list of ProgressUnit: column 0 is the message and column 1
     * the status.
     */
    private static final class ActionsTabelModel extends AbstractTableModel {

        private final List<ProgressUnit> actions;

        protected ActionsTabelModel() {
            this.actions = new ArrayList<>();
        }

        @Override
        public int getRowCount() {
            return actions.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Any column other than 0 returns the status, which the icon renderer reads.
            return (columnIndex == 0) ? actions.get(rowIndex).getMsg() : actions.get(rowIndex).getStatus();
        }

        public ProgressUnit getValue(int row) {
            return actions.get(row);
        }

        public void add(ProgressUnit unit) {
            actions.add(unit);
            // Announces the new last index only. Example: with 3 rows, add inserts index 3 and
            // fires rowsInserted(3, 3).
            fireTableRowsInserted(actions.size() - 1, actions.size() - 1);
        }

    }

}
