/*
 * Shows the live state of one digital-output device in a strip of fixed height. The strip holds a
 * graphic, a grid of up to sixteen output lamps, the device's identity fields, and previous, next
 * and close buttons. The constructor builds every widget through initComponents. It then uses the
 * device type to pick the graphic and the number of live lamps, keeps the live lamps in the
 * outputs array and passes the rest to hideStatusLabel. valueUpdate is the refresh path. Under a
 * lock on the graphic, it recolors each live lamp, sends the same on, off or dead value to the
 * graphic, rereads the identity and error fields, and finally asks the graphic to update.
 */
package com.velvefen.ringbus.monitors.detailview2.devices;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.detailview2.glg.DOM02Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.DOM08Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.DOM12Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.DOM16Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.DOMGlg;
import com.velvefen.ringbus.monitors.devices.MonitorDOMDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
 * Subclass of DetailPanel that cannot be extended further. It overrides only the two hooks
 * userChange and valueUpdate, and hands its buttons to the inherited setNavigationButtons.
 */
public final class DOMDevicePanel extends DetailPanel {

    /**
     * The graphic is chosen once from the device type. It also serves as the lock in valueUpdate,
     * so any other code that synchronizes on the same instance cannot run during a refresh.
     */
    private final DOMGlg glg;
    /**
     * The device that each refresh reads. valueUpdate dereferences it, so it must be set before
     * the first refresh.
     */
    private final MonitorDOMDevice dom;
    /**
     * Holds only the live lamps, in output order: slot i shows output number i + 1. Its length of
     * 2, 8, 12 or 16 bounds every loop below, so hidden labels are never renamed or recolored.
     */
    private final JLabel[] outputs;

    public DOMDevicePanel(MonitorDOMDevice dom, Object listenerObject, Properties langBundle) {
        super(dom, listenerObject, langBundle, null);
        // Must run first, because every widget field, including the three buttons passed on the
        // next line, is null until initComponents creates it.
        initComponents();

        setNavigationButtons(prevButton, nextButton, closePanelButton);

        // Device type selects the graphic and the number of shown outputs
        switch (dom.getType()) {
            // Type 7 keeps lamps 1 to 12. Lamps 13 to 16 form the lower half of the second column,
            // so hiding them leaves that half empty.
            case 7:
                glg = DOM12Glg.getInstance();
                outputs = new JLabel[]{out1Label, out2Label, out3Label, out4Label, out5Label, out6Label, out7Label, out8Label, out9Label, out10Label, out11Label, out12Label};
                hideStatusLabel(out13Label);
                hideStatusLabel(out14Label);
                hideStatusLabel(out15Label);
                hideStatusLabel(out16Label);
                break;
            // Type 15 keeps only the first column, lamps 1 to 8, and hides the whole second column
            // of eight.
            case 15:
                glg = DOM08Glg.getInstance();
                outputs = new JLabel[]{out1Label, out2Label, out3Label, out4Label, out5Label, out6Label, out7Label, out8Label};
                hideStatusLabel(out9Label);
                hideStatusLabel(out10Label);
                hideStatusLabel(out11Label);
                hideStatusLabel(out12Label);
                hideStatusLabel(out13Label);
                hideStatusLabel(out14Label);
                hideStatusLabel(out15Label);
                hideStatusLabel(out16Label);
                break;
            // Type 24 keeps just lamps 1 and 2 and hides the other fourteen, leaving two lamps at
            // the top of the first column.
            case 24:
                glg = DOM02Glg.getInstance();
                outputs = new JLabel[]{out1Label, out2Label};
                hideStatusLabel(out3Label);
                hideStatusLabel(out4Label);
                hideStatusLabel(out5Label);
                hideStatusLabel(out6Label);
                hideStatusLabel(out7Label);
                hideStatusLabel(out8Label);
                hideStatusLabel(out9Label);
                hideStatusLabel(out10Label);
                hideStatusLabel(out11Label);
                hideStatusLabel(out12Label);
                hideStatusLabel(out13Label);
                hideStatusLabel(out14Label);
                hideStatusLabel(out15Label);
                hideStatusLabel(out16Label);
                break;
            // Any other type value, known or not, falls through to the sixteen-lamp graphic with
            // nothing hidden.
            default:
                glg = DOM16Glg.getInstance();
                outputs = new JLabel[]{out1Label, out2Label, out3Label, out4Label, out5Label, out6Label, out7Label, out8Label, out9Label, out10Label, out11Label, out12Label, out13Label, out14Label, out15Label, out16Label};
                break;
        }
        // Fills glgPanel, whose BorderLayout was set in initComponents. The outer layout sizes
        // that panel at 115 wide and 102 high.
        glgPanel.add(glg, BorderLayout.CENTER);

        // Replaces the initial "IN n" text with the "DetailPanel.Out" property (or "OUT" when the
        // bundle lacks it), a space and the 1-based number. For a type 24 device the loop runs
        // twice, giving "OUT 1" and "OUT 2"; hidden lamps keep their initial text.
        for (int i = 0; i < outputs.length; i++) {
            outputs[i].setText(langBundle.getProperty("DetailPanel.Out", "OUT") + " " + (i + 1));
        }

        // The English fallbacks equal the texts set in initComponents, so a bundle missing any of
        // these keys still shows the same captions.
        labelRing.setText(langBundle.getProperty("Label.Ring", "Ring:"));
        labelUnit.setText(langBundle.getProperty("Label.Unit", "Unit:"));
        labelDevice.setText(langBundle.getProperty("Label.Device", "Device:"));
        labelDeviceId.setText(langBundle.getProperty("Label.ID", "Device ID:"));
        labelFirmware.setText(langBundle.getProperty("Label.Firmware", "Firmware Rev:"));
        labelErrors.setText(langBundle.getProperty("Label.Errors", "Errors:"));

        // The lines above read the constructor parameter, which shadows this field. The field is
        // set here, just before the first code that reaches the device through it.
        this.dom = dom;

        this.ringLabel.setText(dom.getRing().getName());
        // A literal "0" is prefixed to the unit number, so unit 3 is shown as "03".
        this.unitLabel.setText("0" + Integer.toString(dom.getUnit()));
        this.deviceLabel.setText(dom.getTypeAsString());
        this.deviceIdLabel.setText(dom.getDeviceSerialNumber());
        this.firmwareRevLabel.setText(dom.getFirmwareRev());
        // Shows the raw count first. valueUpdate, called next, renders it again and replaces -1
        // with "-".
        this.errorsLabel.setText(Integer.toString(dom.getCommErrors()));
        // The first refresh runs inside the constructor, so the lamps and graphic start with live
        // or dead state rather than the white set in initComponents. glg, outputs and dom are all
        // assigned by this point.
        this.valueUpdate();
    }

