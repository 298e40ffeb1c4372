/*
 * Shows one digital output element in a fixed-height detail strip and lets a permitted user switch
 * it on or off. The constructor must call initComponents first to create and lay out the labels,
 * then fills in translated captions and the element's fixed data, and ends with valueUpdate.
 * valueUpdate recolours the status boxes and, while holding the drawing object's lock, pushes
 * status and side to the shared DOGlg drawing. userChange enables the ON and OFF buttons from the
 * user's rights, the shown zone and the freeze flag. Both read the MonitorDOElement held in
 * output, and DOM device types take a reduced path throughout.
 */
package com.velvefen.ringbus.monitors.detailview2.elements;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.detailview2.glg.DOGlg;
import com.velvefen.ringbus.monitors.beans.MonitorZone;
import com.velvefen.ringbus.monitors.elements.MonitorDOElement;
import com.velvefen.util.UsersHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Detail view for one digital output element. It holds a drawing area, five status boxes and two
 * columns of element data. Its previous, next, close and zones buttons are handed to the
 * superclass.
 */
public final class DOElementPanel extends DetailPanel {

    /**
     * Obtained from DOGlg.getInstance() and placed in glgPanel. valueUpdate sets its status and
     * comm side and redraws it on every call.
     */
    private final DOGlg glg;
    /**
     * The element every update reads from. It is final but assigned late in the constructor, after
     * initComponents and all caption texts; the ON and OFF lambdas capture the constructor
     * parameter, which is the same object.
     */
    private final MonitorDOElement output;

