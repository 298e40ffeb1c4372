/*
 * Builds and refreshes a Swing detail strip for one damper element. The constructor creates the
 * components, fills their texts from the language bundle (English defaults when a key is missing),
 * and hides lamps and controls that don't apply to the damper's device type or element type. It
 * then fills the static info fields and calls valueUpdate and userChange once. valueUpdate
 * recolors the status lamps from the damper's flags and pushes the same state into the glg graphic
 * while holding a lock on it. userChange enables the open, close and test buttons, whose handlers
 * forward to the damper's command methods. The DetailPanel superclass supplies usersHandler,
 * displayableGroup and the navigation and zone button wiring.
 */
package com.velvefen.ringbus.monitors.detailview2.elements;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;
import com.velvefen.ringbus.monitors.beans.MonitorZone;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.detailview2.glg.DamperGlg;
import com.velvefen.ringbus.monitors.elements.MonitorDamperElement;
import com.velvefen.util.UsersHandler;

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
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * A final subclass of DetailPanel that overrides the two hooks valueUpdate and userChange; all
 * other behaviour comes from the constructor and the button handlers.
 */
public final class DamperElementPanel extends DetailPanel {

     /**
      * Graphic obtained from DamperGlg.getInstance() and placed in glgPanel. It is also the
      * monitor object that valueUpdate synchronizes on, so every update to it happens inside that
      * lock.
      */
     private final DamperGlg glg;
     /**
      * Source of every displayed value and the target of the three commands. It is final and
      * assigned once in the constructor; both hooks read this field, not a parameter.
      */
     private final MonitorDamperElement damper;
     
