/*
 * Runs a wiring test on one ring controller from a NetBeans window. The user enters an IP address,
 * and activation switches the controller into RBT mode over BACnet. The devices found are then
 * read into a MonitorRing and shown in a monitor list, with a detail view and an error log.
 * Background jobs on REQUEST_PROCESSOR do the slow BACnet work, while the arrow buttons move the
 * tested section by sending left and right limits, tracked in leftLimit and rightLimit.
 * WiringTestDeviceEventListener reads newly announced devices through readDevice and setDevice,
 * and turns break and short-circuit notifications into log lines that also narrow the limits.
 * startMonitoring must run before notifications arrive; deactivation, stop and close undo the
 * subscriptions, the listener and the monitoring, and this state is shared by the event thread,
 * background jobs and listener threads.
 */
package com.velvefen.rbtool.tools.wiringtest;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.rbtool.core.utils.dialogs.SelectProjectDialog;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.rings.helper.StarBusUtils;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.rbtool.tools.wiringtest.dialogs.RingNameDialog;
import com.velvefen.rbtool.tools.wiringtest.newproject.NewProjectWizardAction;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.devices.BKNDoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DIN2Device;
import com.velvefen.ringbus.config.devices.DINDevice;
import com.velvefen.ringbus.config.devices.DOM12Device;
import com.velvefen.ringbus.config.devices.DOM16Device;
import com.velvefen.ringbus.config.devices.DOM2Device;
import com.velvefen.ringbus.config.devices.DOM8Device;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.devices.DoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleFireLowCostDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleMotorlessDamperDevice;
import com.velvefen.ringbus.config.devices.FIO_3_02_Device;
import com.velvefen.ringbus.config.devices.FIO_3_10_Device;
import com.velvefen.ringbus.config.devices.FIO_3_20_Device;
import com.velvefen.ringbus.config.devices.FIO_3_30_Device;
import com.velvefen.ringbus.config.devices.FireDamperDevice;
import com.velvefen.ringbus.config.devices.LocalFireDamperDevice;
import com.velvefen.ringbus.config.devices.MotorlessDamperDevice;
import com.velvefen.ringbus.config.devices.RBMDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperCloseDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperOpenCloseDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperOpenDevice;
import com.velvefen.ringbus.config.elements.DI;
import com.velvefen.ringbus.config.elements.DO;
import com.velvefen.ringbus.config.elements.FireDamperElement;
import com.velvefen.ringbus.config.elements.MotorlessDamperElement;
import com.velvefen.ringbus.config.elements.SmokeDamperElement;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.detailview2.DetailViewPanel;
import com.velvefen.ringbus.monitors.devices.MonitorDIN02Device;
import com.velvefen.ringbus.monitors.devices.MonitorDINDevice;
import com.velvefen.ringbus.monitors.devices.MonitorDOM02Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM08Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM12Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM16Device;
import com.velvefen.ringbus.monitors.devices.MonitorFIODevice;
import com.velvefen.ringbus.monitors.devices.MonitorFireDoubleMotorDevice;
import com.velvefen.ringbus.monitors.devices.MonitorFireSmokeMotorlessDevice;
import com.velvefen.ringbus.monitors.devices.MonitorLowCostFireDoubleMotorDevice;
import com.velvefen.ringbus.monitors.devices.MonitorRBMDevice;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.ringbus.monitors.panels.MonitorsList;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.RemoteObject;
import com.serotonin.bacnet4j.event.DeviceEventAdapter;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;
import com.serotonin.bacnet4j.service.acknowledgement.ReadPropertyAck;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.constructed.PropertyValue;
import com.serotonin.bacnet4j.type.constructed.SequenceOf;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.enumerated.Segmentation;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.antlr.v4.runtime.misc.Triple;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.ProjectUtils;
import org.openide.DialogDescriptor;
import org.openide.awt.ActionID;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Pair;
import org.openide.util.RequestProcessor;
import org.openide.windows.TopComponent;