    /**
     * Builds the panel from the element's current values and paints its state once before
     * returning. langBundle supplies every visible text. Missing keys fall back to the English
     * defaults given here, except the two polarity keys.
     */
    public DOElementPanel(MonitorDOElement output, Object listenerObject, Properties langBundle, UsersHandler usersHandler) {
        // userChange reads usersHandler and displayableGroup, which are not declared in this
        // class, and keeps both command buttons disabled when usersHandler is null.
        super(output, listenerObject, langBundle, usersHandler);
        // Must run first. Every label and button field is null until initComponents creates it,
        // and the superclass calls and setText calls below depend on them.
        initComponents();
        // Passed as previous, next and close, in that order. They already carry their icons from
        // initComponents, and this class adds no listeners to them.
        setNavigationButtons(prevButton, nextButton, closePanelButton);
        // Only the zones button is passed; the second slot is null.
        setZonesButtons(zonesButton, null);

        // The drawing object goes inside glgPanel. A Swing component has only one parent, so
        // adding it here takes it out of any container that held it before.
        glg = DOGlg.getInstance();
        // glgPanel has the BorderLayout set in initComponents, so the drawing takes the centre and
        // the command strip added below takes the south edge, within the 115-pixel width of
        // glgPanel.
        glgPanel.add(glg, BorderLayout.CENTER);
        // The output is switched with the two buttons under the drawing; userChange enables them.
        JPanel commandPanel = new JPanel(new GridLayout(1, 2));
        // These two buttons are not built by initComponents and exist only from here on, so
        // userChange must not run before this point.
        onButton = new JButton(langBundle.getProperty("Button.On", "ON"));
        offButton = new JButton(langBundle.getProperty("Button.Off", "OFF"));
        // Each click sends a fixed value rather than toggling: ON always commands true and OFF
        // always false, whatever the current output state.
        onButton.addActionListener(e -> output.commandOut(true));
        offButton.addActionListener(e -> output.commandOut(false));
        commandPanel.add(onButton);
        commandPanel.add(offButton);
        glgPanel.add(commandPanel, BorderLayout.SOUTH);

        // The freeze box shows freezeColor while the element is frozen and light grey otherwise.
        // The same flag also disables the command buttons in userChange.
        freezeLabel.setText(langBundle.getProperty("DetailPanel.Freeze", "FREEZE"));
        // The two spaces on each side pad the text. The widths of all five status boxes are
        // linked, so the widest text sets the width of all of them.
        busLabel.setText("  " + langBundle.getProperty("DetailPanel.BusPow", "BUS POW") + "  ");
        // EXT POW and PUSHBTN get no padding; the linked widths make them as wide as the padded
        // boxes anyway.
        extLabel.setText(langBundle.getProperty("DetailPanel.ExtPow", "EXT POW"));
        pushBtnLabel.setText(langBundle.getProperty("DetailPanel.Pushbtn", "PUSHBTN"));
        // OUT is padded like BUS POW, and it is the only status box still shown for DOM devices.
        outLabel.setText("  " + langBundle.getProperty("DetailPanel.Out", "OUT") + "  ");

        // initComponents wrote only English placeholders, so every caption is set again here; a
        // missing key gives the same English text back.
        labelName.setText(langBundle.getProperty("Label.Name", "Name:"));
        labelDesc.setText(langBundle.getProperty("Label.Description", "Description:"));
        labelRing.setText(langBundle.getProperty("Label.Ring", "Ring:"));
        labelUnit.setText(langBundle.getProperty("Label.Unit", "Unit:"));
        labelAddress.setText(langBundle.getProperty("Label.Address", "Address:"));
        labelType.setText(langBundle.getProperty("Label.Type", "Type:"));
        // deviceLabel, the value beside this caption, shows getDeviceTypeAsString(), while the DOM
        // checks in this class use getDeviceType().
        labelDevice.setText(langBundle.getProperty("Label.Device", "Device:"));
        labelPolarity.setText(langBundle.getProperty("Label.Polarity", "Polarity:"));
        labelDeviceId.setText(langBundle.getProperty("Label.ID", "Device ID:"));
        labelFirmware.setText(langBundle.getProperty("Label.Firmware", "Firmware Rev:"));
        labelErrors.setText(langBundle.getProperty("Label.Errors", "Errors:"));

        zonesButton.setText(langBundle.getProperty("Button.Zones", "Zones"));
        
        // Must be assigned before the valueUpdate() call below, which reads it.
        this.output = output;

        // DOM devices report no freeze or power state. Their four boxes are hidden,
        // valueUpdate() never colours them, and only the IN box remains.
        if (DeviceTypes.isDOMDevice(output.getDeviceType())) {
            // Only visibility changes, so the components stay in the GroupLayout; the DOM branches
            // in valueUpdate never recolour them.
            freezeLabel.setVisible(false);
            busLabel.setVisible(false);
            extLabel.setVisible(false);
            pushBtnLabel.setVisible(false);
        }

        // Name, description and ring are written only here, and valueUpdate does not refresh them,
        // so later changes to them are not shown while the panel is open.
        nameLabel.setText(output.getName());
        descLabel.setText(output.getDescription());
        ringLabel.setText(output.getRing().getName());

        // For DOM devices a literal "0" is prefixed; this is not zero padding. Unit 3
        // shows "03" and address 12 shows "12 / 03", but unit 12 shows "012".
        if (DeviceTypes.isDOMDevice(output.getDeviceType())) {
            unitLabel.setText("0" + Integer.toString(output.getUnit()));
            addressLabel.setText(output.getAddress() + " / 0" + output.getUnit());
        } else {
            // Other types show plain numbers, so unit 3 and address 12 show "3" and "12".
            unitLabel.setText(Integer.toString(output.getUnit()));
            addressLabel.setText(Integer.toString(output.getAddress()));
        }

        // Type and device type, like unit and address, stay fixed for the life of the panel. The
        // serial number and firmware set here are re-read by the valueUpdate call at the end of
        // the constructor, so these first values are replaced straight away.
        typeLabel.setText(output.getTypeAsString());
        deviceLabel.setText(output.getDeviceTypeAsString());
        deviceIdLabel.setText(output.getDeviceSerialNumber());

        // These two lookups have no default, so a missing key gives null and leaves the label
        // blank.
        polarityLabel.setText(output.isInvert() ? langBundle.getProperty("Polarity.Reverse") : langBundle.getProperty("Polarity.Normal"));
        firmwareRevLabel.setText(output.getFirmwareRev());
        // A count of -1 shows here as "-1", but the valueUpdate() call below replaces it with "-".
        errorsLabel.setText(Integer.toString(output.getCommErrors()));

        // Paints colours and the drawing once, so the white design-time backgrounds are never left
        // showing.
        valueUpdate();
    }
    