     /**
      * The order of steps matters here: components first, then superclass wiring, graphic, texts,
      * visibility rules, static values, and finally the first value and permission pass.
      */
     public DamperElementPanel(MonitorDamperElement damper, Object listenerObject, Properties langBundle, UsersHandler usersHandler) {
        super(damper, listenerObject, langBundle, usersHandler);
        // Every component field is null until initComponents creates it, so this call must come
        // before the navigation wiring and every setText below.
        initComponents();
        
        setNavigationButtons(prevButton, nextButton, closePanelButton);
        setZonesButtons(zonesButton, openZonesButton);
        
        // Assigned before valueUpdate runs, because that method locks on glg and would throw on
        // null. CENTER makes the graphic fill the fixed 115x94 glgPanel.
        glg = DamperGlg.getInstance();
        glgPanel.add(glg, BorderLayout.CENTER);
        
        // Each text comes from Properties.getProperty with a default, so a missing key shows the
        // English literal instead of null.
        moduleLabel.setText(langBundle.getProperty("DetailPanel.Module", "Module"));
        motorLabel.setText(langBundle.getProperty("DetailPanel.Motor", "Motor"));
        freezeLabel.setText(langBundle.getProperty("DetailPanel.Freeze", "FREEZE"));
        // For a local device the bus, ext, push-button, freeze and module labels are hidden
        // outright. Otherwise the first three get their localized texts; freezeLabel already got
        // its text above.
        if (!DeviceTypes.isLocalDevice(damper.getDeviceType())) {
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
        motorOnLabel.setText(langBundle.getProperty("DetailPanel.MotorOn", "ON"));
        motorOffLabel.setText(langBundle.getProperty("DetailPanel.MotorOff", "OFF"));
        timeoutLabel.setText(langBundle.getProperty("DetailPanel.Error1", "TIMEOUT"));
        // The two spaces on each side widen this label's preferred width. It is width-linked with
        // the other lamps, so this padding also sets the width of the whole lamp column.
        endSwitchLabel.setText("  " + langBundle.getProperty("DetailPanel.Error2", "END-SWITCH") + "  ");
        baeLabel.setText(langBundle.getProperty("DetailPanel.Bae", "BAE"));
        openLabel.setText(langBundle.getProperty("DetailPanel.Open", "OPEN"));
        closeLabel.setText(langBundle.getProperty("DetailPanel.Closed", "CLOSE"));
        
        labelName.setText(langBundle.getProperty("Label.Name", "Name:"));
        labelDesc.setText(langBundle.getProperty("Label.Description", "Description:"));
        labelRing.setText(langBundle.getProperty("Label.Ring", "Ring:"));
        labelUnit.setText(langBundle.getProperty("Label.Unit", "Unit:"));
        labelAddress.setText(langBundle.getProperty("Label.Address", "Address:"));
        labelType.setText(langBundle.getProperty("Label.Type", "Type:"));
        labelDevice.setText(langBundle.getProperty("Label.Device", "Device:"));
        labelBaeZone.setText(langBundle.getProperty("Label.BAEZone", "BAE Zone:"));
        labelDeviceId.setText(langBundle.getProperty("Label.ID", "Device ID:"));
        labelFirmware.setText(langBundle.getProperty("Label.Firmware", "Firmware Rev:"));
        labelErrors.setText(langBundle.getProperty("Label.Errors", "Errors:"));
        openZonesButton.setText(langBundle.getProperty("Button.OpenZones", "Open zones"));
        zonesButton.setText(langBundle.getProperty("Button.Zones", "Zones"));
        openButton.setText(langBundle.getProperty("Button.Open", "OPEN"));
        closeButton.setText(langBundle.getProperty("Button.Close", "CLOSE"));
        testButton.setText(langBundle.getProperty("Button.Test", "TEST"));
        
        // The field is set only here. valueUpdate and userChange at the end of the constructor
        // read the field, so they must stay after this line; the lines above use the parameter.
        this.damper = damper;

        // For device type 14 the ext-power and push-button lamps are hidden. valueUpdate also
        // skips these two labels for that type and judges liveness from bus power alone.
        if (damper.getDeviceType() == 14) {
            hideStatusLabel(extLabel);
            hideStatusLabel(pushBtnLabel);
        }
        
        // A motorless element loses the freeze and motor lamps and all three command buttons.
        // userChange still sets the enabled state of the hidden buttons, which has no visible
        // effect.
        if (!ElementTypes.hasMotor(damper.getType())) {
            hideStatusLabel(freezeLabel);
            hideStatusLabel(motorOnLabel);
            hideStatusLabel(motorOffLabel);
            motorOnLabel.setVisible(false);
            motorOffLabel.setVisible(false);
            
            ((BorderLayout) onOpenPanel.getLayout()).setHgap(0);
            ((BorderLayout) offClosePanel.getLayout()).setHgap(0);
            // The separator before the command buttons is hidden along with the buttons, so no
            // stray line is left at the right edge.
            buttonsSeparator.setVisible(false);
            
            openButton.setVisible(false);
            closeButton.setVisible(false);
            testButton.setVisible(false);
            
            // Sets the motor part of the graphic once. For motorless types, valueUpdate repeats
            // setMotorVisible(false) on every pass.
            glg.setMotorVisible(false);
        } else {
            glg.setMotorVisible(true);
        }
        
        // For element type 5 the timeout lamp is hidden. valueUpdate then neither colors it nor
        // counts the timeout flag toward the graphic's error state.
        if (damper.getType() == 5) {
            hideStatusLabel(timeoutLabel);
        }

        // Without BAE support, both the BAE lamp and the zone row label/value pair are hidden.
        // Otherwise the zone number is written once here; valueUpdate does not refresh it.
        if (!ElementTypes.hasBae(damper.getType())) {
            hideStatusLabel(baeLabel);
            hideInfoLabel(labelBaeZone, baeZoneLabel);
        } else {
            baeZoneLabel.setText(Integer.toString(damper.getBaeZone()));
        }
        
        // Static identity fields are filled once from the damper. The ring line expects getRing()
        // to return a ring, since its name is read directly.
        nameLabel.setText(damper.getName());
        descLabel.setText(damper.getDescription());
        ringLabel.setText(damper.getRing().getName());
        unitLabel.setText(Integer.toString(damper.getUnit()));
        addressLabel.setText(Integer.toString(damper.getAddress()));
        typeLabel.setText(damper.getTypeAsString());
        deviceLabel.setText(damper.getDeviceTypeAsString());
        // Serial number, firmware and error count are written here and again by valueUpdate on
        // every pass, so these three stay current.
        deviceIdLabel.setText(damper.getDeviceSerialNumber());
        firmwareRevLabel.setText(damper.getFirmwareRev());
        // This writes the raw count. When getCommErrors() returns -1, the label first reads "-1"
        // and is changed to "-" by the valueUpdate call just below.
        errorsLabel.setText(Integer.toString(damper.getCommErrors()));
        
        // Gives the lamps their first real colors (until now they are the white set in
        // initComponents), then sets the initial button states from the current user and freeze
        // flag.
        valueUpdate();
        userChange();
    }

    /**
     * Creates every component, applies fonts, colors and borders, and builds the GroupLayout. The
     * texts set here are placeholders that the constructor overwrites.
     */
    private void initComponents() {

        glgPanel = new JPanel();
        openButton = new JButton();
        closeButton = new JButton();
        testButton = new JButton();
        labelName = new JLabel();
        labelDesc = new JLabel();
        nameLabel = new JLabel();
        descLabel = new JLabel();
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
        labelAddress = new JLabel();
        labelType = new JLabel();
        labelBaeZone = new JLabel();
        labelDevice = new JLabel();
        labelDeviceId = new JLabel();
        labelErrors = new JLabel();
        labelFirmware = new JLabel();
        ringLabel = new JLabel();
        unitLabel = new JLabel();
        addressLabel = new JLabel();
        typeLabel = new JLabel();
        deviceLabel = new JLabel();
        jSeparator2 = new JSeparator();
        baeZoneLabel = new JLabel();
        deviceIdLabel = new JLabel();
        firmwareRevLabel = new JLabel();
        errorsLabel = new JLabel();
        jSeparator3 = new JSeparator();
        openZonesButton = new JButton();
        zonesButton = new JButton();
        buttonsSeparator = new JSeparator();
        closePanelButton = new JButton();
        nextButton = new JButton();
        prevButton = new JButton();
        moduleLabel = new JLabel();
        motorLabel = new JLabel();
        onOpenPanel = new JPanel();
        motorOnLabel = new JLabel();
        openLabel = new JLabel();
        offClosePanel = new JPanel();
        motorOffLabel = new JLabel();
        closeLabel = new JLabel();

        // Minimum and maximum height are both 170, so the strip keeps a fixed height; its width
        // can range from 400 to 32767.
        setBorder(BorderFactory.createEtchedBorder());
        setMaximumSize(new Dimension(32767, 170));
        setMinimumSize(new Dimension(400, 170));
        setName(""); // NOI18N

        // The graphic area is pinned to 115x94 by equal minimum, maximum and preferred sizes.
        glgPanel.setMaximumSize(new Dimension(115, 94));
        glgPanel.setMinimumSize(new Dimension(115, 94));
        glgPanel.setPreferredSize(new Dimension(115, 94));
        glgPanel.setLayout(new BorderLayout());

        openButton.setText("OPEN");
        // Each command button's listener only delegates to a private handler, which forwards to
        // the matching damper command.
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });

