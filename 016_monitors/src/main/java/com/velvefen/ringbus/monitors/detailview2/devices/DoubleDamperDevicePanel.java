/*
 * Builds and refreshes a Swing detail panel for one MonitorDoubleDamperDevice that reports on two
 * dampers, each with its own motor. The panel holds a grid of small coloured status labels, the
 * glg component from DoubleDamperGlg, a block of device details, and freeze, unfreeze and
 * manual-test controls. The constructor creates the widgets in initComponents, translates their
 * texts from the lang properties and hides the rows that the device type or wiring mode does not
 * use. It then calls valueUpdate and userChange once. valueUpdate recolours the visible indicators
 * from the device's current flags and passes the same flags to glg while holding a lock on glg.
 * userChange enables buttons from the user's rights and the firmware revision, and button clicks
 * send freeze and test commands straight to the device.
 */
package com.velvefen.ringbus.monitors.detailview2.devices;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.detailview2.glg.DoubleDamperGlg;
import com.velvefen.ringbus.monitors.devices.MonitorDoubleDamperDevice;
import com.velvefen.util.UsersHandler;
import com.velvefen.util.gui.OnOffButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Type codes 13 and 14 decide which indicators exist. The same type checks appear in the
 * constructor and in valueUpdate, so a status label hidden for a type is not recoloured later.
 */
public final class DoubleDamperDevicePanel extends DetailPanel {

    /**
     * Obtained once from DoubleDamperGlg.getInstance() and placed in glgPanel. It is also the lock
     * object in valueUpdate, so all of its setters and doGlgUpdate run inside one synchronized
     * block.
     */
    private final DoubleDamperGlg glg;
    /**
     * The same device object that is passed to the base constructor, kept with its concrete type
     * so the damper-specific getters and the freeze and test commands can be called on it.
     */
    private final MonitorDoubleDamperDevice damper;