    /**
     * The ON and OFF buttons are enabled for a logged-in user with the command right who may act
     * in the shown zone, while the element is not frozen.
     */
    @Override
    protected void userChange() {
        // Starts false, so a null usersHandler, a user who is not logged in or a user without the
        // command right all leave both buttons disabled. The null check comes first, so the other
        // calls on usersHandler run only for a non-null handler.
        boolean enabled = false;
        if (usersHandler != null && usersHandler.isLogged() && usersHandler.isCommands()) {
            boolean accessGranted = true;
            // A zone-limited user may command only when the shown group is a MonitorZone the user
            // is allowed in. Any other group type, or a null displayableGroup, fails the
            // instanceof test and denies access before isAllowedInZone is called.
            if (usersHandler.isZoneLimited()) {
                accessGranted = displayableGroup instanceof MonitorZone && usersHandler.isAllowedInZone(displayableGroup);
            }
            // Freeze blocks commands even for a fully permitted user. Example: a logged-in user
            // with the command right and no zone limit, viewing an element whose isFreeze() is
            // true, gets enabled = false.
            enabled = accessGranted && !output.isFreeze();
        }
        // Both buttons always receive the same value, so there is no state with only one of them
        // enabled.
        onButton.setEnabled(enabled);
        offButton.setEnabled(enabled);
    }

    /**
     * Recomputes the box colours, the drawing status and the fields that can change while the
     * panel is open. Each call overwrites everything the previous call set.
     */
    @Override
    protected void valueUpdate() {
        // Holds the drawing object's lock so that status, side and redraw are applied as one step
        // with respect to any other code locking the same object.
        synchronized (glg) {
            boolean alive;

            // A device counts as alive only if isAlive() is true and it has power. DOM devices
            // need bus power; all others need bus or external power. Example: a DOM
            // device with only external power is shown dead.
            alive = ((output.isAlive()) && (DeviceTypes.isDOMDevice(output.getDeviceType()) ? (output.isBusPow()) : (output.isBusPow() || output.isExtPow())));

            // Example for a non-DOM device with isAlive() true, bus power off and external power
            // on: alive is true, the bus box turns the alarm colour, the external box turns green,
            // and the OUT box and the drawing follow isOUT().
            if (alive) {
                if (DeviceTypes.isDOMDevice(output.getDeviceType())) {
                    // DOM devices have no freeze and power status.
                } else {
                    // Freeze and pushbutton use light grey when inactive rather than the alarm
                    // colour; only the two power boxes mark a missing supply as an alarm, even
                    // when the other supply keeps the device alive.
                    freezeLabel.setBackground((output.isFreeze()) ? Colors.getInstance().freezeColor : Color.LIGHT_GRAY);
                    busLabel.setBackground((output.isBusPow()) ? Color.GREEN : Colors.getInstance().alarmColor);
                    extLabel.setBackground((output.isExtPow()) ? Color.GREEN : Colors.getInstance().alarmColor);
                    pushBtnLabel.setBackground((output.isPushButton()) ? Color.GREEN : Color.LIGHT_GRAY);
                }

                // The OUT box is coloured for DOM and other devices alike, from the doOn and doOff
                // colours.
                outLabel.setBackground((output.isOUT()) ? Colors.getInstance().doOnColor : Colors.getInstance().doOffColor);
                // Status codes for the drawing: 1 for output on, 0 for output off, and -1 for dead
                // in the branch below.
                glg.setStatus(output.isOUT() ? 1 : 0);
            } else {
                
                if (DeviceTypes.isDOMDevice(output.getDeviceType())) {
                    // DOM devices have no freeze and power status.
                } else {
                    // When dead, every box gets the dead colour whatever its flag says, so the
                    // freeze and power flags of a dead device are never shown.
                    freezeLabel.setBackground(Colors.getInstance().deadColor);
                    busLabel.setBackground(Colors.getInstance().deadColor);
                    extLabel.setBackground(Colors.getInstance().deadColor);
                    pushBtnLabel.setBackground(Colors.getInstance().deadColor);
                }

                // The OUT box turns dead too, so a dead DOM device shows only the dead colour in
                // its one visible box.
                outLabel.setBackground(Colors.getInstance().deadColor);
                // -1 marks the dead state; the live branch only ever passes 0 or 1.
                glg.setStatus(-1);
            }

            // Re-read on every update, so a serial number or firmware revision that changes after
            // the panel opens still appears.
            deviceIdLabel.setText(output.getDeviceSerialNumber());
            firmwareRevLabel.setText(output.getFirmwareRev());

            // -1 is shown as a dash; any other value, including 0, is shown as its number.
            if (output.getCommErrors() == -1) {
                errorsLabel.setText("-");
            } else {
                // getCommErrors() is called a second time here, so the number shown is whatever
                // that second call returns.
                errorsLabel.setText(Integer.toString(output.getCommErrors()));
            }

            // DOM devices always pass side 0; getCommSide() is consulted only for other
            // types.
            glg.setCommSide(DeviceTypes.isDOMDevice(output.getDeviceType()) ? 0 : output.getCommSide());
            // Redraws last, after status and side are both set, so the drawing shows both
            // together.
            glg.doGlgUpdate();
        }
    }

