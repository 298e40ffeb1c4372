/*
 * Shows a dialog for reading, editing and sending the network settings of a device addressed by
 * the host field at the top (static address, netmask, broadcast, optional gateway, DNS servers and
 * NTP servers). Reading, sending and resetting to defaults each go through BACnetCommunicator on a
 * shared RequestProcessor, so network calls stay off the event thread. Read results are written
 * back into the form through SwingUtilities.invokeLater. Every edit to a field or table runs
 * checkForErrors, which shows the first problem on the dialog's notification line and turns the
 * buttons on or off to match. The netmask text field and the prefix combo box update each other,
 * with changeFlag stopping each from writing back into the other in a loop.
 */
package com.velvefen.rbtool.bacnet.actions.rings;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.rbtool.net.utils.NetUtils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.openide.NotificationLineSupport;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReferences;

/**
 * These annotations register the panel itself as a platform action, so its actionPerformed runs
 * when the menu item or toolbar button is used; the icon and display name come from the resource
 * and bundle key given here.
 */
@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.rings.RingNetworkSettingsAction")
@ActionRegistration(
        iconBase = "com/velvefen/rbtool/bacnet/icons/net.png",
        displayName = "#CTL_RingNetworkSettingsAction")
@ActionReferences({
    // Places the action at position 100 both in the BACnet ring-actions menu and on the BACnet
    // toolbar.
    @ActionReference(path = "Menu/BACnet/RingActions", position = 100),
    @ActionReference(path = "Toolbars/BACnet", position = 100)})
public final class RingNetworkSettingsAction extends JPanel implements ActionListener, DocumentListener, ChangeListener {

    // Static, so every instance of this action posts its read, send and reset jobs to the same
    // background processor rather than running network I/O on the event thread.
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(RingNetworkSettingsAction.class);
    // Send and Default are not part of the panel layout; they are handed to the dialog as extra
    // options in actionPerformed and reach buttonListener from there.
    private final JButton sendButton;
    private final JButton defaultButton;
    // Routes dialog option clicks by event source: Send goes to send(), Default to
    // resetToDefault(); any other source is ignored.
    private final ActionListener buttonListener;
    // Null until actionPerformed creates it from the current dialog descriptor, while
    // checkForErrors, the read handler, send and resetToDefault all dereference it, so the dialog
    // must be opened through actionPerformed before any of them run.
    private NotificationLineSupport notificationLineSupport;
    // True while read results are being written into the form; checkForErrors returns at once in
    // that state, so each intermediate setText or addRow does not validate a half-filled form or
    // move the table selection.
    private boolean loading;
    // Written by the reset task on the background thread and read by resetToDefault only after
    // task.waitFinished(), which orders the write before the read.
    private boolean cpuIdError = false; // if there was an error reading CPU-ID for resetting default settings

    // The dialog returned by showCloseDialog; stays null until the first actionPerformed, and the
    // default-button helper skips its work while it is null.
    private JDialog dialog;

