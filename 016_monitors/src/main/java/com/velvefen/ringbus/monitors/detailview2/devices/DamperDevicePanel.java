/*
 * Shows one damper device in the ring-bus detail view. The view has a DamperGlg drawing, status
 * lamps for power, push button, motor, open/close, errors and BAE, a text block with ring, unit,
 * type, ID, firmware and error count, and freeze, unfreeze and manual test controls beside the
 * navigation buttons. The constructor builds the Swing layout, fills localized texts from
 * langBundle with English fallbacks and hides the parts the device type or wiring mode does not
 * use. It then calls valueUpdate and userChange once. valueUpdate recolours the lamps and pushes
 * the damper state into the drawing while holding the drawing's monitor; userChange enables
 * controls by login rights and firmware and sets their visibility by ring type, and the button
 * handlers send freeze and test commands to the MonitorDamperDevice.
 */
package com.velvefen.ringbus.monitors.detailview2.devices;

import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.detailview2.glg.DamperGlg;
import com.velvefen.ringbus.monitors.devices.MonitorDamperDevice;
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
 * Detail panel for a single MonitorDamperDevice. No display state is cached here: each valueUpdate
 * call recomputes every lamp colour and every drawing flag from the damper's current getters.
 */
public final class DamperDevicePanel extends DetailPanel {

    /**
     * Drawing taken from DamperGlg.getInstance(). valueUpdate also uses it as its lock object, so
     * all drawing updates made from that method run while holding its monitor.
     */
    private final DamperGlg glg;
    /**
     * Device whose flags drive every lamp and whose methods receive the button commands. It is
     * assigned only after the label texts are set, so the constructor code before that assignment
     * reads the damper parameter, not this field.
     */
    private final MonitorDamperDevice damper;