    /**
     * Creates and lays out all components with placeholder texts. The constructor replaces the
     * texts and valueUpdate() sets the colours.
     */
    private void initComponents() {
        // Creates every component field except onButton and offButton. The constructor calls it
        // once, before any of these fields is used.
        glgPanel = new javax.swing.JPanel();
        labelName = new javax.swing.JLabel();
        labelDesc = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        descLabel = new javax.swing.JLabel();
        freezeLabel = new javax.swing.JLabel();
        busLabel = new javax.swing.JLabel();
        outLabel = new javax.swing.JLabel();
        extLabel = new javax.swing.JLabel();
        pushBtnLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        labelRing = new javax.swing.JLabel();
        labelUnit = new javax.swing.JLabel();
        labelAddress = new javax.swing.JLabel();
        labelType = new javax.swing.JLabel();
        labelPolarity = new javax.swing.JLabel();
        labelDevice = new javax.swing.JLabel();
        labelDeviceId = new javax.swing.JLabel();
        labelErrors = new javax.swing.JLabel();
        labelFirmware = new javax.swing.JLabel();
        ringLabel = new javax.swing.JLabel();
        unitLabel = new javax.swing.JLabel();
        addressLabel = new javax.swing.JLabel();
        typeLabel = new javax.swing.JLabel();
        deviceLabel = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        polarityLabel = new javax.swing.JLabel();
        deviceIdLabel = new javax.swing.JLabel();
        firmwareRevLabel = new javax.swing.JLabel();
        errorsLabel = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        zonesButton = new javax.swing.JButton();
        jSeparator4 = new javax.swing.JSeparator();
        closePanelButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        prevButton = new javax.swing.JButton();

        //======== this ========
        setBorder(BorderFactory.createEtchedBorder());
        // Height is pinned at 170 by equal minimum and maximum; width may grow up to 32767.
        setMaximumSize(new java.awt.Dimension(32767, 170));
        setMinimumSize(new java.awt.Dimension(0, 170));

        //======== glgPanel ========
        {
            // Fixed at 115 by 94 here, but the vertical layout group below asks for a preferred
            // height of 102 within preferred-size bounds, so it is laid out 102 high.
            glgPanel.setMaximumSize(new java.awt.Dimension(115, 94));
            glgPanel.setMinimumSize(new java.awt.Dimension(115, 94));
            // Preferred size equals minimum and maximum, and the horizontal group asks for the
            // preferred width, so the drawing area is always 115 pixels wide.
            glgPanel.setPreferredSize(new java.awt.Dimension(115, 94));
            glgPanel.setLayout(new BorderLayout());
        }

        //---- labelName ----
        labelName.setText("Name:");

        //---- labelDesc ----
        labelDesc.setText("Description:");

        //---- nameLabel ----
        nameLabel.setText("Element 1");

        //---- descLabel ----
        descLabel.setText("Opis elementa 1");

        //---- freezeLabel ----
        freezeLabel.setBackground(new java.awt.Color(255, 255, 255));
        // All five status boxes get the same 9-point Arial, centred text, black line border,
        // opaque white background and placeholder text here. They differ only by the text the
        // constructor sets and the colour valueUpdate gives them.
        freezeLabel.setFont(new java.awt.Font("Arial", Font.PLAIN, 9));
        freezeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        freezeLabel.setText("FREEZE");
        freezeLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Opaque is required for the background colour set in valueUpdate() to be painted; a
        // non-opaque label draws no background.
        freezeLabel.setOpaque(true);

        //---- busLabel ----
        busLabel.setBackground(new java.awt.Color(255, 255, 255));
        busLabel.setFont(new java.awt.Font("Arial", Font.PLAIN, 9));
        busLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The placeholder has one space on each side, and the constructor replaces it with two.
        // The linked widths mean this padding widens all five boxes.
        busLabel.setText(" BUS POW ");
        busLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        busLabel.setOpaque(true);

        //---- outLabel ----
        outLabel.setBackground(new java.awt.Color(255, 255, 255));
        outLabel.setFont(new java.awt.Font("Arial", Font.PLAIN, 9));
        outLabel.setHorizontalAlignment(SwingConstants.CENTER);
        outLabel.setText("OUT");
        outLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        outLabel.setOpaque(true);

        //---- extLabel ----
        extLabel.setBackground(new java.awt.Color(255, 255, 255));
        extLabel.setFont(new java.awt.Font("Arial", Font.PLAIN, 9));
        extLabel.setHorizontalAlignment(SwingConstants.CENTER);
        extLabel.setText("EXT POW");
        extLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        extLabel.setOpaque(true);

        //---- pushBtnLabel ----
        pushBtnLabel.setBackground(new java.awt.Color(255, 255, 255));
        pushBtnLabel.setFont(new java.awt.Font("Arial", Font.PLAIN, 9));
        pushBtnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pushBtnLabel.setText("PUSHBTN");
        pushBtnLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pushBtnLabel.setOpaque(true);

        //---- jSeparator1 ----
        jSeparator1.setBackground(new Color(153, 153, 153));
        // One pixel wide. The vertical layout stretches each separator to the full height of the
        // data area.
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new Dimension(1, 0));
        jSeparator1.setOpaque(true);
        jSeparator1.setPreferredSize(new Dimension(1, 0));