    /**
     * lang supplies the translated texts, and each lookup carries an English fallback.
     * usersHandler decides in userChange which buttons are enabled. container is only passed on to
     * DetailPanel.
     */
    public DoubleDamperDevicePanel(
            MonitorDoubleDamperDevice device,
            Object container,
            Properties lang,
            UsersHandler usersHandler) {
        super(device, container, lang, usersHandler);

        // This must run first, because every widget field stays null until initComponents creates
        // it. setNavigationButtons and every setText call below depend on those fields.
        initComponents();
        // Hands the three navigation buttons to DetailPanel. No listener for them is added in this
        // file.
        setNavigationButtons(prevButton, nextButton, closePanelButton);

        // glg goes into the centre of the BorderLayout that initComponents gave glgPanel, so it
        // fills the fixed-width area reserved there.
        glg = DoubleDamperGlg.getInstance();
        glgPanel.add(glg, BorderLayout.CENTER);

        // Every text set in initComponents is overwritten here. Properties.getProperty returns its
        // second argument when the key is missing, so a partial language file still yields
        // readable English labels.
        moduleLabel.setText(lang.getProperty("DetailPanel.Module", "Module"));
        // Motor 1 and Motor 2 share one key and differ only by the appended digit.
        motor1Label.setText(lang.getProperty("DetailPanel.Motor", "Motor") + " 1");
        motor2Label.setText(lang.getProperty("DetailPanel.Motor", "Motor") + " 2");
        freezeLabel.setText(lang.getProperty("DetailPanel.Freeze", "FREEZE"));
        busLabel.setText(lang.getProperty("DetailPanel.BusPow", "BUS POW"));
        extLabel.setText(lang.getProperty("DetailPanel.ExtPow", "EXT POW"));
        pushBtnLabel.setText(lang.getProperty("DetailPanel.Pushbtn", "PUSHBTN"));
        motorOn1Label.setText(lang.getProperty("DetailPanel.MotorOn", "ON"));
        motorOff1Label.setText(lang.getProperty("DetailPanel.MotorOff", "OFF"));
        timeout1Label.setText(lang.getProperty("DetailPanel.Error1", "TIMEOUT"));
        // Adds two spaces on each side of the text. All status cells are width-linked in
        // initComponents and take the widest member's width, so this padding can widen the whole
        // status grid.
        endSwitch1Label.setText("  " + lang.getProperty("DetailPanel.Error2", "END-SWITCH") + "  ");
        bae1Label.setText(lang.getProperty("DetailPanel.Bae", "BAE"));
        open1Label.setText(lang.getProperty("DetailPanel.Open", "OPEN"));
        close1Label.setText(lang.getProperty("DetailPanel.Closed", "CLOSE"));
        // The motor 2 labels use the same keys as motor 1, so both columns read alike in any
        // language.
        motorOn2Label.setText(lang.getProperty("DetailPanel.MotorOn", "ON"));
        motorOff2Label.setText(lang.getProperty("DetailPanel.MotorOff", "OFF"));
        timeout2Label.setText(lang.getProperty("DetailPanel.Error1", "TIMEOUT"));
        endSwitch2Label.setText("  " + lang.getProperty("DetailPanel.Error2", "END-SWITCH") + "  ");
        bae2Label.setText(lang.getProperty("DetailPanel.Bae", "BAE"));
        open2Label.setText(lang.getProperty("DetailPanel.Open", "OPEN"));
        close2Label.setText(lang.getProperty("DetailPanel.Closed", "CLOSE"));
        // Captions for the two information columns; the matching value labels are filled further
        // down.
        labelRing.setText(lang.getProperty("Label.Ring", "Ring:"));
        labelUnit.setText(lang.getProperty("Label.Unit", "Unit:"));
        labelDevice.setText(lang.getProperty("Label.Device", "Device:"));
        labelDeviceId.setText(lang.getProperty("Label.ID", "Device ID:"));
        labelFirmware.setText(lang.getProperty("Label.Firmware", "Firmware Rev:"));
        labelErrors.setText(lang.getProperty("Label.Errors", "Errors:"));
        labelGndOK.setText(lang.getProperty("Label.GND.OK", "GND Status:"));
        labelGndAD.setText(lang.getProperty("Label.GND.AD", "VBUS:"));

        labelComOK.setText(lang.getProperty("Label.COM.OK", "COM+ Status:"));
        labelComAD.setText(lang.getProperty("Label.COM.AD", "COM+ AD:"));

        manualTestLabel.setText(lang.getProperty("Button.ManualTest", "MANUAL TEST"));
        freezeButton.setText(lang.getProperty("Button.Freeze", "FREEZE"));
        unfreezeButton.setText(lang.getProperty("Button.Unfreeze", "UNFREEZE"));

        // Assigned before valueUpdate and userChange at the end of the constructor, which are the
        // first code here to read it.
        damper = device;

        // Type 14 has no external-power or push-button indicators. The labels are hidden here,
        // valueUpdate skips them for this type, and its liveness test for type 14 uses bus power
        // alone.
        if (device.getType() == 14) {
            hideStatusLabel(extLabel);
            hideStatusLabel(pushBtnLabel);
        }

        // Type 13 drops the freeze indicator, both motor on/off indicators, both timeout
        // indicators, the motor drawing in glg and the freeze, unfreeze and manual-test controls.
        // valueUpdate skips the same labels for this type.
        if (device.getType() == 13) {
            hideStatusLabel(freezeLabel);
            hideStatusLabel(motorOn1Label);
            hideStatusLabel(motorOff1Label);
            hideStatusLabel(timeout1Label);
            hideStatusLabel(motorOn2Label);
            hideStatusLabel(motorOff2Label);
            hideStatusLabel(timeout2Label);

            // In onOpenPanel and offClosePanel, each motor label sits in the WEST slot beside an
            // OPEN or CLOSE label. Here the motor labels are set invisible and the panels' 2-pixel
            // horizontal gap is set to 0, leaving the end-position label alone in each panel.
            motorOn1Label.setVisible(false);
            motorOff1Label.setVisible(false);
            ((BorderLayout) onOpenPanel1.getLayout()).setHgap(0);
            ((BorderLayout) offClosePanel1.getLayout()).setHgap(0);

            motorOn2Label.setVisible(false);
            motorOff2Label.setVisible(false);
            ((BorderLayout) onOpenPanel2.getLayout()).setHgap(0);
            ((BorderLayout) offClosePanel2.getLayout()).setHgap(0);

            // For every other type, the else branch turns the glg motors on. For type 13,
            // valueUpdate turns them off again on every update.
            glg.setMotorVisible(false);

            manualTestLabel.setVisible(false);
            freezeButton.setVisible(false);
            unfreezeButton.setVisible(false);
        } else {
            glg.setMotorVisible(true);
        }

        // DeviceTypes.hasBAE decides per type whether BAE indicators exist. valueUpdate applies
        // the same test before colouring them.
        if (!DeviceTypes.hasBAE(device.getType())) {
            hideStatusLabel(bae1Label);
            hideStatusLabel(bae2Label);
        }

        // The four GND and COM+ rows are shown only in wiring mode. Outside it, each caption and
        // its value are passed together to hideInfoLabel.
        if (!device.isWiringMode()) {
            hideInfoLabel(labelGndOK, gndOKLabel);
            hideInfoLabel(labelGndAD, gndADLabel);

            hideInfoLabel(labelComOK, comOKLabel);
            hideInfoLabel(labelComAD, comADLabel);
        } else {

            // Stays false unless a numeric firmware revision of 3 or more was read. In that case
            // the measured values are shown, and every other case falls through to dashes below.
            boolean valid = false;

            // Worked cases: a revision of "3" or "12" shows OK/ERR and the AD strings, while "2"
            // leaves valid false. null skips parsing. "3b" makes Integer.parseInt throw
            // NumberFormatException, which is swallowed, so it also ends with dashes.
            if (device.getFirmwareRev() != null)
                try {
                    int fw = Integer.parseInt(device.getFirmwareRev());

                    if (fw >= 3) {
                        gndOKLabel.setText(device.isGndOK() ? "OK" : "ERR");
                        // The AD values are shown exactly as the strings the device getters
                        // return.
                        gndADLabel.setText(device.getGndAD());

                        comOKLabel.setText(device.isComOK() ? "OK" : "ERR");
                        comADLabel.setText(device.getComAD());

                        valid = true;
                    }
                } catch (NumberFormatException ignored) {
                }

            // Reached for null, non-numeric or too-low revisions. The rows stay visible but show
            // "-" instead of the "Test" placeholders set in initComponents.
            if (!valid) {
                gndOKLabel.setText("-");
                gndADLabel.setText("-");

                comOKLabel.setText("-");
                comADLabel.setText("-");
            }
        }

        // Runs after the type-13 block, so for every type the final visibility of manualTestLabel
        // and of the toggle comes from DeviceTypes.hasTest alone.
        manualTestLabel.setVisible(DeviceTypes.hasTest(device.getType()));
        manualTestToggleButton.setVisible(DeviceTypes.hasTest(device.getType()));

        // Identity values are written here once. valueUpdate later rewrites the device ID,
        // firmware and error count on each call, but never ring, unit or type.
        ringLabel.setText(device.getRing().getName());
        unitLabel.setText(Integer.toString(device.getUnit()));
        deviceLabel.setText(device.getTypeAsString());
        deviceIdLabel.setText(device.getDeviceSerialNumber());
        firmwareRevLabel.setText(device.getFirmwareRev());
        // Shows the raw count, including -1. valueUpdate, called just below, replaces -1 with "-".
        errorsLabel.setText(Integer.toString(device.getCommErrors()));

        // Both run once so the panel opens with current colours and correctly enabled buttons,
        // instead of the white backgrounds and default states from initComponents.
        valueUpdate();
        userChange();
    }