    /**
     * Empty body: the panel contains only labels, separators and buttons, so no user edit has to
     * be passed back to the device.
     */
    @Override
    protected void userChange() {
    }

    /**
     * Reads the device and redraws every part that can change. All of it runs while holding the
     * monitor of glg, so the lamp colors, the graphic's outputs and the closing doGlgUpdate form
     * one unit with respect to other code locking the same graphic.
     */
    @Override
    protected void valueUpdate() {
        synchronized (this.glg) {
            // The device counts as live only when both isAlive and isBusPow are true. If either is
            // false, every live lamp is drawn dead, whatever isOUT would report.
            boolean isAlive = dom.isAlive() && dom.isBusPow();
            if (isAlive) {
                for (int i = 0; i < outputs.length; i++) {
                    // isOUT takes the 1-based output number, so slot 0 asks for output 1 and slot
                    // 11 for output 12.
                    boolean isON = dom.isOUT(i + 1);
                    outputs[i].setBackground(isON ? Colors.getInstance().doOnColor : Colors.getInstance().doOffColor);
                    // The graphic receives 1 for on and 0 for off, with the same 1-based
                    // numbering. The dead branch sends -1, so each output has three possible
                    // values in the graphic.
                    glg.setOutput(i + 1, isON ? 1 : 0);
                }
            } else {
                // Uses the same bound as the live branch, so only the live lamps turn deadColor;
                // hidden labels keep whatever they had.
                for (int i = 0; i < outputs.length; i++) {
                    outputs[i].setBackground(Colors.getInstance().deadColor);
                    glg.setOutput(i + 1, -1);
                }
            }
            // Serial number and firmware revision are read again on every refresh, so later values
            // reported by the device object replace those written by the constructor.
            this.deviceIdLabel.setText(dom.getDeviceSerialNumber());
            this.firmwareRevLabel.setText(dom.getFirmwareRev());
            // A count of -1 is shown as "-". Every other value, including 0, is shown as its
            // decimal text.
            if (dom.getCommErrors() == -1) {
                this.errorsLabel.setText("-");
            } else {
                this.errorsLabel.setText(Integer.toString(dom.getCommErrors()));
            }
            // Runs last, after every setOutput call of this refresh, so the graphic update sees
            // the complete new set of outputs.
            glg.doGlgUpdate();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Every widget is created before any is configured, because the layout at the end refers
        // to all of them. Nothing here reads device data; the constructor overwrites the initial
        // texts.
        glgPanel = new JPanel();
        out1Label = new JLabel();
        out2Label = new JLabel();
        out3Label = new JLabel();
        out4Label = new JLabel();
        out5Label = new JLabel();
        out6Label = new JLabel();
        out7Label = new JLabel();
        out8Label = new JLabel();
        out9Label = new JLabel();
        out10Label = new JLabel();
        out11Label = new JLabel();
        out12Label = new JLabel();
        out13Label = new JLabel();
        out14Label = new JLabel();
        out15Label = new JLabel();
        out16Label = new JLabel();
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
        closePanelButton = new JButton();
        nextButton = new JButton();
        prevButton = new JButton();

        // Minimum and maximum height are both 170, while the width may grow to 32767
        // (Short.MAX_VALUE), so the strip stretches only horizontally.
        setBorder(BorderFactory.createEtchedBorder());
        setMaximumSize(new Dimension(32767, 170));
        setMinimumSize(new Dimension(0, 170));

        // Minimum, maximum and preferred size are all 115 by 94. The GroupLayout below passes its
        // own 102 as the vertical size for this panel, so the panel ends up 115 by 102.
        glgPanel.setMaximumSize(new Dimension(115, 94));
        glgPanel.setMinimumSize(new Dimension(115, 94));
        glgPanel.setPreferredSize(new Dimension(115, 94));
        glgPanel.setLayout(new BorderLayout());

        // Each lamp is opaque, so the background color that valueUpdate changes on every refresh
        // is actually painted. The black line border outlines the lamp even while it is white.
        // Font style 0 is Font.PLAIN, at 9 points.
        out1Label.setBackground(new Color(255, 255, 255));
        out1Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out1Label.setHorizontalAlignment(SwingConstants.CENTER);
        // Initial text. The constructor gives every live lamp the localized OUT caption instead.
        out1Label.setText("IN 1");
        out1Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // The 68 by 14 sizes set here are superseded in the layout, which gives each lamp an
        // explicit width of 70 and height of 14.
        out1Label.setMaximumSize(new Dimension(68, 14));
        out1Label.setMinimumSize(new Dimension(68, 14));
        out1Label.setOpaque(true);
        out1Label.setPreferredSize(new Dimension(68, 14));

        out2Label.setBackground(new Color(255, 255, 255));
        out2Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out2Label.setHorizontalAlignment(SwingConstants.CENTER);
        out2Label.setText("IN 2");
        out2Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out2Label.setMaximumSize(new Dimension(68, 14));
        out2Label.setMinimumSize(new Dimension(68, 14));
        out2Label.setOpaque(true);
        out2Label.setPreferredSize(new Dimension(68, 14));

        out3Label.setBackground(new Color(255, 255, 255));
        out3Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out3Label.setHorizontalAlignment(SwingConstants.CENTER);
        out3Label.setText("IN 3");
        out3Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out3Label.setMaximumSize(new Dimension(68, 14));
        out3Label.setMinimumSize(new Dimension(68, 14));
        out3Label.setOpaque(true);
        out3Label.setPreferredSize(new Dimension(68, 14));

        out4Label.setBackground(new Color(255, 255, 255));
        out4Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out4Label.setHorizontalAlignment(SwingConstants.CENTER);
        out4Label.setText("IN 4");
        out4Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out4Label.setMaximumSize(new Dimension(68, 14));
        out4Label.setMinimumSize(new Dimension(68, 14));
        out4Label.setOpaque(true);
        out4Label.setPreferredSize(new Dimension(68, 14));

        out5Label.setBackground(new Color(255, 255, 255));
        out5Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out5Label.setHorizontalAlignment(SwingConstants.CENTER);
        out5Label.setText("IN 5");
        out5Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out5Label.setMaximumSize(new Dimension(68, 14));
        out5Label.setMinimumSize(new Dimension(68, 14));
        out5Label.setOpaque(true);
        out5Label.setPreferredSize(new Dimension(68, 14));

        out6Label.setBackground(new Color(255, 255, 255));
        out6Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out6Label.setHorizontalAlignment(SwingConstants.CENTER);
        out6Label.setText("IN 6");
        out6Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out6Label.setOpaque(true);

        out7Label.setBackground(new Color(255, 255, 255));
        out7Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out7Label.setHorizontalAlignment(SwingConstants.CENTER);
        out7Label.setText("IN 7");
        out7Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out7Label.setMaximumSize(new Dimension(68, 14));
        out7Label.setMinimumSize(new Dimension(68, 14));
        out7Label.setOpaque(true);
        out7Label.setPreferredSize(new Dimension(68, 14));

        out8Label.setBackground(new Color(255, 255, 255));
        out8Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out8Label.setHorizontalAlignment(SwingConstants.CENTER);
        out8Label.setText("IN 8");
        out8Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out8Label.setMaximumSize(new Dimension(68, 14));
        out8Label.setMinimumSize(new Dimension(68, 14));
        out8Label.setOpaque(true);
        out8Label.setPreferredSize(new Dimension(68, 14));

        out9Label.setBackground(new Color(255, 255, 255));
        out9Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out9Label.setHorizontalAlignment(SwingConstants.CENTER);
        out9Label.setText("IN 9");
        out9Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out9Label.setOpaque(true);

        out10Label.setBackground(new Color(255, 255, 255));
        out10Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out10Label.setHorizontalAlignment(SwingConstants.CENTER);
        out10Label.setText("IN 10");
        out10Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out10Label.setMaximumSize(new Dimension(68, 14));
        out10Label.setMinimumSize(new Dimension(68, 14));
        out10Label.setOpaque(true);
        out10Label.setPreferredSize(new Dimension(68, 14));

        out11Label.setBackground(new Color(255, 255, 255));
        out11Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out11Label.setHorizontalAlignment(SwingConstants.CENTER);
        out11Label.setText("IN 11");
        out11Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out11Label.setOpaque(true);

        out12Label.setBackground(new Color(255, 255, 255));
        out12Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out12Label.setHorizontalAlignment(SwingConstants.CENTER);
        out12Label.setText("IN 12");
        out12Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out12Label.setMaximumSize(new Dimension(68, 14));
        out12Label.setMinimumSize(new Dimension(68, 14));
        out12Label.setOpaque(true);
        out12Label.setPreferredSize(new Dimension(68, 14));

        out13Label.setBackground(new Color(255, 255, 255));
        out13Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out13Label.setHorizontalAlignment(SwingConstants.CENTER);
        out13Label.setText("IN 13");
        out13Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out13Label.setMaximumSize(new Dimension(68, 14));
        out13Label.setMinimumSize(new Dimension(68, 14));
        out13Label.setOpaque(true);
        out13Label.setPreferredSize(new Dimension(68, 14));

        out14Label.setBackground(new Color(255, 255, 255));
        out14Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out14Label.setHorizontalAlignment(SwingConstants.CENTER);
        out14Label.setText("IN 14");
        out14Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out14Label.setMaximumSize(new Dimension(68, 14));
        out14Label.setMinimumSize(new Dimension(68, 14));
        out14Label.setOpaque(true);
        out14Label.setPreferredSize(new Dimension(68, 14));

        out15Label.setBackground(new Color(255, 255, 255));
        out15Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out15Label.setHorizontalAlignment(SwingConstants.CENTER);
        out15Label.setText("IN 15");
        out15Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out15Label.setMaximumSize(new Dimension(68, 14));
        out15Label.setMinimumSize(new Dimension(68, 14));
        out15Label.setOpaque(true);
        out15Label.setPreferredSize(new Dimension(68, 14));

        out16Label.setBackground(new Color(255, 255, 255));
        out16Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        out16Label.setHorizontalAlignment(SwingConstants.CENTER);
        out16Label.setText("IN 16");
        out16Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        out16Label.setMaximumSize(new Dimension(68, 14));
        out16Label.setMinimumSize(new Dimension(68, 14));
        out16Label.setOpaque(true);
        out16Label.setPreferredSize(new Dimension(68, 14));

        // A vertical rule one pixel wide whose height is set by the layout. It stays opaque so its
        // gray background is painted.
        jSeparator1.setBackground(new Color(153, 153, 153));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new Dimension(1, 0));
        jSeparator1.setOpaque(true);
        jSeparator1.setPreferredSize(new Dimension(1, 0));

        // These captions match the fallbacks the constructor uses when the bundle has no entry.
        labelRing.setText("Ring:");

        labelUnit.setText("Unit:");

        labelDevice.setText("Device:");

        labelDeviceId.setText("Device ID:");

        labelErrors.setText("Errors:");

        labelFirmware.setText("Firmware Rev:");

        // The constructor replaces these "Test" texts with device data, and valueUpdate later
        // refreshes three of the value fields.
        ringLabel.setText("Test");

        unitLabel.setText("Test");

        deviceLabel.setText("Test");

        // Matches jSeparator1. The layout gives this rule a preferred height of 127 and lets both
        // rules grow without limit.
        jSeparator2.setBackground(new Color(153, 153, 153));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMinimumSize(new Dimension(1, 0));
        jSeparator2.setOpaque(true);
        jSeparator2.setPreferredSize(new Dimension(1, 0));

        deviceIdLabel.setText("Test");

        firmwareRevLabel.setText("Test");

        errorsLabel.setText("Test");

        // Each icon is loaded through getClass().getResource, so the image must be on the
        // classpath at this path for the button to show it.
        closePanelButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/close.png")));
        closePanelButton.setToolTipText("");

        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/next.png")));

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/previous.png")));

        // Horizontal order: graphic, lamps 1 to 8, lamps 9 to 16, a separator, the caption column,
        // the value column, a second separator, then a gap of at least 290 pixels. That gap can
        // grow to Short.MAX_VALUE, so any extra width goes there and pushes the three buttons to
        // the right edge.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(out1Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out2Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out3Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out4Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out7Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out5Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out6Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out8Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(out9Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out10Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out12Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out11Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out13Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out14Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out15Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(out16Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labelRing)
                    .addComponent(labelUnit)
                    .addComponent(labelDevice)
                    .addComponent(labelDeviceId)
                    .addComponent(labelFirmware)
                    .addComponent(labelErrors))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(errorsLabel)
                    .addComponent(firmwareRevLabel)
                    .addComponent(deviceIdLabel)
                    .addComponent(deviceLabel)
                    .addComponent(unitLabel)
                    .addComponent(ringLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 290, Short.MAX_VALUE)
                .addComponent(prevButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closePanelButton)
                .addContainerGap())
        );

        // Gives the listed lamps a common width, tied to the 70 pixels the horizontal groups
        // assign each of them.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {out10Label, out1Label, out2Label, out5Label, out6Label, out7Label, out9Label});

        // Captions share one width, so every value label starts at the same x regardless of
        // caption length or language.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelDevice, labelDeviceId, labelErrors, labelFirmware, labelRing, labelUnit});

        // Value labels share one width, so a long serial number or firmware text widens all six
        // values together.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {deviceIdLabel, deviceLabel, errorsLabel, firmwareRevLabel, ringLabel, unitLabel});

        // Keeps the previous, next and close buttons the same width even though their icons may
        // differ.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closePanelButton, nextButton, prevButton});

        // Everything starts 6 pixels from the top. The captions and values form six rows, the
        // first five aligned on baseline. Lamps 1 to 7 stack as 14-pixel rows with 2-pixel gaps,
        // beside the 102-pixel graphic. Lamps 9 to 12 fill the first four rows of column two, and
        // lamps 13 to 16 share baselines with lamps 5 to 8. Worked height: 7×14 + 6×2 = 110, which
        // exceeds 102; adding 2 + 14 gives 126, plus the top gap gives 132, within the fixed 170.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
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
                            .addComponent(firmwareRevLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(labelErrors)
                            .addComponent(errorsLabel, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(out9Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(out10Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(out11Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(out12Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(out1Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(out2Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(out3Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(out4Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(out5Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(out13Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(out6Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(out14Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(out7Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(out15Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
                                    .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(out8Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(out16Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(closePanelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(nextButton)))
                        .addContainerGap(33, Short.MAX_VALUE))))
        );

        // Gives the listed lamps a common height, tied to the 14 pixels the vertical groups assign
        // each lamp.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {out10Label, out1Label, out2Label, out5Label, out6Label, out7Label, out9Label});
    }

    /**
     * Widget fields are assigned only in initComponents and are not final. The constructor's
     * switch, caption code and valueUpdate all rely on them being created first.
     */
    private JButton closePanelButton;
    private JLabel deviceIdLabel;
    private JLabel deviceLabel;
    private JLabel errorsLabel;
    private JLabel firmwareRevLabel;
    private JPanel glgPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel labelDevice;
    private JLabel labelDeviceId;
    private JLabel labelErrors;
    private JLabel labelFirmware;
    private JLabel labelRing;
    private JLabel labelUnit;
    private JButton nextButton;
    private JLabel out10Label;
    private JLabel out11Label;
    private JLabel out12Label;
    private JLabel out13Label;
    private JLabel out14Label;
    private JLabel out15Label;
    private JLabel out16Label;
    private JLabel out1Label;
    private JLabel out2Label;
    private JLabel out3Label;
    private JLabel out4Label;
    private JLabel out5Label;
    private JLabel out6Label;
    private JLabel out7Label;
    private JLabel out8Label;
    private JLabel out9Label;
    private JButton prevButton;
    private JLabel ringLabel;
    private JLabel unitLabel;

}
