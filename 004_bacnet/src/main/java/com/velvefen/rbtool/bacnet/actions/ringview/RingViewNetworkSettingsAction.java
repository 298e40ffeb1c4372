/*
 * Reads and rewrites the network configuration of a device reached over BACnet at an address the
 * user types in. When the menu or toolbar entry is invoked, actionPerformed clears the form and
 * opens a dialog. Read loads the address, netmask, broadcast, gateway, DNS and NTP values through
 * BACnetCommunicator. Send writes the edited values to temporary files and pushes them back to the
 * device. Every edit to a text field or table goes through checkForErrors, which checks the form
 * in a fixed order and enables Send only when every check passes. BACnet calls run on a shared
 * RequestProcessor and widget updates return to the event thread, while the loading and changeFlag
 * fields hold back validation and netmask feedback while the code itself is changing widgets.
 */
package com.velvefen.rbtool.bacnet.actions.ringview;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.rbtool.net.utils.NetUtils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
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
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

/**
 * These annotations register the panel as a platform action in the System category, at position
 * 160 in both the BACnet ring-view menu and the BACnet toolbar. Invoking either entry calls
 * actionPerformed on this instance, which makes the panel both the action and the dialog content.
 */
@ActionID(
        category = "System",
id = "com.velvefen.rbtool.bacnet.actions.ringview.RingViewNetworkSettingsAction"
)
@ActionRegistration(
        iconBase = "com/velvefen/rbtool/bacnet/icons/net.png",
displayName = "#CTL_RingViewNetworkSettingsAction"
)
@ActionReferences({
    @ActionReference(path = "Menu/BACnet/RingViewActions", position = 160)
    ,
    @ActionReference(path = "Toolbars/BACnet", position = 160)})
public final class RingViewNetworkSettingsAction extends javax.swing.JPanel implements ActionListener, DocumentListener, ChangeListener {

    // A single queue shared by every instance; the blocking BACnet read and send both run here, so
    // they never run on the event thread.
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(RingViewNetworkSettingsAction.class);

    // The dialog option that starts a send. It is built in code rather than in the form and handed
    // to the dialog as an extra option in actionPerformed.
    private final JButton sendButton;
    // Receives presses of the dialog's option buttons and reacts only to the send button; any
    // other option is left to the dialog itself.
    private final ActionListener buttonListener;

    // Writes status and error text into the dialog's message line. It is null until
    // actionPerformed creates it, so checkForErrors must not run before then.
    private NotificationLineSupport notificationLineSupport;
    // True while a read result is being copied into the widgets. checkForErrors then returns
    // early, so that the bursts of document and table events fired during filling neither show
    // errors nor move table selection.
    private boolean loading;
    // The open dialog, or null before the first actionPerformed; fixDialogDefaultButton skips its
    // work while this is null.
    private JDialog dialog;
    // Set while the netmask text drives the prefix combo. The combo listeners see it and do not
    // write a mask back into the field the user is typing in.
    private boolean changeFlag;