        closeButton.setText("CLOSE");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        testButton.setText("TEST");
        testButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });

        labelName.setText("Name:");

        labelDesc.setText("Description:");

        nameLabel.setText("Element 1");

        descLabel.setText("Opis elementa 1");

        // Status lamp style: a 9-point plain Arial font (style 0), centered, with a black line
        // border. setOpaque(true) is required for the background colors that valueUpdate sets to
        // be painted at all.
        freezeLabel.setBackground(new Color(255, 255, 255));
        freezeLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        freezeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        freezeLabel.setText("FREEZE");
        freezeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        freezeLabel.setOpaque(true);

        busLabel.setBackground(new Color(255, 255, 255));
        busLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        busLabel.setHorizontalAlignment(SwingConstants.CENTER);
        busLabel.setText(" BUS POW ");
        busLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        busLabel.setOpaque(true);

        timeoutLabel.setBackground(new Color(255, 255, 255));
        timeoutLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        timeoutLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeoutLabel.setText("TIMEOUT");
        timeoutLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        timeoutLabel.setOpaque(true);

        extLabel.setBackground(new Color(255, 255, 255));
        extLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        extLabel.setHorizontalAlignment(SwingConstants.CENTER);
        extLabel.setText("EXT POW");
        extLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        extLabel.setOpaque(true);

        pushBtnLabel.setBackground(new Color(255, 255, 255));
        pushBtnLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        pushBtnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pushBtnLabel.setText("PUSHBTN");
        pushBtnLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pushBtnLabel.setOpaque(true);

        baeLabel.setBackground(new Color(255, 255, 255));
        baeLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        baeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        baeLabel.setText("BAE");
        baeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        baeLabel.setOpaque(true);

        endSwitchLabel.setBackground(new Color(255, 255, 255));
        endSwitchLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        endSwitchLabel.setHorizontalAlignment(SwingConstants.CENTER);
        endSwitchLabel.setText(" END-SWITCH ");
        endSwitchLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        endSwitchLabel.setOpaque(true);

        // Column dividers are vertical separators 1 pixel wide. They are opaque so their gray
        // background shows as a solid line; the layout gives them a height of 108.
        jSeparator1.setBackground(new Color(153, 153, 153));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new Dimension(1, 0));
        jSeparator1.setOpaque(true);
        jSeparator1.setPreferredSize(new Dimension(1, 0));

        labelRing.setText("Ring:");

        labelUnit.setText("Unit:");

        labelAddress.setText("Address:");

        labelType.setText("Type:");

        labelBaeZone.setText("BAE zone:");

        labelDevice.setText("Device:");

        labelDeviceId.setText("Device ID:");

        labelErrors.setText("Errors:");

        labelFirmware.setText("Firmware Rev:");

        ringLabel.setText("Test");

        unitLabel.setText("Test");

        addressLabel.setText("Test");

        typeLabel.setText("Test");

        deviceLabel.setText("Test");

        jSeparator2.setBackground(new Color(153, 153, 153));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMinimumSize(new Dimension(1, 0));
        jSeparator2.setOpaque(true);
        jSeparator2.setPreferredSize(new Dimension(1, 0));

        baeZoneLabel.setText("Test");

        deviceIdLabel.setText("Test");

        firmwareRevLabel.setText("Test");

        errorsLabel.setText("Test");

        jSeparator3.setBackground(new Color(153, 153, 153));
        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        jSeparator3.setMinimumSize(new Dimension(1, 0));
        jSeparator3.setOpaque(true);
        jSeparator3.setPreferredSize(new Dimension(1, 0));

        openZonesButton.setText("Open zones");

        zonesButton.setText("Zones");

        buttonsSeparator.setBackground(new Color(153, 153, 153));
        buttonsSeparator.setOrientation(SwingConstants.VERTICAL);
        buttonsSeparator.setMinimumSize(new Dimension(1, 0));
        buttonsSeparator.setOpaque(true);
        buttonsSeparator.setPreferredSize(new Dimension(1, 0));

        // Icons are loaded from the classpath. A missing resource makes getResource return null,
        // and the ImageIcon constructor then fails, so construction of the panel fails.
        closePanelButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/close.png"))); // NOI18N
        closePanelButton.setToolTipText("");

        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/next.png"))); // NOI18N

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/previous.png"))); // NOI18N

        // The Module and Motor column headings use a bold font (style 1) at 9 points, unlike the
        // plain-font lamps below them.
        moduleLabel.setFont(new Font("Arial", 1, 9)); // NOI18N
        moduleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        moduleLabel.setText("Module");

        motorLabel.setFont(new Font("Arial", 1, 9)); // NOI18N
        motorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        motorLabel.setText("Motor");

        // Pairs the motor ON lamp (WEST, fixed at 28x14) with the OPEN lamp (CENTER, taking the
        // remaining width), separated by a 2-pixel gap.
        onOpenPanel.setLayout(new BorderLayout(2, 0));

        motorOnLabel.setBackground(new Color(255, 255, 255));
        motorOnLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        motorOnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        motorOnLabel.setText(" ON ");
        motorOnLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        motorOnLabel.setMaximumSize(new Dimension(28, 14));
        motorOnLabel.setOpaque(true);
        motorOnLabel.setPreferredSize(new Dimension(28, 14));
        onOpenPanel.add(motorOnLabel, BorderLayout.WEST);

        openLabel.setBackground(new Color(255, 255, 255));
        openLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        openLabel.setHorizontalAlignment(SwingConstants.CENTER);
        openLabel.setText("OPEN");
        openLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        openLabel.setOpaque(true);
        onOpenPanel.add(openLabel, BorderLayout.CENTER);

        // Same arrangement for the motor OFF lamp and the CLOSE lamp; its gap is also cleared by
        // the constructor for motorless types.
        offClosePanel.setLayout(new BorderLayout(2, 0));

        motorOffLabel.setBackground(new Color(255, 255, 255));
        motorOffLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        motorOffLabel.setHorizontalAlignment(SwingConstants.CENTER);
        motorOffLabel.setText(" OFF");
        motorOffLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        motorOffLabel.setMaximumSize(new Dimension(28, 14));
        motorOffLabel.setOpaque(true);
        motorOffLabel.setPreferredSize(new Dimension(28, 14));
        offClosePanel.add(motorOffLabel, BorderLayout.WEST);

        closeLabel.setBackground(new Color(255, 255, 255));
        closeLabel.setFont(new Font("Arial", 0, 9)); // NOI18N
        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setText("CLOSE");
        closeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        closeLabel.setOpaque(true);
        offClosePanel.add(closeLabel, BorderLayout.CENTER);

        // In the size arguments, -2 is GroupLayout.PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is
        // the unbounded maximum. Horizontally there are two rows: the header (name, description,
        // navigation buttons) and the body (graphic, lamps, info columns, zone buttons, command
        // buttons). A growable gap of at least 285 pushes the command buttons to the right edge.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(glgPanel, -2, -1, -2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(moduleLabel)
                            .addComponent(busLabel, GroupLayout.DEFAULT_SIZE, -1, 32767)
                            .addComponent(extLabel, GroupLayout.DEFAULT_SIZE, -1, 32767)
                            .addComponent(pushBtnLabel, GroupLayout.DEFAULT_SIZE, -1, 32767))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(motorLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, -1, 32767)
                            .addComponent(onOpenPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, -1, 32767)
                            .addComponent(offClosePanel, Alignment.TRAILING, -2, -1, -2)
                            .addComponent(timeoutLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, -1, 32767)
                            .addComponent(endSwitchLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, -1, 32767)
                            .addComponent(baeLabel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, -1, 32767)))
                    .addComponent(freezeLabel, GroupLayout.DEFAULT_SIZE, -1, 32767))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, -2, 1, -2)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(labelRing)
                    .addComponent(labelUnit)
                    .addComponent(labelAddress)
                    .addComponent(labelType)
                    .addComponent(labelDevice))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(unitLabel)
                    .addComponent(ringLabel)
                    .addComponent(addressLabel)
                    .addComponent(typeLabel)
                    .addComponent(deviceLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, -2, 1, -2)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(labelDeviceId)
                    .addComponent(labelErrors)
                    .addComponent(labelFirmware)
                    .addComponent(labelBaeZone))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(baeZoneLabel)
                    .addComponent(deviceIdLabel)
                    .addComponent(firmwareRevLabel)
                    .addComponent(errorsLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jSeparator3, -2, 1, -2)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(openZonesButton, -2, 110, -2)
                    .addComponent(zonesButton, -2, 110, -2))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(buttonsSeparator, -2, 1, -2)
                .addPreferredGap(ComponentPlacement.RELATED, 285, 32767)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(openButton, Alignment.TRAILING, -2, 100, -2)
                    .addComponent(testButton, Alignment.TRAILING, -2, 100, -2)
                    .addComponent(closeButton, Alignment.TRAILING, -2, 100, -2))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(labelDesc)
                    .addComponent(labelName))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(nameLabel, GroupLayout.DEFAULT_SIZE, -1, 32767)
                    .addComponent(descLabel, GroupLayout.DEFAULT_SIZE, 737, 32767))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(prevButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(nextButton)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(closePanelButton)
                .addGap(10, 10, 10))
        );

        // linkSize gives every listed component the largest preferred width among them, so the
        // three command buttons share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closeButton, openButton, testButton});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelDesc, labelName});

        // The lamp link includes the two BorderLayout panels, so the motor/open and motor/close
        // pairs are exactly as wide as the single lamps.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {baeLabel, busLabel, endSwitchLabel, extLabel, moduleLabel, motorLabel, offClosePanel, onOpenPanel, pushBtnLabel, timeoutLabel});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelAddress, labelDevice, labelRing, labelType, labelUnit});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelBaeZone, labelDeviceId, labelErrors, labelFirmware});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {addressLabel, deviceLabel, ringLabel, typeLabel, unitLabel});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {baeZoneLabel, deviceIdLabel, errorsLabel, firmwareRevLabel});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {openZonesButton, zonesButton});

        // The previous, next and close-panel icon buttons share one width, taken from the widest
        // icon button.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closePanelButton, nextButton, prevButton});

        // Vertically, the header row sits above the body. Lamps are stacked at 14 pixels each with
        // 2-pixel gaps, the info columns use baseline-aligned label/value pairs, and the zone and
        // command buttons are 30 pixels tall.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, -1, 32767)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(labelName)
                            .addComponent(nameLabel))
                        .addGap(3, 3, 3)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(labelDesc)
                            .addComponent(descLabel)))
                    .addComponent(closePanelButton, GroupLayout.DEFAULT_SIZE, -1, 32767)
                    .addComponent(nextButton, GroupLayout.DEFAULT_SIZE, -1, 32767))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(glgPanel, -2, 102, -2)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(openZonesButton, -2, 30, -2)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(zonesButton, -2, 30, -2))
                            .addComponent(jSeparator2, -2, 108, -2))
                        .addGap(0, 0, 32767))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(freezeLabel)
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(moduleLabel, -2, 14, -2)
                                    .addComponent(motorLabel, -2, 14, -2))
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(busLabel, -2, 14, -2)
                                    .addComponent(onOpenPanel, -2, 14, -2))
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(offClosePanel, -2, 14, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(timeoutLabel, -2, 14, -2))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(extLabel, -2, 14, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(pushBtnLabel, -2, 14, -2)))
                                .addGap(2, 2, 2)
                                .addComponent(endSwitchLabel, -2, 14, -2)
                                .addGap(2, 2, 2)
                                .addComponent(baeLabel, -2, 14, -2))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelRing)
                                    .addComponent(ringLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelUnit)
                                    .addComponent(unitLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelAddress)
                                    .addComponent(addressLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelType)
                                    .addComponent(typeLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelDevice)
                                    .addComponent(deviceLabel)))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelBaeZone)
                                    .addComponent(baeZoneLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelDeviceId)
                                    .addComponent(deviceIdLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelFirmware)
                                    .addComponent(firmwareRevLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(labelErrors)
                                    .addComponent(errorsLabel)))
                        .addComponent(jSeparator1, -2, 108, -2)
                        .addComponent(jSeparator3, -2, 108, -2)
                        .addComponent(buttonsSeparator, -2, 108, -2)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(openButton, -2, 30, -2)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(closeButton, -2, 30, -2)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(testButton, -2, 30, -2)))
                    .addContainerGap(-1, 32767))))
        );

        // The name and description rows share one height, so a taller value label can't make the
        // two rows differ.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {descLabel, labelDesc, labelName, nameLabel});

        // All lamps and the two lamp panels share one height, matching the 14 pixels fixed in the
        // vertical group.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {baeLabel, busLabel, endSwitchLabel, extLabel, freezeLabel, offClosePanel, onOpenPanel, pushBtnLabel, timeoutLabel});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {buttonsSeparator, jSeparator1, jSeparator2, jSeparator3});
    }

    /**
     * The three command buttons are reachable only while userChange has enabled them; each handler
     * ignores the event and issues one damper command.
     */
    private void openButtonActionPerformed(ActionEvent evt) {
        damper.commandOpen();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        damper.commandClose();
    }

    private void testButtonActionPerformed(ActionEvent evt) {
        damper.commandTest();
    }

    /**
     * Recomputes every lamp color and the graphic's state from the damper's current flags. The
     * constructor calls it once; after that it runs whenever the superclass triggers it.
     */
    @Override
    protected void valueUpdate() {
    	// Locking on glg means that this sequence of graphic setters, ending in doGlgUpdate, is
    	// never interleaved with other code that locks the same object.
    	synchronized (glg) {
            // Example: with device type 14, isAlive true, bus power false and ext power true gives
            // alive false. With any other type the same flags give alive true, because ext power
            // alone is enough.
            boolean alive = damper.isAlive() && (damper.getDeviceType() == 14 ? damper.isBusPow() : (damper.isBusPow() || damper.isExtPow()));
            if (alive) {
                // The freeze lamp is colored only for motor types; for other types it keeps its
                // earlier color and is hidden by the constructor.
                if (ElementTypes.hasMotor(damper.getType())) freezeLabel.setBackground(damper.isFreeze() ? Colors.getInstance().freezeColor : Color.LIGHT_GRAY);
                busLabel.setBackground(damper.isBusPow() ? Color.GREEN : Colors.getInstance().alarmColor);
                if (damper.getDeviceType() != 14) {
                    extLabel.setBackground(damper.isExtPow() ? Color.GREEN : Colors.getInstance().alarmColor);
                    pushBtnLabel.setBackground(damper.isPushButton() ? Color.GREEN : Color.LIGHT_GRAY);
                }
                if (ElementTypes.hasMotor(damper.getType())) {
                    motorOnLabel.setBackground(damper.isMotorOn() ? Color.GREEN : Color.LIGHT_GRAY);
                    motorOffLabel.setBackground(damper.isMotorOff() ? Color.GREEN : Color.LIGHT_GRAY);
                    // The graphic gets the same motor on/off flags as the two motor lamps. For
                    // motorless types it is told again to hide the motor.
                    glg.setMotorStatus(damper.isMotorOn(), damper.isMotorOff());
                } else {
                    glg.setMotorVisible(false);
                }
                if (damper.getType() != 5) timeoutLabel.setBackground(damper.isTimeoutError() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);
                endSwitchLabel.setBackground(damper.isEndSwitchError() ? Colors.getInstance().alarmColor : Color.LIGHT_GRAY);
                if (ElementTypes.hasBae(damper.getType())) baeLabel.setBackground(damper.isBAE() ? Colors.getInstance().baeColor : Color.LIGHT_GRAY);
                openLabel.setBackground(damper.isOpen() ? Colors.getInstance().openColor : Color.LIGHT_GRAY);
                closeLabel.setBackground(damper.isClose() ? Colors.getInstance().closeColor : Color.LIGHT_GRAY);
                glg.setOpen(damper.isOpen());
                glg.setClose(damper.isClose());
                // Middle is derived rather than read. Open=false and close=false gives
                // middle=true; if both flags were true, middle would be false and both open and
                // close would be set.
                glg.setMiddle(!damper.isOpen() && !damper.isClose());
                // Example: type 5 with a timeout flag and no end-switch error gives error=false.
                // Any other type with the same flags gives true.
                glg.setError((damper.getType() != 5 && damper.isTimeoutError()) || damper.isEndSwitchError());
            } else {
                // When the device is not alive, every lamp that applies to this type gets
                // deadColor. The graphic shows no motor activity and sits in the middle position.
                if (ElementTypes.hasMotor(damper.getType())) freezeLabel.setBackground(Colors.getInstance().deadColor);
                busLabel.setBackground(Colors.getInstance().deadColor);
                if (damper.getDeviceType() != 14) {
                    extLabel.setBackground(Colors.getInstance().deadColor);
                    pushBtnLabel.setBackground(Colors.getInstance().deadColor);
                }
                if (ElementTypes.hasMotor(damper.getType())) {
                    motorOnLabel.setBackground(Colors.getInstance().deadColor);
                    motorOffLabel.setBackground(Colors.getInstance().deadColor);
                    glg.setMotorStatus(false, false);
                } else {
                    glg.setMotorVisible(false);
                }
                if (damper.getType() != 5) timeoutLabel.setBackground(Colors.getInstance().deadColor);
                endSwitchLabel.setBackground(Colors.getInstance().deadColor);
                if (ElementTypes.hasBae(damper.getType())) baeLabel.setBackground(Colors.getInstance().deadColor);
                openLabel.setBackground(Colors.getInstance().deadColor);
                closeLabel.setBackground(Colors.getInstance().deadColor);
                glg.setOpen(false);
                glg.setClose(false);
                glg.setMiddle(true);
            }
           
            // These fields are refreshed on every pass whether or not the device is alive, so a
            // new serial, firmware revision or error count appears without reopening the panel.
            deviceIdLabel.setText(damper.getDeviceSerialNumber());	// Check once if that makes sense
            firmwareRevLabel.setText(damper.getFirmwareRev());
            // A count of -1 is shown as "-"; any other value, including 0, is shown as its number.
            if (damper.getCommErrors() == -1) {
                errorsLabel.setText("-");
            } else {
                errorsLabel.setText(Integer.toString(damper.getCommErrors()));
            }
            
            // Communication side is set last, followed by doGlgUpdate, so that all the setters
            // above are applied before the graphic refreshes.
            glg.setCommSide(damper.getCommSide());
            glg.doGlgUpdate();
        }
    }

    /**
     * Decides whether the three command buttons may be used. Each path that fails a check falls
     * through to the block at the end, which disables all three buttons.
     */
    @Override
    protected void userChange() {
        if (usersHandler.isLogged()) {
            boolean accessGranted = false;
            // For a zone-limited user, access is possible only when displayableGroup is a
            // MonitorZone the user is allowed in. Any other kind of group, or none, leaves access
            // denied.
            if (usersHandler.isZoneLimited()) {
                if (displayableGroup instanceof MonitorZone) {
                    accessGranted = usersHandler.isAllowedInZone(displayableGroup);
                }
            } else {
                accessGranted = true;
            }
            if (accessGranted) {
                if (usersHandler.isCommands()) {
                    // A frozen damper keeps the buttons disabled even for a permitted user. The
                    // freeze flag is read only at the moment this method runs.
                    if (!damper.isFreeze()) {
                        openButton.setEnabled(true);
                        closeButton.setEnabled(true);
                        testButton.setEnabled(true);
                        // The early return is what keeps the disabling lines below from undoing
                        // the enable.
                        return;
                    }
                }
            }
        }
        // Reached when the user is not logged in, lacks zone access or command rights, or the
        // damper is frozen.
        openButton.setEnabled(false);
        closeButton.setEnabled(false);
        testButton.setEnabled(false);
    }

    /**
     * Component fields are created in initComponents and never replaced. Labels hidden by the
     * constructor stay in the layout and are still written by valueUpdate.
     */
    private JLabel addressLabel;
    private JLabel baeLabel;
    private JLabel baeZoneLabel;
    private JLabel busLabel;
    private JSeparator buttonsSeparator;
    private JButton closeButton;
    private JLabel closeLabel;
    private JButton closePanelButton;
    private JLabel descLabel;
    private JLabel deviceIdLabel;
    private JLabel deviceLabel;
    private JLabel endSwitchLabel;
    private JLabel errorsLabel;
    private JLabel extLabel;
    private JLabel firmwareRevLabel;
    private JLabel freezeLabel;
    /**
     * Holds only the glg graphic, added by the constructor at CENTER of its BorderLayout.
     */
    private JPanel glgPanel;
    /**
     * The three numbered separators divide the lamp block, the ring/unit column, the device info
     * column and the zone buttons.
     */
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labelAddress;
    private JLabel labelBaeZone;
    private JLabel labelDesc;
    private JLabel labelDevice;
    private JLabel labelDeviceId;
    private JLabel labelErrors;
    private JLabel labelFirmware;
    private JLabel labelName;
    private JLabel labelRing;
    private JLabel labelType;
    private JLabel labelUnit;
    private JLabel moduleLabel;
    private JLabel motorLabel;
    private JLabel motorOffLabel;
    private JLabel motorOnLabel;
    private JLabel nameLabel;
    private JButton nextButton;
    /**
     * Two-lamp containers whose BorderLayout gap the constructor sets to 0 for motorless types.
     */
    private JPanel offClosePanel;
    private JPanel onOpenPanel;
    private JButton openButton;
    private JLabel openLabel;
    private JButton openZonesButton;
    private JButton prevButton;
    private JLabel pushBtnLabel;
    private JLabel ringLabel;
    private JButton testButton;
    private JLabel timeoutLabel;
    private JLabel typeLabel;
    private JLabel unitLabel;
    private JButton zonesButton;
}