    /**
     * Creates every widget, gives the status labels their shared look and lays everything out with
     * a GroupLayout on this panel. It must run before any other code touches a widget field.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {

        glgPanel = new JPanel();
        freezeButton = new JButton();
        unfreezeButton = new JButton();
        freezeLabel = new JLabel();
        busLabel = new JLabel();
        timeout1Label = new JLabel();
        extLabel = new JLabel();
        pushBtnLabel = new JLabel();
        bae1Label = new JLabel();
        endSwitch1Label = new JLabel();
        jSeparator1 = new JSeparator();
        labelRing = new JLabel();
        labelUnit = new JLabel();
        labelDevice = new JLabel();
        labelDeviceId = new JLabel();
        labelErrors = new JLabel();
        labelFirmware = new JLabel();
        ringLabel = new JLabel();
        unitLabel = new JLabel();
        deviceLabel = new JLabel();
        jSeparator2 = new JSeparator();
        deviceIdLabel = new JLabel();
        firmwareRevLabel = new JLabel();
        errorsLabel = new JLabel();
        jSeparator3 = new JSeparator();
        closePanelButton = new JButton();
        nextButton = new JButton();
        prevButton = new JButton();
        labelGndOK = new JLabel();
        gndOKLabel = new JLabel();
        labelGndAD = new JLabel();
        gndADLabel = new JLabel();
        comOKLabel = new JLabel();
        labelComOK = new JLabel();
        comADLabel = new JLabel();
        labelComAD = new JLabel();
        manualTestToggleButton = new OnOffButton();
        timeout2Label = new JLabel();
        endSwitch2Label = new JLabel();
        bae2Label = new JLabel();
        manualTestLabel = new JLabel();
        moduleLabel = new JLabel();
        motor1Label = new JLabel();
        motor2Label = new JLabel();
        onOpenPanel1 = new JPanel();
        motorOn1Label = new JLabel();
        open1Label = new JLabel();
        offClosePanel1 = new JPanel();
        motorOff1Label = new JLabel();
        close1Label = new JLabel();
        onOpenPanel2 = new JPanel();
        motorOn2Label = new JLabel();
        open2Label = new JLabel();
        offClosePanel2 = new JPanel();
        motorOff2Label = new JLabel();
        close2Label = new JLabel();

        setBorder(BorderFactory.createEtchedBorder());
        // Height is pinned to 170 by equal minimum and maximum sizes, while width may stretch up
        // to 32767, so an enclosing layout can change only the width.
        setMaximumSize(new java.awt.Dimension(32767, 170));
        setMinimumSize(new java.awt.Dimension(0, 170));
        // glgPanel gets the same minimum, preferred and maximum size, so its width stays 115. The
        // vertical group below sets its height explicitly.
        glgPanel.setMaximumSize(new java.awt.Dimension(115, 94));
        glgPanel.setMinimumSize(new java.awt.Dimension(115, 94));
        glgPanel.setPreferredSize(new java.awt.Dimension(115, 94));
        glgPanel.setLayout(new BorderLayout());

        freezeButton.setText("FREEZE");
        // Each listener only forwards to a private handler near the end of the class, and those
        // handlers send commands to the device.
        freezeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                freezeButtonActionPerformed(evt);
            }
        });

        unfreezeButton.setText("UNFREEZE");
        unfreezeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                unfreezeButtonActionPerformed(evt);
            }
        });

        // Status cell style: white opaque background, plain 9-point Arial (style 0 is Font.PLAIN),
        // centred text and a black line border. Opacity is needed because a non-opaque JLabel does
        // not paint the background colours valueUpdate sets.
        freezeLabel.setBackground(new java.awt.Color(255, 255, 255));
        freezeLabel.setFont(new Font("Arial", 0, 9));
        freezeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        freezeLabel.setText("FREEZE");
        freezeLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        freezeLabel.setOpaque(true);

        busLabel.setBackground(new java.awt.Color(255, 255, 255));
        busLabel.setFont(new Font("Arial", 0, 9));
        busLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The spaces around the text add width, and the width link in the layout passes that width
        // to every linked status cell.
        busLabel.setText(" BUS POW ");
        busLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        busLabel.setOpaque(true);

        timeout1Label.setBackground(new java.awt.Color(255, 255, 255));
        timeout1Label.setFont(new Font("Arial", 0, 9));
        timeout1Label.setHorizontalAlignment(SwingConstants.CENTER);
        timeout1Label.setText("TIMEOUT");
        timeout1Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        timeout1Label.setOpaque(true);

        extLabel.setBackground(new java.awt.Color(255, 255, 255));
        extLabel.setFont(new Font("Arial", 0, 9));
        extLabel.setHorizontalAlignment(SwingConstants.CENTER);
        extLabel.setText("EXT POW");
        extLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        extLabel.setOpaque(true);

        pushBtnLabel.setBackground(new java.awt.Color(255, 255, 255));
        pushBtnLabel.setFont(new Font("Arial", 0, 9));
        pushBtnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pushBtnLabel.setText("PUSHBTN");
        pushBtnLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        pushBtnLabel.setOpaque(true);

        bae1Label.setBackground(new java.awt.Color(255, 255, 255));
        bae1Label.setFont(new Font("Arial", 0, 9));
        bae1Label.setHorizontalAlignment(SwingConstants.CENTER);
        bae1Label.setText("BAE");
        bae1Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        bae1Label.setOpaque(true);

        endSwitch1Label.setBackground(new java.awt.Color(255, 255, 255));
        endSwitch1Label.setFont(new Font("Arial", 0, 9));
        endSwitch1Label.setHorizontalAlignment(SwingConstants.CENTER);
        endSwitch1Label.setText("END-SWITCH");
        endSwitch1Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        endSwitch1Label.setOpaque(true);

        // Thin vertical divider, 1 pixel wide, grey and opaque so its background shows. In the
        // vertical group the first divider stretches alongside the status grid.
        jSeparator1.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new java.awt.Dimension(1, 0));
        jSeparator1.setOpaque(true);
        jSeparator1.setPreferredSize(new java.awt.Dimension(1, 0));

        labelRing.setText("Ring:");

        labelUnit.setText("Unit:");

        labelDevice.setText("Device:");

        labelDeviceId.setText("Device ID:");

        labelErrors.setText("Errors:");

        labelFirmware.setText("Firmware Rev:");

        // "Test" is a placeholder. The constructor replaces it for the identity rows and, in
        // wiring mode, for the GND and COM+ rows.
        ringLabel.setText("Test");

        unitLabel.setText("Test");

        deviceLabel.setText("Test");

        jSeparator2.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMinimumSize(new java.awt.Dimension(1, 0));
        jSeparator2.setOpaque(true);
        jSeparator2.setPreferredSize(new java.awt.Dimension(1, 0));

        deviceIdLabel.setText("Test");

        firmwareRevLabel.setText("Test");

        errorsLabel.setText("Test");

        jSeparator3.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        jSeparator3.setMinimumSize(new java.awt.Dimension(1, 0));
        jSeparator3.setOpaque(true);
        jSeparator3.setPreferredSize(new java.awt.Dimension(1, 0));

        // Icons are loaded from the classpath. getResource returns null for a missing file and the
        // ImageIcon URL constructor then throws, so all three images must be present with the
        // classes.
        closePanelButton.setIcon(new ImageIcon(getClass().getResource(
                "/com/velvefen/ringbus/monitors/detailview2/icons/close.png")));
        closePanelButton.setToolTipText("");

        nextButton.setIcon(new ImageIcon(getClass().getResource(
                "/com/velvefen/ringbus/monitors/detailview2/icons/next.png")));

        prevButton.setIcon(new ImageIcon(getClass().getResource(
                "/com/velvefen/ringbus/monitors/detailview2/icons/previous.png")));

        labelGndOK.setText("GND Status:");

        gndOKLabel.setText("Test");

        labelGndAD.setText("VBUS:");

        gndADLabel.setText("Test");

        comOKLabel.setText("Test");

        labelComOK.setText("COM+ Status:");

        comADLabel.setText("Test");

        labelComAD.setText("COM+ AD:");

        // manualTestToggleButton is created as an OnOffButton and stored as a JToggleButton.
        // isSelected therefore reports the toggled state, which the handler sends to the device.
        manualTestToggleButton.setText("MANUAL TEST");
        manualTestToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                manualTestToggleButtonActionPerformed(evt);
            }
        });

        timeout2Label.setBackground(new java.awt.Color(255, 255, 255));
        timeout2Label.setFont(new Font("Arial", 0, 9));
        timeout2Label.setHorizontalAlignment(SwingConstants.CENTER);
        timeout2Label.setText("TIMEOUT");
        timeout2Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        timeout2Label.setOpaque(true);

        endSwitch2Label.setBackground(new java.awt.Color(255, 255, 255));
        endSwitch2Label.setFont(new Font("Arial", 0, 9));
        endSwitch2Label.setHorizontalAlignment(SwingConstants.CENTER);
        endSwitch2Label.setText("END-SWITCH");
        endSwitch2Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        endSwitch2Label.setOpaque(true);

        bae2Label.setBackground(new java.awt.Color(255, 255, 255));
        bae2Label.setFont(new Font("Arial", 0, 9));
        bae2Label.setHorizontalAlignment(SwingConstants.CENTER);
        bae2Label.setText("BAE");
        bae2Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        bae2Label.setOpaque(true);

        manualTestLabel.setText("MANUAL TEST");

        // Column headers use bold (style 1) 9-point Arial. The vertical group pins them to 14
        // pixels, the same height as the indicator rows.
        moduleLabel.setFont(new Font("Arial", 1, 9));
        moduleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        moduleLabel.setText("Module");

        motor1Label.setFont(new java.awt.Font("Arial", 1, 9));
        motor1Label.setHorizontalAlignment(SwingConstants.CENTER);
        motor1Label.setText("Motor 1");

        motor2Label.setFont(new Font("Arial", 1, 9));
        motor2Label.setHorizontalAlignment(SwingConstants.CENTER);
        motor2Label.setText("Motor 2");

        // Each motor row pairs a motor state label in WEST with an end-position label filling
        // CENTER, 2 pixels apart. The constructor sets this gap to 0 for type 13.
        onOpenPanel1.setLayout(new BorderLayout(2, 0));

        motorOn1Label.setBackground(new java.awt.Color(255, 255, 255));
        motorOn1Label.setFont(new Font("Arial", 0, 9));
        motorOn1Label.setHorizontalAlignment(SwingConstants.CENTER);
        motorOn1Label.setText(" ON ");
        motorOn1Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        // Minimum, preferred and maximum are all 28 by 14, so the motor label keeps one size that
        // matches the 14-pixel rows.
        motorOn1Label.setMaximumSize(new java.awt.Dimension(28, 14));
        motorOn1Label.setMinimumSize(new java.awt.Dimension(28, 14));
        motorOn1Label.setOpaque(true);
        motorOn1Label.setPreferredSize(new java.awt.Dimension(28, 14));
        onOpenPanel1.add(motorOn1Label, BorderLayout.WEST);

        open1Label.setBackground(new java.awt.Color(255, 255, 255));
        open1Label.setFont(new Font("Arial", 0, 9));
        open1Label.setHorizontalAlignment(SwingConstants.CENTER);
        open1Label.setText("OPEN");
        open1Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        open1Label.setOpaque(true);
        onOpenPanel1.add(open1Label, BorderLayout.CENTER);

        offClosePanel1.setLayout(new BorderLayout(2, 0));

        motorOff1Label.setBackground(new java.awt.Color(255, 255, 255));
        motorOff1Label.setFont(new Font("Arial", 0, 9));
        motorOff1Label.setHorizontalAlignment(SwingConstants.CENTER);
        motorOff1Label.setText(" OFF");
        motorOff1Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        motorOff1Label.setMaximumSize(new java.awt.Dimension(28, 14));
        motorOff1Label.setMinimumSize(new java.awt.Dimension(28, 14));
        motorOff1Label.setOpaque(true);
        motorOff1Label.setPreferredSize(new java.awt.Dimension(28, 14));
        offClosePanel1.add(motorOff1Label, BorderLayout.WEST);

        close1Label.setBackground(new java.awt.Color(255, 255, 255));
        close1Label.setFont(new Font("Arial", 0, 9));
        close1Label.setHorizontalAlignment(SwingConstants.CENTER);
        close1Label.setText("CLOSE");
        close1Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        close1Label.setOpaque(true);
        offClosePanel1.add(close1Label, BorderLayout.CENTER);

        onOpenPanel2.setLayout(new BorderLayout(2, 0));

        motorOn2Label.setBackground(new java.awt.Color(255, 255, 255));
        motorOn2Label.setFont(new Font("Arial", 0, 9));
        motorOn2Label.setHorizontalAlignment(SwingConstants.CENTER);
        motorOn2Label.setText("ON ");
        motorOn2Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        motorOn2Label.setMaximumSize(new java.awt.Dimension(28, 14));
        motorOn2Label.setMinimumSize(new java.awt.Dimension(28, 14));
        motorOn2Label.setOpaque(true);
        motorOn2Label.setPreferredSize(new java.awt.Dimension(28, 14));
        onOpenPanel2.add(motorOn2Label, BorderLayout.WEST);

        open2Label.setBackground(new java.awt.Color(255, 255, 255));
        open2Label.setFont(new Font("Arial", 0, 9));
        open2Label.setHorizontalAlignment(SwingConstants.CENTER);
        open2Label.setText("OPEN");
        open2Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        open2Label.setOpaque(true);
        onOpenPanel2.add(open2Label, BorderLayout.CENTER);

        offClosePanel2.setLayout(new BorderLayout(2, 0));

        motorOff2Label.setBackground(new java.awt.Color(255, 255, 255));
        motorOff2Label.setFont(new Font("Arial", 0, 9));
        motorOff2Label.setHorizontalAlignment(SwingConstants.CENTER);
        motorOff2Label.setText(" OFF");
        motorOff2Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        motorOff2Label.setMaximumSize(new java.awt.Dimension(28, 14));
        motorOff2Label.setMinimumSize(new java.awt.Dimension(28, 14));
        motorOff2Label.setOpaque(true);
        motorOff2Label.setPreferredSize(new java.awt.Dimension(28, 14));
        offClosePanel2.add(motorOff2Label, BorderLayout.WEST);

        close2Label.setBackground(new java.awt.Color(255, 255, 255));
        close2Label.setFont(new Font("Arial", 0, 9));
        close2Label.setHorizontalAlignment(SwingConstants.CENTER);
        close2Label.setText("CLOSE");
        close2Label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        close2Label.setOpaque(true);
        offClosePanel2.add(close2Label, BorderLayout.CENTER);

        // GroupLayout on the panel itself. Every component must appear in both the horizontal and
        // the vertical group, otherwise GroupLayout throws when it lays out the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Left to right: the glg area, then the status grid with its header row and the freeze
        // indicator spanning it, then a divider. Next come the ring, unit, device, ID and firmware
        // captions and values, another divider, and the errors, GND and COM+ captions and values.
        // Last is a right column holding the third divider, the manual test control, the
        // navigation buttons and the freeze buttons. A size of -1 is GroupLayout.DEFAULT_SIZE.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(moduleLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(motor1Label)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                                .addComponent(motor2Label))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(busLabel)
                                                        .addComponent(extLabel)
                                                        .addComponent(pushBtnLabel, GroupLayout.Alignment.TRAILING))
                                                .addGap(6, 6, 6)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(bae1Label)
                                                        .addComponent(timeout1Label)
                                                        .addComponent(endSwitch1Label)
                                                        .addComponent(offClosePanel1, GroupLayout.DEFAULT_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(onOpenPanel1, GroupLayout.DEFAULT_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                                .addGap(6, 6, 6)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(bae2Label)
                                                        .addComponent(endSwitch2Label)
                                                        .addComponent(timeout2Label)
                                                        .addComponent(offClosePanel2, GroupLayout.DEFAULT_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(onOpenPanel2, GroupLayout.DEFAULT_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                                        .addComponent(freezeLabel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(labelRing)
                                        .addComponent(labelUnit)
                                        .addComponent(labelDevice)
                                        .addComponent(labelDeviceId)
                                        .addComponent(labelFirmware))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(ringLabel)
                                        .addComponent(unitLabel)
                                        .addComponent(deviceLabel)
                                        .addComponent(deviceIdLabel)
                                        .addComponent(firmwareRevLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(labelErrors)
                                        .addComponent(labelGndOK)
                                        .addComponent(labelGndAD)
                                        .addComponent(labelComOK)
                                        .addComponent(labelComAD))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(gndOKLabel)
                                        .addComponent(gndADLabel)
                                        .addComponent(comOKLabel)
                                        .addComponent(comADLabel)
                                        .addComponent(errorsLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(unfreezeButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(manualTestLabel)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(manualTestToggleButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(prevButton)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(nextButton)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(closePanelButton))
                                                        .addComponent(freezeButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))))
                                .addContainerGap())
        );

        // Linked components take one common width, that of the widest member, so each caption
        // column and value column lines up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{labelDevice, labelDeviceId, labelFirmware, labelRing, labelUnit});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{labelComAD, labelComOK, labelErrors, labelGndAD, labelGndOK});

        // The three navigation buttons share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{closePanelButton, nextButton, prevButton});

        // Freeze, unfreeze and the manual-test toggle share one width, so the command buttons
        // stack as an even column.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{freezeButton, manualTestToggleButton, unfreezeButton});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{deviceIdLabel, deviceLabel, firmwareRevLabel, ringLabel, unitLabel});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{comADLabel, comOKLabel, errorsLabel, gndADLabel, gndOKLabel});

        // All status cells, the three headers and the four motor panels share one width, so the
        // three grid columns stay equal. The widest text among them decides that width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{bae1Label, bae2Label, busLabel, endSwitch1Label, endSwitch2Label, extLabel, moduleLabel, motor1Label, motor2Label, offClosePanel1, offClosePanel2, onOpenPanel1, onOpenPanel2, pushBtnLabel, timeout1Label, timeout2Label});

        // Top to bottom, each column stacks independently below a 6-pixel top gap. The grid is
        // freezeLabel, the header row, then five 14-pixel rows 2 pixels apart. Bus, ext and
        // push-button sit in rows one to three beside the on/open, off/close and timeout cells of
        // both motors. End-switch and BAE fill rows four and five of the motor columns only, so
        // the five rows take 5×14 + 4×2 = 78 pixels.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                                        .addComponent(closePanelButton, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                                        .addComponent(nextButton))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(manualTestToggleButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(manualTestLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(freezeButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(unfreezeButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelRing)
                                                        .addComponent(ringLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelUnit)
                                                        .addComponent(unitLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelDevice)
                                                        .addComponent(deviceLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelDeviceId)
                                                        .addComponent(deviceIdLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelFirmware)
                                                        .addComponent(firmwareRevLabel)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelErrors)
                                                        .addComponent(errorsLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelGndOK)
                                                        .addComponent(gndOKLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelGndAD)
                                                        .addComponent(gndADLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelComOK)
                                                        .addComponent(comOKLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelComAD)
                                                        .addComponent(comADLabel)))
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(jSeparator1, GroupLayout.Alignment.LEADING, -1, -1, Short.MAX_VALUE)
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                        .addComponent(freezeLabel)
                                                        .addGap(2, 2, 2)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(moduleLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(motor1Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(motor2Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                                        .addGap(2, 2, 2)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(busLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(2, 2, 2)
                                                                        .addComponent(extLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(onOpenPanel1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(2, 2, 2)
                                                                        .addComponent(offClosePanel1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(2, 2, 2)
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addComponent(pushBtnLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                                .addGroup(layout.createSequentialGroup()
                                                                                        .addComponent(timeout1Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                                        .addGap(2, 2, 2)
                                                                                        .addComponent(endSwitch1Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                                        .addGap(2, 2, 2)
                                                                                        .addComponent(bae1Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))))
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(onOpenPanel2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(2, 2, 2)
                                                                        .addComponent(offClosePanel2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(2, 2, 2)
                                                                        .addComponent(timeout2Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(2, 2, 2)
                                                                        .addComponent(endSwitch2Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(2, 2, 2)
                                                                        .addComponent(bae2Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))))))
                                .addContainerGap(-1, Short.MAX_VALUE))
        );

        // 1 is SwingConstants.VERTICAL, so these status cells share one height, that of the
        // tallest. Most of them are pinned to 14, which keeps the rows even.
        layout.linkSize(1, new Component[]{bae1Label, bae2Label, busLabel, endSwitch1Label, endSwitch2Label, extLabel, freezeLabel, offClosePanel1, offClosePanel2, onOpenPanel1, onOpenPanel2, pushBtnLabel, timeout1Label, timeout2Label});

        // Freeze and unfreeze share one height; both are given 30 in the vertical group.
        layout.linkSize(1, new Component[]{freezeButton, unfreezeButton});

        // Dividers two and three share a height of 108, while the first divider instead stretches
        // with the status grid.
        layout.linkSize(1, new Component[]{jSeparator2, jSeparator3});
    }

    /**
     * Sends an unfreeze command. userChange enables this button only for logged-in system users on
     * firmware revision 3 or more.
     */
    private void unfreezeButtonActionPerformed(ActionEvent evt) {
        damper.doFreezeCommand(false);
    }