    public RingViewNetworkSettingsAction() {
        initComponents();
        // Single selection makes getSelectedRow name the one row that the remove buttons delete.
        dnsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ntpTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        dnsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when no row is selected, so removal is possible only
                // while a row is selected.
                removeDnsButton.setEnabled(dnsTable.getSelectedRow() != -1);
            }
        });

        ntpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Same rule for the NTP table's remove button.
                removeNtpButton.setEnabled(ntpTable.getSelectedRow() != -1);
            }
        });

        sendButton = new JButton(Bundle.BUTTON_SEND());
        buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The source comparison keeps other option presses from starting a send.
                if (e.getSource() == sendButton) {
                    send();
                }
            }
        };

        // The same listener is attached to all five text fields. Any insert or removal in any of
        // them revalidates the whole form, and setText counts as such an edit.
        rvIP.getDocument().addDocumentListener(this);
        ip.getDocument().addDocumentListener(this);
        netmask.getDocument().addDocumentListener(this);
        broadcast.getDocument().addDocumentListener(this);
        gateway.getDocument().addDocumentListener(this);

        // A DefaultTableModel fires on addRow, removeRow, setRowCount and cell edits, so adding a
        // blank row or finishing a cell edit revalidates at once.
        dnsTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                checkForErrors();
            }
        });

        ntpTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                checkForErrors();
            }
        });

        // Entry i holds the text i+1, so the combo lists prefix lengths "1" to "32" and the entry
        // at index k stands for prefix k+1. For example, prefix 24 sits at index 23, which is why
        // callers subtract one before setSelectedIndex.
        String modelArray[] = new String[32];
        for (int i = 0; i < 32; i++) {
            modelArray[i] = Integer.toString(i + 1);
        }

        ComboBoxModel<String> netmaskModel = new DefaultComboBoxModel<>(modelArray);
        // This replaces the three-entry placeholder model set up in initComponents, so the combo
        // covers every prefix length from 1 to 32.
        netmaskComboBox.setModel(netmaskModel);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        readButton = new javax.swing.JButton();
        rvIP = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        netmaskLabel = new javax.swing.JLabel();
        ipLabel = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        ntpScrollPane = new javax.swing.JScrollPane();
        ntpTable = new javax.swing.JTable();
        jToolBar2 = new javax.swing.JToolBar();
        addNtpButton = new javax.swing.JButton();
        removeNtpButton = new javax.swing.JButton();
        jToolBar1 = new javax.swing.JToolBar();
        addDnsButton = new javax.swing.JButton();
        removeDnsButton = new javax.swing.JButton();
        broadcast = new javax.swing.JTextField();
        gatewayLabel = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        dnsScrollPane = new javax.swing.JScrollPane();
        dnsTable = new javax.swing.JTable();
        netmask = new javax.swing.JTextField();
        ip = new javax.swing.JTextField();
        gateway = new javax.swing.JTextField();
        broadcastLabel = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        netmaskComboBox = new javax.swing.JComboBox<>();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 7, 1, 7));
        setLayout(new java.awt.BorderLayout(0, 1));

        // A one-pixel grey line along the bottom edge sets the address-and-read strip apart from
        // the settings below it.
        jPanel1.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(153, 153, 153)));

        org.openide.awt.Mnemonics.setLocalizedText(readButton, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.readButton.text")); // NOI18N
        readButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readButtonActionPerformed(evt);
            }
        });

        rvIP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rvIPActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.jLabel1.text")); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rvIP, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(readButton)
                .addContainerGap(259, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rvIP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(readButton))
                .addGap(6, 6, 6))
        );

        add(jPanel1, java.awt.BorderLayout.NORTH);

        org.openide.awt.Mnemonics.setLocalizedText(netmaskLabel, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.netmaskLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(ipLabel, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.ipLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.jLabel7.text")); // NOI18N

        // A single String column that starts with no rows. Rows come from a read or from the add
        // button, and getColumnClass returning String gives each cell a plain text editor.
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
        // Cell selection plus single column selection lets checkForErrors highlight exactly the
        // one cell holding a bad entry.
        ntpTable.setColumnSelectionAllowed(true);
        ntpTable.setRowHeight(25);
        ntpTable.getTableHeader().setReorderingAllowed(false);
        ntpScrollPane.setViewportView(ntpTable);
        ntpTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        if (ntpTable.getColumnModel().getColumnCount() > 0) {
            ntpTable.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.ntpTable.columnModel.title0")); // NOI18N
        }

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        addNtpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/add.png"))); // NOI18N
        addNtpButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.addNtpButton.toolTipText")); // NOI18N
        addNtpButton.setFocusable(false);
        addNtpButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        addNtpButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        addNtpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addNtpButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(addNtpButton);

        removeNtpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/remove.png"))); // NOI18N
        removeNtpButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.removeNtpButton.toolTipText")); // NOI18N
        removeNtpButton.setFocusable(false);
        removeNtpButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        removeNtpButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        removeNtpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeNtpButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(removeNtpButton);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        addDnsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/add.png"))); // NOI18N
        addDnsButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.addDnsButton.toolTipText")); // NOI18N
        addDnsButton.setFocusable(false);
        addDnsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        addDnsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        addDnsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDnsButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addDnsButton);

        removeDnsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/bacnet/icons/remove.png"))); // NOI18N
        removeDnsButton.setToolTipText(org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.removeDnsButton.toolTipText")); // NOI18N
        removeDnsButton.setFocusable(false);
        removeDnsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        removeDnsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        removeDnsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeDnsButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(removeDnsButton);

        org.openide.awt.Mnemonics.setLocalizedText(gatewayLabel, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.gatewayLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.jLabel6.text")); // NOI18N

        // Same one-column String model as the NTP table, starting empty.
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
        // As with the NTP table, this lets checkForErrors select the one offending cell.
        dnsTable.setColumnSelectionAllowed(true);
        dnsTable.setRowHeight(25);
        dnsTable.getTableHeader().setReorderingAllowed(false);
        dnsScrollPane.setViewportView(dnsTable);
        dnsTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        if (dnsTable.getColumnModel().getColumnCount() > 0) {
            dnsTable.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.dnsTable.columnModel.title0")); // NOI18N
        }

        netmask.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                netmaskActionPerformed(evt);
            }
        });
        // Checking on every key release keeps the prefix combo in step with the mask while it is
        // typed, not only when Enter is pressed.
        netmask.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                netmaskKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(broadcastLabel, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.broadcastLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(RingViewNetworkSettingsAction.class, "RingViewNetworkSettingsAction.jLabel2.text")); // NOI18N

        // Placeholder entries; the constructor swaps in the full 1–32 list.
        netmaskComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "24", "25", "26" }));
        // An item listener and an action listener are both attached; both write the chosen
        // prefix's mask into the netmask field, and both stop when changeFlag is set.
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
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(netmaskLabel)
                                    .addComponent(ipLabel))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(ip, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(netmask, javax.swing.GroupLayout.PREFERRED_SIZE, 132, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(netmaskComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(dnsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)))
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(gatewayLabel)
                                .addComponent(broadcastLabel))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(broadcast)
                                .addComponent(gateway, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel2))
                        .addComponent(jLabel6))
                    .addComponent(jToolBar2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ntpScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
        );

        // Gives the four field labels a common width so that their text fields line up in columns.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {broadcastLabel, gatewayLabel, ipLabel, netmaskLabel});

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
                .addGap(18, 18, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addGap(7, 7, 7))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)))
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToolBar2, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ntpScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                    .addComponent(dnsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .addContainerGap())
        );

        add(jPanel2, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    // Runs when Read is clicked, or from rvIPActionPerformed. The device is queried on the
    // background queue, and the results are then applied to the form on the event thread.
    private void readButtonActionPerformed(ActionEvent evt) {
        // Closing, reading and sending are all blocked until the read finishes; the innermost
        // runnable lifts these blocks again.
        DialogUtils.setCloseOptionValid(false);
        readButton.setEnabled(false);
        sendButton.setEnabled(false);
        notificationLineSupport.setInformationMessage(Bundle.READING());
        // The address is read here on the event thread, so the background task uses the value as
        // it was at the moment of the click.
        final String address = rvIP.getText();

        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> settings = null;
                try {
                    // The communicator may be reinitialised with the bind address and port from
                    // the options before it is used, and the same call precedes each send.
                    BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                    // The map is expected to hold String values under address, netmask, broadcast
                    // and gateway, and lists of strings under dns and ntp.
                    settings = BACnetCommunicator.getDefault().readCurrentNetworkSettings(address);
                } catch (BACnetException | NullPointerException ex) {
                    // settings stays null, so applying it below reports the read error.
                }
                // The result is copied into a final local so that the event-thread runnable can
                // use it; it stays null when the read threw.
                final HashMap<String, Object> currentNetworkSettings = settings;
                // The results are applied on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            // Every setText and addRow below fires a listener, and this flag keeps
                            // checkForErrors from acting on the half-filled form.
                            loading = true;
                            ip.setText((String) currentNetworkSettings.get("address"));
                            netmask.setText((String) currentNetworkSettings.get("netmask"));
                            broadcast.setText((String) currentNetworkSettings.get("broadcast"));
                            gateway.setText((String) currentNetworkSettings.get("gateway"));

                            // The combo follows the mask only when the mask is valid; otherwise it
                            // keeps its current choice.
                            if (NetUtils.isValidNetMask(netmask.getText())) {
                                // The returned value is turned into an index by subtracting one.
                                // If 24 comes back, index 23 is selected, and that entry reads
                                // "24".
                                netmaskComboBox.setSelectedIndex(NetUtils.getNetmaskFromIp(netmask.getText()) - 1);
                            }

                            DefaultTableModel dnsTableModel = (DefaultTableModel) dnsTable.getModel();
                            // Old rows are dropped first, so that a read replaces the list instead
                            // of adding to it.
                            dnsTableModel.setRowCount(0);
                            // An unchecked cast. A missing dns or ntp key gives a null list, and
                            // the loop then throws.
                            List<String> dnses = (List<String>) currentNetworkSettings.get("dns");
                            for (String dns : dnses) {
                                dnsTableModel.addRow(new Object[]{dns});
                            }

                            DefaultTableModel ntpTableModel = (DefaultTableModel) ntpTable.getModel();
                            ntpTableModel.setRowCount(0);
                            List<String> ntps = (List<String>) currentNetworkSettings.get("ntp");
                            for (String ntp : ntps) {
                                ntpTableModel.addRow(new Object[]{ntp});
                            }
                            loading = false;
                        } catch (NullPointerException ex) {
                            DialogUtils.showErrorDialog(Bundle.READING_ERR());
                        } finally {
                            // Runs on success and on failure alike: validation comes back on, the
                            // form is checked once as a whole, and Read is enabled again.
                            loading = false;
                            checkForErrors();
                            readButton.setEnabled(true);
                            // This is queued behind the events already waiting on the event
                            // thread. It then clears the message line, allows closing again and
                            // makes Read the default button once more.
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

    // Pressing Enter in the device address field starts a read, but only when the text is a valid
    // IP address.
    private void rvIPActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rvIPActionPerformed
        if (Utils.isValidIPAddress(rvIP.getText())) {
            readButtonActionPerformed(evt);
        }
    }//GEN-LAST:event_rvIPActionPerformed

    private void removeDnsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeDnsButtonActionPerformed
        // The selected row is removed, and the row just above it then becomes the selection.
        int selectedRow = dnsTable.getSelectedRow();
        ((DefaultTableModel) dnsTable.getModel()).removeRow(selectedRow);
        // Reselection is skipped when the removed row was the first. Removing row 2 of four
        // selects row 1, while removing row 0 gives -1 and returns without a selection.
        if (((selectedRow - 1) < 0) || ((selectedRow - 1) >= dnsTable.getRowCount())) {
            return;
        }

        dnsTable.clearSelection();
        dnsTable.addRowSelectionInterval(selectedRow - 1, selectedRow - 1);
    }//GEN-LAST:event_removeDnsButtonActionPerformed

    // The new row holds null, which checkForErrors rejects. The blank row is therefore selected at
    // once, an error is shown and Send stays off until the row is filled.
    private void addDnsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addDnsButtonActionPerformed
        ((DefaultTableModel) dnsTable.getModel()).addRow(new Object[]{null});
    }//GEN-LAST:event_addDnsButtonActionPerformed

    // Works like the DNS removal, applied to the NTP table.
    private void removeNtpButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeNtpButtonActionPerformed
        int selectedRow = ntpTable.getSelectedRow();
        ((DefaultTableModel) ntpTable.getModel()).removeRow(selectedRow);
        // The same guard as in the DNS case: no row above means nothing gets reselected.
        if (((selectedRow - 1) < 0) || ((selectedRow - 1) >= ntpTable.getRowCount())) {
            return;
        }

        ntpTable.clearSelection();
        ntpTable.addRowSelectionInterval(selectedRow - 1, selectedRow - 1);
    }//GEN-LAST:event_removeNtpButtonActionPerformed

    // Adds a null row, which checkForErrors treats as invalid until it is filled.
    private void addNtpButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addNtpButtonActionPerformed
        ((DefaultTableModel) ntpTable.getModel()).addRow(new Object[]{null});
    }//GEN-LAST:event_addNtpButtonActionPerformed

    // A change of selection fires one event for the item being deselected and one for the item
    // being selected. The old mask is written first and then overwritten, so the field ends up
    // showing the new choice.
    private void netmaskComboBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_netmaskComboBoxItemStateChanged
        if (!changeFlag) {
            // Each combo entry is the text of a prefix length from 1 to 32, so Integer.valueOf
            // cannot fail here.
            String item = (String) evt.getItem();
            netmask.setText(NetUtils.getNetmaskIPFromInt(Integer.valueOf(item)));
        }
    }//GEN-LAST:event_netmaskComboBoxItemStateChanged

    private void netmaskComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_netmaskComboBoxActionPerformed
        // Writes the mask again, taking it from the current selection rather than from the event's
        // item.
        if (!changeFlag) {
            netmask.setText(NetUtils.getNetmaskIPFromInt(Integer.valueOf((String) netmaskComboBox.getSelectedItem())));
        }
    }//GEN-LAST:event_netmaskComboBoxActionPerformed

    private void netmaskActionPerformed(ActionEvent evt) {//GEN-FIRST:event_netmaskActionPerformed
        // Set around the combo update, because setSelectedIndex fires both combo listeners and
        // they would otherwise rewrite the field.
        changeFlag = true;
        if (NetUtils.isValidNetMask(netmask.getText())) {
            netmaskComboBox.setSelectedIndex(NetUtils.getNetmaskFromIp(netmask.getText()) - 1);
        }
        changeFlag = false;
    }//GEN-LAST:event_netmaskActionPerformed

    // Same sync as on Enter, run after each key release; an invalid partial mask leaves the combo
    // unchanged.
    private void netmaskKeyReleased(KeyEvent evt) {//GEN-FIRST:event_netmaskKeyReleased
        changeFlag = true;
        if (NetUtils.isValidNetMask(netmask.getText())) {
            netmaskComboBox.setSelectedIndex(NetUtils.getNetmaskFromIp(netmask.getText()) - 1);
        }
        changeFlag = false;
    }//GEN-LAST:event_netmaskKeyReleased

    // Sends the form's settings to the device at rvIP. It runs only after the user confirms, and
    // the work happens on the background queue.
    private void send() {
        // The confirmation names the target address; declining leaves the form and the buttons as
        // they were.
        if (!DialogUtils.showOkCancelDialog(Bundle.Q_SEND(rvIP.getText()))) {
            return;
        }

        // As in a read, closing, reading and sending are blocked while the send is running.
        DialogUtils.setCloseOptionValid(false);
        readButton.setEnabled(false);
        sendButton.setEnabled(false);
        notificationLineSupport.setInformationMessage(Bundle.STATUS_SENDING());

        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // Each of the four temp files carries the device address in its prefix and a
                    // suffix naming its content. They are deleted in the inner finally whether the
                    // send works or not.
                    File ipFile = Files.createTempFile(rvIP.getText() + "-", "-ipIterfaces.new").toFile();
                    File dnsFile = Files.createTempFile(rvIP.getText() + "-", "-dns.new").toFile();
                    File ntpFile = Files.createTempFile(rvIP.getText() + "-", "-ntp.new").toFile();
                    File mysqlFile = Files.createTempFile(rvIP.getText() + "-", "-mysql.new").toFile();

                    // Writes one static stanza for eth0 with address, broadcast and netmask lines.
                    // The gateway line comes after them, and only when a gateway was given.
                    try (BufferedWriter ipWriter = new BufferedWriter(new FileWriter(ipFile))) {
                        ipWriter.write("iface eth0 inet static");
                        ipWriter.write('\n');
                        ipWriter.write("address ");
                        ipWriter.write(ip.getText());
                        ipWriter.write('\n');
                        ipWriter.write("broadcast ");
                        ipWriter.write(broadcast.getText());
                        ipWriter.write('\n');
                        ipWriter.write("netmask ");
                        ipWriter.write(netmask.getText());
                        ipWriter.write('\n');

                        // The gateway is trimmed, so an entry of spaces alone counts as having no
                        // gateway and writes no gateway line.
                        String gatewayValue = gateway.getText().trim();
                        if (!gatewayValue.isEmpty()) {
                            ipWriter.write("gateway ");
                            ipWriter.write(gatewayValue);
                            ipWriter.write('\n');
                        }
                        ipWriter.flush();
                    }

                    // One nameserver line per DNS row, in table order; an empty table gives an
                    // empty file.
                    try (BufferedWriter dnsWriter = new BufferedWriter(new FileWriter(dnsFile))) {
                        for (int i = 0; i < dnsTable.getRowCount(); i++) {
                            dnsWriter.write("nameserver ");
                            // Send can only be pressed after checkForErrors has confirmed that
                            // every row holds a valid IP address.
                            dnsWriter.write((String) dnsTable.getValueAt(i, 0));
                            dnsWriter.write('\n');
                        }
                        dnsWriter.flush();
                    }

                    // One server line per NTP row, each followed by the iburst option; the entries
                    // may be IP addresses or hostnames.
                    try (BufferedWriter ntpWriter = new BufferedWriter(new FileWriter(ntpFile))) {
                        for (int i = 0; i < ntpTable.getRowCount(); i++) {
                            ntpWriter.write("server ");
                            ntpWriter.write((String) ntpTable.getValueAt(i, 0));
                            ntpWriter.write(" iburst");
                            ntpWriter.write('\n');
                        }
                        ntpWriter.flush();
                    }

                    // A mysqld section that binds the server to the device's new address.
                    try (BufferedWriter mysqlWriter = new BufferedWriter(new FileWriter(mysqlFile))) {
                        mysqlWriter.write("[mysqld]");
                        mysqlWriter.write('\n');
                        mysqlWriter.write("bind-address    = ");
                        mysqlWriter.write(ip.getText());
                        mysqlWriter.write('\n');
                        mysqlWriter.flush();
                    }

                    try {
                        //check for new db ip
                        String rvIP = RingViewNetworkSettingsAction.this.rvIP.getText();

                        BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());

                        String dbAddress = BACnetCommunicator.getDefault().readCurrentDBAddress(rvIP);

                        if (dbAddress.equals(rvIP) && !rvIP.equals(ip.getText())) {
                            BACnetCommunicator.getDefault().sendNewDBAddress(rvIP, ip.getText());
                        }

                        // The four files are passed together, and success is reported only when
                        // this call returns without throwing.
                        BACnetCommunicator.getDefault().sendNewNetworkSettings(rvIP, ipFile, dnsFile, ntpFile, mysqlFile);
                        DialogUtils.showInformationDialog(Bundle.SEND_OK());
                    } catch (BACnetException | NullPointerException ex) {
                        DialogUtils.showErrorDialog(Bundle.SEND_ERR());
                    } finally {
                        ipFile.delete();
                        dnsFile.delete();
                        ntpFile.delete();
                        mysqlFile.delete();
                    }

                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    // This restores both buttons and the ability to close, and clears the sending
                    // message, whatever the outcome.
                    readButton.setEnabled(true);
                    sendButton.setEnabled(true);
                    notificationLineSupport.clearMessages();
                    DialogUtils.setCloseOptionValid(true);
                }

            }
        });
    }

    // Checks the form in a fixed order and stops at the first failure. That failure's message is
    // shown and Send is disabled. Send is enabled only when every check passes, and the return
    // value reports the result.
    private boolean checkForErrors() {
        // During a read the widgets are half filled, so the method reports success and changes
        // nothing.
        if (loading) {
            return true;
        }

        // Without a valid device address neither Read nor Send can work, so this is the only check
        // that also disables Read.
        if (!Utils.isValidIPAddress(rvIP.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.IP_ERR());
            readButton.setEnabled(false);
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        } else {
            // Read depends on nothing but the device address, so it is re-enabled here even if a
            // later check fails.
            readButton.setEnabled(true);
        }
        
        // The label's text goes into the message so the error names the field that failed.
        if (!Utils.isValidIPAddress(ip.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_FOR(ipLabel.getText()));
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }

        // A netmask must first have the shape of an IP address; whether it is a proper mask is
        // checked further down.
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

        // An empty gateway is allowed and skips both this check and the range check below.
        if (!gateway.getText().isEmpty() && !Utils.isValidIPAddress(gateway.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_FOR(gatewayLabel.getText()));
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }

        // A null cell, meaning a freshly added blank row, fails like an invalid address. The
        // failing cell is selected and the error shows its row number counted from one.
        for (int i = 0; i < dnsTable.getRowCount(); i++) {
            String dns = (String) dnsTable.getValueAt(i, 0);
            if (dns == null || !Utils.isValidIPAddress(dns)) {
                dnsTable.clearSelection();
                dnsTable.addRowSelectionInterval(i, i);
                dnsTable.addColumnSelectionInterval(0, 0);
                notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_DNS(i + 1));
                sendButton.setEnabled(false);
                fixDialogDefaultButton();
                return false;
            }
        }

        // NTP entries may be an IP address or a hostname, but DNS entries must be IP addresses.
        for (int i = 0; i < ntpTable.getRowCount(); i++) {
            String ntp = (String) ntpTable.getValueAt(i, 0);
            if (ntp == null || (!Utils.isValidIPAddress(ntp) && !Utils.isValidHostname(ntp))) {
                ntpTable.clearSelection();
                ntpTable.addRowSelectionInterval(i, i);
                ntpTable.addColumnSelectionInterval(0, 0);
                notificationLineSupport.setErrorMessage(Bundle.INVALID_IP_OR_HOSTANME_NTP(i + 1));
                sendButton.setEnabled(false);
                fixDialogDefaultButton();
                return false;
            }
        }
        
        // Runs only after the address, netmask and broadcast have each passed the format check, so
        // NetUtils receives three well-formed addresses.
        if (!isValidSubnetBroadcast()) {
            notificationLineSupport.setErrorMessage(Bundle.BAD_ADDR_BCAST_RANGE());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            return false;
        }
        
        // A mask can have the shape of an address and still fail this stricter netmask check.
        if (!NetUtils.isValidNetMask(netmask.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.BAD_NETMASK());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            
            return false;
        }
        
        // A gateway that was given must fit the address and netmask, which have both been checked
        // by now.
        if (!gateway.getText().equals("") && !NetUtils.isValidGatewayAddress(ip.getText(), netmask.getText(), gateway.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.BAD_ADDR_GATEWAY_RANGE());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            
            return false;
        }
        
        // The address, broadcast and gateway are passed together to NetUtils to check that they
        // are unique.
        if (!NetUtils.isIpUnique(ip.getText(), broadcast.getText(), gateway.getText())) {
            notificationLineSupport.setErrorMessage(Bundle.IP_NOT_UNIQUE());
            sendButton.setEnabled(false);
            fixDialogDefaultButton();
            
            return false;
        }

        // Every check passed: the message line is cleared and Send becomes available.
        notificationLineSupport.clearMessages();
        sendButton.setEnabled(true);
        fixDialogDefaultButton();
        return true;
    }

    // Makes Read the root pane's default button again, so Enter triggers a read. It does nothing
    // before the dialog has been shown.
    private void fixDialogDefaultButton() {
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(readButton);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The message line comes from the dialog descriptor and has to exist before checkForErrors
        // below writes into it.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();

        // The fields are cleared on every opening, but the device address is kept, so the last
        // address used is already filled in.
        ip.setText("");
        netmask.setText("");
        broadcast.setText("");
        gateway.setText("");
        ((DefaultTableModel) dnsTable.getModel()).setRowCount(0);
        ((DefaultTableModel) ntpTable.getModel()).setRowCount(0);
        // After the tables are cleared there is nothing left to remove.
        removeDnsButton.setEnabled(false);
        removeNtpButton.setEnabled(false);

        // The first check runs before the dialog exists. It sets the opening message and button
        // states, and fixDialogDefaultButton does nothing yet.
        checkForErrors();

        // The panel is shown with Read as the default button and Send as an extra option. The
        // returned dialog is kept so that later checks can reset its default button.
        dialog = DialogUtils.showCloseDialog(Bundle.RING_NET_DIALOG_TITLE(), this, buttonListener, readButton, new Object[]{sendButton});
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

    @Override
    public void stateChanged(ChangeEvent e) {
        checkForErrors();
    }

    // Delegates to NetUtils, which decides whether the broadcast address fits the address and
    // netmask.
    private boolean isValidSubnetBroadcast() {
        return NetUtils.isValidBroadcastAddress(ip.getText(), netmask.getText(), broadcast.getText());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addDnsButton;
    private javax.swing.JButton addNtpButton;
    // Broadcast address to be sent; it must be a valid IP and fit the address and mask.
    private javax.swing.JTextField broadcast;
    private javax.swing.JLabel broadcastLabel;
    private javax.swing.JScrollPane dnsScrollPane;
    // DNS server list; every row must hold a valid IP before Send is enabled.
    private javax.swing.JTable dnsTable;
    private javax.swing.JTextField gateway;
    private javax.swing.JLabel gatewayLabel;
    // New address for the device, which also becomes the MySQL bind address.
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
    // Netmask in dotted form, kept in step with netmaskComboBox in both directions.
    private javax.swing.JTextField netmask;
    // Prefix-length choices "1" to "32" once the constructor has run; index k stands for prefix
    // k+1.
    private javax.swing.JComboBox<String> netmaskComboBox;
    private javax.swing.JLabel netmaskLabel;
    private javax.swing.JScrollPane ntpScrollPane;
    // NTP server list; each row may be an IP address or a hostname.
    private javax.swing.JTable ntpTable;
    // Reads the settings from rvIP; it is disabled while a read or send is running and whenever
    // rvIP is invalid.
    private javax.swing.JButton readButton;
    private javax.swing.JButton removeDnsButton;
    private javax.swing.JButton removeNtpButton;
    // Address of the device being configured. It is the target of reads and sends and the prefix
    // of the temp file names.
    private javax.swing.JTextField rvIP;
    // End of variables declaration//GEN-END:variables

}