    // Wiring here must come after initComponents, because initComponents replaces the table and
    // combo models that the listeners and the new combo model below attach to.
    public RingNetworkSettingsAction() {
        initComponents();
        // Single selection makes getSelectedRow name the one row that the matching remove handler
        // deletes.
        dnsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ntpTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Remove DNS is enabled only while a row is selected (getSelectedRow returns -1 for none);
        // this also covers removals, since deleting the selected row clears the selection.
        dnsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                removeDnsButton.setEnabled(dnsTable.getSelectedRow() != -1);
            }
        });
        // Same rule for the NTP table: Remove NTP tracks whether any NTP row is selected.
        ntpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                removeNtpButton.setEnabled(ntpTable.getSelectedRow() != -1);
            }
        });

        // Button captions come from the Bundle message class; these buttons are built here, not in
        // initComponents, because they live in the dialog's option row.
        sendButton = new JButton(Bundle.BUTTON_SEND());
        defaultButton = new JButton(Bundle.BUTTON_DEFAULT());
        // One listener serves both option buttons, so adding another option means adding a branch
        // on its source here.
        buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == sendButton) {
                    send();
                } else if (e.getSource() == defaultButton) {
                    resetToDefault();
                }
            }
        };

        // Any insert or removal of text in the host field and the four address fields triggers
        // checkForErrors through this class's DocumentListener methods.
        ringIP.getDocument().addDocumentListener(this);
        ip.getDocument().addDocumentListener(this);
        netmask.getDocument().addDocumentListener(this);
        broadcast.getDocument().addDocumentListener(this);
        gateway.getDocument().addDocumentListener(this);
        // Adding, removing or editing a DNS row fires a table model event, which revalidates the
        // whole form.
        dnsTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                checkForErrors();
            }
        });

        // The NTP table model gets the same revalidation hook as the DNS table.
        ntpTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                checkForErrors();
            }
        });

        // Builds the prefix choices "1" to "32" so that combo index i holds prefix length i + 1;
        // the netmask handlers depend on this, selecting index n - 1 for prefix n (for example
        // prefix 24 lands on index 23, whose item is "24").
        String[] modelArray = new String[32];
        for (int i = 0; i < 32; i++) {
            modelArray[i] = Integer.toString(i + 1);
        }
        // Replaces the three-item model set in initComponents, so the shorter list there is never
        // what the user sees.
        ComboBoxModel<String> netmaskModel = new DefaultComboBoxModel<String>(modelArray);
        netmaskComboBox.setModel(netmaskModel);
    }

    // Set while the netmask text is driving the combo box, so the combo's item and action handlers
    // skip rewriting the text the user is typing.
    private boolean changeFlag;

    // Builds the header row with the host field and Read button, and the form below it with the
    // address fields, netmask combo and the DNS and NTP tables with their add and remove toolbars.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        ringIP = new javax.swing.JTextField();
        readButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        ipLabel = new javax.swing.JLabel();
        jToolBar2 = new javax.swing.JToolBar();
        addNtpButton = new javax.swing.JButton();
        removeNtpButton = new javax.swing.JButton();
        netmask = new javax.swing.JTextField();
        netmaskLabel = new javax.swing.JLabel();
        dnsScrollPane = new javax.swing.JScrollPane();
        dnsTable = new javax.swing.JTable();
        jLabel7 = new javax.swing.JLabel();
        gateway = new javax.swing.JTextField();
        ntpScrollPane = new javax.swing.JScrollPane();
        ntpTable = new javax.swing.JTable();
        broadcastLabel = new javax.swing.JLabel();
        gatewayLabel = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        ip = new javax.swing.JTextField();
        broadcast = new javax.swing.JTextField();
        jToolBar1 = new javax.swing.JToolBar();
        addDnsButton = new javax.swing.JButton();
        removeDnsButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        netmaskComboBox = new javax.swing.JComboBox<>();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new java.awt.BorderLayout());

        // A one-pixel bottom border separates the host row from the settings form.
        jPanel1.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(153, 153, 153)));

        // Pressing Enter in the host field starts a read, but only when the text is a valid IP
        // address.
        ringIP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ringIPActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(readButton, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.readButton.text")); // NOI18N
        readButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.jLabel1.text")); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ringIP, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(readButton)
                .addContainerGap(292, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ringIP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(readButton))
                .addGap(6, 6, 6))
        );

        // The host row sits at the top of the panel's BorderLayout and the settings form fills the
        // center below it.
        add(jPanel1, java.awt.BorderLayout.NORTH);

        org.openide.awt.Mnemonics.setLocalizedText(ipLabel, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.ipLabel.text")); // NOI18N

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        addNtpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/add.png"))); // NOI18N
        addNtpButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.addNtpButton.toolTipText")); // NOI18N
        addNtpButton.setFocusable(false);
        addNtpButton.setHorizontalTextPosition(0);
        addNtpButton.setVerticalTextPosition(3);
        addNtpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addNtpButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(addNtpButton);

        removeNtpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/remove.png"))); // NOI18N
        removeNtpButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.removeNtpButton.toolTipText")); // NOI18N
        removeNtpButton.setFocusable(false);
        removeNtpButton.setHorizontalTextPosition(0);
        removeNtpButton.setVerticalTextPosition(3);
        removeNtpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeNtpButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(removeNtpButton);

        // Enter in the netmask field syncs the combo box the same way a key release does.
        netmask.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                netmaskActionPerformed(evt);
            }
        });
        // Each key release tries to move the combo box to the prefix matching the typed mask.
        netmask.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                netmaskKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(netmaskLabel, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.netmaskLabel.text")); // NOI18N

        // A single String column with no starting rows; the fixed column class makes cells edit as
        // text, which lets send and checkForErrors cast cell values to String.
        dnsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "IP Address"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        // Column selection is turned on so checkForErrors can select column 0 of a bad row and
        // mark the exact cell.
        dnsTable.setColumnSelectionAllowed(true);
        dnsTable.setRowHeight(25);
        dnsTable.getTableHeader().setReorderingAllowed(false);
        dnsScrollPane.setViewportView(dnsTable);
        dnsTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        if (dnsTable.getColumnModel().getColumnCount() > 0) {
            dnsTable.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.dnsTable.columnModel.title0")); // NOI18N
        }

        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.jLabel7.text")); // NOI18N

        // The NTP table uses the same one-column String model as the DNS table; entries may be
        // host names as well as addresses.
        ntpTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "IP Address"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        ntpTable.setRowHeight(25);
        ntpTable.getTableHeader().setReorderingAllowed(false);
        ntpScrollPane.setViewportView(ntpTable);
        ntpTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        if (ntpTable.getColumnModel().getColumnCount() > 0) {
            ntpTable.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.ntpTable.columnModel.title0")); // NOI18N
        }

        org.openide.awt.Mnemonics.setLocalizedText(broadcastLabel, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.broadcastLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(gatewayLabel, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.gatewayLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.jLabel6.text")); // NOI18N

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        addDnsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/add.png"))); // NOI18N
        addDnsButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.addDnsButton.toolTipText")); // NOI18N
        addDnsButton.setFocusable(false);
        addDnsButton.setHorizontalTextPosition(0);
        addDnsButton.setVerticalTextPosition(3);
        addDnsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDnsButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addDnsButton);

        removeDnsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/remove.png"))); // NOI18N
        removeDnsButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.removeDnsButton.toolTipText")); // NOI18N
        removeDnsButton.setFocusable(false);
        removeDnsButton.setHorizontalTextPosition(0);
        removeDnsButton.setVerticalTextPosition(3);
        removeDnsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeDnsButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(removeDnsButton);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(RingNetworkSettingsAction.class, "RingNetworkSettingsAction.jLabel2.text")); // NOI18N

        // This placeholder list is replaced in the constructor by the full "1" to "32" list.
        netmaskComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "24", "25", "26" }));
        // Both the item listener and the action listener write the netmask text for the chosen
        // prefix; both are guarded by changeFlag.
        netmaskComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                netmaskComboBoxItemStateChanged(evt);
            }
        });
        netmaskComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                netmaskComboBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jToolBar1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(dnsScrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jToolBar2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(ntpScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(gatewayLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(gateway, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(broadcastLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(broadcast, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel7)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(ipLabel)
                                    .addComponent(netmaskLabel))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(ip, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                        .addComponent(netmask)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(netmaskComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                            .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.LEADING))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(0, 0, 0))
        );

        // Linking sizes gives the four field labels equal width and the three address fields equal
        // width, so the two columns line up.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {broadcastLabel, gatewayLabel, ipLabel, netmaskLabel});

        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {broadcast, gateway, ip});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ipLabel)
                    .addComponent(ip, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(broadcastLabel)
                    .addComponent(broadcast, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(netmaskLabel)
                    .addComponent(netmask, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(gatewayLabel)
                    .addComponent(gateway, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(netmaskComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToolBar2, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ntpScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)
                    .addComponent(dnsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        add(jPanel2, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    // Adds a row with a null cell; checkForErrors treats null as invalid, so Send stays disabled
    // until the new row is filled with a valid address.
    private void addDnsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDnsButtonActionPerformed
        ((DefaultTableModel) dnsTable.getModel()).addRow(new Object[]{null});
    }//GEN-LAST:event_addDnsButtonActionPerformed

    // The button is enabled only while a row is selected, so selectedRow is a real index here;
    // after removal the row above is selected, e.g. deleting row 2 of 4 selects row 1, while
    // deleting row 0 leaves nothing selected and the remove button turns off.
    private void removeDnsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeDnsButtonActionPerformed
        int selectedRow = dnsTable.getSelectedRow();
        ((DefaultTableModel) dnsTable.getModel()).removeRow(selectedRow);
        // Selecting the previous row keeps the remove button enabled so rows can be deleted one
        // after another.
        if (selectedRow - 1 >= 0 && selectedRow - 1 < dnsTable.getRowCount()) {
            dnsTable.clearSelection();
            dnsTable.addRowSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
    }//GEN-LAST:event_removeDnsButtonActionPerformed

    // Same as adding a DNS row: the empty NTP cell blocks Send until it holds an IP address or
    // host name.
    private void addNtpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addNtpButtonActionPerformed
        ((DefaultTableModel) ntpTable.getModel()).addRow(new Object[]{null});
    }//GEN-LAST:event_addNtpButtonActionPerformed

    // Mirrors DNS removal: the NTP row above the removed one becomes selected when it exists.
    private void removeNtpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeNtpButtonActionPerformed
        int selectedRow = ntpTable.getSelectedRow();
        ((DefaultTableModel) ntpTable.getModel()).removeRow(selectedRow);
        if (selectedRow - 1 >= 0 && selectedRow - 1 < ntpTable.getRowCount()) {
            ntpTable.clearSelection();
            ntpTable.addRowSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
    }//GEN-LAST:event_removeNtpButtonActionPerformed

    // Locks the dialog (close option and all three buttons) and shows a status message, then reads
    // on the background processor and applies the result on the event thread.
    private void readButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_readButtonActionPerformed
        DialogUtils.setCloseOptionValid(false);
        readButton.setEnabled(false);
        sendButton.setEnabled(false);
        defaultButton.setEnabled(false);
        notificationLineSupport.setInformationMessage(Bundle.READING());
        // The host is read from the field here on the event thread, so the background job uses
        // this captured value instead of touching the component.
        final String host = ringIP.getText();
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> settings = null;
                try {
                    // maybeReInit runs before each request with the bind address and port from
                    // BACnetOptions, so option changes are picked up on the next read.
                    BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                    settings = BACnetCommunicator.getDefault().readCurrentNetworkSettings(host);
                } catch (BACnetException | NullPointerException ex) {
                    // settings stays null, so applying it below reports the read error.
                }
                // A final copy is needed so the event-thread Runnable can capture the possibly
                // null result.
                final HashMap<String, Object> currentNetworkSettings = settings;
                // The results are applied on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A null map, or a missing "dns" or "ntp" list, throws
                        // NullPointerException in this block; the update stops there, fields
                        // already written keep their new values, and the catch shows the read
                        // error.
                        try {
                            // Suppresses validation while the fields and tables are filled one by
                            // one.
                            loading = true;

                            ip.setText((String) currentNetworkSettings.get("address"));
                            netmask.setText((String) currentNetworkSettings.get("netmask"));
                            broadcast.setText((String) currentNetworkSettings.get("broadcast"));
                            gateway.setText((String) currentNetworkSettings.get("gateway"));

                            // Syncs the combo box only when the read netmask is valid; the index
                            // is the prefix minus one, e.g. prefix 24 selects index 23.
                            if (NetUtils.isValidNetMask(netmask.getText())) {
                                netmaskComboBox.setSelectedIndex(NetUtils.getNetmaskFromIp(netmask.getText()) - 1);
                            }

                            DefaultTableModel dnsTableModel = (DefaultTableModel) dnsTable.getModel();
                            // Clears the old rows first so the table holds exactly the list just
                            // read.
                            dnsTableModel.setRowCount(0);

                            @SuppressWarnings("unchecked")
                            List<String> dnses = (List<String>) currentNetworkSettings.get("dns");
                            // Each DNS string read becomes one table row, in list order.
                            for (String dns : dnses) {
                                dnsTableModel.addRow(new Object[]{dns});
                            }

                            DefaultTableModel ntpTableModel = (DefaultTableModel) ntpTable.getModel();
                            ntpTableModel.setRowCount(0);

                            @SuppressWarnings("unchecked")
                            List<String> ntps = (List<String>) currentNetworkSettings.get("ntp");
                            // Each NTP entry read becomes one table row, in list order.
                            for (String ntp : ntps) {
                                ntpTableModel.addRow(new Object[]{ntp});
                            }
                            loading = false;
                        } catch (NullPointerException ex) {
                            DialogUtils.showErrorDialog(Bundle.READING_ERR());
                        } finally {
                            // Clearing loading again in finally makes sure validation runs after
                            // both success and failure.
                            loading = false;
                            // Validating the final form sets Send and Default to match the data
                            // just read.
                            checkForErrors();
                            // Only Read is re-enabled directly; Send and Default were set by
                            // checkForErrors just above.
                            readButton.setEnabled(true);
                            // Posted as a separate event, so it runs after events already queued;
                            // it clears the notification line, allows closing again and makes Read
                            // the default button again.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    notificationLineSupport.clearMessages();
                                    DialogUtils.setCloseOptionValid(true);
                                    fixDialogDefaultButton();
                                }
                            });
                        }
                    }
                });
            }
        });
    }//GEN-LAST:event_readButtonActionPerformed

    // Enter in the host field acts like pressing Read, but only for a valid IP address; otherwise
    // nothing happens.
    private void ringIPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ringIPActionPerformed
        if (Utils.isValidIPAddress(ringIP.getText())) {
            readButtonActionPerformed(evt);
        }
    }//GEN-LAST:event_ringIPActionPerformed

    // Swing sends an item event for the deselected item and then for the selected one, so the text
    // is written twice and ends with the mask for the newly chosen prefix.
    private void netmaskComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_netmaskComboBoxItemStateChanged
        if (!changeFlag) {
            String item = (String) evt.getItem();
            // The chosen item is a prefix string such as "24", parsed and turned by NetUtils into
            // the netmask text.
            netmask.setText(NetUtils.getNetmaskIPFromInt(Integer.valueOf(item)));
        }
    }//GEN-LAST:event_netmaskComboBoxItemStateChanged

    // The action event writes the mask again from the selected item, giving the same result as the
    // item handler.
    private void netmaskComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_netmaskComboBoxActionPerformed
        if (!changeFlag) {
            netmask.setText(NetUtils.getNetmaskIPFromInt(Integer.valueOf((String) netmaskComboBox.getSelectedItem())));
        }
    }//GEN-LAST:event_netmaskComboBoxActionPerformed

    // changeFlag stays true while the combo box is moved, so the combo handlers fired by
    // setSelectedIndex do not replace the text being typed.
    private void netmaskKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_netmaskKeyReleased
        changeFlag = true;

        // Only valid masks move the combo box; while the typed text is partial or invalid the
        // combo keeps its last selection.
        if (NetUtils.isValidNetMask(netmask.getText())) {
            netmaskComboBox.setSelectedIndex(NetUtils.getNetmaskFromIp(netmask.getText()) - 1);
        }

        changeFlag = false;
    }//GEN-LAST:event_netmaskKeyReleased

    // Same sync as on key release, triggered by Enter in the netmask field.
    private void netmaskActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_netmaskActionPerformed
        changeFlag = true;

        if (NetUtils.isValidNetMask(netmask.getText())) {
            netmaskComboBox.setSelectedIndex(NetUtils.getNetmaskFromIp(netmask.getText()) - 1);
        }

        changeFlag = false;
    }//GEN-LAST:event_netmaskActionPerformed

    // Checks that the broadcast address matches the IP address and netmask; checkForErrors calls
    // it only after all three fields have passed the plain IP address checks.
    private boolean isValidSubnetBroadcast() {
        return NetUtils.isValidBroadcastAddress(ip.getText(), netmask.getText(), broadcast.getText());
    }

    // After confirmation, writes the current form into three temporary files (interface, DNS,
    // NTP), sends them to the host in the host field, and always deletes them afterwards.
    private void send() {
        if (!DialogUtils.showOkCancelDialog(Bundle.Q_SEND(ringIP.getText()))) {
            return;
        }
        // Locks closing and all buttons until the background job's finally block releases them.
        DialogUtils.setCloseOptionValid(false);
        readButton.setEnabled(false);
        sendButton.setEnabled(false);
        defaultButton.setEnabled(false);
        notificationLineSupport.setInformationMessage(Bundle.STATUS_SENDING());
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each file name starts with the target host and a dash and ends with a fixed
                    // suffix; createTempFile makes it unique in the default temp directory.
                    File ipFile = Files.createTempFile(ringIP.getText() + "-", "-ipIterfaces.new").toFile();
                    File dnsFile = Files.createTempFile(ringIP.getText() + "-", "-dns.new").toFile();
                    File ntpFile = Files.createTempFile(ringIP.getText() + "-", "-ntp.new").toFile();
                    // Writes an interface stanza: the static eth0 header, then address, broadcast
                    // and netmask lines, each ending in a newline.
                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(ipFile))) {
                        writer.write("iface eth0 inet static");
                        writer.write('\n');

                        writer.write("address ");
                        writer.write(ip.getText());
                        writer.write('\n');

                        writer.write("broadcast ");
                        writer.write(broadcast.getText());
                        writer.write('\n');

                        writer.write("netmask ");
                        writer.write(netmask.getText());
                        writer.write('\n');

                        // The gateway is trimmed, and a blank gateway produces no gateway line at
                        // all, matching the optional gateway in checkForErrors.
                        String gatewayValue = gateway.getText().trim();
                        if (!gatewayValue.isEmpty()) {
                            writer.write("gateway ");
                            writer.write(gatewayValue);
                            writer.write('\n');
                        }

                        writer.flush();
                    }

                    // One "nameserver <address>" line per DNS row in table order; with no rows the
                    // file is left empty.
                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(dnsFile))) {
                        for (int i = 0; i < dnsTable.getRowCount(); i++) {
                            writer.write("nameserver ");
                            writer.write((String) dnsTable.getValueAt(i, 0));
                            writer.write('\n');
                        }
                        writer.flush();
                    }

                    // One "server <host> iburst" line per NTP row, e.g. a row "pool.example"
                    // becomes "server pool.example iburst".
                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(ntpFile))) {
                        for (int i = 0; i < ntpTable.getRowCount(); i++) {
                            writer.write("server ");
                            writer.write((String) ntpTable.getValueAt(i, 0));
                            writer.write(" iburst");
                            writer.write('\n');
                        }
                        writer.flush();
                    }

                    // Success and failure are both reported in a dialog, and the temp files are
                    // deleted in finally whatever the outcome.
                    try {
                        BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                        // The interface, DNS and NTP files are passed in that order, with null as
                        // the last argument.
                        BACnetCommunicator.getDefault().sendNewNetworkSettings(ringIP.getText(), ipFile, dnsFile, ntpFile, null);
                        DialogUtils.showInformationDialog(Bundle.SEND_OK());
                    } catch (BACnetException | NullPointerException ex) {
                        DialogUtils.showErrorDialog(Bundle.SEND_ERR());
                    } finally {
                        ipFile.delete();
                        dnsFile.delete();
                        ntpFile.delete();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    readButton.setEnabled(true);
                    sendButton.setEnabled(true);
                    defaultButton.setEnabled(true);
                    notificationLineSupport.clearMessages();
                    DialogUtils.setCloseOptionValid(true);
                }
            }
        });
    }

    // After confirmation, reads the CPU ID to derive a default IP address, fills every field with
    // fixed defaults, then asks again before sending through send().
    private void resetToDefault() {
        if (!DialogUtils.showOkCancelDialog(Bundle.Q_DEFAULT())) {
            return;
        }
        DialogUtils.setCloseOptionValid(false);
        readButton.setEnabled(false);
        sendButton.setEnabled(false);
        defaultButton.setEnabled(false);
        notificationLineSupport.setInformationMessage(Bundle.STATUS_DEFAULT());
        // Posted to the same background processor as reads and sends; the returned task is kept so
        // the caller can wait for it.
        final RequestProcessor.Task task = REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                String cpuID = null;
                int num;
                // Reset at the start of each run, so an earlier failed reset does not carry over.
                cpuIdError = false;
                try {
                    BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                    cpuID = BACnetCommunicator.getDefault().readCPUId(ringIP.getText());
                } catch (BACnetException | NullPointerException ex) {
                    // A failed connection shows an error but continues with cpuID null, which
                    // leads to the fallback address below.
                    DialogUtils.showErrorDialog(Bundle.ERR_CONNECTION_FAILED()); //connection problem
                }

                // The last two characters of the CPU ID give num, e.g. an ID ending "07" gives 7;
                // a null ID, one shorter than two characters, or a non-numeric ending gives -1.
                if (cpuID == null) {
                    num = -1;
                } else {
                    try {
                        num = Integer.parseInt(cpuID.substring(cpuID.length() - 2));
                    } catch (Exception ex) {
                        num = -1;
                    }
                }

                // Maps num to the host part: negative uses the fallback address and sets
                // cpuIdError, 0 to 54 gives 200 + num (7 gives 207), and 55 and above give 100 +
                // num (60 gives 160).
                if (num < 0) {
                    ip.setText("192.168.0.150");
                    cpuIdError = true;
                } else if (num <= 54) {
                    ip.setText("192.168.0." + (200 + num));
                } else {
                    ip.setText("192.168.0." + (100 + num));
                }

                // Gateway, netmask, broadcast, DNS and NTP always get the same fixed defaults: one
                // DNS row and four NTP host names.
                gateway.setText("192.168.0.1");
                netmask.setText("255.255.255.0");
                broadcast.setText("192.168.0.255");
                ((DefaultTableModel) dnsTable.getModel()).setRowCount(0);
                ((DefaultTableModel) dnsTable.getModel()).addRow(new Object[]{"192.168.0.1"});
                ((DefaultTableModel) ntpTable.getModel()).setRowCount(0);
                ((DefaultTableModel) ntpTable.getModel()).addRow(new Object[]{"0.debian.pool.ntp.org"});
                ((DefaultTableModel) ntpTable.getModel()).addRow(new Object[]{"1.debian.pool.ntp.org"});
                ((DefaultTableModel) ntpTable.getModel()).addRow(new Object[]{"2.debian.pool.ntp.org"});
                ((DefaultTableModel) ntpTable.getModel()).addRow(new Object[]{"3.debian.pool.ntp.org"});
            }
        });
        // Blocks the calling thread until the task ends, so cpuIdError and the filled fields are
        // complete before they are checked.
        task.waitFinished();
        notificationLineSupport.clearMessages();
        DialogUtils.setCloseOptionValid(true);
        // Revalidates the defaulted form so Send and the status line match it before the next
        // step.
        checkForErrors();
        // With a CPU ID failure the user must agree to the fallback address; answering no leaves
        // the defaults in the form unsent.
        if (cpuIdError) {
            boolean answer = DialogUtils.showYesNoDialog("CPUID Error", "Error in reading CPU-ID. Do you want to continue? The default IP address will be 192.168.0.150.", 2);
            if (!answer) {
                return;
            }
        }
        // send() shows its own confirmation, so a reset asks once more before anything reaches the
        // device.
        send();
    }

    // Returns at the first failed check, in this order: host, the four address fields, DNS rows,
    // NTP rows, broadcast range, netmask, gateway range, uniqueness; each failure shows one
    // message and disables Send.
    private boolean checkForErrors() {
        // Returns true without checking while a read is filling the form.
        if (loading) {
            return true;
        }
        // An invalid host disables all three buttons, since read, send and reset all need it.
        if (!Utils.isValidIPAddress(ringIP.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.IP_ERR());
            readButton.setEnabled(false);
            sendButton.setEnabled(false);
            defaultButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        // Once the host is valid, Read and Default stay enabled even if later checks fail; only
        // Send depends on the rest of the form.
        readButton.setEnabled(true);
        defaultButton.setEnabled(true);
        fixDialogDefaultButton();

        if (!Utils.isValidIPAddress(ip.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_FOR(ipLabel.getText()));
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        if (!Utils.isValidIPAddress(netmask.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_FOR(netmaskLabel.getText()));
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        if (!Utils.isValidIPAddress(broadcast.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_FOR(broadcastLabel.getText()));
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        // The gateway is optional: an empty field skips this check, while any other text must be a
        // valid IP address.
        if (!gateway.getText().isEmpty() && !Utils.isValidIPAddress(gateway.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_FOR(gatewayLabel.getText()));
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        // Every DNS row must be an IP address; the first bad row is selected (which also enables
        // its remove button), and the message numbers rows from 1, so row index 2 is reported as
        // 3.
        for (int i = 0; i < dnsTable.getRowCount(); i++) {
            String dns = (String) dnsTable.getValueAt(i, 0);
            if ((dns == null) || !Utils.isValidIPAddress(dns)) {
                dnsTable.clearSelection();
                dnsTable.addRowSelectionInterval(i, i);
                dnsTable.addColumnSelectionInterval(0, 0);
                notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_DNS(i + 1));
                sendButton.setEnabled(false);
                fixDialogDefaultButton();
                return false;
            }
        }
        // NTP rows accept either an IP address or a host name; a null cell from a fresh row fails.
        for (int i = 0; i < ntpTable.getRowCount(); i++) {
            String ntp = (String) ntpTable.getValueAt(i, 0);
            if ((ntp == null) || !(Utils.isValidIPAddress(ntp) || Utils.isValidHostname(ntp))) {
                ntpTable.clearSelection();
                ntpTable.addRowSelectionInterval(i, i);
                ntpTable.addColumnSelectionInterval(0, 0);
                notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_OR_HOSTANME_NTP(i + 1));
                sendButton.setEnabled(false);
                fixDialogDefaultButton();
                return false;
            }
        }
        // Range checks run only after every field has passed the plain IP address checks, so
        // NetUtils receives well-formed addresses.
        if (!isValidSubnetBroadcast()) {
            notificationLineSupport.setErrorMessage(Bundle.BAD_ADDR_BCAST_RANGE());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        // Some values pass as an IP address but not as a netmask, so this separate mask check is
        // needed.
        if (!NetUtils.isValidNetMask(netmask.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.BAD_NETMASK());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        // The gateway range check also applies only when a gateway is entered.
        if ((!gateway.getText().equals("")) && (!NetUtils.isValidGatewayAddress(ip.getText(), netmask.getText(), gateway.getText()))) {
            notificationLineSupport.setErrorMessage(Bundle.BAD_ADDR_GATEWAY_RANGE());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        // Compares the device address with the broadcast and gateway values; the gateway may be
        // empty here.
        if (!NetUtils.isIpUnique(ip.getText(), broadcast.getText(), gateway.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.IP_NOT_UNIQUE());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        // All checks passed: the status line is cleared and Send is enabled.
        notificationLineSupport.clearMessages();
        sendButton.setEnabled(true);
        return true;
    }

    // Makes Read the dialog's default button again after button states change, so Enter keeps
    // meaning Read; it does nothing before the dialog exists.
    private void fixDialogDefaultButton() {
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(readButton);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Must come first: the setText calls below fire the document listeners, and their
        // checkForErrors uses this notification line.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();

        // Each opening starts with an empty form while keeping the last host typed, so the user
        // reads again before editing.
        ip.setText("");
        netmask.setText("");
        broadcast.setText("");
        gateway.setText("");
        ((DefaultTableModel) dnsTable.getModel()).setRowCount(0);
        ((DefaultTableModel) ntpTable.getModel()).setRowCount(0);
        // The tables were just emptied, so nothing is selected yet for removal.
        removeDnsButton.setEnabled(false);
        removeNtpButton.setEnabled(false);
        // Validates the empty form, so Send starts disabled and Read depends only on the kept
        // host.
        checkForErrors();
        // Shows the panel with Read as the default button and Send and Default as extra options;
        // the returned dialog is stored for the default-button helper.
        dialog = DialogUtils.showCloseDialog(Bundle.RING_NET_DIALOG_TITLE(), this, buttonListener, readButton,
                new Object[]{sendButton, defaultButton});
    }

    // Each DocumentListener callback revalidates the form, so the buttons follow every keystroke
    // in the watched fields.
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

    // Change events revalidate the form the same way as document and table events.
    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addDnsButton;
    private javax.swing.JButton addNtpButton;
    // Broadcast address written to the interface file; checked against the IP address and netmask.
    private javax.swing.JTextField broadcast;
    private javax.swing.JLabel broadcastLabel;
    private javax.swing.JScrollPane dnsScrollPane;
    private javax.swing.JTable dnsTable;
    // Optional gateway; blank leaves out the gateway line when sending.
    private javax.swing.JTextField gateway;
    private javax.swing.JLabel gatewayLabel;
    // The device's new static address; resetToDefault derives it from the CPU ID.
    private javax.swing.JTextField ip;
    private javax.swing.JLabel ipLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    // Dotted netmask text, kept in step with netmaskComboBox in both directions.
    private javax.swing.JTextField netmask;
    // Prefix choices "1" to "32", where index i stands for prefix i + 1.
    private javax.swing.JComboBox<String> netmaskComboBox;
    private javax.swing.JLabel netmaskLabel;
    private javax.swing.JScrollPane ntpScrollPane;
    private javax.swing.JTable ntpTable;
    // Starts a read and is kept as the dialog's default button.
    private javax.swing.JButton readButton;
    private javax.swing.JButton removeDnsButton;
    private javax.swing.JButton removeNtpButton;
    // Address of the device being configured; it must be a valid IP address before reading,
    // sending or resetting is allowed.
    private javax.swing.JTextField ringIP;
    // End of variables declaration//GEN-END:variables

}