    /**
     * Order matters here. The components must exist (initComponents) before the navigation buttons
     * are handed to setNavigationButtons and before any label text or visibility is touched.
     * valueUpdate and userChange run last, so the first paint shows live colours and the final
     * control state.
     */
    public DamperDevicePanel(MonitorDamperDevice damper, Object listenerObject, Properties langBundle, UsersHandler usersHandler) {
        super(damper, listenerObject, langBundle, usersHandler);
        initComponents();

        // The three navigation buttons are handed to DetailPanel; initComponents gives them only
        // icons and adds no listeners to them.
        setNavigationButtons(prevButton, nextButton, closePanelButton);

        // The drawing goes into the CENTER of glgPanel's BorderLayout, so it fills the fixed 115
        // by 94 area that initComponents gives that panel.
        glg = DamperGlg.getInstance();
        glgPanel.add(glg, BorderLayout.CENTER);

        // Set labels
        moduleLabel.setText(langBundle.getProperty("DetailPanel.Module", "Module"));
        // Each getProperty call falls back to its English default when the bundle lacks the key,
        // so a missing translation still shows readable text instead of an empty label.
        motorLabel.setText(langBundle.getProperty("DetailPanel.Motor", "Motor"));
        freezeLabel.setText(langBundle.getProperty("DetailPanel.Freeze", "FREEZE"));

        // For devices that are not local, the bus power, external power and push button lamps get
        // localized text. For local devices those three lamps, the freeze lamp and the Module
        // heading are made invisible instead; freezeLabel already got its text above, so it is
        // simply never shown.
        if (!DeviceTypes.isLocalDevice(damper.getType())) {
            busLabel.setText(langBundle.getProperty("DetailPanel.BusPow", "BUS POW"));
            extLabel.setText(langBundle.getProperty("DetailPanel.ExtPow", "EXT POW"));
            pushBtnLabel.setText(langBundle.getProperty("DetailPanel.Pushbtn", "PUSHBTN"));
        } else {
            busLabel.setVisible(false);
            extLabel.setVisible(false);
            pushBtnLabel.setVisible(false);
            freezeLabel.setVisible(false);
            moduleLabel.setVisible(false);
        }
        // Motor, error and open/close lamp texts are set for every device type; for type 5 the
        // motor lamps are made invisible further down, so their text is set but never shown.
        motorOnLabel.setText(langBundle.getProperty("DetailPanel.MotorOn", "ON"));
        motorOffLabel.setText(langBundle.getProperty("DetailPanel.MotorOff", "OFF"));
        timeoutLabel.setText(langBundle.getProperty("DetailPanel.Error1", "TIMEOUT"));
        // Two spaces are padded on each side to widen the END-SWITCH lamp. It has no fixed size,
        // and because it is in the horizontal linkSize group with the other lamps, its preferred
        // width can decide the width of the whole lamp area.
        endSwitchLabel.setText("  " + langBundle.getProperty("DetailPanel.Error2", "END-SWITCH") + "  ");

        baeLabel.setText(langBundle.getProperty("DetailPanel.Bae", "BAE"));

        openLabel.setText(langBundle.getProperty("DetailPanel.Open", "OPEN"));
        closeLabel.setText(langBundle.getProperty("DetailPanel.Closed", "CLOSE"));

        labelRing.setText(langBundle.getProperty("Label.Ring", "Ring:"));
        labelUnit.setText(langBundle.getProperty("Label.Unit", "Unit:"));
        labelDevice.setText(langBundle.getProperty("Label.Device", "Device:"));
        labelDeviceId.setText(langBundle.getProperty("Label.ID", "Device ID:"));
        labelFirmware.setText(langBundle.getProperty("Label.Firmware", "Firmware Rev:"));
        labelErrors.setText(langBundle.getProperty("Label.Errors", "Errors:"));

        labelGndOK.setText(langBundle.getProperty("Label.GND.OK", "GND Status:"));
        labelGndAD.setText(langBundle.getProperty("Label.GND.AD", "VBUS:"));
        labelComOK.setText(langBundle.getProperty("Label.COM.OK", "COM+ Status:"));
        labelComAD.setText(langBundle.getProperty("Label.COM.AD", "COM+ AD:"));

        // The same key text is used for the label next to the toggle; the toggle itself keeps its
        // design-time text from initComponents.
        manualTestLabel.setText(langBundle.getProperty("Button.ManualTest", "MANUAL TEST"));

        freezeButton.setText(langBundle.getProperty("Button.Freeze", "FREEZE"));
        unfreezeButton.setText(langBundle.getProperty("Button.Unfreeze", "UNFREEZE"));

        // Set data
        this.damper = damper;
        // Device type 5 has no motor
        if (damper.getType() == 5) {
            // Type 5 branch: the freeze, motor on, motor off and timeout lamps are passed to
            // hideStatusLabel, and the two motor lamps are also set invisible directly.
            hideStatusLabel(freezeLabel);
            hideStatusLabel(motorOnLabel);
            hideStatusLabel(motorOffLabel);
            hideStatusLabel(timeoutLabel);
            motorOnLabel.setVisible(false);
            motorOffLabel.setVisible(false);
            ((BorderLayout) onOpenPanel.getLayout()).setHgap(0);
            ((BorderLayout) offClosePanel.getLayout()).setHgap(0);
            // The motor flag is set in both branches, not only for type 5, so the drawing's motor
            // setting matches this device whatever it held before this constructor ran.
            glg.setMotorVisible(false);

            // Disable special actions
            manualTestLabel.setVisible(false);
            // The visibility set here does not last. Later in this constructor manualTestLabel is
            // made visible again whenever DeviceTypes.hasTest is true. userChange, called at the end of this
            // constructor and again on each user change, shows the controls the device type
            // supports on every ring that is not a star bus ring. Any visibility change made here
            // has to allow for those later calls.
            freezeButton.setVisible(false);
            unfreezeButton.setVisible(false);
        } else {
            glg.setMotorVisible(true);
        }

        // Devices without BAE pass the BAE lamp to hideStatusLabel. valueUpdate checks hasBAE
        // again before colouring it, so for these types it is never recoloured.
        if (!DeviceTypes.hasBAE(damper.getType())) {
            hideStatusLabel(baeLabel);
        }

        // Outside wiring mode the four GND and COM rows are passed to hideInfoLabel. In wiring
        // mode they are shown, with measured values or dashes depending on the firmware revision.
        if (!damper.isWiringMode()) {
            hideInfoLabel(labelGndOK, gndOKLabel);
            hideInfoLabel(labelGndAD, gndADLabel);
            hideInfoLabel(labelComOK, comOKLabel);
            hideInfoLabel(labelComAD, comADLabel);
        } else {
            // supports stays false for a null revision, for a non-numeric one (the
            // NumberFormatException is swallowed) and for a number below 3. For example, "2" and
            // "2a" both end in the dash branch, while "3" or "12" fill in the real values.
            boolean supports = false;
            if (damper.getFirmwareRev() != null) {
                try {
                    int firmwareRev = Integer.parseInt(damper.getFirmwareRev());
                    if (firmwareRev >= 3) {
                        // The OK/ERR texts and the two AD strings are read only once, here;
                        // valueUpdate does not touch these four labels, so they keep showing the
                        // state at panel creation.
                        gndOKLabel.setText(damper.isGndOK() ? "OK" : "ERR");
                        gndADLabel.setText(damper.getGndAD());
                        comOKLabel.setText(damper.isComOK() ? "OK" : "ERR");
                        comADLabel.setText(damper.getComAD());

                        supports = true;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            // Dashes replace the design-time "Test" placeholders when the firmware cannot report
            // these values.
            if (!supports) {
                gndOKLabel.setText("-");
                gndADLabel.setText("-");
                comOKLabel.setText("-");
                comADLabel.setText("-");
            }
        }

        // The label and toggle follow hasTest here, but userChange sets their final visibility
        // from the ring type and hasTest.
        manualTestLabel.setVisible(DeviceTypes.hasTest(damper.getType()));
        manualTestToggleButton.setVisible(DeviceTypes.hasTest(damper.getType()));

        // Ring, unit, type, ID, firmware and error count are filled here. Of these, valueUpdate
        // later refreshes only the ID, the firmware and the error count.
        ringLabel.setText(damper.getRing().getName());
        unitLabel.setText(Integer.toString(damper.getUnit()));
        deviceLabel.setText(damper.getTypeAsString());
        deviceIdLabel.setText(damper.getDeviceSerialNumber());
        firmwareRevLabel.setText(damper.getFirmwareRev());
        // A count of -1 is written here as "-1", but the valueUpdate call just below turns it into
        // "-".
        errorsLabel.setText(Integer.toString(damper.getCommErrors()));

        // Both calls override DetailPanel hooks. Calling them here makes the lamp colours and the
        // control enablement and visibility correct before the panel is first shown.
        valueUpdate();
        userChange();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated layout code">
    private void initComponents() {

        glgPanel = new JPanel();
        freezeButton = new JButton();
        unfreezeButton = new JButton();
        freezeLabel = new JLabel();
        busLabel = new JLabel();
        timeoutLabel = new JLabel();
        extLabel = new JLabel();
        pushBtnLabel = new JLabel();
        baeLabel = new JLabel();
        endSwitchLabel = new JLabel();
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
        manualTestLabel = new JLabel();
        moduleLabel = new JLabel();
        motorLabel = new JLabel();
        onOpenPanel = new JPanel();
        motorOnLabel = new JLabel();
        openLabel = new JLabel();
        offClosePanel = new JPanel();
        closeLabel = new JLabel();
        motorOffLabel = new JLabel();

        // The panel is fixed at 170 pixels high (minimum and maximum) and may stretch to any width
        // up to 32767.
        setBorder(BorderFactory.createEtchedBorder());
        setMaximumSize(new Dimension(32767, 170));
        setMinimumSize(new Dimension(0, 170));

        // glgPanel is pinned to 115 by 94 through its minimum, maximum and preferred sizes. The
        // vertical group below still passes 102 as its preferred height inside the layout.
        glgPanel.setMaximumSize(new Dimension(115, 94));
        glgPanel.setMinimumSize(new Dimension(115, 94));
        glgPanel.setPreferredSize(new Dimension(115, 94));
        glgPanel.setLayout(new BorderLayout());

        freezeButton.setText("FREEZE");
        // The listeners only forward to the private handlers below. Those handlers check no rights
        // themselves, so the enabled state set in userChange is the only gate on these commands in
        // this class.
        freezeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                freezeButtonActionPerformed(evt);
            }
        });

        unfreezeButton.setText("UNFREEZE");
        unfreezeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                unfreezeButtonActionPerformed(evt);
            }
        });

        // Every status lamp uses one style: a white opaque background, 9 point plain Arial (style
        // 0) and a black line border. setOpaque(true) is required for the background colour that
        // valueUpdate sets on a JLabel to be painted at all.
        freezeLabel.setBackground(new Color(255, 255, 255));
        freezeLabel.setFont(new Font("Arial", 0, 9));
        freezeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        freezeLabel.setText("FREEZE");
        freezeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        freezeLabel.setOpaque(true);

        busLabel.setBackground(new Color(255, 255, 255));
        busLabel.setFont(new Font("Arial", 0, 9));
        busLabel.setHorizontalAlignment(SwingConstants.CENTER);
        busLabel.setText(" BUS POW ");
        busLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Most lamps are pinned to 68 by 14. Freeze, end-switch, open and close have no fixed size
        // and take their sizes from the horizontal and vertical linkSize groups.
        busLabel.setMaximumSize(new Dimension(68, 14));
        busLabel.setMinimumSize(new Dimension(68, 14));
        busLabel.setOpaque(true);
        busLabel.setPreferredSize(new Dimension(68, 14));

        timeoutLabel.setBackground(new Color(255, 255, 255));
        timeoutLabel.setFont(new Font("Arial", 0, 9));
        timeoutLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeoutLabel.setText("TIMEOUT");
        timeoutLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        timeoutLabel.setMaximumSize(new Dimension(68, 14));
        timeoutLabel.setMinimumSize(new Dimension(68, 14));
        timeoutLabel.setOpaque(true);
        timeoutLabel.setPreferredSize(new Dimension(68, 14));

        extLabel.setBackground(new Color(255, 255, 255));
        extLabel.setFont(new Font("Arial", 0, 9));
        extLabel.setHorizontalAlignment(SwingConstants.CENTER);
        extLabel.setText("EXT POW");
        extLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        extLabel.setMaximumSize(new Dimension(68, 14));
        extLabel.setMinimumSize(new Dimension(68, 14));
        extLabel.setOpaque(true);
        extLabel.setPreferredSize(new Dimension(68, 14));

        pushBtnLabel.setBackground(new Color(255, 255, 255));
        pushBtnLabel.setFont(new Font("Arial", 0, 9));
        pushBtnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pushBtnLabel.setText("PUSHBTN");
        pushBtnLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pushBtnLabel.setMaximumSize(new Dimension(68, 14));
        pushBtnLabel.setMinimumSize(new Dimension(68, 14));
        pushBtnLabel.setOpaque(true);
        pushBtnLabel.setPreferredSize(new Dimension(68, 14));

        baeLabel.setBackground(new Color(255, 255, 255));
        baeLabel.setFont(new Font("Arial", 0, 9));
        baeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        baeLabel.setText("BAE");
        baeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        baeLabel.setMaximumSize(new Dimension(68, 14));
        baeLabel.setMinimumSize(new Dimension(68, 14));
        baeLabel.setOpaque(true);
        baeLabel.setPreferredSize(new Dimension(68, 14));

        endSwitchLabel.setBackground(new Color(255, 255, 255));
        endSwitchLabel.setFont(new Font("Arial", 0, 9));
        endSwitchLabel.setHorizontalAlignment(SwingConstants.CENTER);
        endSwitchLabel.setText(" END-SWITCH ");
        endSwitchLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        endSwitchLabel.setOpaque(true);

        // The separators are 1 pixel wide vertical lines with an opaque grey background. Their
        // heights come from the vertical group (108 for this one, 104 for the other two), and the
        // vertical linkSize ties the three together.
        jSeparator1.setBackground(new Color(153, 153, 153));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new Dimension(1, 0));
        jSeparator1.setOpaque(true);
        jSeparator1.setPreferredSize(new Dimension(1, 0));

        labelRing.setText("Ring:");

        labelUnit.setText("Unit:");

        labelDevice.setText("Device:");

        labelDeviceId.setText("Device ID:");

        labelErrors.setText("Errors:");

        labelFirmware.setText("Firmware Rev:");

        // Placeholder only. The constructor writes the ring name over it, as it does for the other
        // five value labels of this block.
        ringLabel.setText("Test");

        unitLabel.setText("Test");

        deviceLabel.setText("Test");

        jSeparator2.setBackground(new Color(153, 153, 153));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMinimumSize(new Dimension(1, 0));
        jSeparator2.setOpaque(true);
        jSeparator2.setPreferredSize(new Dimension(1, 0));

        deviceIdLabel.setText("Test");

        firmwareRevLabel.setText("Test");

        errorsLabel.setText("Test");

        jSeparator3.setBackground(new Color(153, 153, 153));
        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        jSeparator3.setMinimumSize(new Dimension(1, 0));
        jSeparator3.setOpaque(true);
        jSeparator3.setPreferredSize(new Dimension(1, 0));

        // The three icon resources must be on the classpath next to this package path, because the
        // URL from getResource goes straight into ImageIcon with no null check.
        closePanelButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/close.png"))); // NOI18N
        closePanelButton.setToolTipText("");

        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/next.png"))); // NOI18N

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/previous.png"))); // NOI18N

        // Design-time English text; the constructor replaces it with the bundle text.
        labelGndOK.setText("GND Status:");

        gndOKLabel.setText("Test");

        labelGndAD.setText("VBUS:");

        gndADLabel.setText("Test");

        comOKLabel.setText("Test");

        labelComOK.setText("COM+ Status:");

        comADLabel.setText("Test");

        labelComAD.setText("COM+ AD:");

        // The field is typed as JToggleButton but holds an OnOffButton. Its selected state is what
        // the handler sends and what valueUpdate sets back from the device.
        manualTestToggleButton.setText("MANUAL TEST");
        manualTestToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                manualTestToggleButtonActionPerformed(evt);
            }
        });

        manualTestLabel.setText("MANUAL TEST");

        // The two column headings use bold (style 1) 9 point Arial and carry no border or
        // background, unlike the lamps.
        moduleLabel.setFont(new Font("Arial", 1, 9));
        moduleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        moduleLabel.setText("Module");

        motorLabel.setFont(new Font("Arial", 1, 9));
        motorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        motorLabel.setText("Motor");

        // The open panel pairs a 28 pixel motor-on lamp in WEST with the open lamp filling CENTER,
        // separated by a 2 pixel horizontal gap; the close panel below has the same structure.
        onOpenPanel.setLayout(new BorderLayout(2, 0));

        motorOnLabel.setBackground(new Color(255, 255, 255));
        motorOnLabel.setFont(new Font("Arial", 0, 9));
        motorOnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        motorOnLabel.setText(" ON ");
        motorOnLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        motorOnLabel.setMaximumSize(new Dimension(28, 14));
        motorOnLabel.setMinimumSize(new Dimension(28, 14));
        motorOnLabel.setOpaque(true);
        motorOnLabel.setPreferredSize(new Dimension(28, 14));
        onOpenPanel.add(motorOnLabel, BorderLayout.WEST);

        openLabel.setBackground(new Color(255, 255, 255));
        openLabel.setFont(new Font("Arial", 0, 9));
        openLabel.setHorizontalAlignment(SwingConstants.CENTER);
        openLabel.setText("OPEN");
        openLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        openLabel.setOpaque(true);
        onOpenPanel.add(openLabel, BorderLayout.CENTER);

        offClosePanel.setLayout(new BorderLayout(2, 0));

        closeLabel.setBackground(new Color(255, 255, 255));
        closeLabel.setFont(new Font("Arial", 0, 9));
        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setText("CLOSE");
        closeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        closeLabel.setOpaque(true);
        offClosePanel.add(closeLabel, BorderLayout.CENTER);

        motorOffLabel.setBackground(new Color(255, 255, 255));
        motorOffLabel.setFont(new Font("Arial", 0, 9));
        motorOffLabel.setHorizontalAlignment(SwingConstants.CENTER);
        motorOffLabel.setText(" OFF");
        motorOffLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        motorOffLabel.setMaximumSize(new Dimension(28, 14));
        motorOffLabel.setMinimumSize(new Dimension(28, 14));
        motorOffLabel.setOpaque(true);
        motorOffLabel.setPreferredSize(new Dimension(28, 14));
        offClosePanel.add(motorOffLabel, BorderLayout.WEST);

        // Horizontally, from left to right: the drawing, the module lamp column, the
        // motor/open/close/error/BAE lamp column with the freeze lamp spanning both columns, a
        // separator, and the ring/unit/device/ID/firmware labels and values. After that come a
        // separator, the errors and GND/COM labels and values, another separator, and the
        // right-aligned button stack. The unfreeze button sits in a parallel row that a stretching
        // gap pushes to the right edge.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(1, 1, 1)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(busLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(extLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(pushBtnLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addComponent(moduleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(motorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(timeoutLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(endSwitchLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(baeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(offClosePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(onOpenPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(freezeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelErrors)
                            .addComponent(labelGndOK)
                            .addComponent(labelGndAD)
                            .addComponent(labelComOK)
                            .addComponent(labelComAD))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(errorsLabel)
                            .addComponent(gndOKLabel)
                            .addComponent(gndADLabel)
                            .addComponent(comOKLabel)
                            .addComponent(comADLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(freezeButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(manualTestLabel)
                                .addGap(2, 2, 2)
                                .addComponent(manualTestToggleButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(prevButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(nextButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(closePanelButton))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(unfreezeButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // The module and motor headings, all lamps and both open/close panels share one width, the
        // largest of their preferred widths, so the two lamp columns line up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {baeLabel, busLabel, endSwitchLabel, extLabel, moduleLabel, motorLabel, offClosePanel, onOpenPanel, pushBtnLabel, timeoutLabel});

        // Each label column and each value column is linked to one width, so the rows stay aligned
        // even when a value text changes length.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelDevice, labelDeviceId, labelFirmware, labelRing, labelUnit});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelComAD, labelComOK, labelErrors, labelGndAD, labelGndOK});

        // The three icon buttons get equal widths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closePanelButton, nextButton, prevButton});

        // Freeze, unfreeze and the manual test toggle share one width; the horizontal group gives
        // each a preferred width of 100.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {freezeButton, manualTestToggleButton, unfreezeButton});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {deviceIdLabel, deviceLabel, firmwareRevLabel, ringLabel, unitLabel});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {comADLabel, comOKLabel, errorsLabel, gndADLabel, gndOKLabel});

        // Vertically, the lamp stack runs: freeze lamp, headings, bus with on/open, off/close with
        // ext, then timeout, end-switch and BAE beside the push button lamp, with 2 pixel gaps.
        // The info columns and the button stack start at the top beside it, and the unfreeze
        // button sits below the ring/unit block.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(freezeLabel)
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(moduleLabel)
                                    .addComponent(motorLabel))
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(busLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(onOpenPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(offClosePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(extLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(timeoutLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(endSwitchLabel)
                                        .addGap(2, 2, 2)
                                        .addComponent(baeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(pushBtnLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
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
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(closePanelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(nextButton))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(manualTestToggleButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(manualTestLabel))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(freezeButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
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
                                            .addComponent(firmwareRevLabel))))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(unfreezeButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        // All lamps and the open/close panels share one height, so with the 14 pixel lamps every
        // row of the lamp stack is the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {baeLabel, busLabel, endSwitchLabel, extLabel, freezeLabel, offClosePanel, onOpenPanel, pushBtnLabel, timeoutLabel});

        // Freeze and unfreeze both get 30 as their preferred height from the vertical group and
        // are linked here.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {freezeButton, unfreezeButton});

        // The three separators are kept at one height even though the vertical group gives them
        // different preferred heights.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jSeparator1, jSeparator2, jSeparator3});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sends an unfreeze command (freeze flag false) to the device. The freeze lamp is not changed
     * here; it follows the device state on the next valueUpdate.
     */
    private void unfreezeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_unfreezeButtonActionPerformed
        damper.doFreezeCommand(false);
    }//GEN-LAST:event_unfreezeButtonActionPerformed

    /**
     * Sends a freeze command. userChange enables this button only for logged-in system users on
     * numeric firmware revision 3 or higher.
     */
    private void freezeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_freezeButtonActionPerformed
        damper.doFreezeCommand(true);
    }//GEN-LAST:event_freezeButtonActionPerformed

    /**
     * Sends the toggle's new selected state as the test command. For types with a test,
     * valueUpdate later overwrites the selection with the device's isTestEnabled, so the toggle
     * ends up showing the device state, not just the last click.
     */
    private void manualTestToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_manualTestToggleButtonActionPerformed
        damper.doTestCommand(manualTestToggleButton.isSelected());
    }//GEN-LAST:event_manualTestToggleButtonActionPerformed

    /**
     * Recolours every lamp and feeds the drawing from the damper's current flags, then refreshes
     * the ID, the firmware and the error count, and ends with doGlgUpdate. The whole body runs
     * inside synchronized(glg), so it does not interleave with other code holding that same
     * monitor.
     */
    @Override
    protected void valueUpdate() {
        synchronized (glg) {
            // A device counts as alive only when it reports alive and has bus or external power.
            // For example, a device that reports alive but has both power flags false is drawn as
            // dead.
            boolean alive = damper.isAlive() && (damper.isBusPow() || damper.isExtPow());

            if (alive) {
                if (damper.getType() != 5) {
                    // The freeze lamp shows freezeColor when frozen and light grey otherwise. It
                    // is skipped for type 5, whose freeze lamp went through hideStatusLabel in the
                    // constructor.
                    freezeLabel.setBackground(damper.isFreeze() ? Colors.getInstance().freezeColor : Color.LIGHT_GRAY);
                }

                // Each power lamp is green when that power is present and alarm-coloured when it
                // is absent. In this branch at least one of the two is green, because alive
                // requires one of them.
                busLabel.setBackground(damper.isBusPow() ? Color.GREEN : Colors.getInstance().alarmColor);
                extLabel.setBackground(damper.isExtPow() ? Color.GREEN : Colors.getInstance().alarmColor);

                pushBtnLabel.setBackground(damper.isPushButton() ? Color.GREEN : Color.LIGHT_GRAY);

                if (damper.getType() != 5) {
                    // Motor on and motor off are independent flags, so both lamps may be grey at
                    // once; glg.setMotorStatus receives the same pair.
                    motorOnLabel.setBackground(damper.isMotorOn() ? Color.GREEN : Color.LIGHT_GRAY);
                    motorOffLabel.setBackground(damper.isMotorOff() ? Color.GREEN : Color.LIGHT_GRAY);

                    glg.setMotorStatus(damper.isMotorOn(), damper.isMotorOff());

                    timeoutLabel.setBackground(damper.isTimeoutError() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);
                } else {
                    // For type 5 the hidden motor is reasserted on every update, in both the alive
                    // and the dead branch.
                    glg.setMotorVisible(false);
                }
                endSwitchLabel.setBackground(damper.isEndSwitchError() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);

                // The BAE lamp is coloured only for types that have BAE, which matches the
                // constructor's hasBAE check.
                if (DeviceTypes.hasBAE(damper.getType())) {
                    baeLabel.setBackground(damper.isBAE() ? Colors.getInstance().baeColor : Color.LIGHT_GRAY);
                }

                openLabel.setBackground(damper.isOpen() ? Colors.getInstance().openColor : Color.LIGHT_GRAY);
                closeLabel.setBackground(damper.isClose() ? Colors.getInstance().closeColor : Color.LIGHT_GRAY);

                // The drawing gets open, closed and middle, where middle means neither end flag is
                // set. A damper reporting both open and closed therefore sets open and closed,
                // with middle false.
                glg.setOpen(damper.isOpen());
                glg.setClose(damper.isClose());
                glg.setMiddle((!damper.isOpen() && !damper.isClose()));
                // The drawing shows an error for an end-switch error on any type, or for a timeout
                // error on types other than 5. The timeout flag of a type 5 device is ignored.
                glg.setError((damper.getType() != 5 && damper.isTimeoutError()) || damper.isEndSwitchError());

                if (DeviceTypes.hasTest(damper.getType())) {
                    // Keeps the toggle in step with the device. setSelected on a toggle button
                    // fires no ActionEvent, so this does not send a test command back.
                    manualTestToggleButton.setSelected(damper.isTestEnabled());
                }
            } else {
                // Dead branch: every lamp shown for this type gets deadColor, the motor is
                // reported as neither on nor off, and the drawing shows neither end position
                // reached.
                if (damper.getType() != 5) {
                    freezeLabel.setBackground(Colors.getInstance().deadColor);
                }


                busLabel.setBackground(Colors.getInstance().deadColor);
                extLabel.setBackground(Colors.getInstance().deadColor);

                pushBtnLabel.setBackground(Colors.getInstance().deadColor);

                if (damper.getType() != 5) {
                    motorOnLabel.setBackground(Colors.getInstance().deadColor);
                    motorOffLabel.setBackground(Colors.getInstance().deadColor);

                    glg.setMotorStatus(false, false);

                    timeoutLabel.setBackground(Colors.getInstance().deadColor);
                } else {
                    glg.setMotorVisible(false);
                }
                endSwitchLabel.setBackground(Colors.getInstance().deadColor);

                if (DeviceTypes.hasBAE(damper.getType())) {
                    baeLabel.setBackground(Colors.getInstance().deadColor);
                }

                openLabel.setBackground(Colors.getInstance().deadColor);
                closeLabel.setBackground(Colors.getInstance().deadColor);

                glg.setOpen(false);
                glg.setClose(false);
                glg.setMiddle(true);
            }

            // The ID and the firmware are refreshed on every update, whether the device is alive
            // or dead.
            deviceIdLabel.setText(damper.getDeviceSerialNumber());
            firmwareRevLabel.setText(damper.getFirmwareRev());

            // Handle errors
            if (damper.getCommErrors() == -1) {
                errorsLabel.setText("-");
            } else {
                errorsLabel.setText(Integer.toString(damper.getCommErrors()));
            }

            // The comm side and the final doGlgUpdate run in both branches and last, so the
            // drawing is updated once, after all the values above are set.
            glg.setCommSide(damper.getCommSide());

            glg.doGlgUpdate();
        }
    }

    /**
     * Sets control enablement from the login state and the user's rights, then control visibility
     * from the ring type and the device type. It runs at the end of the constructor, and because
     * it overrides a DetailPanel hook it can run again later.
     */
    @Override
    protected void userChange() {
        if (usersHandler.isLogged()) {
            // Freeze needs a numeric firmware revision of at least 3 and a system user. For
            // example, revision "4" with a non-system user leaves both buttons disabled, and
            // revision "abc" disables them for every user.
            boolean supportsFreeze = false;
            if (damper.getFirmwareRev() != null) {
                try {
                    int firmwareRev = Integer.parseInt(damper.getFirmwareRev());
                    supportsFreeze = firmwareRev >= 3;
                } catch (NumberFormatException ignored) {
                }
            }
            supportsFreeze = supportsFreeze && usersHandler.isSystem();
            freezeButton.setEnabled(supportsFreeze);
            unfreezeButton.setEnabled(supportsFreeze);

            // The test toggle and its label follow only the commands right; the firmware revision
            // does not affect them.
            manualTestToggleButton.setEnabled(usersHandler.isCommands());
            manualTestLabel.setEnabled(usersHandler.isCommands());

        } else {
            // When logged out all four controls are disabled, but their visibility is still set by
            // the block below.
            manualTestToggleButton.setEnabled(false);
            manualTestLabel.setEnabled(false);

            freezeButton.setEnabled(false);
            unfreezeButton.setEnabled(false);
        }

        // On a star bus ring all four controls are hidden. On any other ring the test controls
        // are shown only for types with the test, and freeze and unfreeze for types other than 5.
        if (RingTypes.isStarBusRing(damper.getRing().getCpuType())) {
            manualTestLabel.setVisible(false);
            manualTestToggleButton.setVisible(false);
            freezeButton.setVisible(false);
            unfreezeButton.setVisible(false);
        } else {
            manualTestLabel.setVisible(DeviceTypes.hasTest(damper.getType()));
            manualTestToggleButton.setVisible(DeviceTypes.hasTest(damper.getType()));
            // Freeze button visibility depends only on the ring and the device type. Firmware and
            // rights decide only whether the buttons are enabled, so a shown button may still be
            // disabled.
            freezeButton.setVisible(damper.getType() != 5);
            unfreezeButton.setVisible(damper.getType() != 5);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel baeLabel;
    private JLabel busLabel;
    private JLabel closeLabel;
    private JButton closePanelButton;
    private JLabel comADLabel;
    private JLabel comOKLabel;
    private JLabel deviceIdLabel;
    private JLabel deviceLabel;
    private JLabel endSwitchLabel;
    private JLabel errorsLabel;
    private JLabel extLabel;
    private JLabel firmwareRevLabel;
    private JButton freezeButton;
    /**
     * Freeze lamp. It is made invisible for local devices and passed to hideStatusLabel for type
     * 5.
     */
    private JLabel freezeLabel;
    /**
     * Container that holds the drawing in its CENTER.
     */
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
     * Built as an OnOffButton in initComponents.
     */
    private JToggleButton manualTestToggleButton;
    private JLabel moduleLabel;
    private JLabel motorLabel;
    private JLabel motorOffLabel;
    private JLabel motorOnLabel;
    private JButton nextButton;
    /**
     * Holds the motor-off lamp in WEST and the close lamp in CENTER; its gap is zeroed for type 5.
     */
    private JPanel offClosePanel;
    /**
     * Holds the motor-on lamp in WEST and the open lamp in CENTER; its gap is zeroed for type 5.
     */
    private JPanel onOpenPanel;
    private JLabel openLabel;
    private JButton prevButton;
    private JLabel pushBtnLabel;
    private JLabel ringLabel;
    private JLabel timeoutLabel;
    private JButton unfreezeButton;
    private JLabel unitLabel;
    // End of variables declaration//GEN-END:variables
}