    /**
     * Same enabling rule as unfreeze, but sends true. The freeze indicator changes only when
     * valueUpdate later reads isFreeze from the device.
     */
    private void freezeButtonActionPerformed(ActionEvent evt) {
        damper.doFreezeCommand(true);
    }

    /**
     * Sends the toggle's new selected state. On each live update for types with a test,
     * valueUpdate resets the selection from damper.isTestEnabled, so if the device does not report
     * the new state the toggle returns to the reported one.
     */
    private void manualTestToggleButtonActionPerformed(ActionEvent evt) {
        damper.doTestCommand(manualTestToggleButton.isSelected());
    }

    /**
     * Widget fields, all created in initComponents; the constructor and valueUpdate refer to them
     * directly.
     */
    private JButton closePanelButton;
    private JLabel bae1Label;
    private JLabel bae2Label;
    private JLabel busLabel;
    private JLabel close1Label;
    private JLabel close2Label;
    private JLabel comADLabel;
    private JLabel comOKLabel;
    private JLabel deviceIdLabel;
    private JLabel deviceLabel;
    private JLabel endSwitch1Label;
    private JLabel endSwitch2Label;
    private JLabel errorsLabel;
    private JLabel extLabel;
    private JLabel firmwareRevLabel;
    private JButton freezeButton;
    private JLabel freezeLabel;
    private JPanel glgPanel;
    private JLabel gndADLabel;
    private JLabel gndOKLabel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labelComAD;
    private JLabel labelComOK;
    private JLabel labelDevice;
    private JLabel labelDeviceId;
    private JLabel labelErrors;
    private JLabel labelFirmware;
    private JLabel labelGndAD;
    private JLabel labelGndOK;
    private JLabel labelRing;
    private JLabel labelUnit;
    private JLabel manualTestLabel;
    /**
     * Stored as a JToggleButton although initComponents creates an OnOffButton. Only JToggleButton
     * methods are called on it here.
     */
    private JToggleButton manualTestToggleButton;
    private JLabel moduleLabel;
    private JLabel motor1Label;
    private JLabel motor2Label;
    private JLabel motorOff1Label;
    private JLabel motorOff2Label;
    private JLabel motorOn1Label;
    private JLabel motorOn2Label;
    private JButton nextButton;
    /**
     * Each of these four panels holds one motor state label and one OPEN or CLOSE label. They are
     * width- and height-linked with the other status cells.
     */
    private JPanel offClosePanel1;
    private JPanel offClosePanel2;
    private JPanel onOpenPanel1;
    private JPanel onOpenPanel2;
    private JLabel open1Label;
    private JLabel open2Label;
    private JButton prevButton;
    private JLabel pushBtnLabel;
    private JLabel ringLabel;
    private JLabel timeout1Label;
    private JLabel timeout2Label;
    private JButton unfreezeButton;
    private JLabel unitLabel;

