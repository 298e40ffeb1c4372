/*
 * Builds a Swing detail panel for one MonitorFIODevice. The constructor picks a FIOGlg graphic
 * from the device type and splits sixteen status labels into input and output channels by the same
 * type. It then fills captions from the language properties and static device data, and calls
 * valueUpdate and userChange once. valueUpdate recolours the power, freeze, push-button and
 * channel labels from the device state, sends the same channel values to the graphic and ends with
 * doGlgUpdate, all while holding the graphic's monitor. userChange enables the freeze and unfreeze
 * buttons only for a logged-in system user on firmware revision 3 or higher, and those buttons
 * send doFreezeCommand to the device.
 */
package com.velvefen.ringbus.monitors.detailview2.devices;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.detailview2.glg.FIO302Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.FIO310Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.FIO320Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.FIO330Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.FIOGlg;
import com.velvefen.ringbus.monitors.devices.MonitorFIODevice;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Subclass of DetailPanel that relies on the inherited usersHandler and on the hideInfoLabel,
 * hideStatusLabel and setNavigationButtons helpers of that class.
 */
public final class FIODevicePanel extends DetailPanel {
    /**
     * Graphic shown inside glgPanel, chosen once by device type; valueUpdate synchronizes on it
     * and feeds it channel states, the comm side and a refresh call.
     */
    private final FIOGlg glg;
    /**
     * Device read on every refresh and sent freeze commands; it is assigned before the
     * constructor's first call to valueUpdate, which dereferences it.
     */
    private final MonitorFIODevice fio;
    /**
     * Labels acting as input channels in channel order, element i showing channel i+1; length is
     * 12, 8 or 0 by device type, and the refresh loops stop at this length, so labels outside both
     * arrays are never recoloured.
     */
    private final JLabel[] inputs;
    /**
     * Labels acting as output channels, numbered from 1 independently of inputs; for type 17
     * sLabel9 is output 1 and the array ends at sLabel12, while for the default type it runs from
     * sLabel9 to sLabel16 as outputs 1 to 8.
     */
    private final JLabel[] outputs;
    /** Creates new form FIODevicePanel */
    public FIODevicePanel(MonitorFIODevice fio, Object listenerObject, Properties langBundle, UsersHandler usersHandler) {
        // The parent receives the device, listener object, language properties and user handler;
        // the usersHandler used in userChange comes from it.
        super(fio, listenerObject, langBundle, usersHandler);
        // Creates every component, so it must come before all setText calls and before
        // setNavigationButtons, which would otherwise receive null fields.
        initComponents();
        // Hands the three icon buttons to DetailPanel, which sets up their behaviour.
        setNavigationButtons(prevButton, nextButton, closePanelButton);
        // device types: 16 = FIO310, 17 = FIO320, 18 = FIO330, others = FIO302
        switch (fio.getType()) {
            case 16:
                glg = FIO310Glg.getInstance();
                break;
            case 17:
                glg = FIO320Glg.getInstance();
                break;
            case 18:
                glg = FIO330Glg.getInstance();
                break;
            default:
                glg = FIO302Glg.getInstance();
                break;
        }
        // Every branch of the switch assigns the final glg field, so any unlisted type code falls
        // to the default graphic; the chosen graphic fills the centre of the fixed-size glgPanel.
        glgPanel.add(glg, BorderLayout.CENTER);
        // Captions come from the language properties with the English text as fallback, replacing
        // the defaults set in initComponents; a missing key leaves the same text as before.
        freezeLabel.setText(langBundle.getProperty("DetailPanel.Freeze", "FREEZE"));
        // The bus caption gets two spaces on each side, and since the layout links the widths of
        // all power and channel cells, the widest caption decides the width of every one of them.
        busLabel.setText("  "+langBundle.getProperty("DetailPanel.BusPow", "BUS POW")+"  ");
        extLabel.setText(langBundle.getProperty("DetailPanel.ExtPow", "EXT POW"));
        pushBtnLabel.setText(langBundle.getProperty("DetailPanel.Pushbtn", "PUSHBTN"));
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
        freezeButton.setText(langBundle.getProperty("Button.Freeze", "FREEZE"));
        unfreezeButton.setText(langBundle.getProperty("Button.Unfreeze", "UNFREEZE"));
        this.fio = fio;
        // Outside wiring mode the four GND and COM rows are hidden through hideInfoLabel, caption
        // and value together.
        if (!fio.isWiringMode()) {
            hideInfoLabel(labelGndOK, gndOKLabel);
            hideInfoLabel(labelGndAD, gndADLabel);
            hideInfoLabel(labelComOK, comOKLabel);
            hideInfoLabel(labelComAD, comADLabel);
        } else {
            // In wiring mode the rows stay visible; supports becomes true only when the firmware
            // revision parses as a decimal integer of at least 3.
            boolean supports = false;
            if (fio.getFirmwareRev() != null) {
                try {
                    // Examples: "3" or "12" fill in the GND and COM values, "2" leaves supports
                    // false, and "3b" throws NumberFormatException, which is swallowed, so it also
                    // ends with dashes; a null revision skips the parse.
                    int firmwareRev = Integer.parseInt(fio.getFirmwareRev());
                    if (firmwareRev >= 3) {
                        // These four values are read once here and valueUpdate does not refresh
                        // them, so they keep showing the state at panel creation.
                        gndOKLabel.setText(fio.isGndOK() ? "OK" : "ERR");
                        gndADLabel.setText(fio.getGndAD());
                        comOKLabel.setText(fio.isComOK() ? "OK" : "ERR");
                        comADLabel.setText(fio.getComAD());
                        supports = true;
                    }
                } catch (NumberFormatException e) {
                    
                }
            }
            // Every path that did not fill the values, whether a null, unparsable or lower
            // revision, shows a dash so the Test text from initComponents does not stay on screen.
            if (!supports) {
                gndOKLabel.setText("-");
                gndADLabel.setText("-");
                comOKLabel.setText("-");
                comADLabel.setText("-");
            }
        }
        // Second switch on the same type code; its cases must stay in step with the graphic switch
        // above so the labels match the chosen graphic's channels.
        switch (fio.getType()) {
            case 16:
                // Type 16: sLabel1 to sLabel12 are inputs 1 to 12 and there are no outputs.
                inputs = new JLabel[]{sLabel1, sLabel2, sLabel3, sLabel4, sLabel5, sLabel6, sLabel7, sLabel8,
                        sLabel9, sLabel10, sLabel11, sLabel12};
                outputs = new JLabel[]{};
                // The four unused labels are hidden through hideStatusLabel and kept out of both
                // arrays, so valueUpdate never touches them.
                hideStatusLabel(sLabel13);
                hideStatusLabel(sLabel14);
                hideStatusLabel(sLabel15);
                hideStatusLabel(sLabel16);
                break;
            case 17:
                // Type 17: eight inputs, then sLabel9 to sLabel12 as outputs 1 to 4.
                inputs = new JLabel[]{sLabel1, sLabel2, sLabel3, sLabel4, sLabel5, sLabel6, sLabel7, sLabel8};
                outputs = new JLabel[]{sLabel9, sLabel10, sLabel11, sLabel12};
                hideStatusLabel(sLabel13);
                hideStatusLabel(sLabel14);
                hideStatusLabel(sLabel15);
                hideStatusLabel(sLabel16);
                break;
            case 18:
                // Type 18: no inputs, so every input loop runs zero times, and sLabel1 to sLabel12
                // become outputs 1 to 12.
                inputs = new JLabel[]{};
                outputs = new JLabel[]{sLabel1, sLabel2, sLabel3, sLabel4, sLabel5, sLabel6, sLabel7, sLabel8,
                        sLabel9, sLabel10, sLabel11, sLabel12};
                hideStatusLabel(sLabel13);
                hideStatusLabel(sLabel14);
                hideStatusLabel(sLabel15);
                hideStatusLabel(sLabel16);
                break;
            default:
                // Any other type uses all sixteen labels, eight in and eight out, and hides none.
                inputs = new JLabel[]{sLabel1, sLabel2, sLabel3, sLabel4, sLabel5, sLabel6, sLabel7, sLabel8};
                outputs = new JLabel[]{sLabel9, sLabel10, sLabel11, sLabel12, sLabel13, sLabel14, sLabel15, sLabel16};
                break;
        }
        // Captions are rebuilt from the arrays and replace the IN 1 to IN 16 defaults; for type 18
        // sLabel1 ends up reading OUT 1, and for the default type sLabel9 reads OUT 1.
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].setText(langBundle.getProperty("DetailPanel.In", "IN")+" "+(i+1));
        }
        for (int i = 0; i < outputs.length; i++) {
            outputs[i].setText(langBundle.getProperty("DetailPanel.Out", "OUT")+" "+(i+1));
        }
        // Ring, unit and device type are written only here; valueUpdate does not refresh them.
        ringLabel.setText(fio.getRing().getName());
        unitLabel.setText(Integer.toString(fio.getUnit()));
        deviceLabel.setText(fio.getTypeAsString());
        deviceIdLabel.setText(fio.getDeviceSerialNumber());
        firmwareRevLabel.setText(fio.getFirmwareRev());
        // The raw error count written here is rewritten by the valueUpdate call that follows,
        // which shows -1 as a dash.
        errorsLabel.setText(Integer.toString(fio.getCommErrors()));
        // The first refresh colours every cell and sends initial values to the graphic; userChange
        // then sets the freeze buttons for the current user.
        valueUpdate();
        userChange();
    }

    /**
     * Builds the components and a GroupLayout; every text set here is a default that the
     * constructor replaces, and the status cells get a white opaque background with a thin black
     * border so the colours from valueUpdate show as filled cells.
     */
    private void initComponents() {
        glgPanel = new JPanel();
        freezeButton = new JButton();
        unfreezeButton = new JButton();
        freezeLabel = new JLabel();
        busLabel = new JLabel();
        sLabel1 = new JLabel();
        extLabel = new JLabel();
        pushBtnLabel = new JLabel();
        sLabel3 = new JLabel();
        sLabel2 = new JLabel();
        sLabel6 = new JLabel();
        sLabel4 = new JLabel();
        sLabel5 = new JLabel();
        sLabel7 = new JLabel();
        sLabel8 = new JLabel();
        sLabel9 = new JLabel();
        sLabel10 = new JLabel();
        sLabel11 = new JLabel();
        sLabel12 = new JLabel();
        sLabel13 = new JLabel();
        sLabel14 = new JLabel();
        sLabel15 = new JLabel();
        sLabel16 = new JLabel();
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

        // The panel height is held at 170 by equal minimum and maximum, while its width may
        // stretch up to 32767.
        setBorder(BorderFactory.createEtchedBorder());
        setMaximumSize(new Dimension(32767, 170));
        setMinimumSize(new Dimension(0, 170));

        // glgPanel is fixed at 115 by 94 and uses BorderLayout so the graphic added in the
        // constructor fills it.
        glgPanel.setMaximumSize(new Dimension(115, 94));
        glgPanel.setMinimumSize(new Dimension(115, 94));
        glgPanel.setPreferredSize(new Dimension(115, 94));
        glgPanel.setLayout(new BorderLayout());

        freezeButton.setText("FREEZE");
        // Each button forwards to a private handler that sends a freeze command; userChange
        // decides whether the buttons can be clicked.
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

        // setOpaque(true) below is what makes a JLabel paint its background, so without it the
        // colours set in valueUpdate would not appear.
        freezeLabel.setBackground(new Color(255, 255, 255));
        // Style 0 is Font.PLAIN; all status cells use 9-point Arial.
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
        busLabel.setOpaque(true);

        // The sixteen channel cells share one style; their IN n texts are only defaults,
        // overwritten in the constructor with IN or OUT numbering from the type-specific arrays.
        sLabel1.setBackground(new Color(255, 255, 255));
        sLabel1.setFont(new Font("Arial", 0, 9));
        sLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel1.setText("IN 1");
        sLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel1.setOpaque(true);

        extLabel.setBackground(new Color(255, 255, 255));
        extLabel.setFont(new Font("Arial", 0, 9));
        extLabel.setHorizontalAlignment(SwingConstants.CENTER);
        extLabel.setText("EXT POW");
        extLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        extLabel.setOpaque(true);

        pushBtnLabel.setBackground(new Color(255, 255, 255));
        pushBtnLabel.setFont(new Font("Arial", 0, 9));
        pushBtnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pushBtnLabel.setText("PUSHBTN");
        pushBtnLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pushBtnLabel.setOpaque(true);

        sLabel3.setBackground(new Color(255, 255, 255));
        sLabel3.setFont(new Font("Arial", 0, 9));
        sLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel3.setText("IN 3");
        sLabel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel3.setOpaque(true);

        sLabel2.setBackground(new Color(255, 255, 255));
        sLabel2.setFont(new Font("Arial", 0, 9));
        sLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel2.setText("IN 2");
        sLabel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel2.setOpaque(true);

        sLabel6.setBackground(new Color(255, 255, 255));
        sLabel6.setFont(new Font("Arial", 0, 9));
        sLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel6.setText("IN 6");
        sLabel6.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel6.setOpaque(true);

        sLabel4.setBackground(new Color(255, 255, 255));
        sLabel4.setFont(new Font("Arial", 0, 9));
        sLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel4.setText("IN 4");
        sLabel4.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel4.setOpaque(true);

        sLabel5.setBackground(new Color(255, 255, 255));
        sLabel5.setFont(new Font("Arial", 0, 9));
        sLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel5.setText("IN 5");
        sLabel5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel5.setOpaque(true);

        sLabel7.setBackground(new Color(255, 255, 255));
        sLabel7.setFont(new Font("Arial", 0, 9));
        sLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel7.setText("IN 7");
        sLabel7.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel7.setOpaque(true);

        sLabel8.setBackground(new Color(255, 255, 255));
        sLabel8.setFont(new Font("Arial", 0, 9));
        sLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel8.setText("IN 8");
        sLabel8.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel8.setOpaque(true);

        sLabel9.setBackground(new Color(255, 255, 255));
        sLabel9.setFont(new Font("Arial", 0, 9));
        sLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel9.setText("IN 9");
        sLabel9.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel9.setOpaque(true);

        sLabel10.setBackground(new Color(255, 255, 255));
        sLabel10.setFont(new Font("Arial", 0, 9));
        sLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel10.setText("IN 10");
        sLabel10.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel10.setOpaque(true);

        sLabel11.setBackground(new Color(255, 255, 255));
        sLabel11.setFont(new Font("Arial", 0, 9));
        sLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel11.setText("IN 11");
        sLabel11.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel11.setOpaque(true);

        sLabel12.setBackground(new Color(255, 255, 255));
        sLabel12.setFont(new Font("Arial", 0, 9));
        sLabel12.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel12.setText("IN 12");
        sLabel12.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel12.setOpaque(true);

        sLabel13.setBackground(new Color(255, 255, 255));
        sLabel13.setFont(new Font("Arial", 0, 9));
        sLabel13.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel13.setText("IN 13");
        sLabel13.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel13.setOpaque(true);

        sLabel14.setBackground(new Color(255, 255, 255));
        sLabel14.setFont(new Font("Arial", 0, 9));
        sLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel14.setText("IN 14");
        sLabel14.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel14.setOpaque(true);

        sLabel15.setBackground(new Color(255, 255, 255));
        sLabel15.setFont(new Font("Arial", 0, 9));
        sLabel15.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel15.setText("IN 15");
        sLabel15.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel15.setOpaque(true);

        sLabel16.setBackground(new Color(255, 255, 255));
        sLabel16.setFont(new Font("Arial", 0, 9));
        sLabel16.setHorizontalAlignment(SwingConstants.CENTER);
        sLabel16.setText("IN 16");
        sLabel16.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        sLabel16.setOpaque(true);

        // Each separator is one pixel wide and opaque, so its grey background is what draws the
        // dividing line between the layout's column blocks.
        jSeparator1.setBackground(new Color(153, 153, 153));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new Dimension(1, 0));
        jSeparator1.setOpaque(true);
        jSeparator1.setPreferredSize(new Dimension(1, 0));

        // Captions named labelX pair with value labels named xLabel, for example labelRing with
        // ringLabel; the constructor sets both.
        labelRing.setText("Ring:");

        labelUnit.setText("Unit:");

        labelDevice.setText("Device:");

        labelDeviceId.setText("Device ID:");

        labelErrors.setText("Errors:");

        labelFirmware.setText("Firmware Rev:");

        // Value labels start with the text Test, which the constructor replaces from device data
        // or with a dash.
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

        // The three navigation icons are loaded from the classpath under the detailview2 icons
        // folder; these buttons are then passed to setNavigationButtons.
        closePanelButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/close.png")));
        closePanelButton.setToolTipText("");

        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/next.png")));

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/previous.png")));

        labelGndOK.setText("GND Status:");

        gndOKLabel.setText("Test");

        labelGndAD.setText("VBUS:");

        gndADLabel.setText("Test");

        comOKLabel.setText("Test");

        labelComOK.setText("COM+ Status:");

        comADLabel.setText("Test");

        labelComAD.setText("COM+ AD:");

        // In the layout calls, -1 is GroupLayout.DEFAULT_SIZE, -2 is GroupLayout.PREFERRED_SIZE
        // and 32767 is Short.MAX_VALUE, so (-2, -1, -2) pins a component at its preferred size and
        // (-1, -1, 32767) lets it stretch.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Left to right: graphic, status grid under the freeze cell, separator, identity captions
        // and values, separator, error and GND/COM captions and values, separator, a stretchable
        // gap, then the button column. In the grid, the power captions sit beside sLabel1 to
        // sLabel3, sLabel4 to sLabel8 align under those on the right edge, and sLabel9 to sLabel16
        // form a second column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(glgPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(busLabel, -1, -1, 32767)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(sLabel1, -1, -1, 32767))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(extLabel, -1, -1, 32767)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(sLabel2, -1, -1, 32767))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(pushBtnLabel, -1, -1, 32767)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(sLabel3, -1, -1, 32767)))
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(sLabel6, -1, -1, 32767)
                                .addComponent(sLabel7, -1, -1, 32767)
                                .addComponent(sLabel8, -1, -1, 32767))
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(sLabel4, -1, -1, 32767)
                                .addComponent(sLabel5, -1, -1, 32767)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(sLabel9, -1, -1, 32767)
                                .addComponent(sLabel10, -1, -1, 32767)
                                .addComponent(sLabel11, -1, -1, 32767)
                                .addComponent(sLabel12, -1, -1, 32767)
                                .addComponent(sLabel13, -1, -1, 32767))
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(sLabel14, -1, -1, 32767)
                                .addComponent(sLabel15, -1, -1, 32767)
                                .addComponent(sLabel16, -1, -1, 32767))))
                    .addComponent(freezeLabel, -1, -1, 32767))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, -2, -1, -2)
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
                .addComponent(jSeparator2, -2, -1, -2)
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
                .addComponent(jSeparator3, -1, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, -1, 32767)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(unfreezeButton, GroupLayout.Alignment.TRAILING, -1, 100, 32767)
                    .addComponent(freezeButton, GroupLayout.Alignment.TRAILING, -1, 100, 32767)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(prevButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nextButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(closePanelButton)))
                .addContainerGap())
        );

        // Each linkSize group gets one common width, the largest preferred width among its
        // members, so the cells form an even grid and the captions and values form straight
        // columns.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {freezeButton, unfreezeButton});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {busLabel, extLabel, pushBtnLabel, sLabel1, sLabel10, sLabel11, sLabel12, sLabel13, sLabel14, sLabel15, sLabel16, sLabel2, sLabel3, sLabel4, sLabel5, sLabel6, sLabel7, sLabel8, sLabel9});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelDevice, labelDeviceId, labelFirmware, labelRing, labelUnit});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelComAD, labelComOK, labelErrors, labelGndAD, labelGndOK});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closePanelButton, nextButton, prevButton});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {deviceIdLabel, deviceLabel, firmwareRevLabel, ringLabel, unitLabel});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {comADLabel, comOKLabel, errorsLabel, gndADLabel, gndOKLabel});

        // Top to bottom, the columns run side by side after a 6-pixel top gap: navigation buttons
        // with freeze and unfreeze pushed to the bottom by a stretchable gap, the graphic at a
        // fixed 102, five identity rows, five diagnostic rows, and the separators stretching
        // beside the status grid. In the grid, cells are 2 pixels apart and sLabel1 to sLabel16
        // get an explicit height of 14.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(prevButton, -1, -1, 32767)
                            .addComponent(closePanelButton, -1, -1, 32767)
                            .addComponent(nextButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
                        .addComponent(freezeButton, -2, 30, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(unfreezeButton, -2, 30, -2))
                    .addComponent(glgPanel, -2, 102, -2)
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
                        .addComponent(jSeparator3, GroupLayout.Alignment.LEADING, -1, -1, 32767)
                        .addComponent(jSeparator2, GroupLayout.Alignment.LEADING, -1, -1, 32767)
                        .addComponent(jSeparator1, GroupLayout.Alignment.LEADING, -1, -1, 32767)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(freezeLabel)
                            .addGap(2, 2, 2)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(busLabel)
                                        .addComponent(sLabel1, -2, 14, -2))
                                    .addGap(2, 2, 2)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(extLabel)
                                        .addComponent(sLabel2, -2, 14, -2))
                                    .addGap(2, 2, 2)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(pushBtnLabel)
                                        .addComponent(sLabel3, -2, 14, -2))
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel4, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel5, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel6, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel7, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel8, -2, 14, -2))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(sLabel9, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel10, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel11, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel12, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel13, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel14, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel15, -2, 14, -2)
                                    .addGap(2, 2, 2)
                                    .addComponent(sLabel16, -2, 14, -2))))))
                .addContainerGap(-1, 32767))
        );

        // Evens the heights of the freeze cell, the three power cells and sLabel1 to sLabel7; the
        // freeze and unfreeze buttons are linked separately.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {busLabel, extLabel, freezeLabel, pushBtnLabel, sLabel1, sLabel2, sLabel3, sLabel4, sLabel5, sLabel6, sLabel7});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {freezeButton, unfreezeButton});

    }

    /**
     * Sends an unfreeze command; the button is clickable only when userChange enabled it.
     */
    private void unfreezeButtonActionPerformed(ActionEvent evt) {
        fio.doFreezeCommand(false);
    }

    /**
     * Sends a freeze command; the button is clickable only when userChange enabled it.
     */
    private void freezeButtonActionPerformed(ActionEvent evt) {
        fio.doFreezeCommand(true);
    }

    /**
     * Overrides the DetailPanel refresh hook; the constructor calls it once, and later calls come
     * through the parent class.
     */
    @Override
    protected void valueUpdate() {
        // The whole refresh runs while holding the graphic's monitor, so the channel setters,
        // setCommSide and doGlgUpdate form one unit relative to other code that synchronizes on
        // the same object.
        synchronized (glg) {
            // A device counts as live only when it is alive and has bus or external power; for
            // example, an alive device with both powers off takes the dead branch.
            boolean alive = fio.isAlive() && (fio.isBusPow() || fio.isExtPow());
            if (alive) {
                // The freeze cell uses the configured freeze colour when frozen, light grey
                // otherwise; bus and external cells are green when present and the alarm colour
                // when absent, and in this branch at most one of them can be absent.
                freezeLabel.setBackground(fio.isFreeze() ? Colors.getInstance().freezeColor : Color.LIGHT_GRAY);
                busLabel.setBackground(fio.isBusPow() ? Color.GREEN : Colors.getInstance().alarmColor);
                extLabel.setBackground(fio.isExtPow() ? Color.GREEN : Colors.getInstance().alarmColor);
                pushBtnLabel.setBackground(fio.isPushButton() ? Color.GREEN : Color.LIGHT_GRAY);
                for (int i = 0; i < inputs.length; i++) {
                    // Channel numbers are 1-based: inputs[0] shows isIN(1) and feeds
                    // glg.setInput(1, ...), with 1 for on and 0 for off.
                    boolean in = fio.isIN(i+1);
                    inputs[i].setBackground(in ? Colors.getInstance().diOnColor : Colors.getInstance().diOffColor);
                    glg.setInput(i+1, in ? 1 : 0);
                }
                for (int i = 0; i < outputs.length; i++) {
                    // Outputs follow the same 1-based mapping with their own on and off colours.
                    boolean out = fio.isOUT(i+1);
                    outputs[i].setBackground(out ? Colors.getInstance().doOnColor : Colors.getInstance().doOffColor);
                    glg.setOutput(i+1, out ? 1 : 0);
                }
            } else {
                // Dead state: every cell gets deadColor and each channel in the graphic is sent
                // -1, a third value beside 1 and 0.
                freezeLabel.setBackground(Colors.getInstance().deadColor);
                busLabel.setBackground(Colors.getInstance().deadColor);
                extLabel.setBackground(Colors.getInstance().deadColor);
                pushBtnLabel.setBackground(Colors.getInstance().deadColor);
                for (int i = 0; i < inputs.length; i++) {
                    inputs[i].setBackground(Colors.getInstance().deadColor);
                    glg.setInput(i+1, -1);
                }
                for (int i = 0; i < outputs.length; i++) {
                    outputs[i].setBackground(Colors.getInstance().deadColor);
                    glg.setOutput(i+1, -1);
                }
            }
            // Serial number and firmware revision are re-read on every refresh, unlike the ring,
            // unit and type labels.
            deviceIdLabel.setText(fio.getDeviceSerialNumber());
            firmwareRevLabel.setText(fio.getFirmwareRev());
            // A count of -1 is shown as a dash; any other value is printed as a decimal number.
            if (fio.getCommErrors() == -1) {
                errorsLabel.setText("-");
            } else {
                errorsLabel.setText(Integer.toString(fio.getCommErrors()));
            }
            // The comm side is set before doGlgUpdate so the graphic's refresh sees it together
            // with the channel values set above.
            glg.setCommSide(fio.getCommSide());
            glg.doGlgUpdate();
        }
    }

    /**
     * Overrides the DetailPanel user-change hook; the constructor also calls it once so the
     * buttons start in the right state.
     */
    @Override
    protected void userChange() {
        // Both buttons are enabled only when the user is logged in, isSystem is true and the
        // firmware revision parses as an integer of at least 3; every other case, including a null
        // or non-numeric revision, disables both.
        if (usersHandler.isLogged()) {
            boolean supportsFreeze = false;
            if (fio.getFirmwareRev() != null) {
                try {
                    // Example: revision "3" with a system user enables the buttons, while "3" with
                    // a logged-in non-system user, or "2" with any user, leaves them disabled; a
                    // parse failure is swallowed and leaves supportsFreeze false.
                    int firmwareRev = Integer.parseInt(fio.getFirmwareRev());
                    supportsFreeze = (firmwareRev >= 3);
                } catch (NumberFormatException e) {
                    
                }
            }
            supportsFreeze = supportsFreeze && usersHandler.isSystem();
            freezeButton.setEnabled(supportsFreeze);
            unfreezeButton.setEnabled(supportsFreeze);
        } else {
            freezeButton.setEnabled(false);
            unfreezeButton.setEnabled(false);
        }
    }

    // Variables declaration - do not modify
    private JLabel busLabel;
    /**
     * The close, next and previous buttons have no listeners here; their handling is set up
     * through setNavigationButtons in the constructor.
     */
    private JButton closePanelButton;
    /**
     * comADLabel, comOKLabel, gndADLabel and gndOKLabel are written only in the constructor and
     * are visible only in wiring mode.
     */
    private JLabel comADLabel;
    private JLabel comOKLabel;
    /**
     * deviceIdLabel, firmwareRevLabel and errorsLabel are the only value labels that valueUpdate
     * rewrites.
     */
    private JLabel deviceIdLabel;
    private JLabel deviceLabel;
    private JLabel errorsLabel;
    private JLabel extLabel;
    private JLabel firmwareRevLabel;
    private JButton freezeButton;
    /**
     * freezeLabel, busLabel, extLabel and pushBtnLabel are status cells recoloured on every
     * refresh from the matching device flags.
     */
    private JLabel freezeLabel;
    /**
     * Holds the graphic chosen by device type.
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
    private JButton nextButton;
    private JButton prevButton;
    private JLabel pushBtnLabel;
    private JLabel ringLabel;
    /**
     * sLabel1 to sLabel16 are the channel cells; whether each is an input, an output or hidden
     * depends on the device type, as mapped in the constructor.
     */
    private JLabel sLabel1;
    private JLabel sLabel10;
    private JLabel sLabel11;
    private JLabel sLabel12;
    private JLabel sLabel13;
    private JLabel sLabel14;
    private JLabel sLabel15;
    private JLabel sLabel16;
    private JLabel sLabel2;
    private JLabel sLabel3;
    private JLabel sLabel4;
    private JLabel sLabel5;
    private JLabel sLabel6;
    private JLabel sLabel7;
    private JLabel sLabel8;
    private JLabel sLabel9;
    private JButton unfreezeButton;
    private JLabel unitLabel;
    // End of variables declaration
}