        //---- labelRing ----
        labelRing.setText("Ring:");

        //---- labelUnit ----
        labelUnit.setText("Unit:");

        //---- labelAddress ----
        labelAddress.setText("Address:");

        //---- labelType ----
        labelType.setText("Type:");

        //---- labelPolarity ----
        labelPolarity.setText("Polarity:");

        //---- labelDevice ----
        labelDevice.setText("Device:");

        //---- labelDeviceId ----
        labelDeviceId.setText("Device ID:");

        //---- labelErrors ----
        labelErrors.setText("Errors:");

        //---- labelFirmware ----
        labelFirmware.setText("Firmware Rev:");

        //---- ringLabel ----
        ringLabel.setText("Test");

        //---- unitLabel ----
        unitLabel.setText("Test");

        //---- addressLabel ----
        addressLabel.setText("Test");

        //---- typeLabel ----
        typeLabel.setText("Test");

        //---- deviceLabel ----
        deviceLabel.setText("Test");

        //---- jSeparator2 ----
        jSeparator2.setBackground(new Color(153, 153, 153));
        // Same settings as jSeparator1. The four separators divide the status boxes from the first
        // data column, the two data columns from each other, and the zones button from its
        // neighbours on both sides.
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMinimumSize(new Dimension(1, 0));
        jSeparator2.setOpaque(true);
        jSeparator2.setPreferredSize(new Dimension(1, 0));

        //---- polarityLabel ----
        polarityLabel.setText("Test");

        //---- deviceIdLabel ----
        deviceIdLabel.setText("Test");

        //---- firmwareRevLabel ----
        firmwareRevLabel.setText("Test");

        //---- errorsLabel ----
        errorsLabel.setText("Test");

        //---- jSeparator3 ----
        jSeparator3.setBackground(new Color(153, 153, 153));
        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        jSeparator3.setMinimumSize(new Dimension(1, 0));
        jSeparator3.setOpaque(true);
        jSeparator3.setPreferredSize(new Dimension(1, 0));

        //---- zonesButton ----
        zonesButton.setText("Zones");

        //---- jSeparator4 ----
        jSeparator4.setBackground(new Color(153, 153, 153));
        jSeparator4.setOrientation(SwingConstants.VERTICAL);
        jSeparator4.setMinimumSize(new Dimension(1, 0));
        jSeparator4.setOpaque(true);
        jSeparator4.setPreferredSize(new Dimension(1, 0));

        //---- closePanelButton ----
        closePanelButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/close.png")));
        // An empty tooltip. The three navigation buttons show only icons and no text, and each
        // icon is loaded from the classpath through getResource.
        closePanelButton.setToolTipText("");

        //---- nextButton ----
        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/next.png")));

        //---- prevButton ----
        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/previous.png")));