    /**
     * Recolours the indicators and feeds glg from the device's current flags. The whole body is
     * synchronized on glg, so another caller locking the same object cannot interleave its own glg
     * calls with these before doGlgUpdate.
     */
    @Override
    protected void valueUpdate() {
        synchronized (glg) {
            // live requires isAlive plus power: type 14 needs bus power, and every other type
            // needs bus or external power. Example: alive, type 14, bus off and ext on gives false
            // and takes the dead branch. The same flags on any other type give true.
            boolean live = damper.isAlive() && ((damper.getType() == 14) ? damper.isBusPow() : (damper.isBusPow() || damper.isExtPow()));

            if (live) {
                // The freeze indicator uses freezeColor when frozen and light grey otherwise. It
                // is left alone for type 13, where the constructor hid it.
                if (damper.getType() != 13)
                    freezeLabel.setBackground(damper.isFreeze() ? Colors.getInstance().freezeColor : Color.LIGHT_GRAY);

                // Power lines show green when present and alarmColor when missing. Most other
                // flags fall back to light grey when clear.
                busLabel.setBackground(damper.isBusPow() ? Color.GREEN : Colors.getInstance().alarmColor);

                if (damper.getType() != 14) {
                    extLabel.setBackground(damper.isExtPow() ? Color.GREEN : Colors.getInstance().alarmColor);
                    pushBtnLabel.setBackground(damper.isPushButton() ? Color.GREEN : Color.LIGHT_GRAY);
                }

                // Motor state, glg motor status and timeout errors apply only outside type 13. For
                // type 13, the glg motors are hidden again on every update.
                if (damper.getType() != 13) {
                    motorOn1Label.setBackground(damper.isMotorOn1() ? Color.GREEN : Color.LIGHT_GRAY);
                    motorOn2Label.setBackground(damper.isMotorOn2() ? Color.GREEN : Color.LIGHT_GRAY);
                    motorOff1Label.setBackground(damper.isMotorOff1() ? Color.GREEN : Color.LIGHT_GRAY);
                    motorOff2Label.setBackground(damper.isMotorOff2() ? Color.GREEN : Color.LIGHT_GRAY);

                    // glg receives the on flag and the off flag of each motor as separate
                    // arguments.
                    glg.setMotorStatus1(damper.isMotorOn1(), damper.isMotorOff1());
                    glg.setMotorStatus2(damper.isMotorOn2(), damper.isMotorOff2());

                    timeout1Label.setBackground(damper.isTimeoutError1() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);
                    timeout2Label.setBackground(damper.isTimeoutError2() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);
                } else
                    glg.setMotorVisible(false);

                // Errors show alarmColor when set. Unlike timeouts, end-switch errors are coloured
                // for every type.
                endSwitch1Label.setBackground(damper.isEndSwitchError1() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);
                endSwitch2Label.setBackground(damper.isEndSwitchError2() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);

                // Uses the same hasBAE test that the constructor used to hide these labels.
                if (DeviceTypes.hasBAE(damper.getType())) {
                    bae1Label.setBackground(damper.isBAE1() ? Colors.getInstance().baeColor : Color.LIGHT_GRAY);
                    bae2Label.setBackground(damper.isBAE2() ? Colors.getInstance().baeColor : Color.LIGHT_GRAY);
                }

                // Open and close use their own colours from Colors, and each label reflects only
                // its own flag.
                open1Label.setBackground(damper.isOpen1() ? Colors.getInstance().openColor : Color.LIGHT_GRAY);
                open2Label.setBackground(damper.isOpen2() ? Colors.getInstance().openColor : Color.LIGHT_GRAY);

                close1Label.setBackground(damper.isClose1() ? Colors.getInstance().closeColor : Color.LIGHT_GRAY);
                close2Label.setBackground(damper.isClose2() ? Colors.getInstance().closeColor : Color.LIGHT_GRAY);

                glg.setOpen1(damper.isOpen1());
                glg.setOpen2(damper.isOpen2());
                glg.setClose1(damper.isClose1());
                glg.setClose2(damper.isClose2());
                // The middle position is derived: it holds when neither end position is reported.
                // Example: open1 false and close1 false give middle1 true, while open1 true gives
                // false whatever close1 is.
                glg.setMiddle1(!damper.isOpen1() && !damper.isClose1());
                glg.setMiddle2(!damper.isOpen2() && !damper.isClose2());

                // Error marker per damper: a timeout counts only outside type 13, and an
                // end-switch error always counts. Example: type 13 with timeout1 true and
                // end-switch1 false gives false, while any other type with the same flags gives
                // true.
                glg.setError1((((damper.getType() != 13) && damper.isTimeoutError1()) || damper.isEndSwitchError1()));
                glg.setError2((((damper.getType() != 13) && damper.isTimeoutError2()) || damper.isEndSwitchError2()));

                // Keeps the toggle in step with the device's reported test state. This only
                // happens while live, so a dead device leaves the last selection in place.
                if (DeviceTypes.hasTest(damper.getType()))
                    manualTestToggleButton.setSelected(damper.isTestEnabled());
            } else {
                // Dead branch, reached when the device is not alive or lacks the required power.
                // Each indicator that exists for the type gets deadColor under the same type
                // guards, and glg shows both dampers in the middle with their motors neither on
                // nor off.
                if (damper.getType() != 13)
                    freezeLabel.setBackground(Colors.getInstance().deadColor);

                busLabel.setBackground(Colors.getInstance().deadColor);

                if (damper.getType() != 14) {
                    extLabel.setBackground(Colors.getInstance().deadColor);
                    pushBtnLabel.setBackground(Colors.getInstance().deadColor);
                }

                if (damper.getType() != 13) {
                    motorOn1Label.setBackground(Colors.getInstance().deadColor);
                    motorOn2Label.setBackground(Colors.getInstance().deadColor);
                    motorOff1Label.setBackground(Colors.getInstance().deadColor);
                    motorOff2Label.setBackground(Colors.getInstance().deadColor);

                    glg.setMotorStatus1(false, false);
                    glg.setMotorStatus2(false, false);

                    timeout1Label.setBackground(Colors.getInstance().deadColor);
                    timeout2Label.setBackground(Colors.getInstance().deadColor);
                } else
                    glg.setMotorVisible(false);

                endSwitch1Label.setBackground(Colors.getInstance().deadColor);
                endSwitch2Label.setBackground(Colors.getInstance().deadColor);

                if (DeviceTypes.hasBAE(damper.getType())) {
                    bae1Label.setBackground(Colors.getInstance().deadColor);
                    bae2Label.setBackground(Colors.getInstance().deadColor);
                }

                open1Label.setBackground(Colors.getInstance().deadColor);
                open2Label.setBackground(Colors.getInstance().deadColor);

                close1Label.setBackground(Colors.getInstance().deadColor);
                close2Label.setBackground(Colors.getInstance().deadColor);

                glg.setOpen1(false);
                glg.setOpen2(false);
                glg.setClose1(false);
                glg.setClose2(false);
                // Middle is true with open and close false, which matches the live derivation for
                // a damper with no end position.
                glg.setMiddle1(true);
                glg.setMiddle2(true);
            }

            // Refreshed on every call, live or not, straight from the device object.
            deviceIdLabel.setText(damper.getDeviceSerialNumber());
            firmwareRevLabel.setText(damper.getFirmwareRev());

            // -1 is shown as "-", and any other value is printed as a number. Example: -1 gives
            // "-" and 7 gives "7".
            if (damper.getCommErrors() == -1)
                errorsLabel.setText("-");
            else
                errorsLabel.setText(Integer.toString(damper.getCommErrors()));

            // doGlgUpdate comes last, after every glg setter, while the lock is still held.
            glg.setCommSide(damper.getCommSide());
            glg.doGlgUpdate();
        }
    }