@TopComponent.Description(
        preferredID = "WiringTestTopComponent",
        iconBase = "com/velvefen/rbtool/tools/icons/cable.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
@TopComponent.Registration(mode = "editor", openAtStartup = false)
@ActionID(category = "Tools", id = "com.velvefen.rbtool.tools.WiringTestTopComponent")
@TopComponent.OpenActionRegistration(
        displayName = "#CTL_WiringTestActionName",
        preferredID = "WiringTestTopComponent"
)
public final class WiringTestTopComponent extends TopComponent implements ChangeListener {

    /**
     * Used only by readDevice, which logs the values read from every device at warning level so
     * they appear in the log without extra configuration.
     */
    private static final Logger LOG = Logger.getLogger(WiringTestTopComponent.class.getName());

    /**
     * Read from each unit when an already running test is continued during activation. The value
     * is passed unchanged through readDevice into setDevice and stored on the unit's monitor as
     * its communication side.
     */
    private final static ObjectIdentifier COMM_SIDE_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.multiStateInput, 0);

    /**
     * Read by readDevice only for units (instance numbers below 1000). A present value of 1
     * becomes true; a failed read leaves the flag false.
     */
    private final static ObjectIdentifier GND_OK_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.binaryValue, 0);
    private final static ObjectIdentifier COM_OK_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.binaryValue, 1);

    /**
     * Raw A/D readings read from each unit by readDevice. The GND reading is shown in volts after
     * calculateGND_AD; the COM reading is shown as the plain number. A failed read leaves -1.
     */
    private final static ObjectIdentifier GND_AD_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.positiveIntegerValue, 1);
    private final static ObjectIdentifier COM_AD_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.positiveIntegerValue, 2);

    private final static ObjectIdentifier COMM_ERRORS_IDENTIFIER
            = new ObjectIdentifier(ObjectType.positiveIntegerValue, 0);

    /**
     * Read by isConfigurationOk on star-bus rings; the configuration is accepted only when its
     * present value is exactly -1, and any other value stops the wiring test again.
     */
    private final static ObjectIdentifier CFG_OK_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.integerValue, 8);

    /**
     * Added as the last object of ringRemoteDevice, so subscribe registers it for change
     * notifications; the listener's covNotificationReceived enables saveOnCpuButton when its
     * present value is 1.
     */
    private final static ObjectIdentifier SAVE_UNIT_IDS_ALLOWED_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.binaryInput, 0);

    /** Runs jobs in the background, off the event thread */
    private final static RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(WiringTestTopComponent.class);

    /** Linear conversion of the GND A/D reading to volts */
    private final static BigDecimal GND_AD_SCALE = new BigDecimal("0.0098181818");
    /**
     * Offset added after scaling in calculateGND_AD; together with GND_AD_SCALE it maps a raw
     * reading of 0 to 0.0076363636, which rounds to 0.01 V.
     */
    private final static BigDecimal GND_AD_OFFSET = new BigDecimal("0.0076363636");

    /**
     * Controller IP address of the current session. It is copied from the text field only when
     * activation succeeds or the user continues an active session, and is then used by every
     * command, by the listener's address filter and by canClose's prompt.
     */
    private String host;
    /**
     * Number of DIO devices: read from the controller on normal rings, fixed at 2 on star-bus
     * rings. The first dioNo slots of monitorRing's device list belong to these devices, and unit
     * slots follow them, which setDevice and the stop job rely on.
     */
    private int dioNo;
    /**
     * Number of units on the ring, taken from the spinner, from the controller or, on star-bus
     * rings, from the CPU type's maximum. The listener reads it through getUnitsNo to recognise a
     * fault after the last unit.
     */
    private int unitsNo;
    /**
     * leftLimit and rightLimit are the next units the left and right arrows will send. After a
     * reset they are 1 and unitsNo - 1. Stepping is finished when leftLimit == rightLimit + 2;
     * with 5 units this happens, for example, after the left side has reached 6 or the two sides
     * have crossed.
     */
    private int leftLimit;
    private int rightLimit;
    /**
     * errorLeft and errorRight are set when a break or short is reported on that side. Each stops
     * the other side from re-enabling the blocked arrows, and both are cleared whenever the limits
     * are reset.
     */
    private boolean errorLeft;
    private boolean errorRight;
    /**
     * True while this window has the controller in RBT mode; canClose offers to deactivate while
     * it is set, and forceDeactivated clears it.
     */
    private boolean activated;
    /**
     * True once startMonitoring got through without an exception. start() checks it after trying
     * to start, and deactivation uses it to decide whether subscriptions and monitoring must be
     * stopped.
     */
    private boolean monitoringStarted;
    /**
     * True once the wiring test runs. While it is false, each arrow handler first calls start(),
     * which sends the start command and begins monitoring; the stop job sets it back to false.
     */
    private boolean started;

    /**
     * Created and registered by startMonitoring; removed and cleared on deactivation and close,
     * removed on stop and in stopMonitoring.
     */
    private WiringTestDeviceEventListener wiringTestListener;

    /**
     * Created once in init and kept for the window's lifetime; the monitor model it shows is
     * swapped on every activation and set to null by setDefaultView.
     */
    private MonitorsList monitorsList;
    /**
     * Replaced by a new ring on each activation and set to null in setDefaultView. The filter,
     * command and project handlers dereference it, so they are only usable while the monitoring
     * toolbar is enabled after an activation.
     */
    private MonitorRing monitorRing;
    /**
     * Stands for the controller in subscriptions: setRingRemoteDevice builds it, and subscribe and
     * unsubscribe walk its objects, so it must be set before subscribe runs.
     */
    private RemoteDevice ringRemoteDevice;
    /**
     * Navigation actions handed to the shared detail view panel in componentActivated and
     * stateChanged; they move the selection in monitorsList or clear it, which in turn hides the
     * detail view through stateChanged.
     */
    private ActionListener prevButtonAction;
    private ActionListener nextButtonAction;
    private ActionListener closeDetailViewAction;
    /**
     * Created on the first click of newProjectButton and then reused; the current monitorRing is
     * passed to it on each click because the ring object changes with each activation.
     */
    private NewProjectWizardAction newProjectWizardAction;

    /** Creates new form WiringTestTopComponent */
    public WiringTestTopComponent() {
        // initComponents has to run before init, because init places the monitors list into
        // scrollPane and hooks the spinner editor, both created here.
        initComponents();
        setName(Bundle.CTL_WiringTestTopComponent());
        setToolTipText(Bundle.HINT_WiringTestTopComponent());
        init();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // stopButton and deactivateButton are not created here because they are final fields
        // initialised at their declaration. Those two objects also serve as the monitors that the
        // stop and deactivate jobs notify, so they must stay the same instances.
        errorLogToolbar = new javax.swing.JPanel();
        errorLogLabel = new javax.swing.JLabel();
        clearLogButton = new javax.swing.JButton();
        splitPane = new javax.swing.JSplitPane();
        mainPanel = new javax.swing.JPanel();
        detailsViewScrollPane = new javax.swing.JScrollPane();
        topPanel = new javax.swing.JPanel();
        mainToolbarPanel = new javax.swing.JPanel();
        toolbar = new javax.swing.JToolBar();
        leftAllButton = new javax.swing.JButton();
        leftNextButton = new javax.swing.JButton();
        rightNextButton = new javax.swing.JButton();
        rightAllButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        jLabel1 = new javax.swing.JLabel();
        ipAddress = new javax.swing.JTextField();
        activateButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        unitsNoLabel = new javax.swing.JLabel();
        unitsNoSpinner = new javax.swing.JSpinner();
        sendUnitsNoButton = new javax.swing.JButton();
        monitoringToolbar = new javax.swing.JPanel();
        buttonsToolbar = new javax.swing.JPanel();
        saveOnCpuButton = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        setUnitIdsButton = new javax.swing.JButton();
        newProjectButton = new javax.swing.JButton();
        addToProjectButton = new javax.swing.JButton();
        mainMonitoringToolbar = new javax.swing.JToolBar();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(6, 6), new java.awt.Dimension(6, 6), new java.awt.Dimension(6, 6));
        rbmsButton = new javax.swing.JToggleButton();
        dampersButton = new javax.swing.JToggleButton();
        inputsButton = new javax.swing.JToggleButton();
        outputsButton = new javax.swing.JToggleButton();
        elementsDevicesToggleButton = new javax.swing.JToggleButton();
        jSeparator7 = new javax.swing.JToolBar.Separator();
        openButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        testButton = new javax.swing.JButton();
        jSeparator6 = new javax.swing.JToolBar.Separator();
        onAllButton = new javax.swing.JButton();
        offButton = new javax.swing.JButton();
        jSeparator4 = new javax.swing.JToolBar.Separator();
        freezeButton = new javax.swing.JButton();
        unfreezeButton = new javax.swing.JButton();
        jSeparator5 = new javax.swing.JToolBar.Separator();
        manualTestOnButton = new javax.swing.JButton();
        manualTestOffButton = new javax.swing.JButton();
        errorFiltersToobar = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        showBusPowerErrors = new javax.swing.JCheckBox();
        showExtPowerErrors = new javax.swing.JCheckBox();
        showTimeoutErrors = new javax.swing.JCheckBox();
        showEndSwitchErrors = new javax.swing.JCheckBox();
        showCommErrors = new javax.swing.JCheckBox();
        showBAEAlarms = new javax.swing.JCheckBox();
        showFreezeStatus = new javax.swing.JCheckBox();
        scrollPane = new javax.swing.JScrollPane();
        errorLogScrollPane = new javax.swing.JScrollPane();
        errorLog = new javax.swing.JTextArea();

        errorLogToolbar.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(errorLogLabel, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.errorLogLabel.text")); // NOI18N
        errorLogToolbar.add(errorLogLabel, java.awt.BorderLayout.CENTER);

        clearLogButton.setIcon(ImageUtilities.loadImageIcon("com/velvefen/rbtool/bacnet/icons/clear.png", false));
        clearLogButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.clearLogButton.toolTipText")); // NOI18N
        clearLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearLogButtonActionPerformed(evt);
            }
        });
        errorLogToolbar.add(clearLogButton, java.awt.BorderLayout.EAST);

        setLayout(new java.awt.BorderLayout());

        splitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 1.0 gives all extra height to the upper pane with the monitors, so
        // the error log below keeps its own size when the window grows.
        splitPane.setResizeWeight(1.0);

        mainPanel.setLayout(new java.awt.BorderLayout());

        // The detail view never scrolls vertically; stateChanged instead sets this pane's
        // preferred height to the panel's height plus MonitorsManager.SCROLL_BAR_HEIGHT, leaving
        // room for the horizontal bar.
        detailsViewScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        mainPanel.add(detailsViewScrollPane, java.awt.BorderLayout.SOUTH);

        topPanel.setLayout(new java.awt.BorderLayout());

        toolbar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        leftAllButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/tools/icons/rightAll.png"))); // NOI18N
        leftAllButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.leftAllButton.toolTipText")); // NOI18N
        // The arrow buttons start disabled and stay so until a number of units is known, either
        // sent with sendUnitsNoButton or read back from the controller during activation.
        leftAllButton.setEnabled(false);
        leftAllButton.setFocusable(false);
        leftAllButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        leftAllButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        leftAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                leftAllButtonActionPerformed(evt);
            }
        });
        toolbar.add(leftAllButton);

        leftNextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/tools/icons/rightNext.png"))); // NOI18N
        leftNextButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.leftNextButton.toolTipText")); // NOI18N
        leftNextButton.setEnabled(false);
        leftNextButton.setFocusable(false);
        leftNextButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        leftNextButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        leftNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                leftNextButtonActionPerformed(evt);
            }
        });
        toolbar.add(leftNextButton);

        // stopButton already exists as a final field, so it is only configured here and added
        // between the left and right arrows.
        stopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/tools/icons/stop.png"))); // NOI18N
        stopButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.stopButton.toolTipText")); // NOI18N
        stopButton.setEnabled(false);
        stopButton.setFocusable(false);
        stopButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        stopButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });
        toolbar.add(stopButton);

        rightNextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/tools/icons/leftNext.png"))); // NOI18N
        rightNextButton.setEnabled(false);
        rightNextButton.setFocusable(false);
        rightNextButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rightNextButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        rightNextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rightNextButtonActionPerformed(evt);
            }
        });
        toolbar.add(rightNextButton);

        rightAllButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/tools/icons/leftAll.png"))); // NOI18N
        rightAllButton.setEnabled(false);
        rightAllButton.setFocusable(false);
        rightAllButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rightAllButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        rightAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rightAllButtonActionPerformed(evt);
            }
        });
        toolbar.add(rightAllButton);

        jSeparator1.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setName(""); // NOI18N
        jSeparator1.setOpaque(true);
        jSeparator1.setSeparatorSize(new java.awt.Dimension(1, 32));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.jLabel1.text")); // NOI18N

        ipAddress.setMaximumSize(new java.awt.Dimension(120, 25));
        ipAddress.setMinimumSize(new java.awt.Dimension(120, 25));
        ipAddress.setPreferredSize(new java.awt.Dimension(120, 25));
        ipAddress.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ipAddressKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(activateButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.activateButton.text")); // NOI18N
        activateButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        activateButton.setNextFocusableComponent(unitsNoSpinner);
        activateButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        activateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activateButtonActionPerformed(evt);
            }
        });

        jSeparator2.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setName(""); // NOI18N
        jSeparator2.setOpaque(true);
        jSeparator2.setSeparatorSize(new java.awt.Dimension(1, 32));

        org.openide.awt.Mnemonics.setLocalizedText(unitsNoLabel, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.unitsNoLabel.text")); // NOI18N

        // Model starting at 1 with minimum 1, no maximum and step 1, so setValue below 1 is
        // rejected by the spinner itself; the key listener in init relies on that rejection.
        unitsNoSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        unitsNoSpinner.setEnabled(false);
        unitsNoSpinner.setMaximumSize(new java.awt.Dimension(70, 30));
        unitsNoSpinner.setMinimumSize(new java.awt.Dimension(70, 25));
        unitsNoSpinner.setNextFocusableComponent(sendUnitsNoButton);
        unitsNoSpinner.setPreferredSize(new java.awt.Dimension(70, 25));

        org.openide.awt.Mnemonics.setLocalizedText(sendUnitsNoButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.sendUnitsNoButton.text")); // NOI18N
        sendUnitsNoButton.setEnabled(false);
        sendUnitsNoButton.setFocusable(false);
        sendUnitsNoButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        sendUnitsNoButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        sendUnitsNoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendUnitsNoButtonActionPerformed(evt);
            }
        });

        // deactivateButton is configured here but created at its field declaration; it stays
        // disabled until an activation enables it.
        org.openide.awt.Mnemonics.setLocalizedText(deactivateButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.deactivateButton.text")); // NOI18N
        deactivateButton.setEnabled(false);
        deactivateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deactivateButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout mainToolbarPanelLayout = new javax.swing.GroupLayout(mainToolbarPanel);
        mainToolbarPanel.setLayout(mainToolbarPanelLayout);
        mainToolbarPanelLayout.setHorizontalGroup(
            mainToolbarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainToolbarPanelLayout.createSequentialGroup()
                .addComponent(toolbar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ipAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(activateButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deactivateButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unitsNoLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unitsNoSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sendUnitsNoButton)
                .addContainerGap(318, Short.MAX_VALUE))
        );

        // Links the widths of activate and deactivate so both buttons have the same size whatever
        // their label lengths.
        mainToolbarPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {activateButton, deactivateButton});

        mainToolbarPanelLayout.setVerticalGroup(
            mainToolbarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainToolbarPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(mainToolbarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainToolbarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(jLabel1)
                        .addComponent(ipAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(activateButton)
                        .addComponent(unitsNoSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(sendUnitsNoButton)
                        .addComponent(toolbar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.CENTER, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator2, javax.swing.GroupLayout.Alignment.CENTER, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(deactivateButton, javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(unitsNoLabel, javax.swing.GroupLayout.Alignment.CENTER)))
        );

        topPanel.add(mainToolbarPanel, java.awt.BorderLayout.PAGE_START);

        monitoringToolbar.setLayout(new java.awt.BorderLayout());

        buttonsToolbar.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(153, 153, 153)));

        org.openide.awt.Mnemonics.setLocalizedText(saveOnCpuButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.saveOnCpuButton.text")); // NOI18N
        saveOnCpuButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveOnCpuButtonActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator3.setForeground(new java.awt.Color(146, 151, 161));
        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setMaximumSize(new java.awt.Dimension(1, 32));
        jSeparator3.setMinimumSize(new java.awt.Dimension(1, 32));
        jSeparator3.setName(""); // NOI18N
        jSeparator3.setOpaque(true);
        jSeparator3.setPreferredSize(new java.awt.Dimension(1, 32));

        org.openide.awt.Mnemonics.setLocalizedText(setUnitIdsButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.setUnitIdsButton.text")); // NOI18N
        setUnitIdsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setUnitIdsButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(newProjectButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.newProjectButton.text")); // NOI18N
        newProjectButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.newProjectButton.toolTipText")); // NOI18N
        newProjectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newProjectButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(addToProjectButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.addToProjectButton.text")); // NOI18N
        addToProjectButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.addToProjectButton.toolTipText")); // NOI18N
        addToProjectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addToProjectButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout buttonsToolbarLayout = new javax.swing.GroupLayout(buttonsToolbar);
        buttonsToolbar.setLayout(buttonsToolbarLayout);
        buttonsToolbarLayout.setHorizontalGroup(
            buttonsToolbarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(buttonsToolbarLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(saveOnCpuButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(setUnitIdsButton)
                .addGap(18, 18, 18)
                .addComponent(newProjectButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addToProjectButton)
                .addContainerGap(605, Short.MAX_VALUE))
        );
        buttonsToolbarLayout.setVerticalGroup(
            buttonsToolbarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(buttonsToolbarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(buttonsToolbarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(buttonsToolbarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(setUnitIdsButton)
                        .addComponent(newProjectButton)
                        .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(addToProjectButton))
                    .addComponent(saveOnCpuButton))
                .addGap(3, 3, 3))
        );

        // Links the heights of the separator and the project buttons so the row stays level.
        buttonsToolbarLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jSeparator3, newProjectButton, saveOnCpuButton, setUnitIdsButton});

        monitoringToolbar.add(buttonsToolbar, java.awt.BorderLayout.NORTH);

        mainMonitoringToolbar.setFloatable(false);
        mainMonitoringToolbar.setRollover(true);
        mainMonitoringToolbar.add(filler1);

        rbmsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/rbm16.png"))); // NOI18N
        // The four type filters start selected, the same state stopMonitoring restores when it
        // resets the view after a test.
        rbmsButton.setSelected(true);
        rbmsButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.rbmsButton.toolTipText")); // NOI18N
        rbmsButton.setFocusable(false);
        rbmsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rbmsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        rbmsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbmsButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(rbmsButton);

        dampersButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/dampers16.png"))); // NOI18N
        dampersButton.setSelected(true);
        dampersButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.dampersButton.toolTipText")); // NOI18N
        dampersButton.setFocusable(false);
        dampersButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        dampersButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        dampersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dampersButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(dampersButton);

        inputsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/input16.png"))); // NOI18N
        inputsButton.setSelected(true);
        inputsButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.inputsButton.toolTipText")); // NOI18N
        inputsButton.setFocusable(false);
        inputsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        inputsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        inputsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputsButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(inputsButton);

        outputsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/output16.png"))); // NOI18N
        outputsButton.setSelected(true);
        outputsButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.outputsButton.toolTipText")); // NOI18N
        outputsButton.setFocusable(false);
        outputsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        outputsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        outputsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outputsButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(outputsButton);

        org.openide.awt.Mnemonics.setLocalizedText(elementsDevicesToggleButton, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.elementsDevicesToggleButton.text")); // NOI18N
        elementsDevicesToggleButton.setFocusable(false);
        elementsDevicesToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        elementsDevicesToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        elementsDevicesToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                elementsDevicesToggleButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(elementsDevicesToggleButton);

        jSeparator7.setOrientation(javax.swing.SwingConstants.VERTICAL);
        mainMonitoringToolbar.add(jSeparator7);

        openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/open16.png"))); // NOI18N
        openButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.openButton.toolTipText")); // NOI18N
        openButton.setFocusable(false);
        openButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(openButton);

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/close16_1.png"))); // NOI18N
        closeButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.closeButton.toolTipText")); // NOI18N
        closeButton.setFocusable(false);
        closeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        closeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(closeButton);

        testButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/test16.png"))); // NOI18N
        testButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.testButton.toolTipText")); // NOI18N
        testButton.setFocusable(false);
        testButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        testButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        testButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(testButton);

        jSeparator6.setOrientation(javax.swing.SwingConstants.VERTICAL);
        mainMonitoringToolbar.add(jSeparator6);

        onAllButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/onAll.png"))); // NOI18N
        onAllButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.onAllButton.toolTipText")); // NOI18N
        onAllButton.setFocusable(false);
        onAllButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        onAllButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        onAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAllButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(onAllButton);

        offButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/offAll.png"))); // NOI18N
        offButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.offButton.toolTipText")); // NOI18N
        offButton.setFocusable(false);
        offButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        offButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        offButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                offButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(offButton);

        jSeparator4.setOrientation(javax.swing.SwingConstants.VERTICAL);
        mainMonitoringToolbar.add(jSeparator4);

        freezeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/freeze16.png"))); // NOI18N
        freezeButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.freezeButton.toolTipText")); // NOI18N
        freezeButton.setFocusable(false);
        freezeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        freezeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        freezeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                freezeButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(freezeButton);

        unfreezeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/unfreeze16.png"))); // NOI18N
        unfreezeButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.unfreezeButton.toolTipText")); // NOI18N
        unfreezeButton.setFocusable(false);
        unfreezeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        unfreezeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        unfreezeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unfreezeButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(unfreezeButton);

        mainMonitoringToolbar.add(jSeparator5);

        manualTestOnButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/mteston16.png"))); // NOI18N
        manualTestOnButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.manualTestOnButton.toolTipText")); // NOI18N
        manualTestOnButton.setFocusable(false);
        manualTestOnButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        manualTestOnButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        manualTestOnButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                manualTestOnButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(manualTestOnButton);

        manualTestOffButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/ringview/icons/mtestoff16.png"))); // NOI18N
        manualTestOffButton.setToolTipText(org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.manualTestOffButton.toolTipText")); // NOI18N
        manualTestOffButton.setFocusable(false);
        manualTestOffButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        manualTestOffButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        manualTestOffButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                manualTestOffButtonActionPerformed(evt);
            }
        });
        mainMonitoringToolbar.add(manualTestOffButton);

        monitoringToolbar.add(mainMonitoringToolbar, java.awt.BorderLayout.CENTER);

        // The filter bar has fixed minimum and maximum sizes, but a wider preferred size, so the
        // check boxes stay on one line.
        errorFiltersToobar.setMaximumSize(new java.awt.Dimension(486, 27));
        errorFiltersToobar.setMinimumSize(new java.awt.Dimension(486, 27));
        errorFiltersToobar.setName(""); // NOI18N
        errorFiltersToobar.setPreferredSize(new java.awt.Dimension(946, 27));

        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/tools/icons/funnel.png"))); // NOI18N

        // Every error filter starts selected; setDevice copies the current state of each box into
        // each new device monitor, so later devices follow the filters in force when they were
        // read.
        showBusPowerErrors.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showBusPowerErrors, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.showBusPowerErrors.text")); // NOI18N
        showBusPowerErrors.setFocusable(false);
        showBusPowerErrors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showBusPowerErrorsActionPerformed(evt);
            }
        });

        showExtPowerErrors.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showExtPowerErrors, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.showExtPowerErrors.text")); // NOI18N
        showExtPowerErrors.setFocusable(false);
        showExtPowerErrors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showExtPowerErrorsActionPerformed(evt);
            }
        });

        showTimeoutErrors.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showTimeoutErrors, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.showTimeoutErrors.text")); // NOI18N
        showTimeoutErrors.setFocusable(false);
        showTimeoutErrors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showTimeoutErrorsActionPerformed(evt);
            }
        });

        showEndSwitchErrors.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showEndSwitchErrors, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.showEndSwitchErrors.text")); // NOI18N
        showEndSwitchErrors.setFocusable(false);
        showEndSwitchErrors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showEndSwitchErrorsActionPerformed(evt);
            }
        });

        showCommErrors.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showCommErrors, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.showCommErrors.text")); // NOI18N
        showCommErrors.setFocusable(false);
        showCommErrors.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCommErrorsActionPerformed(evt);
            }
        });

        showBAEAlarms.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showBAEAlarms, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.showBAEAlarms.text")); // NOI18N
        showBAEAlarms.setFocusable(false);
        showBAEAlarms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showBAEAlarmsActionPerformed(evt);
            }
        });

        showFreezeStatus.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(showFreezeStatus, org.openide.util.NbBundle.getMessage(WiringTestTopComponent.class, "WiringTestTopComponent.showFreezeStatus.text")); // NOI18N
        showFreezeStatus.setFocusable(false);
        showFreezeStatus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showFreezeStatusActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout errorFiltersToobarLayout = new javax.swing.GroupLayout(errorFiltersToobar);
        errorFiltersToobar.setLayout(errorFiltersToobarLayout);
        errorFiltersToobarLayout.setHorizontalGroup(
            errorFiltersToobarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(errorFiltersToobarLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jLabel3)
                .addGap(18, 18, 18)
                .addComponent(showBusPowerErrors)
                .addGap(5, 5, 5)
                .addComponent(showExtPowerErrors)
                .addGap(5, 5, 5)
                .addComponent(showTimeoutErrors)
                .addGap(5, 5, 5)
                .addComponent(showEndSwitchErrors)
                .addGap(5, 5, 5)
                .addComponent(showCommErrors)
                .addGap(5, 5, 5)
                .addComponent(showBAEAlarms)
                .addGap(20, 20, 20)
                .addComponent(showFreezeStatus)
                .addContainerGap(494, Short.MAX_VALUE))
        );
        errorFiltersToobarLayout.setVerticalGroup(
            errorFiltersToobarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(errorFiltersToobarLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(errorFiltersToobarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(showBusPowerErrors)
                    .addComponent(showExtPowerErrors)
                    .addComponent(showTimeoutErrors)
                    .addComponent(showEndSwitchErrors)
                    .addComponent(showCommErrors)
                    .addComponent(showBAEAlarms)
                    .addComponent(showFreezeStatus)
                    .addComponent(jLabel3))
                .addGap(3, 3, 3))
        );

        monitoringToolbar.add(errorFiltersToobar, java.awt.BorderLayout.SOUTH);

        topPanel.add(monitoringToolbar, java.awt.BorderLayout.SOUTH);

        mainPanel.add(topPanel, java.awt.BorderLayout.NORTH);
        mainPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        splitPane.setLeftComponent(mainPanel);

        // The log is read-only for the user: lines are appended by the listener's change handler
        // and removed only by clearLogButton or setDefaultView.
        errorLog.setEditable(false);
        errorLog.setColumns(20);
        errorLog.setRows(5);
        errorLogScrollPane.setViewportView(errorLog);

        splitPane.setRightComponent(errorLogScrollPane);

        add(splitPane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Changing a type filter sets the matching show flag on monitorRing and then rebuilds the list
     * with reInit, because the list only picks up the flags when it is initialised again.
     */
    private void dampersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dampersButtonActionPerformed
        monitorRing.setShowDampers(dampersButton.isSelected());
        monitorsList.reInit();
    }//GEN-LAST:event_dampersButtonActionPerformed

    private void inputsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inputsButtonActionPerformed
        monitorRing.setShowInputs(inputsButton.isSelected());
        monitorsList.reInit();
    }//GEN-LAST:event_inputsButtonActionPerformed

    private void outputsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outputsButtonActionPerformed
        monitorRing.setShowOutputs(outputsButton.isSelected());
        monitorsList.reInit();
    }//GEN-LAST:event_outputsButtonActionPerformed

    private void elementsDevicesToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_elementsDevicesToggleButtonActionPerformed
        // A selected button means the element view, so the show-devices flag is its inverse. The
        // button text and the RBM filter, which is hidden in element view, follow that flag.
        boolean showDevices = !elementsDevicesToggleButton.isSelected();
        monitorRing.setShowDevices(showDevices);
        elementsDevicesToggleButton.setText(showDevices ? Bundle.BUTTON_DEVICES() : Bundle.BUTTON_ELEMENTS());
        rbmsButton.setVisible(showDevices);
        monitorsList.reInit();
    }//GEN-LAST:event_elementsDevicesToggleButtonActionPerformed

    /**
     * Each bulk command button passes its command's bundle text to executeAllCommand, which maps
     * the text back to a monitorRing call on a background thread.
     */
    private void openButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_OPEN());
    }//GEN-LAST:event_openButtonActionPerformed

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_CLOSE());
    }//GEN-LAST:event_closeButtonActionPerformed

    private void testButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_testButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_TEST());
    }//GEN-LAST:event_testButtonActionPerformed

    private void freezeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_freezeButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_FREEZE());
    }//GEN-LAST:event_freezeButtonActionPerformed

    private void unfreezeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_unfreezeButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_UNFREEZE());
    }//GEN-LAST:event_unfreezeButtonActionPerformed

    /**
     * Each filter box follows the same pattern: walk every device slot, skip empty slots whose
     * device has not been read yet, set the flag, then updateMonitors and fireChange so the list
     * and detail view redraw with the new filter.
     */
    private void showBusPowerErrorsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showBusPowerErrorsActionPerformed
        for (MonitorDevice device : monitorRing.getDevices()) {
            if (device != null) {
                device.setShowBusPowError(showBusPowerErrors.isSelected());
                device.updateMonitors();
                device.fireChange();
            }
        }
    }//GEN-LAST:event_showBusPowerErrorsActionPerformed

    /**
     * Same pattern as the bus power filter, applied to the external power error flag of each read
     * device.
     */
    private void showExtPowerErrorsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showExtPowerErrorsActionPerformed
        for (MonitorDevice device : monitorRing.getDevices()) {
            if (device != null) {
                device.setShowExtPowError(showExtPowerErrors.isSelected());
                device.updateMonitors();
                device.fireChange();
            }
        }
    }//GEN-LAST:event_showExtPowerErrorsActionPerformed

    /**
     * Same pattern, applied to the timeout error flag of each read device.
     */
    private void showTimeoutErrorsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showTimeoutErrorsActionPerformed
        for (MonitorDevice device : monitorRing.getDevices()) {
            if (device != null) {
                device.setShowTimeoutError(showTimeoutErrors.isSelected());
                device.updateMonitors();
                device.fireChange();
            }
        }
    }//GEN-LAST:event_showTimeoutErrorsActionPerformed

    /**
     * Same pattern, applied to the end switch error flag of each read device.
     */
    private void showEndSwitchErrorsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showEndSwitchErrorsActionPerformed
        for (MonitorDevice device : monitorRing.getDevices()) {
            if (device != null) {
                device.setShowEndSwitchError(showEndSwitchErrors.isSelected());
                device.updateMonitors();
                device.fireChange();
            }
        }
    }//GEN-LAST:event_showEndSwitchErrorsActionPerformed

    /**
     * Same pattern, applied to the alarm flag of each read device.
     */
    private void showBAEAlarmsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showBAEAlarmsActionPerformed
        for (MonitorDevice device : monitorRing.getDevices()) {
            if (device != null) {
                device.setShowBAEAlarm(showBAEAlarms.isSelected());
                device.updateMonitors();
                device.fireChange();
            }
        }
    }//GEN-LAST:event_showBAEAlarmsActionPerformed

    /**
     * Same pattern, applied to the freeze status flag of each read device.
     */
    private void showFreezeStatusActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showFreezeStatusActionPerformed
        for (MonitorDevice device : monitorRing.getDevices()) {
            if (device != null) {
                device.setShowFreezeStatus(showFreezeStatus.isSelected());
                device.updateMonitors();
                device.fireChange();
            }
        }
    }//GEN-LAST:event_showFreezeStatusActionPerformed

    /**
     * Same pattern, applied to the communication error flag; setDevice also sets this flag first
     * to true and then to the box state for new devices.
     */
    private void showCommErrorsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showCommErrorsActionPerformed
        for (MonitorDevice device : monitorRing.getDevices()) {
            if (device != null) {
                device.setShowCommErrors(showCommErrors.isSelected());
                device.updateMonitors();
                device.fireChange();
            }
        }
    }//GEN-LAST:event_showCommErrorsActionPerformed

    private void newProjectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newProjectButtonActionPerformed
        // The wizard action is created once; setting the ring before each call makes it work on
        // the ring of the current activation rather than an earlier one.
        if (newProjectWizardAction == null) {
            newProjectWizardAction = new NewProjectWizardAction();
        }
        newProjectWizardAction.setMonitorRing(monitorRing);
        newProjectWizardAction.actionPerformed(evt);
    }//GEN-LAST:event_newProjectButtonActionPerformed

    private void deactivateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deactivateButtonActionPerformed
        // The controls are disabled at once so no second deactivation or units change can start
        // while the background job talks to the controller.
        activateButton.setEnabled(false);
        deactivateButton.setEnabled(false);
        unitsNoSpinner.setEnabled(false);
        sendUnitsNoButton.setEnabled(false);
        // The job is posted with a 500 ms delay, and only afterwards is the modal deactivate
        // dialog shown on the calling thread; every outcome of the job closes that dialog again.
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-initialises the communicator with the current bind address and port
                    // before use, in case the options changed since the last session.
                    BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());

                    // The listener is removed before anything else, so notifications that arrive
                    // during shutdown are not handled against a ring that is being torn down.
                    if (wiringTestListener != null) {
                        BACnetCommunicator.getDefault().removeDeviceEventListener(wiringTestListener);
                        wiringTestListener = null;
                    }
                    // Subscriptions and monitoring exist only if startMonitoring got through;
                    // unsubscribing comes before stopping monitoring, and the status bar is reset
                    // to the non-monitoring state.
                    if (monitoringStarted) {
                        unsubscribe();
                        BACnetCommunicator.getDefault().stopMonitoring(false);
                        monitoringStarted = false;
                        MonitorsManager.StatusBarLabel.getDefault().updateStatusBarLabel(false);
                    }
                    // On star-bus rings the wiring test is stopped explicitly before switching the
                    // mode; monitorRing can be null here if the window was already reset.
                    if (monitorRing != null) {
                        if (RingTypes.isStarBusRing(monitorRing.getRingDevice().getRing().getCpuType())) {
                            BACnetCommunicator.getDefault().sendStopWT(host);
                        }
                    }

                    // Result codes 0 and 1 count as success and return the window to its default
                    // view; 3 has its own error message; any other code gets the generic error,
                    // and deactivation can be retried.
                    final int goToNormalModeResult = BACnetCommunicator.getDefault().setRingMode(host, false, BACnetOptions.getPort());
                    if (goToNormalModeResult == 0
                            || goToNormalModeResult == 1) {
                        activated = false;
                        monitorsList.setMonitorModel(null);
                        DeactivateDialog.close();
                        DialogUtils.showInformationDialogNow(Bundle.RBT_MODE_OFF_OK());
                        deactivateButton.setEnabled(false);
                        setDefaultView();
                        setMonitoringToolbarEnabled(false);
                    } else if (goToNormalModeResult == 3) {
                        deactivateButton.setEnabled(true);
                        DeactivateDialog.close();
                        DialogUtils.showErrorDialogNow(Bundle.RBT_MODE_OFF_ERR_3());
                    } else {
                        deactivateButton.setEnabled(true);
                        DeactivateDialog.close();
                        DialogUtils.showErrorDialogNow(Bundle.RBT_MODE_OFF_ERR());
                    }
                } catch (BACnetException | NullPointerException be) {
                    deactivateButton.setEnabled(true);
                    DeactivateDialog.close();
                    DialogUtils.showErrorDialogNow(Bundle.RBT_MODE_ERR_TIMEOUT());
                } finally {
                    activateButton.setEnabled(true);
                    synchronized (deactivateButton) {
                        deactivateButton.notifyAll();
                    }
                }
            }
        }, 500);
        DeactivateDialog.showDialog(host);
    }//GEN-LAST:event_deactivateButtonActionPerformed

    private void setUnitIdsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setUnitIdsButtonActionPerformed
        // The chosen project receives the host and one (unit, type, serial number) triple per read
        // device; empty slots and devices of type 3000 are skipped.
        RBProjectBase project = SelectProjectDialog.open(null);
        if (project != null) {
            List<MonitorDevice> devices = monitorRing.getDevices();
            List<Triple<Integer, Integer, String>> unitIDs = new ArrayList<>(devices.size());
            for (MonitorDevice device : devices) {
                if (device != null && device.getType() != 3000) {
                    unitIDs.add(new Triple<>(device.getUnit(), device.getType(), device.getDeviceSerialNumber()));
                }
            }
            project.setUnitIds(host, unitIDs);
            // With no triples only an information message appears. Otherwise a warning lists each
            // unit, and DIO devices get a leading "0" in the unit number, so DIO unit 2 shows as
            // "02".
            if (unitIDs.isEmpty()) {
                DialogUtils.showInformationDialog(Bundle.MSG_SET_UNIT_IDS_INFO());
            } else {
                StringBuilder sb = new StringBuilder();
                unitIDs.forEach((t) -> {
                    sb.append(Bundle.UNIT_LIST_ITEM(
                            (DeviceTypes.isDioDevice(t.b) ? "0" : "") + t.a,
                            DeviceTypes.getDeviceTypeName(t.b)
                    ));
                });
                DialogUtils.showWarningDialog(Bundle.MSG_SET_UNIT_IDS_WARN(sb));
            }
        }
    }//GEN-LAST:event_setUnitIdsButtonActionPerformed

    private void sendUnitsNoButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sendUnitsNoButtonActionPerformed
        try {
            // The spinner value is sent to the controller, then the limits are reset; with 8 units
            // leftLimit becomes 1 and rightLimit 7, and the ring is resized and the list rebuilt
            // before the arrows are enabled.
            unitsNo = (Integer) unitsNoSpinner.getValue();
            // The spinner's minimum is 1, so this check only guards against values set some other
            // way.
            if (unitsNo < 1) {
                DialogUtils.showErrorDialog(Bundle.ERR_UNITS_NO());
                return;
            }
            BACnetCommunicator.getDefault().sendUnitsNo(host, unitsNo);
            leftLimit = 1;
            rightLimit = unitsNo - 1;
            errorLeft = false;
            errorRight = false;
            monitorRing.setNumOfUnits(dioNo, unitsNo);
            monitorsList.reInit();
            leftAllButton.setEnabled(true);
            leftNextButton.setEnabled(true);
            rightAllButton.setEnabled(true);
            rightNextButton.setEnabled(true);
        } catch (BACnetException ex) {
            DialogUtils.showErrorDialog(Bundle.SEND_UNITS_NO_ERR());
        }
    }//GEN-LAST:event_sendUnitsNoButtonActionPerformed

    private void activateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_activateButtonActionPerformed
        // Activation checks the address format first, then runs every BACnet step on
        // REQUEST_PROCESSOR, with a progress handle finished in the job's finally block.
        if (!Utils.isValidIPAddress(ipAddress.getText())) {
            DialogUtils.showErrorDialog(Bundle.INVALID_IP());
            return;
        }

        final ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.ACTION_ACTIVATE(ipAddress.getText()));
        progressHandle.start();
        activateButton.setEnabled(false);

        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                // defaultButtons decides which button set the finally block applies: true puts
                // back the state before activation, false the active state. testRunning keeps the
                // units controls disabled when a running test is continued.
                boolean defaultButtons = true;
                boolean testRunning = false;
                try {
                    boolean rbtModeActive = false;
                    // Contact check: if the communicator cannot be set up or the mode query fails,
                    // an error is shown and the return goes through finally with defaultButtons
                    // still true, which re-enables activation.
                    try {
                        BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                        rbtModeActive = BACnetCommunicator.getDefault().isRBTModeActive(ipAddress.getText());
                    } catch (BACnetException | NullPointerException be) {
                        DialogUtils.showErrorDialog(Bundle.ERR_COMM());
                        return;
                    }
                    // From here on the controller answered, so the finally block applies the
                    // active button set unless a later step sets defaultButtons back to true.
                    defaultButtons = false;
                    // The controller is already in RBT mode: the user either continues the
                    // existing session or switches the mode again as if it had not been active.
                    if (rbtModeActive) {
                        Object result = DialogUtils.showQuestionDialog(Bundle.MSG_RBT_MODE_ACTIVE(), new Object[]{Bundle.OPTION_CONTINUE(), Bundle.OPTION_REACTIVATE()});
                        if (result.equals(Bundle.OPTION_CONTINUE())) {
                            host = ipAddress.getText();

                            // The CPU ID decides the ring kind. Star-bus rings get 2 DIO devices
                            // and the type's maximum unit count, and the wiring test is started
                            // and the count sent before the configuration check.
                            final int cpuType = RingTypes.findTypeFromCPUID(BACnetCommunicator.getDefault().readCPUId(host));
                            if (RingTypes.isStarBusRing(cpuType)) {
                                dioNo = 2;
                                unitsNo = RingTypes.getMaxNumOfUnits(cpuType);

                                BACnetCommunicator.getDefault().sendStartWT(host);
                                BACnetCommunicator.getDefault().sendUnitsNo(host, unitsNo);
                                // A failed configuration check has already stopped the test and
                                // shown an error; returning with defaultButtons true resets the
                                // buttons in finally.
                                if (!isConfigurationOk()) {
                                    defaultButtons = true;
                                    return;
                                }
                            } else {
                                // Normal rings report their own DIO and unit counts.
                                dioNo = BACnetCommunicator.getDefault().readDIONo(host);
                                unitsNo = BACnetCommunicator.getDefault().readUnitsNo(host);
                            }

                            activated = true;
                            // The ring model and list are replaced before readDIODevices, because
                            // setDevice stores every read device into this ring and its list.
                            monitorRing = new MonitorRing(host, dioNo, unitsNo);
                            monitorRing.getRingDevice().getRing().setCpuType(cpuType);
                            monitorsList.setMonitorModel(monitorRing);

                            setupButtons(defaultButtons);
                            readDIODevices();

                            if (!RingTypes.isStarBusRing(cpuType)) {
                                // With no units known yet, only the units spinner, its send button
                                // and deactivation are offered; the arrows wait for
                                // sendUnitsNoButton.
                                if (unitsNo == 0) {
                                    unitsNoSpinner.setValue(1);
                                    sendUnitsNoButton.setEnabled(true);
                                    unitsNoSpinner.setEnabled(true);
                                    leftAllButton.setEnabled(false);
                                    leftNextButton.setEnabled(false);
                                    stopButton.setEnabled(false);
                                    rightAllButton.setEnabled(false);
                                    rightNextButton.setEnabled(false);
                                    deactivateButton.setEnabled(true);
                                } else {
                                    unitsNoSpinner.setValue(unitsNo);

                                    // The controller reports the last limits it received, or -1 if
                                    // none. -1 falls back to the reset values; otherwise each side
                                    // moves one unit further in, so a stored left of 3 gives
                                    // leftLimit 4 and a stored right of 8 gives rightLimit 7.
                                    leftLimit = BACnetCommunicator.getDefault().readLeftLimit(host);
                                    rightLimit = BACnetCommunicator.getDefault().readRightLimit(host);

                                    if (leftLimit == -1) {
                                        leftLimit = 1;
                                    } else {
                                        leftLimit++;
                                    }
                                    if (rightLimit == -1) {
                                        rightLimit = unitsNo - 1;
                                    } else {
                                        rightLimit--;
                                    }

                                    // A wiring test is already running on the controller, so the
                                    // units already inside the tested range are read again and the
                                    // test continues.
                                    if (BACnetCommunicator.getDefault().isStartedWT(host)) {
                                        // Without DIO devices readDIODevices started no
                                        // monitoring, so it is started here; otherwise it already
                                        // runs.
                                        if (dioNo == 0) {
                                            started = true;
                                            startMonitoring();
                                        }
                                        setMonitoringToolbarEnabled(false);
                                        for (int i = 1; i <= unitsNo; i++) {
                                            // Reads every unit when stepping was finished,
                                            // otherwise units up to leftLimit and from rightLimit
                                            // on. With 10 units, leftLimit 4 and rightLimit 7,
                                            // units 1 to 4 and 7 to 10 are read, and 5 and 6 are
                                            // skipped.
                                            if (leftLimit == rightLimit + 2 || (i <= leftLimit || i >= rightLimit)) {
                                                try {
                                                    final RemoteDevice remoteDevice = BACnetCommunicator.getDefault().createRemoteDeviceInternal(host, i);
                                                    final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, COMM_SIDE_OBJECT_IDENTIFIER);
                                                    UnsignedInteger commSide = (UnsignedInteger) readProperty.getValue();
                                                    // A unit that does not answer is skipped; it can
                                                    // still appear later through an I-Am notification
                                                    // handled by the listener.
                                                    readDevice(remoteDevice, commSide);
                                                } catch (BACnetException e) {
                                                    // do nothing
                                                }
                                            }
                                        }
                                        setMonitoringToolbarEnabled(true);
                                        stopButton.setEnabled(true);

                                        activateButton.setEnabled(false);
                                        ipAddress.setEnabled(false);
                                        sendUnitsNoButton.setEnabled(false);
                                        // Marks the test as running so the finally block, which
                                        // re-enables the units controls on normal rings, disables
                                        // them again.
                                        testRunning = true;
                                        unitsNoSpinner.setEnabled(false);
                                        deactivateButton.setEnabled(false);
                                        // Stepping was finished before, so no arrow is offered;
                                        // otherwise both sides can continue from the restored
                                        // limits.
                                        if (leftLimit == rightLimit + 2) {
                                            leftAllButton.setEnabled(false);
                                            leftNextButton.setEnabled(false);
                                            rightAllButton.setEnabled(false);
                                            rightNextButton.setEnabled(false);
                                        } else {
                                            leftAllButton.setEnabled(true);
                                            leftNextButton.setEnabled(true);
                                            rightAllButton.setEnabled(true);
                                            rightNextButton.setEnabled(true);
                                        }
                                    } else {
                                        // No test is running, so the limits are reset to 1 and
                                        // unitsNo - 1 and the units can be changed before the
                                        // first arrow starts the test.
                                        leftLimit = 1;
                                        rightLimit = unitsNo - 1;
                                        errorLeft = false;
                                        errorRight = false;
                                        sendUnitsNoButton.setEnabled(true);
                                        unitsNoSpinner.setEnabled(true);
                                        leftAllButton.setEnabled(true);
                                        leftNextButton.setEnabled(true);
                                        rightAllButton.setEnabled(true);
                                        rightNextButton.setEnabled(true);
                                        deactivateButton.setEnabled(true);
                                    }
                                }
                            } else {
                                // Continuing a star-bus session only offers deactivation here; the
                                // units and arrow controls stay in whatever state setupButtons
                                // left them.
                                deactivateButton.setEnabled(true);
                            }
                        } else if (result.equals(Bundle.OPTION_REACTIVATE())) {
                            // Switching into RBT mode again: codes 0 and 2 count as success; any
                            // other code shows an error and re-enables activation.
                            BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                            final int goToRBTModeResult = BACnetCommunicator.getDefault().setRingMode(ipAddress.getText(), true, BACnetOptions.getPort());
                            if (goToRBTModeResult == 0
                                    || goToRBTModeResult == 2) {
                                activated = true;
                                host = ipAddress.getText();
                                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                                try {
                                    // Waits three seconds after re-initialising before the first
                                    // read from the controller; an interruption just ends the wait
                                    // early.
                                    Thread.sleep(3000);
                                } catch (InterruptedException ex) {
                                    // ignore
                                }
                                final int cpuType = RingTypes.findTypeFromCPUID(BACnetCommunicator.getDefault().readCPUId(host));

                                // localUnits stays 0 on normal rings, so the ring starts without
                                // unit slots and the units are set later through
                                // sendUnitsNoButton.
                                int localUnits = 0;
                                if (RingTypes.isStarBusRing(cpuType)) {
                                    dioNo = 2;
                                    localUnits = RingTypes.getMaxNumOfUnits(cpuType);
                                    BACnetCommunicator.getDefault().sendStartWT(host);
                                    BACnetCommunicator.getDefault().sendUnitsNo(host, localUnits);
                                    if (!isConfigurationOk()) {
                                        defaultButtons = true;
                                        return;
                                    }
                                } else {
                                    dioNo = BACnetCommunicator.getDefault().readDIONo(host);
                                }
                                DialogUtils.showInformationDialogNow(Bundle.RBT_MODE_OK());
                                monitorRing = new MonitorRing(host, dioNo, localUnits);
                                // The CPU ID is read a second time here instead of reusing
                                // cpuType; both reads should give the same type.
                                monitorRing.getRingDevice().getRing().setCpuType(RingTypes.findTypeFromCPUID(BACnetCommunicator.getDefault().readCPUId(host)));
                                monitorsList.setMonitorModel(monitorRing);

                                setupButtons(defaultButtons);
                                readDIODevices();

                                // A freshly switched controller has no units yet, so only the
                                // units controls and deactivation are offered, exactly as in the
                                // other switching path below.
                                sendUnitsNoButton.setEnabled(true);
                                unitsNoSpinner.setEnabled(true);
                                leftAllButton.setEnabled(false);
                                leftNextButton.setEnabled(false);
                                stopButton.setEnabled(false);
                                rightAllButton.setEnabled(false);
                                rightNextButton.setEnabled(false);
                                deactivateButton.setEnabled(true);
                            } else {
                                activateButton.setEnabled(true);
                                DialogUtils.showErrorDialog(Bundle.RBT_MODE_ERR());
                            }
                        }
                    } else {
                        // Not yet in RBT mode: same switching sequence as the reactivate option
                        // above, with the same success codes 0 and 2.
                        BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                        final int goToRBTModeResult = BACnetCommunicator.getDefault().setRingMode(ipAddress.getText(), true, BACnetOptions.getPort());
                        if (goToRBTModeResult == 0
                                || goToRBTModeResult == 2) {
                            activated = true;
                            host = ipAddress.getText();
                            BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException ex) {
                                // ignore
                            }
                            final int cpuType = RingTypes.findTypeFromCPUID(BACnetCommunicator.getDefault().readCPUId(host));

                            int localUnits = 0;
                            if (RingTypes.isStarBusRing(cpuType)) {
                                dioNo = 2;
                                localUnits = RingTypes.getMaxNumOfUnits(cpuType);
                                BACnetCommunicator.getDefault().sendStartWT(host);
                                BACnetCommunicator.getDefault().sendUnitsNo(host, localUnits);
                                if (!isConfigurationOk()) {
                                    defaultButtons = true;
                                    return;
                                }
                            } else {
                                dioNo = BACnetCommunicator.getDefault().readDIONo(host);
                            }
                            DialogUtils.showInformationDialogNow(Bundle.RBT_MODE_OK());
                            monitorRing = new MonitorRing(host, dioNo, localUnits);
                            monitorRing.getRingDevice().getRing().setCpuType(RingTypes.findTypeFromCPUID(BACnetCommunicator.getDefault().readCPUId(host)));
                            monitorsList.setMonitorModel(monitorRing);

                            setupButtons(defaultButtons);
                            readDIODevices();

                            sendUnitsNoButton.setEnabled(true);
                            unitsNoSpinner.setEnabled(true);
                            leftAllButton.setEnabled(false);
                            leftNextButton.setEnabled(false);
                            stopButton.setEnabled(false);
                            rightAllButton.setEnabled(false);
                            rightNextButton.setEnabled(false);
                            deactivateButton.setEnabled(true);
                        } else {
                            activateButton.setEnabled(true);
                            DialogUtils.showErrorDialog(Bundle.RBT_MODE_ERR());
                        }
                    }
                } catch (BACnetException | NullPointerException be) {
                    // Any communication failure or null pointer in the paths above ends as a
                    // timeout error, re-enables activation and makes finally restore the default
                    // buttons.
                    activateButton.setEnabled(true);
                    defaultButtons = true;
                    DialogUtils.showErrorDialog(Bundle.RBT_MODE_ERR_TIMEOUT());
                } finally {
                    // Runs for every outcome, including the early returns. setupButtons(false)
                    // re-enables the units controls on normal rings, so testRunning turns them off
                    // again afterwards.
                    setupButtons(defaultButtons);
                    if (testRunning) {
                        unitsNoSpinner.setEnabled(false);
                        sendUnitsNoButton.setEnabled(false);
                    }
                    progressHandle.finish();
                }
            }

            // Reads the configuration flag from the controller's device built with the arguments
            // 1000 and 1. Any value other than -1 stops the wiring test, shows an error and
            // re-enables activation before returning false.
            private boolean isConfigurationOk() throws BACnetException {
                RemoteDevice remoteDevice = BACnetCommunicator.getDefault().createRemoteDevice(host, 1000, 1);
                final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, CFG_OK_OBJECT_IDENTIFIER);
                final SignedInteger cfgOk = (SignedInteger) readProperty.getValue();
                if (cfgOk.intValue() != -1) {
                    BACnetCommunicator.getDefault().sendStopWT(host);
                    DialogUtils.showErrorDialog("Configuration Error", "Configuration error, please check cpu and other devices.");
                    activateButton.setEnabled(true);

                    return false;
                }
                return true;
            }

            // With at least one DIO device, monitoring is started first so the listener is
            // registered, then each DIO device 1001 to 1000 + dioNo is read. Star-bus rings also
            // read every unit 1 to the type's maximum here. With dioNo 0 nothing is read and
            // monitoring is not started.
            private void readDIODevices() {
                if (dioNo > 0) {
                    startMonitoring();
                    for (int i = 1001; i <= 1000 + dioNo; i++) {
                        RemoteDevice remoteDevice = BACnetCommunicator.getDefault().createRemoteDeviceInternal(host, i);
                        readDevice(remoteDevice, null);
                        System.out.println("RD : " + remoteDevice.getModelName());
                    }

                    if (RingTypes.isStarBusRing(monitorRing.getRingDevice().getRing().getCpuType())) {
                        final int cpuType = monitorRing.getRingDevice().getRing().getCpuType();
                        for (int i = 1; i <= RingTypes.getMaxNumOfUnits(cpuType); i++) {
                            RemoteDevice remoteDevice = BACnetCommunicator.getDefault().createRemoteDeviceInternal(host, i);
                            readDevice(remoteDevice, null);
                        }
                    }
                }
            }
        });
    }//GEN-LAST:event_activateButtonActionPerformed

    /**
     * true gives the state before activation: only the activate button remains enabled. false
     * gives the active state: star-bus rings keep the RBM filter, project, units, freeze and
     * manual-test controls disabled, while other rings get them enabled; the other buttons are
     * left as they are.
     */
    private void setupButtons(boolean putDefault) {
        if (putDefault) {
            leftAllButton.setEnabled(false);
            leftNextButton.setEnabled(false);
            stopButton.setEnabled(false);
            rightNextButton.setEnabled(false);
            rightAllButton.setEnabled(false);
            activateButton.setEnabled(true);
            deactivateButton.setEnabled(false);
            unitsNoLabel.setEnabled(false);
            unitsNoSpinner.setEnabled(false);
            sendUnitsNoButton.setEnabled(false);
            saveOnCpuButton.setEnabled(false);
            setUnitIdsButton.setEnabled(false);
            newProjectButton.setEnabled(false);
            addToProjectButton.setEnabled(false);

            rbmsButton.setEnabled(false);
            dampersButton.setEnabled(false);
            inputsButton.setEnabled(false);
            outputsButton.setEnabled(false);
            openButton.setEnabled(false);
            closeButton.setEnabled(false);
            testButton.setEnabled(false);
            onAllButton.setEnabled(false);
            offButton.setEnabled(false);
            freezeButton.setEnabled(false);
            unfreezeButton.setEnabled(false);
            manualTestOnButton.setEnabled(false);
            manualTestOffButton.setEnabled(false);
        } else {
            // A null ring falls through to the normal-ring branch and enables its controls.
            if (monitorRing != null && RingTypes.isStarBusRing(monitorRing.getRingDevice().getRing().getCpuType())) {
                rbmsButton.setEnabled(false);
                saveOnCpuButton.setEnabled(false);
                setUnitIdsButton.setEnabled(false);
                newProjectButton.setEnabled(false);
                addToProjectButton.setEnabled(false);
                unitsNoLabel.setEnabled(false);
                unitsNoSpinner.setEnabled(false);
                sendUnitsNoButton.setEnabled(false);
                freezeButton.setEnabled(false);
                unfreezeButton.setEnabled(false);
                manualTestOnButton.setEnabled(false);
                manualTestOffButton.setEnabled(false);
            } else {
                rbmsButton.setEnabled(true);
                saveOnCpuButton.setEnabled(true);
                setUnitIdsButton.setEnabled(true);
                newProjectButton.setEnabled(true);
                addToProjectButton.setEnabled(true);
                unitsNoLabel.setEnabled(true);
                unitsNoSpinner.setEnabled(true);
                sendUnitsNoButton.setEnabled(true);
                freezeButton.setEnabled(true);
                unfreezeButton.setEnabled(true);
                manualTestOnButton.setEnabled(true);
                manualTestOffButton.setEnabled(true);
            }
        }
    }

    private void rightAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rightAllButtonActionPerformed
        try {
            // Every arrow handler first starts the test if needed; when start() fails it has
            // already shown an error and nothing is sent.
            if (!started) {
                if (!start()) {
                    return;
                }
            }

            // Moves the right side straight up to the left side: with leftLimit 3 it sends 2, so
            // rightLimit becomes 2 and all arrows are disabled. A false result from the send
            // changes nothing.
            if (BACnetCommunicator.getDefault().sendRightLimit(host, leftLimit - 1)) {
                rightLimit = leftLimit - 1;
                leftAllButton.setEnabled(false);
                leftNextButton.setEnabled(false);
                rightAllButton.setEnabled(false);
                rightNextButton.setEnabled(false);
            }
        } catch (BACnetException ex) {
            DialogUtils.showErrorDialog(Bundle.SEND_LIMIT_ERR());
        }
    }//GEN-LAST:event_rightAllButtonActionPerformed

    private void rightNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rightNextButtonActionPerformed
        try {
            if (!started) {
                if (!start()) {
                    return;
                }
            }

            // Sends the current right limit and then moves it one unit left. With leftLimit 3 and
            // rightLimit 2 the next step makes rightLimit 1, which equals leftLimit - 2 and ends
            // stepping.
            if (BACnetCommunicator.getDefault().sendRightLimit(host, rightLimit)) {
                rightLimit--;
                if (leftLimit == rightLimit + 2) {
                    leftAllButton.setEnabled(false);
                    leftNextButton.setEnabled(false);
                    rightAllButton.setEnabled(false);
                    rightNextButton.setEnabled(false);
                }
            }
        } catch (BACnetException ex) {
            DialogUtils.showErrorDialog(Bundle.SEND_LIMIT_ERR());
        }
    }//GEN-LAST:event_rightNextButtonActionPerformed

    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        // Stopping runs in the background; the stop button is disabled at once so it cannot be
        // clicked twice while the job runs.
        final ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.ACTION_STOP(host));
        stopButton.setEnabled(false);

        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                progressHandle.start();
                try {
                    // The stop command is sent first; if it fails, a BACnetException skips all
                    // local clean-up, re-enables the stop button and shows an error.
                    BACnetCommunicator.getDefault().sendStopWT(host);

                    BACnetCommunicator.getDefault().removeDeviceEventListener(wiringTestListener);
                    stopMonitoring();
                    MonitorsManager.StatusBarLabel.getDefault().updateStatusBarLabel(false);

                    started = false;
                    // Unit slots follow the dioNo DIO slots, so only slots from index dioNo on are
                    // cleared in both the ring and the list. With 2 DIO devices and 5 units, slots
                    // 2 to 6 are emptied and the DIO devices stay.
                    for (int i = 0; i < monitorRing.getDevices().size(); i++) {
                        if (i >= dioNo) {
                            monitorRing.getDevices().set(i, null);
                            monitorsList.setValueAt(i, null);
                        }
                    }

                    for (int i = 0; i < unitsNo; i++) {
                        monitorRing.getUnits().set(i, null);
                    }

                    // The limits go back to 1 and unitsNo - 1 with no side errors, so a new test
                    // can begin from the first unit on either side.
                    leftLimit = 1;
                    rightLimit = unitsNo - 1;
                    errorLeft = false;
                    errorRight = false;
                    leftAllButton.setEnabled(true);
                    leftNextButton.setEnabled(true);
                    rightAllButton.setEnabled(true);
                    rightNextButton.setEnabled(true);
                    activateButton.setEnabled(true);
                    ipAddress.setEnabled(true);
                    sendUnitsNoButton.setEnabled(true);
                    unitsNoSpinner.setEnabled(true);
                    stopButton.setEnabled(false);
                    setUnitIdsButton.setEnabled(false);
                    newProjectButton.setEnabled(false);
                    addToProjectButton.setEnabled(false);
                    saveOnCpuButton.setEnabled(false);
                    deactivateButton.setEnabled(true);
                } catch (BACnetException ex) {
                    stopButton.setEnabled(true);
                    DialogUtils.showErrorDialog(Bundle.STOP_ERR());
                } finally {
                    // Wakes any thread waiting on stopButton once the job is over, whatever its
                    // result.
                    synchronized (stopButton) {
                        stopButton.notifyAll();
                    }
                    progressHandle.finish();
                }
            }
        });
    }//GEN-LAST:event_stopButtonActionPerformed

    private void leftNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_leftNextButtonActionPerformed
        try {
            if (!started) {
                if (!start()) {
                    return;
                }
            }

            // Sends the current left limit and then moves it one unit right. With 5 units (limits
            // 1 and 4), five left steps send 1 to 5 and leave leftLimit at 6 = rightLimit + 2,
            // which disables the arrows.
            if (BACnetCommunicator.getDefault().sendLeftLimit(host, leftLimit)) {
                leftLimit++;
                if (leftLimit == rightLimit + 2) {
                    leftAllButton.setEnabled(false);
                    leftNextButton.setEnabled(false);
                    rightAllButton.setEnabled(false);
                    rightNextButton.setEnabled(false);
                }
            }
        } catch (BACnetException ex) {
            DialogUtils.showErrorDialog(Bundle.SEND_LIMIT_ERR());
        }
    }//GEN-LAST:event_leftNextButtonActionPerformed

    private void leftAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_leftAllButtonActionPerformed
        try {
            if (!started) {
                if (!start()) {
                    return;
                }
            }

            // Moves the left side straight up to the right side: with rightLimit 4 it sends 5 and
            // sets leftLimit to 5, then disables all arrows. A false result from the send changes
            // nothing.
            if (BACnetCommunicator.getDefault().sendLeftLimit(host, rightLimit + 1)) {
                leftLimit = rightLimit + 1;
                leftAllButton.setEnabled(false);
                leftNextButton.setEnabled(false);
                rightAllButton.setEnabled(false);
                rightNextButton.setEnabled(false);
            }
        } catch (BACnetException ex) {
            DialogUtils.showErrorDialog(Bundle.SEND_LIMIT_ERR());
        }
    }//GEN-LAST:event_leftAllButtonActionPerformed

    private void saveOnCpuButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveOnCpuButtonActionPerformed
        try {
            // A timeout shows an error message; other BACnet errors are only printed as a stack
            // trace, with no message to the user.
            BACnetCommunicator.getDefault().saveUnitIDsOnCPU(host);
            DialogUtils.showInformationDialog(Bundle.SAVE_UNIT_IDS_OK());
        } catch (BACnetTimeoutException ex) {
            DialogUtils.showErrorDialog(Bundle.SAVE_UNIT_IDS_ERR());
        } catch (BACnetException ex) {
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_saveOnCpuButtonActionPerformed

    private void onAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAllButtonActionPerformed
        // After switching all outputs, setupButtons(false) reapplies the ring-specific button set,
        // which the background job repeats when it ends.
        executeAllCommand(Bundle.COMMAND_ON());
        setupButtons(false);
    }//GEN-LAST:event_onAllButtonActionPerformed

    private void offButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_offButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_OFF());
        setupButtons(false);
    }//GEN-LAST:event_offButtonActionPerformed

    private void addToProjectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addToProjectButtonActionPerformed
        RBProjectBase project = SelectProjectDialog.open(null);
        if (project != null) {
            // A null ring name means the naming dialog was cancelled, and nothing is added to the
            // project.
            String ringName = RingNameDialog.getNewRingName(project);
            if (ringName != null) {
                Ring ring = new Ring(ringName, project.getEditableAlarms());
                // The new ring takes the next id after the project's existing rings, e.g. 4 for a
                // project holding 3 rings, and the host of the monitored ring.
                ring.setId(project.getEditableRings().size() + 1);
                ring.setHost(monitorRing.getHost());
                try {
                    BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                    // The CPU type is read from the controller if the new ring has none yet. On a
                    // communication failure an error is shown, but the ring is still added below
                    // with the type it has.
                    if (ring.getCpuType() < 1) {
                        BACnetCommunicator bacnetComm = BACnetCommunicator.getDefault();
                        final String cpuID = bacnetComm.readCPUId(ring.getHost());
                        final int cpuType = RingTypes.findTypeFromCPUID(cpuID);
                        ring.setCpuType(cpuType);
                    }
                } catch (BACnetException | NullPointerException ex) {
                    DialogUtils.showErrorDialog(Bundle.ERR_COMM());
                }
                project.getEditableRings().add(ring);

                List<Element> elements = project.getEditableElements();
                for (MonitorDevice device : monitorRing.getDevices()) {
                    // Each element of each read device becomes a project element. Spaces and
                    // slashes in the type name become underscores, so a type name "A/B C" on ring
                    // "R1", DIO unit 2, first element, gives "A_B_C_R1_02_1". Empty device slots
                    // add nothing.
                    for (int i = 0; device != null && i < device.getElements().size(); i++) {
                        MonitorElement me = (MonitorElement) device.getElements().get(i);
                        int unit = me.getUnit();
                        String nameByType = ElementTypes.elementTypes[me.getType()];
                        nameByType = nameByType.replace(" ", "_").replace("/", "_");
                        Element element = new Element(nameByType + "_" + ringName + "_" + (DeviceTypes.isDioDevice(device.getType()) ? "0" : "") + unit + "_" + (i + 1), me.getType());
                        element.setDeviceType(me.getDeviceType());
                        element.setAddress(me.getAddress());
                        element.setUnit(unit);
                        elements.add(element);
                        element.setRing(ring);
                        element.setUnitId(device.getDeviceSerialNumber());
                    }
                }


                // Once rings and elements are in place the BACnet objects are rebuilt, and then
                // StarBusUtils removes BACnet elements for every ring in the project, not only the
                // added one.
                project.getEditableConfiguration().updateBACnetObjects(false);
                project.getEditableRings().forEach(addedRing -> {
                    StarBusUtils.removeBACNetElements((RBProject) project, addedRing);
                });
                project.refreshOnRingsAdd();
                project.refreshOnElementsAdd();
                project.setModified();
                DialogUtils.showInformationDialog(Bundle.RING_ADD_OK(ProjectUtils.getInformation(project).getDisplayName()));
            }

        }
    }//GEN-LAST:event_addToProjectButtonActionPerformed

    private void clearLogButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearLogButtonActionPerformed
        // Clearing uses setText(null), which leaves the text area empty.
        errorLog.setText(null);
    }//GEN-LAST:event_clearLogButtonActionPerformed

    private void manualTestOnButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_manualTestOnButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_MTEST_ON());
    }//GEN-LAST:event_manualTestOnButtonActionPerformed

    private void manualTestOffButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_manualTestOffButtonActionPerformed
        executeAllCommand(Bundle.COMMAND_MTEST_OFF());
    }//GEN-LAST:event_manualTestOffButtonActionPerformed

    private void rbmsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbmsButtonActionPerformed
        // Same pattern as the other type filters, for ring bus masters; the button is hidden while
        // the element view is shown.
        monitorRing.setShowRBMs(rbmsButton.isSelected());
        monitorsList.reInit();
    }//GEN-LAST:event_rbmsButtonActionPerformed

    private void ipAddressKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_ipAddressKeyReleased
        // Enter in the address field activates only when the button is enabled, so it cannot start
        // a second activation while one is running; the handler never reads the null event.
        if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (activateButton.isEnabled())) {
            activateButtonActionPerformed(null);
        }
    }//GEN-LAST:event_ipAddressKeyReleased


    /**
     * Created at declaration rather than in initComponents; being final, it can be used as the
     * monitor between the deactivation job and the closing thread in canClose.
     */
    private final JButton deactivateButton = new JButton();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton activateButton;
    private javax.swing.JButton addToProjectButton;
    private javax.swing.JPanel buttonsToolbar;
    private javax.swing.JButton clearLogButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JToggleButton dampersButton;
    private javax.swing.JScrollPane detailsViewScrollPane;
    private javax.swing.JToggleButton elementsDevicesToggleButton;
    private javax.swing.JPanel errorFiltersToobar;
    private javax.swing.JTextArea errorLog;
    private javax.swing.JLabel errorLogLabel;
    private javax.swing.JScrollPane errorLogScrollPane;
    private javax.swing.JPanel errorLogToolbar;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JButton freezeButton;
    private javax.swing.JToggleButton inputsButton;
    private javax.swing.JTextField ipAddress;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JToolBar.Separator jSeparator4;
    private javax.swing.JToolBar.Separator jSeparator5;
    private javax.swing.JToolBar.Separator jSeparator6;
    private javax.swing.JToolBar.Separator jSeparator7;
    private javax.swing.JButton leftAllButton;
    private javax.swing.JButton leftNextButton;
    private javax.swing.JToolBar mainMonitoringToolbar;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel mainToolbarPanel;
    private javax.swing.JButton manualTestOffButton;
    private javax.swing.JButton manualTestOnButton;
    private javax.swing.JPanel monitoringToolbar;
    private javax.swing.JButton newProjectButton;
    private javax.swing.JButton offButton;
    private javax.swing.JButton onAllButton;
    private javax.swing.JButton openButton;
    private javax.swing.JToggleButton outputsButton;
    private javax.swing.JToggleButton rbmsButton;
    private javax.swing.JButton rightAllButton;
    private javax.swing.JButton rightNextButton;
    private javax.swing.JButton saveOnCpuButton;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JButton sendUnitsNoButton;
    private javax.swing.JButton setUnitIdsButton;
    private javax.swing.JCheckBox showBAEAlarms;
    private javax.swing.JCheckBox showBusPowerErrors;
    private javax.swing.JCheckBox showCommErrors;
    private javax.swing.JCheckBox showEndSwitchErrors;
    private javax.swing.JCheckBox showExtPowerErrors;
    private javax.swing.JCheckBox showFreezeStatus;
    private javax.swing.JCheckBox showTimeoutErrors;
    private javax.swing.JSplitPane splitPane;
    /**
     * Created at declaration like deactivateButton; the stop job synchronises on this instance to
     * notify waiting threads.
     */
    private final javax.swing.JButton stopButton = new JButton();
    private javax.swing.JButton testButton;
    private javax.swing.JToolBar toolbar;
    private javax.swing.JPanel topPanel;
    private javax.swing.JButton unfreezeButton;
    private javax.swing.JLabel unitsNoLabel;
    private javax.swing.JSpinner unitsNoSpinner;
    // End of variables declaration//GEN-END:variables

    private void startMonitoring() {
        // The order matters: the ring device must exist before subscribe walks its objects, and
        // the listener is registered before subscribing so no early notification is missed. Any
        // BACnetException leaves monitoringStarted false, which start() reports as a start error.
        try {
            setRingRemoteDevice();
            wiringTestListener = new WiringTestDeviceEventListener(this, host);
            BACnetCommunicator.getDefault().addDeviceEventListener(wiringTestListener);
            subscribe();

            // The communicator monitors a configuration built just for this window, with BACnet
            // network 0 and the current ring as its only ring.
            final Configuration configuration = new Configuration(null);
            configuration.setBACnetNet(0);
            configuration.getRings().add(monitorRing);

            BACnetCommunicator.getDefault().startMonitoring(configuration, false, false, true);

            // Status bar label for monitoring mode
            MonitorsManager.StatusBarLabel.getDefault().updateStatusBarLabel(true);

            // Monitoring also means the address and units can no longer be changed until
            // stopMonitoring re-enables them.
            setMonitoringToolbarEnabled(true);
            activateButton.setEnabled(false);
            ipAddress.setEnabled(false);
            sendUnitsNoButton.setEnabled(false);
            unitsNoSpinner.setEnabled(false);
            monitoringStarted = true;
        } catch (BACnetException ex) {
            // ignored
        }
    }

    private void stopMonitoring() {
        // Unsubscribes before the listener is removed and monitoring stops, then re-enables the
        // address, units and stop controls for a new run.
        unsubscribe();
        BACnetCommunicator.getDefault().removeDeviceEventListener(wiringTestListener);
        BACnetCommunicator.getDefault().stopMonitoring(false);
        monitoringStarted = false;

        setMonitoringToolbarEnabled(false);
        stopButton.setEnabled(true);
        activateButton.setEnabled(true);
        ipAddress.setEnabled(true);
        sendUnitsNoButton.setEnabled(true);
        unitsNoSpinner.setEnabled(true);
        // Filters hidden during the test are turned back on by setting each button and calling its
        // handler directly, so the ring flags and the list follow; an unselected element toggle
        // means the device view.
        if (monitorRing != null) {
            if (!monitorRing.isShowDevices()) {
                elementsDevicesToggleButton.setSelected(false);
                elementsDevicesToggleButtonActionPerformed(null);
            }
            if (!monitorRing.isShowDampers()) {
                dampersButton.setSelected(true);
                dampersButtonActionPerformed(null);
            }
            if (!monitorRing.isShowInputs()) {
                inputsButton.setSelected(true);
                inputsButtonActionPerformed(null);
            }
            if (!monitorRing.isShowOutputs()) {
                outputsButton.setSelected(true);
                outputsButtonActionPerformed(null);
            }
        }

        //Clear previous detail view
        monitorsList.setSelectedObject(null);

    }

    private void setMonitoringToolbarEnabled(boolean enable) {
        // Disabling also turns off the project and save buttons, but enabling leaves them alone:
        // setDevice enables the project buttons once every device slot is filled, and the listener
        // controls the save button.
        if (!enable) {
            setUnitIdsButton.setEnabled(false);
            newProjectButton.setEnabled(false);
            addToProjectButton.setEnabled(false);
            saveOnCpuButton.setEnabled(false);
        }

        // Every toolbar entry, including separators and the filler, and every filter control
        // follow the same enabled state.
        for (Component comp : mainMonitoringToolbar.getComponents()) {
            comp.setEnabled(enable);
        }
        for (Component comp : errorFiltersToobar.getComponents()) {
            comp.setEnabled(enable);
        }
    }

    private void init() {
        // Colours must be set up before the monitors list is created, so it is done first.
        Colors.init();

        monitorsList = new MonitorsList(null);
        scrollPane.setViewportView(monitorsList);
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        // This window receives selection changes of the list in stateChanged, which drives the
        // detail view.
        monitorsList.addSelectionChangedListener(this);
        elementsDevicesToggleButton.setText(Bundle.BUTTON_DEVICES());

        newProjectButton.setIcon(ImageUtilities.loadImageIcon("org/netbeans/modules/project/ui/resources/newProject.png", false));
        addToProjectButton.setIcon(ImageUtilities.loadImageIcon("org/netbeans/modules/project/ui/resources/newProject.png", false));

        // The spinner only commits typed text on its own events, so each key release parses the
        // editor text and sets the value directly. Commas are dropped first, so "1,200" becomes
        // 1200.
        final JTextField spinnerEditor = ((JSpinner.DefaultEditor) unitsNoSpinner.getEditor()).getTextField();
        spinnerEditor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // set the value for the JSpinner here as well!
                String text = spinnerEditor.getText().replace(",", "");
                // setValue can reset the editor text and move the caret, so the caret is put back
                // where it was. Non-numeric text or a value below the minimum of 1 raises
                // IllegalArgumentException and is ignored.
                int oldCaretPos = spinnerEditor.getCaretPosition();
                try {
                    Integer newValue = Integer.valueOf(text);
                    unitsNoSpinner.setValue(newValue);
                    spinnerEditor.setCaretPosition(oldCaretPos);
                } catch (IllegalArgumentException ex) {

                }
            }
        });

        prevButtonAction = (ActionEvent e) -> {
            monitorsList.selectPreviousObject();
        };

        nextButtonAction = (ActionEvent e) -> {
            monitorsList.selectNextObject();
        };

        closeDetailViewAction = (ActionEvent e) -> {
            monitorsList.setSelectedObject(null);
        };
        // The detail view starts hidden and is shown by stateChanged once something is selected.
        detailsViewScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        detailsViewScrollPane.setVisible(false);

        // The error log's toolbar with its label and clear button is placed as the column header,
        // so it stays visible while the log scrolls.
        errorLogScrollPane.setColumnHeaderView(errorLogToolbar);

    }

    /**
     * Sends the start command, makes sure monitoring runs, and then locks the address, units and
     * deactivation controls while the test runs. It returns false with an error message if the
     * command fails or monitoring could not be started, and the caller then sends nothing.
     */
    private boolean start() {
        try {
            BACnetCommunicator.getDefault().sendStartWT(host);
            if (!monitoringStarted) {
                startMonitoring();
            }
            if (!monitoringStarted) {
                DialogUtils.showErrorDialog(Bundle.START_ERR());
                return false;
            }

            started = true;
            stopButton.setEnabled(true);
            activateButton.setEnabled(false);
            ipAddress.setEnabled(false);
            sendUnitsNoButton.setEnabled(false);
            unitsNoSpinner.setEnabled(false);
            deactivateButton.setEnabled(false);
            return true;
        } catch (BACnetException ex) {
            DialogUtils.showErrorDialog(Bundle.START_ERR());
            return false;
        }
    }

    private void setRingRemoteDevice() {
        // The controller is modelled as device instance 0 at network number 536 with a three-byte
        // MAC address, a maximum APDU of 1476 and no segmentation; the listener's change handler
        // accepts notifications only from this same instance and address.
        ringRemoteDevice = new RemoteDevice(0, new Address(536, new byte[]{(byte) 0, (byte) 0, (byte) 0}), new OctetString(host, BACnetOptions.getPort()));
        ringRemoteDevice.setSegmentationSupported(Segmentation.noSegmentation);
        ringRemoteDevice.setMaxAPDULengthAccepted(1476);

        // Objects integerValue 0 to 7 carry the fault reports the listener decodes by instance
        // number, so their order here must match its switch cases; the save-allowed input is added
        // last.
        int intValueId = 0;
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // Bus break before unit
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // Bus break after unit
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // Short circuit before unit
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // Short circuit after unit
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // GND break before unit
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // GND break after unit
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // COM+ break before unit
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++))); // COM+ break after unit
        ringRemoteDevice.setObject(new RemoteObject(SAVE_UNIT_IDS_ALLOWED_OBJECT_IDENTIFIER));
    }

    /**
     * Subscribes to change notifications for every object of ringRemoteDevice, using 0 as the
     * process identifier. After each 250 objects it pauses for one second, so the 251st waits;
     * with the nine objects set here it never pauses. A failed subscription is printed and the
     * loop goes on.
     */
    private void subscribe() {
        int subscribeCount = 0;
        for (RemoteObject object : ringRemoteDevice.getObjects()) {
            if (++subscribeCount > 250) {
                subscribeCount = 0;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            try {
                BACnetCommunicator.getDefault().subscribe(ringRemoteDevice, object.getObjectIdentifier(), new UnsignedInteger(0));
            } catch (BACnetException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Mirrors subscribe with the same 250-object pause. A timeout ends the loop at once, leaving
     * the remaining objects subscribed; other errors are printed and the loop continues. Does
     * nothing when no ring device was built.
     */
    private void unsubscribe() {
        int unsubscribeCount = 0;
        if (ringRemoteDevice != null) {
            for (RemoteObject object : ringRemoteDevice.getObjects()) {
                if (++unsubscribeCount > 250) {
                    unsubscribeCount = 0;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                try {
                    BACnetCommunicator.getDefault().unsubscribe(ringRemoteDevice, object.getObjectIdentifier());
                } catch (BACnetTimeoutException ex) {
                    return;
                } catch (BACnetException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }

    /**
     * Lets the listener, which holds only a reference to this window, compare a reported unit with
     * the last unit number.
     */
    private int getUnitsNo() {
        return unitsNo;
    }

    /**
     * Turns one read device into a device model with its elements and a matching monitor, and
     * stores both in monitorRing and the list. It is synchronized because readDevice runs on
     * background jobs and on a new thread per I-Am notification. Calls with no ring, no device
     * list or no model name are ignored.
     */
    private synchronized void setDevice(int instanceId, final String modelName, final String serialNo, String firmwareRev, boolean gndOK, boolean comOK, int gndAD, int comAD, UnsignedInteger commSide, UnsignedInteger commErrors) {
        if (monitorRing != null
                && monitorRing.getDevices() != null
                && modelName != null) {
            // DIO devices (instances above 1000) fill the first slots from 0; units follow after
            // them. With 2 DIO devices, instance 1001 goes to slot 0, 1002 to slot 1, and unit 3
            // to slot 4.
            int indexInDevices = 0;
            if (instanceId > 1000) {
                indexInDevices = instanceId - 1 - 1000;
            } else {
                indexInDevices = dioNo + instanceId - 1;
            }
            // A device already present is left unchanged, so repeated I-Am notifications or
            // re-reads do not replace its monitor or reset its state.
            if (!monitorRing.containsDevice(instanceId > 1000, instanceId)) {
                System.out.println("\n******\nNew Device Found: " + instanceId + "\n******\n");
                Object device = null;
                Object monitor = null;
                // Each known model name creates its device, one element per channel with addresses
                // counted from 1, and the monitor class for that model. An unmatched name leaves
                // both device and monitor null and leads to the error below.
                switch (modelName) {
                    case "Fire Damper":
                        device = new FireDamperDevice(instanceId, instanceId, 0);
                        FireDamperElement fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(1);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(1);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;
                    case "Local Fire Damper":
                        device = new LocalFireDamperDevice(instanceId, instanceId, 0);
                        fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(20);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(1);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;

                    case "Smoke Damper":
                        device = new SmokeDamperDevice(instanceId, instanceId, 0);
                        SmokeDamperElement smokeDamperElement = new SmokeDamperElement();
                        smokeDamperElement.setType(2);
                        smokeDamperElement.setDeviceType(2);
                        smokeDamperElement.setUnit(instanceId);
                        smokeDamperElement.setAddress(1);
                        smokeDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(smokeDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;
                    case "Local Smoke Damper":
                        device = new LocalFireDamperDevice(instanceId, instanceId, 0);
                        smokeDamperElement = new SmokeDamperElement();
                        smokeDamperElement.setType(2);
                        smokeDamperElement.setDeviceType(22);
                        smokeDamperElement.setUnit(instanceId);
                        smokeDamperElement.setAddress(1);
                        smokeDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(smokeDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;
                    // Creates eight inputs and eight outputs, interleaved, with each input and
                    // output pair sharing address i + 1.
                    case "Field Input-Output 3.02":
                        device = new FIO_3_02_Device(instanceId, instanceId, 0);
                        for (int i = 0; i < 8; i++) {
                            DI di = new DI();
                            di.setDeviceType(3);
                            di.setUnit(instanceId);
                            di.setAddress(i + 1);
                            di.setRing(monitorRing);
                            ((Device) device).addElement(di);

                            DO d = new DO();
                            d.setDeviceType(3);
                            d.setUnit(instanceId);
                            d.setAddress(i + 1);
                            d.setRing(monitorRing);
                            ((Device) device).addElement(d);
                        }
                        monitor = new MonitorFIODevice((Device) device);
                        break;
                    case "Field Input-Output 3.10":
                        device = new FIO_3_10_Device(instanceId, instanceId, 0);
                        for (int i = 0; i < 12; i++) {
                            DI di = new DI();
                            di.setDeviceType(16);
                            di.setUnit(instanceId);
                            di.setAddress(i + 1);
                            di.setRing(monitorRing);
                            ((Device) device).addElement(di);
                        }
                        monitor = new MonitorFIODevice((Device) device);
                        break;
                    case "Field Input-Output 3.20":
                        device = new FIO_3_20_Device(instanceId, instanceId, 0);
                        for (int i = 0; i < 8; i++) {
                            DI di = new DI();
                            di.setDeviceType(17);
                            di.setUnit(instanceId);
                            di.setAddress(i + 1);
                            di.setRing(monitorRing);
                            ((Device) device).addElement(di);
                        }
                        for (int i = 0; i < 4; i++) {
                            DO d = new DO();
                            d.setDeviceType(17);
                            d.setUnit(instanceId);
                            d.setAddress(i + 1);
                            d.setRing(monitorRing);
                            ((Device) device).addElement(d);
                        }
                        monitor = new MonitorFIODevice((Device) device);
                        break;
                    case "Field Input-Output 3.30":
                        device = new FIO_3_30_Device(instanceId, instanceId, 0);
                        for (int i = 0; i < 12; i++) {
                            DO d = new DO();
                            d.setDeviceType(18);
                            d.setUnit(instanceId);
                            d.setAddress(i + 1);
                            d.setRing(monitorRing);
                            ((Device) device).addElement(d);
                        }
                        monitor = new MonitorFIODevice((Device) device);
                        break;

                    // Double dampers get two elements of the same kind at addresses 1 and 2, shown
                    // by the double-motor monitor.
                    case "Double Fire Damper":
                        device = new DoubleFireDamperDevice(instanceId, instanceId, 0);
                        fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(4);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(1);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(4);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(2);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        monitor = new MonitorFireDoubleMotorDevice((Device) device);
                        break;
                    case "BKN Double Fire Damper":
                        device = new BKNDoubleFireDamperDevice(instanceId, instanceId, 0);
                        fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(19);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(1);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(19);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(2);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        monitor = new MonitorFireDoubleMotorDevice((Device) device);
                        break;
                    case "Motorless Damper":
                        device = new MotorlessDamperDevice(instanceId, instanceId, 0);
                        MotorlessDamperElement motorlessDamperElement = new MotorlessDamperElement();
                        motorlessDamperElement.setDeviceType(5);
                        motorlessDamperElement.setUnit(instanceId);
                        motorlessDamperElement.setAddress(1);
                        motorlessDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(motorlessDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;

                    case "Smoke Open Damper":
                        device = new SmokeDamperOpenDevice(instanceId, instanceId, 0);
                        smokeDamperElement = new SmokeDamperElement();
                        smokeDamperElement.setType(6);
                        smokeDamperElement.setDeviceType(10);
                        smokeDamperElement.setUnit(instanceId);
                        smokeDamperElement.setAddress(1);
                        smokeDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(smokeDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;
                    case "Smoke Close Damper":
                        device = new SmokeDamperCloseDevice(instanceId, instanceId, 0);
                        smokeDamperElement = new SmokeDamperElement();
                        smokeDamperElement.setType(7);
                        smokeDamperElement.setDeviceType(11);
                        smokeDamperElement.setUnit(instanceId);
                        smokeDamperElement.setAddress(1);
                        smokeDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(smokeDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;
                    case "Smoke Open-Close Damper":
                        device = new SmokeDamperOpenCloseDevice(instanceId, instanceId, 0);
                        smokeDamperElement = new SmokeDamperElement();
                        smokeDamperElement.setType(8);
                        smokeDamperElement.setDeviceType(12);
                        smokeDamperElement.setUnit(instanceId);
                        smokeDamperElement.setAddress(1);
                        smokeDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(smokeDamperElement);
                        monitor = new MonitorFireSmokeMotorlessDevice((Device) device);
                        break;
                    case "Double Motorless Damper":
                        device = new DoubleMotorlessDamperDevice(instanceId, instanceId, 0);
                        motorlessDamperElement = new MotorlessDamperElement();
                        motorlessDamperElement.setDeviceType(13);
                        motorlessDamperElement.setUnit(instanceId);
                        motorlessDamperElement.setAddress(1);
                        motorlessDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(motorlessDamperElement);
                        motorlessDamperElement = new MotorlessDamperElement();
                        motorlessDamperElement.setDeviceType(13);
                        motorlessDamperElement.setUnit(instanceId);
                        motorlessDamperElement.setAddress(2);
                        motorlessDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(motorlessDamperElement);
                        monitor = new MonitorFireDoubleMotorDevice((Device) device);
                        break;
                    case "Low-Cost Damper":
                        device = new DoubleFireLowCostDamperDevice(instanceId, instanceId, 0);
                        fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(14);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(1);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        fireDamperElement = new FireDamperElement();
                        fireDamperElement.setDeviceType(14);
                        fireDamperElement.setUnit(instanceId);
                        fireDamperElement.setAddress(2);
                        fireDamperElement.setRing(monitorRing);
                        ((Device) device).addElement(fireDamperElement);
                        monitor = new MonitorLowCostFireDoubleMotorDevice((Device) device);
                        break;
                    // A ring bus master gets no elements; its order is its instance number minus
                    // 1000, so instance 1001 has order 1.
                    case "Ring Bus Master":
                        device = new RBMDevice(monitorRing, instanceId - 1000, instanceId);
                        monitor = new MonitorRBMDevice((Device) device);
                        break;

                    case "DIN": {
                        // On normal rings the DIO order is the instance number minus 1002, so
                        // instance 1003 is order 1; on star-bus rings it is the instance number
                        // minus 1000, so the same instance is order 3.
                        int order = instanceId - 1000 - 2;
                        if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                            order = instanceId - 1000;
                        };
                        device = new DINDevice(order, instanceId, 0);
                        for (int i = 0; i < 16; i++) {
                            DI di = new DI();
                            di.setDeviceType(6);
                            di.setUnit(order);
                            di.setAddress(i + 1);
                            di.setRing(monitorRing);
                            ((Device) device).addElement(di);
                        }
                        monitor = new MonitorDINDevice((Device) device);
                    }
                    break;
                    case "DIN2": {
                        int order = instanceId - 1000 - 2;
                        if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                            order = instanceId - 1000;
                        };
                        device = new DIN2Device(order, instanceId, 0);
                        for (int i = 0; i < 2; i++) {
                            DI di = new DI();
                            di.setDeviceType(23);
                            di.setUnit(order);
                            di.setAddress(i + 1);
                            di.setRing(monitorRing);
                            ((Device) device).addElement(di);
                        }
                        monitor = new MonitorDIN02Device((Device) device);
                    }
                    break;

                    case "DOM2": {
                        int order = instanceId - 1000 - 2;
                        if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                            order = instanceId - 1000;
                        };
                        device = new DOM2Device(order, instanceId, 0);
                        for (int i = 0; i < 2; i++) {
                            DO d = new DO();
                            d.setDeviceType(24);
                            d.setUnit(order);
                            d.setAddress(i + 1);
                            d.setRing(monitorRing);
                            ((Device) device).addElement(d);
                        }
                        monitor = new MonitorDOM02Device((Device) device);
                    }
                    break;

                    case "DOM16": {
                        int order = instanceId - 1000 - 2;
                        if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                            order = instanceId - 1000;
                        };
                        device = new DOM16Device(order, instanceId, 0);
                        for (int i = 0; i < 16; i++) {
                            DO d = new DO();
                            d.setDeviceType(21);
                            d.setUnit(order);
                            d.setAddress(i + 1);
                            d.setRing(monitorRing);
                            ((Device) device).addElement(d);
                        }
                        monitor = new MonitorDOM16Device((Device) device);
                    }
                    break;

                    // DOM12 and DOM8 use the instance number minus 1002 on every ring kind, so
                    // instance 1003 is order 1.
                    case "DOM12":
                        device = new DOM12Device(instanceId - 1000 - 2, instanceId, 0);
                        for (int i = 0; i < 12; i++) {
                            DO d = new DO();
                            d.setDeviceType(7);
                            d.setUnit(instanceId - 1000 - 2);
                            d.setAddress(i + 1);
                            d.setRing(monitorRing);
                            ((Device) device).addElement(d);
                        }
                        monitor = new MonitorDOM12Device((Device) device);
                        break;
                    case "DOM8":
                        device = new DOM8Device(instanceId - 1000 - 2, instanceId, 0);
                        for (int i = 0; i < 8; i++) {
                            DO d = new DO();
                            d.setDeviceType(15);
                            d.setUnit(instanceId - 1000 - 2);
                            d.setAddress(i + 1);
                            d.setRing(monitorRing);
                            ((Device) device).addElement(d);
                        }
                        monitor = new MonitorDOM08Device((Device) device);
                        break;
                }

                // The new monitor starts in wiring mode, with the read values and the current
                // state of every error filter box; the GND reading is shown in volts and the COM
                // reading as its raw number.
                if (device != null && monitor != null) {
                    ((Device) device).setDeviceSerialNumber(serialNo);
                    ((Device) device).setFirmwareRev(firmwareRev);
                    ((MonitorDevice) monitor).setWiringMode(true);
                    ((MonitorDevice) monitor).setGndOK(gndOK);

                    ((MonitorDevice) monitor).setGndAD(calculateGND_AD(gndAD) + " V");
                    ((MonitorDevice) monitor).setComOK(comOK);
                    ((MonitorDevice) monitor).setComAD(comAD + "");
                    ((MonitorDevice) monitor).setCommSide(commSide);
                    ((MonitorDevice) monitor).setCommErrors(commErrors);
                    ((MonitorDevice) monitor).setShowCommErrors(true);

                    ((MonitorDevice) monitor).setShowBusPowError(showBusPowerErrors.isSelected());
                    ((MonitorDevice) monitor).setShowExtPowError(showExtPowerErrors.isSelected());
                    ((MonitorDevice) monitor).setShowTimeoutError(showTimeoutErrors.isSelected());
                    ((MonitorDevice) monitor).setShowEndSwitchError(showEndSwitchErrors.isSelected());
                    ((MonitorDevice) monitor).setShowCommErrors(showCommErrors.isSelected());
                    ((MonitorDevice) monitor).setShowBAEAlarm(showBAEAlarms.isSelected());
                    ((MonitorDevice) monitor).setShowFreezeStatus(showFreezeStatus.isSelected());

                    // DIO and unit devices are stored through separate ring methods; both use the
                    // slot index computed above, which also places the monitor in the list.
                    if (instanceId > 1000) {
                        monitorRing.setDIODevice(indexInDevices, (Device) device, (MonitorDevice) monitor);
                    } else {
                        monitorRing.setDevice(indexInDevices, (Device) device, (MonitorDevice) monitor);
                    }
                    monitorsList.setValueAt(indexInDevices, (Displayable) monitor);

                    // The communicator rebuilds its device objects, so the new device is included
                    // in monitoring.
                    BACnetCommunicator.getDefault().reinitDeviceObjects();

                    // The project buttons are enabled only when every slot holds a device. With 2
                    // DIO devices and 5 units all 7 must be read; one empty slot keeps them
                    // disabled.
                    boolean enabled = true;

                    List<MonitorDevice> devices = monitorRing.getDevices();
                    for (MonitorDevice md : devices) {
                        if (md == null) {
                            enabled = false;
                            break;
                        }
                    }
                    setUnitIdsButton.setEnabled(enabled);
                    newProjectButton.setEnabled(enabled);
                    addToProjectButton.setEnabled(enabled);
                } else {
                    // The gateway is not shown as a device
                    if (!modelName.equals("RingBus4 BACnet Gateway")) {
                        DialogUtils.showErrorDialog(Bundle.ERR_UNKNOWN_DEVICE(modelName));
                    }
                }
            } else {
                System.out.println("\n******\nDevice: " + instanceId + " Already Exists\n******\n");
            }
        }
    }

    /**
     * Scales the raw reading to volts and rounds half-up to two decimals. A reading of 100 gives
     * 0.98181818 + 0.0076363636 = 0.9894545436, shown as 0.99; a failed read (-1) gives
     * -0.0021818182, shown as 0.00.
     */
    private BigDecimal calculateGND_AD(int gndAD) {
        BigDecimal gndAd = new BigDecimal(gndAD);
        BigDecimal result = GND_AD_SCALE.multiply(gndAd).add(GND_AD_OFFSET);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Each opening starts from the inactive state, registers this window with MonitorsManager and
     * resets the view; the monitoring toolbar stays disabled until an activation.
     */
    @Override
    public void componentOpened() {
        setMonitoringToolbarEnabled(false);
        activated = false;
        started = false;
        MonitorsManager.getDefault().registerWiringTestTC(this);
        setDefaultView();
    }

    /**
     * Drops the current ring and returns every control to the state before activation, with the
     * address field focused and the error log cleared; used on opening and after a successful
     * deactivation.
     */
    private void setDefaultView() {
        monitorRing = null;
        monitorsList.setMonitorModel(monitorRing);
        leftAllButton.setEnabled(false);
        leftNextButton.setEnabled(false);
        stopButton.setEnabled(false);
        rightAllButton.setEnabled(false);
        rightNextButton.setEnabled(false);
        activateButton.setEnabled(true);
        ipAddress.setEnabled(true);
        sendUnitsNoButton.setEnabled(false);
        unitsNoSpinner.setEnabled(false);
        ipAddress.requestFocusInWindow();
        setUnitIdsButton.setEnabled(false);
        newProjectButton.setEnabled(false);
        addToProjectButton.setEnabled(false);
        saveOnCpuButton.setEnabled(false);
        deactivateButton.setEnabled(false);

        clearLogButtonActionPerformed(null);
    }

    /**
     * While activated, closing asks whether to deactivate first. Yes starts deactivation and
     * returns false at once, and a helper thread waits on deactivateButton, then closes the window
     * on the event thread. No closes without deactivating, and Cancel keeps the window open.
     */
    @Override
    public boolean canClose() {
        if (activated) {
            Object dialogResult = DialogUtils.showYesNoCancelDialog(Bundle.Q_DEACTIVATE(host));
            if (dialogResult == DialogDescriptor.YES_OPTION) {
                deactivateButtonActionPerformed(null);
                // The helper thread waits off the event thread because the deactivation job
                // reports its end only by notifying deactivateButton in its finally block; an
                // interruption ends the wait and the window is closed anyway.
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (deactivateButton) {
                            try {
                                deactivateButton.wait();
                            } catch (InterruptedException ex) {
                            }
                        }
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        });

                    }
                }.start();
                return false;
            } else if (dialogResult == DialogDescriptor.NO_OPTION) {
                return super.canClose();
            } else {
                return false;
            }
        } else {
            return super.canClose();
        }
    }

    /**
     * Clears the shared detail view if it shows, removes the listener, unregisters from
     * MonitorsManager and terminates the communicator when it is initialised; subscriptions are
     * not undone here.
     */
    @Override
    public void componentClosed() {
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        if (detailViewPanel.isVisible()) {
            detailViewPanel.setModel(null);
        }

        if (wiringTestListener != null) {
            BACnetCommunicator.getDefault().removeDeviceEventListener(wiringTestListener);
            wiringTestListener = null;
        }
        MonitorsManager.getDefault().unregisterWiringTestTC(this);

        if (BACnetCommunicator.getDefault().isInitialized()) {
            BACnetCommunicator.getDefault().terminate();
        }
    }

    /**
     * The detail view panel comes from a static accessor, so each activation re-installs it into
     * this window's pane and re-attaches this window's navigation, ring and current selection.
     */
    @Override
    protected void componentActivated() {
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        detailsViewScrollPane.setViewportView(detailViewPanel);
        detailViewPanel.setNavigationActions(prevButtonAction, nextButtonAction, closeDetailViewAction);
        detailViewPanel.setDisplayableGroup(monitorRing);
        detailViewPanel.setModel(monitorsList.getSelectedObject());
    }

    /**
     * Empties the shared detail view when this window is hidden.
     */
    @Override
    protected void componentHidden() {
        DetailViewPanel detailViewPanel = DetailViewPanel.getDetailViewPanel();
        if (detailViewPanel.isVisible()) {
            detailViewPanel.setModel(null);
        }
    }

    /**
     * Serves two kinds of events: a change whose source is the string "forceDeactivated" resets
     * the session; any other change comes from the list's selection and shows or hides the detail
     * view.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof String && ((String) e.getSource()).equals("forceDeactivated")) {
            forceDeactivated();
        } else {
            final Displayable selectedObject = monitorsList.getSelectedObject();
            if (selectedObject != null) {
                if (!detailsViewScrollPane.isVisible()) {
                    detailsViewScrollPane.setVisible(true);
                }

                // Scrolls the detail view back to its left edge, so a newly selected object is not
                // shown at the previous scroll position.
                detailsViewScrollPane.getHorizontalScrollBar().setValue(0);
                DetailViewPanel.getDetailViewPanel().setNavigationActions(prevButtonAction, nextButtonAction, closeDetailViewAction);
                DetailViewPanel.getDetailViewPanel().setDisplayableGroup(monitorRing);
                DetailViewPanel.getDetailViewPanel().setModel(selectedObject);
                // The pane's height is set to the panel's preferred height plus the scroll bar
                // height, and revalidate applies the new height to the layout.
                final int height = DetailViewPanel.getDetailViewPanel().getPreferredSize().height + MonitorsManager.SCROLL_BAR_HEIGHT;
                detailsViewScrollPane.setPreferredSize(new Dimension(detailsViewScrollPane.getWidth(), height));

                revalidate();
            } else {
                // With nothing selected the detail view is emptied and hidden, but only if it was
                // visible, to avoid needless relayouts.
                if (detailsViewScrollPane.isVisible()) {
                    DetailViewPanel.getDetailViewPanel().setModel(selectedObject);
                    detailsViewScrollPane.setVisible(false);
                    revalidate();
                }
            }
        }
    }

    /**
     * Reads the model name, serial number and firmware revision of a device, and for units
     * (instances below 1000) also the GND and COM flags and readings, then hands everything to
     * setDevice. Each property gets up to three attempts 100 ms apart; a property that still fails
     * keeps its default (null, false or -1).
     */
    private void readDevice(final RemoteDevice remoteDevice, final UnsignedInteger commSide) {
        String modelName = null;
        String serialNo = null;
        String firmwareRev = null;
        boolean gndOk = false;
        boolean comOk = false;
        int gndAd = -1;
        int comAd = -1;
        // This method has no communication error count to pass, so setDevice receives null for it.
        final UnsignedInteger commErrors = null;
        int retries = 0;

        // Each property is read with up to three attempts
        while (true) {

            try {
                final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, PropertyIdentifier.modelName);
                modelName = ((CharacterString) readProperty.getValue()).getValue();
                break;
            } catch (BACnetException ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex1) {
                    // no action
                }
                // With retries at 3 the loop gives up; a missing model name later makes setDevice
                // ignore the device completely.
                if (++retries == 3) {
                    break;
                }
            }
        }

        retries = 0;
        while (true) {
            try {
                final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, PropertyIdentifier.serialNumber);
                serialNo = ((CharacterString) readProperty.getValue()).getValue();
                break;
            } catch (BACnetException ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex1) {
                    // no action
                }
                if (++retries == 3) {
                    break;
                }
            }
        }

        retries = 0;
        while (true) {
            try {
                final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, PropertyIdentifier.firmwareRevision);
                firmwareRev = ((CharacterString) readProperty.getValue()).getValue();
                break;
            } catch (BACnetException ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex1) {
                    // no action
                }
                if (++retries == 3) {
                    break;
                }
            }
        }

        // DIO devices (instances 1001 and up) have no GND or COM objects, so only units wait 100
        // ms and read the four extra values.
        if (remoteDevice.getInstanceNumber() < 1000) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                // no action
            }

            retries = 0;
            while (true) {
                try {
                    final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, GND_OK_OBJECT_IDENTIFIER);
                    gndOk = ((BinaryPV) readProperty.getValue()).intValue() == 1;
                    break;
                } catch (BACnetException ex) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex1) {
                        // no action
                    }
                    if (++retries == 3) {
                        break;
                    }
                }
            }

            retries = 0;
            while (true) {
                try {
                    final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, COM_OK_OBJECT_IDENTIFIER);
                    comOk = ((BinaryPV) readProperty.getValue()).intValue() == 1;
                    break;
                } catch (BACnetException ex) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex1) {
                        // no action
                    }
                    if (++retries == 3) {
                        break;
                    }
                }
            }

            retries = 0;
            while (true) {
                try {
                    final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, GND_AD_OBJECT_IDENTIFIER);
                    gndAd = ((UnsignedInteger) readProperty.getValue()).intValue();
                    break;
                } catch (BACnetException ex) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex1) {
                        // no action
                    }
                    if (++retries == 3) {
                        break;
                    }
                }
            }

            retries = 0;
            while (true) {
                try {
                    final ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, COM_AD_OBJECT_IDENTIFIER);
                    comAd = ((UnsignedInteger) readProperty.getValue()).intValue();
                    break;
                } catch (BACnetException ex) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex1) {
                        // no action
                    }
                    if (++retries == 3) {
                        break;
                    }
                }
            }
        }

        // The A/D values are labelled mV here but are the raw readings; the volts shown in the
        // monitor are computed separately by calculateGND_AD.
        LOG.warning(MessageFormat.format("\nDevice id: {0}\n\tModel name:\t   {1}\n\tSerial No:\t    {2}\n\tFirmware Rev:\t {3}\n\tGND_OK:\t       {4}\n\tCOM_OK:\t       {5}\n\tGND_AD:\t       {6} mV\n\tCOM_AD:\t       {7} mV\n\n", remoteDevice.getInstanceNumber(), modelName, serialNo, firmwareRev, gndOk, comOk, gndAd, comAd));

        setDevice(remoteDevice.getInstanceNumber(), modelName, serialNo, firmwareRev, gndOk, comOk, gndAd, comAd, commSide, commErrors);
    }

    /**
     * Follows the listener's save-allowed notifications, except on star-bus rings, where the save
     * button stays as setupButtons left it; does nothing without a ring.
     */
    private void enableSaveOnCpuButton(boolean enabled) {
        if (monitorRing != null && !RingTypes.isStarBusRing(monitorRing.getRingDevice().getRing().getCpuType())) {
            saveOnCpuButton.setEnabled(enabled);
        }
    }

    /**
     * Called for a fault before or at unit leftErr: the left arrows stop and leftLimit moves just
     * past the fault. With leftErr 3 leftLimit becomes 4. If the right side has no error and
     * stepping is not finished, the right arrows are enabled again.
     */
    private void disableLeftButtons(int leftErr) {
        leftAllButton.setEnabled(false);
        leftNextButton.setEnabled(false);
        leftLimit = leftErr + 1;
        errorLeft = true;

        if (!errorRight && leftLimit < rightLimit + 2) {
            rightAllButton.setEnabled(true);
            rightNextButton.setEnabled(true);
        }

    }

    /**
     * Called for a fault after unit rightErr: the right arrows stop and rightLimit becomes
     * rightErr. The left arrows are enabled again only if the left side has no error and leftLimit
     * is still below rightLimit + 2.
     */
    private void disableRightButtons(int rightErr) {
        rightAllButton.setEnabled(false);
        rightNextButton.setEnabled(false);
        rightLimit = rightErr;
        errorRight = true;

        if (!errorLeft && leftLimit < rightLimit + 2) {
            leftAllButton.setEnabled(true);
            leftNextButton.setEnabled(true);
        }
    }

    /**
     * Runs when the event source is the "forceDeactivated" string. An active session stops
     * monitoring and resets the status bar, and activated is cleared in every case, so canClose no
     * longer asks.
     */
    private void forceDeactivated() {
        if (activated) {
            stopMonitoring();
            MonitorsManager.StatusBarLabel.getDefault().updateStatusBarLabel(false);
        }
        activated = false;
    }

    /**
     * Enables or disables every entry of the monitoring toolbar, without touching the filter bar
     * or the project buttons.
     */
    private void setCommandAllButtonsEnabled(boolean enabled) {
        for (Component c : mainMonitoringToolbar.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    /**
     * Runs one bulk command on the ring in the background, with the command toolbar disabled and a
     * progress handle shown meanwhile. The command is chosen by comparing the text with each
     * bundle command text, so a text matching none of them does nothing.
     */
    private void executeAllCommand(final String command) {
        final ProgressHandle progress = ProgressHandleFactory.createHandle(command);
        progress.start();
        setCommandAllButtonsEnabled(false);

        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (command.equals(Bundle.COMMAND_OPEN())) {
                        monitorRing.doOpenAllCommand();
                    } else if (command.equals(Bundle.COMMAND_CLOSE())) {
                        monitorRing.doCloseAllCommand();
                    } else if (command.equals(Bundle.COMMAND_TEST())) {
                        monitorRing.doTestCommand();
                    } else if (command.equals(Bundle.COMMAND_NORMAL())) {
                        monitorRing.doNormalCommand();
                    } else if (command.equals(Bundle.COMMAND_ON())) {
                        monitorRing.doOnAllCommand();
                    } else if (command.equals(Bundle.COMMAND_OFF())) {
                        monitorRing.doOffAllCommand();
                    } else if (command.equals(Bundle.COMMAND_FREEZE())) {
                        monitorRing.doFreezeCommand(true);
                    } else if (command.equals(Bundle.COMMAND_UNFREEZE())) {
                        monitorRing.doFreezeCommand(false);
                    } else if (command.equals(Bundle.COMMAND_MTEST_ON())) {
                        monitorRing.doManualTestCommand(true);
                    } else if (command.equals(Bundle.COMMAND_MTEST_OFF())) {
                        monitorRing.doManualTestCommand(false);
                    }
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    setCommandAllButtonsEnabled(true);
                    setupButtons(false);
                    progress.finish();
                }
            }
        });
    }

    /**
     * Listens to all BACnet device events of the shared communicator, but handles only those whose
     * link service equals this window's host and port. New devices on network 536 are read, and
     * change notifications from the controller become fault messages and save-button updates.
     */
    private static class WiringTestDeviceEventListener extends DeviceEventAdapter {

        private final static Logger LOG = Logger.getLogger(WiringTestDeviceEventListener.class.getName());
        /**
         * Formats the time prefix of each error log line; the instance is static but used only
         * from this listener's handler.
         */
        private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");

        private final OctetString hostOctetString;
        private final WiringTestTopComponent tc;
        /**
         * Remembers each announced device by address, paired with false.
         */
        private final HashMap<Address, Pair<RemoteDevice, Boolean>> devices;

        public WiringTestDeviceEventListener(WiringTestTopComponent tc, String host) {
            this.tc = tc;
            this.devices = new HashMap<>();
            // The host is stored as the same host and port octet string that the events' link
            // service is compared with.
            this.hostOctetString = new OctetString(host, BACnetOptions.getPort());
        }

        /**
         * A device on network 536 from this host is recorded and read on a new thread, so the
         * communicator's event thread is not held up by the retried reads. Events from other hosts
         * or networks are ignored, and any exception is swallowed.
         */
        @Override
        public void iAmReceived(RemoteDevice remoteDevice) {
            try {
                final OctetString linkService = remoteDevice.getLinkService();
                if (linkService == null || !hostOctetString.equals(linkService)) {
                    return;
                }
                final int netNo = remoteDevice.getAddress().getNetworkNumber().intValue();
                if (netNo == 536) {
                    devices.put(remoteDevice.getAddress(), Pair.of(remoteDevice, false));
                    new Thread() {
                        @Override
                        public void run() {
                            tc.readDevice(remoteDevice, null);
                        }
                    }.start();
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        /**
         * Accepts only notifications from this host that come from the device instance, network
         * and address built by setRingRemoteDevice. Integer values carry fault reports, the
         * save-allowed input controls the save button, and other objects are ignored.
         */
        @Override
        public void covNotificationReceived(
                UnsignedInteger subscriberProcessIdentifier,
                RemoteDevice initiatingDevice,
                ObjectIdentifier monitoredObjectIdentifier,
                UnsignedInteger timeRemaining,
                SequenceOf<PropertyValue> listOfValues) {
            final OctetString linkService = initiatingDevice.getLinkService();
            if (linkService == null || !hostOctetString.equals(linkService)) {
                return;
            }
            if (initiatingDevice.getInstanceNumber() == 0
                    && initiatingDevice.getAddress().getNetworkNumber().intValue() == 536
                    && Arrays.equals(initiatingDevice.getAddress().getMacAddress().getBytes(), new byte[]{(byte) 0, (byte) 0, (byte) 0})
                    ) {
                if (monitoredObjectIdentifier.getObjectType().equals(ObjectType.integerValue)) {
                    int value = -1;
                    // The reported unit is the present value in the notification; if there is
                    // none, value stays -1 and no case produces a message.
                    for (PropertyValue pv : listOfValues.getValues()) {
                        if (pv.getPropertyIdentifier().equals(PropertyIdentifier.presentValue)) {
                            value = ((SignedInteger) pv.getValue()).intValue();
                            break;
                        }
                    }

                    String msg = null;
                    // Even instances report a fault before a unit and odd ones after a unit, in
                    // pairs: bus break, short circuit, GND break and COM+ break. Before-faults
                    // narrow the left side, after-faults the right side.
                    switch (monitoredObjectIdentifier.getInstanceNumber()) {
                        // A value of 0 means the fault lies before unit 1; otherwise it lies
                        // between units value and value + 1, so a value of 3 reports a break
                        // between units 3 and 4.
                        case 0: // Bus break before unit
                            if (value != -1) {
                                if (value == 0) {
                                    msg = Bundle.BROKEN_BEFORE("Bus", value + 1, "");
                                } else {
                                    msg = Bundle.BROKEN("Bus", value, value + 1, "");
                                }
                                tc.disableLeftButtons(value);
                            }
                            break;

                        // A value of unitsNo - 1 means the fault lies after the last unit; with 5
                        // units a value of 4 reports a break after unit 5, and a value of 2 a
                        // break between units 3 and 4.
                        case 1: // Bus break after unit
                            if (value != -1) {
                                if (value == tc.getUnitsNo() - 1) {
                                    msg = Bundle.BROKEN_AFTER("Bus", value + 1, "");
                                } else {
                                    msg = Bundle.BROKEN("Bus", value + 1, value + 2, "");
                                }
                                tc.disableRightButtons(value);
                            }
                            break;

                        // Same numbering as the bus break before a unit, reported as a short
                        // circuit.
                        case 2: // Short circuit before unit
                            if (value != -1) {
                                if (value == 0) {
                                    msg = Bundle.SHORT_CIRCUIT_BEFORE(value + 1);
                                } else {
                                    msg = Bundle.SHORT_CIRCUIT(value, value + 1);
                                }
                                tc.disableLeftButtons(value);
                            }
                            break;

                        // Same numbering as the bus break after a unit, reported as a short
                        // circuit.
                        case 3: // Short circuit after unit
                            if (value != -1) {
                                if (value == tc.getUnitsNo() - 1) {
                                    msg = Bundle.SHORT_CIRCUIT_AFTER(value + 1);
                                } else {
                                    msg = Bundle.SHORT_CIRCUIT(value + 1, value + 2);
                                }
                                tc.disableRightButtons(value);
                            }
                            break;

                        // Same numbering as the bus break before a unit, for the GND line, with
                        // the text of the black terminal added.
                        case 4: // GND break before unit
                            if (value != -1) {
                                if (value == 0) {
                                    msg = Bundle.BROKEN_BEFORE("GND", value + 1, Bundle.TERMINAL_BLACK());
                                } else {
                                    msg = Bundle.BROKEN("GND", value, value + 1, Bundle.TERMINAL_BLACK());
                                }
                                tc.disableLeftButtons(value);
                            }
                            break;

                        // Same numbering as the bus break after a unit, for the GND line, with the
                        // black terminal text.
                        case 5: // GND break after unit
                            if (value != -1) {
                                if (value == tc.getUnitsNo() - 1) {
                                    msg = Bundle.BROKEN_AFTER("GND", value + 1, Bundle.TERMINAL_BLACK());
                                } else {
                                    msg = Bundle.BROKEN("GND", value + 1, value + 2, Bundle.TERMINAL_BLACK());
                                }
                                tc.disableRightButtons(value);
                            }
                            break;

                        // Same numbering as the bus break before a unit, for the COM+ line, with
                        // the text of the yellow terminal added.
                        case 6: // COM+ break before unit
                            if (value != -1) {
                                if (value == 0) {
                                    msg = Bundle.BROKEN_BEFORE("COM+", value + 1, Bundle.TERMINAL_YELLOW());
                                } else {
                                    msg = Bundle.BROKEN("COM+", value, value + 1, Bundle.TERMINAL_YELLOW());
                                }
                                tc.disableLeftButtons(value);
                            }
                            break;

                        // Same numbering as the bus break after a unit, for the COM+ line, with
                        // the yellow terminal text.
                        case 7: // COM+ break after unit
                            if (value != -1) {
                                if (value == tc.getUnitsNo() - 1) {
                                    msg = Bundle.BROKEN_AFTER("COM+", value + 1, Bundle.TERMINAL_YELLOW());
                                } else {
                                    msg = Bundle.BROKEN("COM+", value + 1, value + 2, Bundle.TERMINAL_YELLOW());
                                }
                                tc.disableRightButtons(value);
                            }
                            break;
                    }
                    // Each fault is written to the error log with an hours:minutes:seconds prefix
                    // and also shown as an error dialog.
                    if (msg != null) {
                        tc.errorLog.append(DATE_FORMAT.format(new Date()) + "\t" + msg + "\n");
                        DialogUtils.showErrorDialog(msg);
                    }
                } else if (monitoredObjectIdentifier.equals(SAVE_UNIT_IDS_ALLOWED_OBJECT_IDENTIFIER)) {
                    // A missing present value leaves the flag false, which disables the save
                    // button.
                    boolean enabled = false;
                    for (PropertyValue pv : listOfValues.getValues()) {
                        if (pv.getPropertyIdentifier().equals(PropertyIdentifier.presentValue)) {
                            enabled = ((BinaryPV) pv.getValue()).intValue() == 1;
                            break;
                        }
                    }
                    tc.enableSaveOnCpuButton(enabled);
                }
            }
        }
    }
}