        // Installing the GroupLayout replaces any layout set earlier. Every component must appear
        // in both the horizontal and the vertical group below, or GroupLayout rejects the layout.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Two rows. The top row holds name and description plus the navigation buttons. The lower
        // row holds the drawing, status boxes, two label/value column pairs and the zones button,
        // which is fixed at 110 wide. The trailing gap, preferred 368, can shrink to 0 or grow
        // without limit, so it absorbs width changes and the columns keep their size.
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup()
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(busLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(extLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pushBtnLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(outLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(freezeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelRing)
                            .addComponent(labelUnit)
                            .addComponent(labelAddress)
                            .addComponent(labelType)
                            .addComponent(labelDevice))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(unitLabel)
                            .addComponent(ringLabel)
                            .addComponent(addressLabel)
                            .addComponent(typeLabel)
                            .addComponent(deviceLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelDeviceId)
                            .addComponent(labelErrors)
                            .addComponent(labelFirmware)
                            .addComponent(labelPolarity))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(polarityLabel)
                            .addComponent(deviceIdLabel)
                            .addComponent(firmwareRevLabel)
                            .addComponent(errorsLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(zonesButton, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 368, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup()
                            .addComponent(labelDesc)
                            .addComponent(labelName))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup()
                            .addComponent(nameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(descLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(prevButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nextButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(closePanelButton)))
                .addContainerGap())
        );
        // Name and description captions share one width so both values start at the same x.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelDesc, labelName});
        // The five status boxes share one width, set by the widest text.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {busLabel, extLabel, freezeLabel, outLabel, pushBtnLabel});
        // Captions and values in each column share a width so each pair lines up across rows.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelAddress, labelDevice, labelRing, labelType, labelUnit});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelDeviceId, labelErrors, labelFirmware, labelPolarity});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {addressLabel, deviceLabel, ringLabel, typeLabel, unitLabel});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {deviceIdLabel, errorsLabel, firmwareRevLabel, polarityLabel});
        // The three navigation buttons share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closePanelButton, nextButton, prevButton});

        // The navigation buttons stretch to the combined height of the name and description rows.
        // The status boxes are 14 high with 2-pixel gaps, 5 * 14 + 4 * 2 = 78 pixels in all,
        // beside the 102-high drawing. The zones button is 30 high.
        layout.setVerticalGroup(layout.createParallelGroup()
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelName)
                            .addComponent(nameLabel))
                        .addGap(3, 3, 3)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(labelDesc)
                            .addComponent(descLabel)))
                    .addComponent(closePanelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(nextButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(freezeLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(busLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(extLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(pushBtnLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(outLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                            .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(labelPolarity)
                                    .addComponent(polarityLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(labelDeviceId)
                                    .addComponent(deviceIdLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(labelFirmware)
                                    .addComponent(firmwareRevLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(labelErrors)
                                    .addComponent(errorsLabel)))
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
                                    .addComponent(labelAddress)
                                    .addComponent(addressLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(labelType)
                                    .addComponent(typeLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(labelDevice)
                                    .addComponent(deviceLabel)))
                            .addComponent(zonesButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        // The name and description rows share one height, and the five status boxes share another.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {descLabel, labelDesc, labelName, nameLabel});
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {busLabel, extLabel, freezeLabel, outLabel, pushBtnLabel});
    }
    
        /**
         * Assigned in initComponents(); null until it runs.
         */
        private JButton onButton;
        /**
         * offButton, like onButton, is created in the constructor after initComponents returns;
         * every field from addressLabel down is created in initComponents.
         */
        private JButton offButton;
        private JLabel addressLabel;
        /**
         * The five status box fields, busLabel, extLabel, freezeLabel, outLabel and pushBtnLabel,
         * get their colours only from valueUpdate and their texts from the constructor.
         */
        private JLabel busLabel;
        private JButton closePanelButton;
        private JLabel descLabel;
        private JLabel deviceIdLabel;
        private JLabel deviceLabel;
        private JLabel errorsLabel;
        private JLabel extLabel;
        private JLabel firmwareRevLabel;
        private JLabel freezeLabel;
        /**
         * Holds the shared drawing in its centre and the ON/OFF strip on its south edge, at the
         * fixed size set in initComponents.
         */
        private JPanel glgPanel;
        private JLabel outLabel;
        private JLabel labelAddress;
        private JLabel labelDesc;
        private JLabel labelDevice;
        private JLabel labelDeviceId;
        private JLabel labelErrors;
        private JLabel labelFirmware;
        private JLabel labelName;
        private JLabel labelPolarity;
        private JLabel labelRing;
        private JLabel labelType;
        private JLabel labelUnit;
        private JLabel nameLabel;
        private JButton nextButton;
        private JLabel polarityLabel;
        private JButton prevButton;
        private JLabel pushBtnLabel;
        private JLabel ringLabel;
        private JLabel typeLabel;
        private JLabel unitLabel;
        /**
         * Handed to setZonesButtons; this class sets only its text and its 110-pixel width.
         */
        private JButton zonesButton;
        private JSeparator jSeparator1;
        private JSeparator jSeparator2;
        private JSeparator jSeparator3;
        private JSeparator jSeparator4;
}