    /**
     * Enables or disables controls from the user's rights. Visibility is not changed here; the
     * constructor fixed it by type.
     */
    @Override
    protected void userChange() {
        if (usersHandler.isLogged()) {
            // Freeze requires a login, a numeric firmware revision of at least 3 and
            // usersHandler.isSystem. Example: revision "4" with a system user enables both
            // buttons. Revision "2", "x" or null disables them for every user.
            boolean mayFreeze = false;

            if (damper.getFirmwareRev() != null)
                try {
                    int fw = Integer.parseInt(damper.getFirmwareRev());

                    mayFreeze = (fw >= 3);
                } catch (NumberFormatException ignored) {
                }

            mayFreeze = mayFreeze && usersHandler.isSystem();

            freezeButton.setEnabled(mayFreeze);
            unfreezeButton.setEnabled(mayFreeze);

            // Manual test follows isCommands only, independent of firmware and of the system
            // right. The label is enabled together with the toggle so both look alike.
            manualTestToggleButton.setEnabled(usersHandler.isCommands());
            manualTestLabel.setEnabled(usersHandler.isCommands());
        } else {
            // Logged out, every command control is disabled.
            manualTestToggleButton.setEnabled(false);
            manualTestLabel.setEnabled(false);

            freezeButton.setEnabled(false);
            unfreezeButton.setEnabled(false);
        }
    }
}
