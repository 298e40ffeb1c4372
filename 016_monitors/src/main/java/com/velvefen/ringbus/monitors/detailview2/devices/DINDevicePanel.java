/*
 * Builds a fixed-height detail panel for one DIN device and refreshes it from the device. The
 * constructor creates the form and picks the graphic and the visible input labels by device type.
 * It then sets the captions from the language bundle and the static device data, and calls
 * valueUpdate once. valueUpdate, the override of DetailPanel's hook, turns the device's alive, bus
 * power and input states into label colours and graphic inputs, refreshes the serial, firmware and
 * error count, and redraws the graphic. The labels are reached through the inputs array, so the
 * same loop serves two or sixteen inputs.
 */
package com.velvefen.ringbus.monitors.detailview2.devices;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.detailview2.glg.DIN02Glg;
import com.velvefen.ringbus.monitors.detailview2.glg.DINGlg;
import com.velvefen.ringbus.monitors.devices.MonitorDINDevice;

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
 * Detail panel for one DIN device. It shows each input's state as a coloured label and on a
 * graphic, plus ring, unit, device type, serial, firmware and error count. The device type decides
 * how many inputs are shown.
 */
public final class DINDevicePanel extends DetailPanel {

    /**
     * Assigned in the constructor from DIN02Glg or DINGlg getInstance(); since the field is typed
     * DINGlg, a DIN02Glg must be usable in its place.
     */
    private final DINGlg glg;
    /**
     * The device is only read, never changed: the constructor uses it for static texts and
     * valueUpdate for states.
     */
    private final MonitorDINDevice din;
    /**
     * Holds only the visible input labels, in input order. Index i is input i+1.
     */
    private final JLabel[] inputs;

    public DINDevicePanel(MonitorDINDevice din, Object listenerObject, Properties langBundle) {
        // The device, the listener object and the bundle go to DetailPanel with a null fourth
        // argument; the bundle is also read below, so a null bundle fails at the first
        // getProperty.
        super(din, listenerObject, langBundle, null);
        // initComponents() creates every label and button, and they are null until then. It must
        // run before setNavigationButtons and before any label is touched.
        initComponents();

        setNavigationButtons(prevButton, nextButton, closePanelButton);

        // Device type selects the graphic and the number of shown inputs: type 23 has two
        // inputs, every other DIN type sixteen.
        if (din.getType() == 23) {
            glg = DIN02Glg.getInstance();
            inputs = new JLabel[]{in1Label, in2Label};
            // Labels 3 to 16 stay in the layout but are hidden through DetailPanel's
            // hideStatusLabel and left out of inputs, so valueUpdate never colours them and never
            // sets graphic inputs 3 to 16.
            hideStatusLabel(in3Label);
            hideStatusLabel(in4Label);
            hideStatusLabel(in5Label);
            hideStatusLabel(in6Label);
            hideStatusLabel(in7Label);
            hideStatusLabel(in8Label);
            hideStatusLabel(in9Label);
            hideStatusLabel(in10Label);
            hideStatusLabel(in11Label);
            hideStatusLabel(in12Label);
            hideStatusLabel(in13Label);
            hideStatusLabel(in14Label);
            hideStatusLabel(in15Label);
            hideStatusLabel(in16Label);
        } else {
            glg = DINGlg.getInstance();
            // All sixteen labels in order, so index i is the label named in(i+1)Label.
            inputs = new JLabel[]{in1Label, in2Label, in3Label, in4Label, in5Label, in6Label, in7Label, in8Label, in9Label, in10Label, in11Label, in12Label, in13Label, in14Label, in15Label, in16Label};
        }
        // A Swing component has only one parent. Adding an instance that another panel already
        // holds moves it into this panel.
        glgPanel.add(glg, BorderLayout.CENTER);

        // Replaces the "IN n" placeholder text with 1-based input numbers. inputs[0] reads "OUT
        // 1" and inputs[11] reads "IN 12". The word comes from the bundle and falls back to
        // "IN".
        for (int i = 0; i < inputs.length; i++) {
            // With no DetailPanel.In key, index 0 gets "IN 1" and index 15 gets "IN 16"; a bundle
            // value "EIN" would give "EIN 1".
            inputs[i].setText(langBundle.getProperty("DetailPanel.In", "IN") + " " + (i + 1));
        }

        // The fallbacks match the placeholder captions in initComponents, so a bundle without a
        // key shows the same English text.
        labelRing.setText(langBundle.getProperty("Label.Ring", "Ring:"));
        labelUnit.setText(langBundle.getProperty("Label.Unit", "Unit:"));
        labelDevice.setText(langBundle.getProperty("Label.Device", "Device:"));
        labelDeviceId.setText(langBundle.getProperty("Label.ID", "Device ID:"));
        labelFirmware.setText(langBundle.getProperty("Label.Firmware", "Firmware Rev:"));
        labelErrors.setText(langBundle.getProperty("Label.Errors", "Errors:"));

        // din must be set before the valueUpdate() call at the end of the constructor, because
        // valueUpdate reads this.din. The switch above uses the parameter, so it can run before
        // this assignment.
        this.din = din;

        // The ring, unit and device type texts are written only here; valueUpdate does not refresh
        // them.
        this.ringLabel.setText(din.getRing().getName());
        // The "0" is added whatever the digit count: unit 3 shows "03" and unit 12 shows "012".
        this.unitLabel.setText("0" + Integer.toString(din.getUnit()));
        this.deviceLabel.setText(din.getTypeAsString());
        this.deviceIdLabel.setText(din.getDeviceSerialNumber());
        this.firmwareRevLabel.setText(din.getFirmwareRev());
        // valueUpdate() below rewrites this field and shows "-" when the count is -1.
        this.errorsLabel.setText(Integer.toString(din.getCommErrors()));
        // It runs after every field is assigned, so the first display already reflects whether the
        // device is alive and which inputs are on.
        this.valueUpdate();
    }

    /**
     * This panel has no controls that change the device, so there is nothing to apply.
     */
    @Override
    protected void userChange() {
    }

    /**
     * Besides the constructor's call, when this runs again is decided outside this class; it only
     * reads din and writes the labels and the graphic.
     */
    @Override
    protected void valueUpdate() {
        // The lock is the graphic object, not this panel. When several panels get the same
        // instance from getInstance(), each panel's set-inputs-then-redraw sequence runs alone,
        // so input values from different devices do not mix on the shared graphic.
        synchronized (this.glg) {
            // Input states appear only when the device is alive and bus power is present. If
            // either is false, every input is marked dead.
            boolean isAlive = din.isAlive() && din.isBusPow();
            // For a device that is alive with bus power and has input 3 on, inputs[2] gets
            // diOnColor and the graphic gets setInput(3, 1); with bus power lost, every label gets
            // deadColor and every input gets setInput(n, -1).
            if (isAlive) {
                for (int i = 0; i < inputs.length; i++) {
                    // Input numbers are 1-based for both the device and the graphic, so index 0
                    // asks for input 1.
                    boolean isON = din.isIN(i + 1);
                    // Colours are read from the Colors singleton on each pass, so a change there
                    // shows on the next update.
                    inputs[i].setBackground(isON ? Colors.getInstance().diOnColor : Colors.getInstance().diOffColor);
                    // The graphic takes 1 for on, 0 for off and -1 for dead.
                    glg.setInput(i + 1, isON ? 1 : 0);
                }
            } else {
                // Only the inputs in the array are marked dead; for the two-input type, graphic
                // inputs 3 to 16 are never set by this panel.
                for (int i = 0; i < inputs.length; i++) {
                    inputs[i].setBackground(Colors.getInstance().deadColor);
                    glg.setInput(i + 1, -1);
                }
            }
            // Serial number and firmware are read again on every update, not only at construction.
            this.deviceIdLabel.setText(din.getDeviceSerialNumber());
            this.firmwareRevLabel.setText(din.getFirmwareRev());
            // A count of -1 from getCommErrors is shown as "-" instead of a number.
            if (din.getCommErrors() == -1) {
                this.errorsLabel.setText("-");
            } else {
                // Any count other than -1, including other negative values, is shown as a number.
                this.errorsLabel.setText(Integer.toString(din.getCommErrors()));
            }
            // The redraw comes last so that the graphic shows every input set in this pass.
            glg.doGlgUpdate();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Every field is created before any is configured, because the GroupLayout at the end
        // refers to all of them, including the labels that a two-input device hides.
        glgPanel = new JPanel();
        in1Label = new JLabel();
        in2Label = new JLabel();
        in3Label = new JLabel();
        in4Label = new JLabel();
        in5Label = new JLabel();
        in6Label = new JLabel();
        in7Label = new JLabel();
        in8Label = new JLabel();
        in9Label = new JLabel();
        in10Label = new JLabel();
        in11Label = new JLabel();
        in12Label = new JLabel();
        in13Label = new JLabel();
        in14Label = new JLabel();
        in15Label = new JLabel();
        in16Label = new JLabel();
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

        // The etched border outlines the whole panel inside its fixed height.
        setBorder(BorderFactory.createEtchedBorder());
        // 32767 equals Short.MAX_VALUE. With minimum and maximum height both 170, the panel
        // stretches only in width.
        setMaximumSize(new Dimension(32767, 170));
        // A minimum width of 0 lets a container narrow the panel below its content; only the
        // height is pinned.
        setMinimumSize(new Dimension(0, 170));

        // The graphic area is fixed at 115 by 94 in minimum, maximum and preferred size, so the
        // graphic's own size cannot resize it.
        glgPanel.setMaximumSize(new Dimension(115, 94));
        glgPanel.setMinimumSize(new Dimension(115, 94));
        glgPanel.setPreferredSize(new Dimension(115, 94));
        glgPanel.setLayout(new BorderLayout());

        // White is shown only until valueUpdate sets the on, off or dead colour.
        in1Label.setBackground(new Color(255, 255, 255));
        // Style 0 is Font.PLAIN.
        in1Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in1Label.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder caption; the constructor overwrites it for every label in inputs, so it
        // stays only on hidden labels.
        in1Label.setText("IN 1");
        in1Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // In the horizontal group each input label's width is laid out as 70, pinned at that size,
        // so these 68-pixel hints matter mainly for the 14-pixel height.
        in1Label.setMaximumSize(new Dimension(68, 14));
        in1Label.setMinimumSize(new Dimension(68, 14));
        // A JLabel paints its background only when opaque. Without this, the on, off and dead
        // colours set in valueUpdate would not show.
        in1Label.setOpaque(true);
        // Preferred, minimum and maximum are all 68 by 14, so the label's own size never varies
        // with its text.
        in1Label.setPreferredSize(new Dimension(68, 14));

        // in2 to in16 repeat in1's setup; only the caption differs.
        in2Label.setBackground(new Color(255, 255, 255));
        in2Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in2Label.setHorizontalAlignment(SwingConstants.CENTER);
        in2Label.setText("IN 2");
        in2Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in2Label.setMaximumSize(new Dimension(68, 14));
        in2Label.setMinimumSize(new Dimension(68, 14));
        in2Label.setOpaque(true);
        in2Label.setPreferredSize(new Dimension(68, 14));

        in3Label.setBackground(new Color(255, 255, 255));
        in3Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in3Label.setHorizontalAlignment(SwingConstants.CENTER);
        in3Label.setText("IN 3");
        in3Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in3Label.setMaximumSize(new Dimension(68, 14));
        in3Label.setMinimumSize(new Dimension(68, 14));
        in3Label.setOpaque(true);
        in3Label.setPreferredSize(new Dimension(68, 14));

        in4Label.setBackground(new Color(255, 255, 255));
        in4Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in4Label.setHorizontalAlignment(SwingConstants.CENTER);
        in4Label.setText("IN 4");
        in4Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in4Label.setMaximumSize(new Dimension(68, 14));
        in4Label.setMinimumSize(new Dimension(68, 14));
        in4Label.setOpaque(true);
        in4Label.setPreferredSize(new Dimension(68, 14));

        in5Label.setBackground(new Color(255, 255, 255));
        in5Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in5Label.setHorizontalAlignment(SwingConstants.CENTER);
        in5Label.setText("IN 5");
        in5Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in5Label.setMaximumSize(new Dimension(68, 14));
        in5Label.setMinimumSize(new Dimension(68, 14));
        in5Label.setOpaque(true);
        in5Label.setPreferredSize(new Dimension(68, 14));

        in6Label.setBackground(new Color(255, 255, 255));
        in6Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in6Label.setHorizontalAlignment(SwingConstants.CENTER);
        in6Label.setText("IN 6");
        in6Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // in6 sets no size hints of its own; its 70 by 14 comes from the layout groups and the
        // linkSize calls.
        in6Label.setOpaque(true);

        in7Label.setBackground(new Color(255, 255, 255));
        in7Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in7Label.setHorizontalAlignment(SwingConstants.CENTER);
        in7Label.setText("IN 7");
        in7Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in7Label.setMaximumSize(new Dimension(68, 14));
        in7Label.setMinimumSize(new Dimension(68, 14));
        in7Label.setOpaque(true);
        in7Label.setPreferredSize(new Dimension(68, 14));

        in8Label.setBackground(new Color(255, 255, 255));
        in8Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in8Label.setHorizontalAlignment(SwingConstants.CENTER);
        in8Label.setText("IN 8");
        in8Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in8Label.setMaximumSize(new Dimension(68, 14));
        in8Label.setMinimumSize(new Dimension(68, 14));
        in8Label.setOpaque(true);
        in8Label.setPreferredSize(new Dimension(68, 14));

        in9Label.setBackground(new Color(255, 255, 255));
        in9Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in9Label.setHorizontalAlignment(SwingConstants.CENTER);
        in9Label.setText("IN 9");
        in9Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Like in6, in9 gets its size only from the layout groups.
        in9Label.setOpaque(true);

        in10Label.setBackground(new Color(255, 255, 255));
        in10Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in10Label.setHorizontalAlignment(SwingConstants.CENTER);
        in10Label.setText("IN 10");
        in10Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in10Label.setMaximumSize(new Dimension(68, 14));
        in10Label.setMinimumSize(new Dimension(68, 14));
        in10Label.setOpaque(true);
        in10Label.setPreferredSize(new Dimension(68, 14));

        in11Label.setBackground(new Color(255, 255, 255));
        in11Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in11Label.setHorizontalAlignment(SwingConstants.CENTER);
        in11Label.setText("IN 11");
        in11Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // in11 also sets no size hints and is in neither linkSize group; the fixed 70 width and 14
        // height in the layout groups size it.
        in11Label.setOpaque(true);

        in12Label.setBackground(new Color(255, 255, 255));
        in12Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in12Label.setHorizontalAlignment(SwingConstants.CENTER);
        in12Label.setText("IN 12");
        in12Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in12Label.setMaximumSize(new Dimension(68, 14));
        in12Label.setMinimumSize(new Dimension(68, 14));
        in12Label.setOpaque(true);
        in12Label.setPreferredSize(new Dimension(68, 14));

        in13Label.setBackground(new Color(255, 255, 255));
        in13Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in13Label.setHorizontalAlignment(SwingConstants.CENTER);
        in13Label.setText("IN 13");
        in13Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in13Label.setMaximumSize(new Dimension(68, 14));
        in13Label.setMinimumSize(new Dimension(68, 14));
        in13Label.setOpaque(true);
        in13Label.setPreferredSize(new Dimension(68, 14));

        in14Label.setBackground(new Color(255, 255, 255));
        in14Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in14Label.setHorizontalAlignment(SwingConstants.CENTER);
        in14Label.setText("IN 14");
        in14Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in14Label.setMaximumSize(new Dimension(68, 14));
        in14Label.setMinimumSize(new Dimension(68, 14));
        in14Label.setOpaque(true);
        in14Label.setPreferredSize(new Dimension(68, 14));

        in15Label.setBackground(new Color(255, 255, 255));
        in15Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in15Label.setHorizontalAlignment(SwingConstants.CENTER);
        in15Label.setText("IN 15");
        in15Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in15Label.setMaximumSize(new Dimension(68, 14));
        in15Label.setMinimumSize(new Dimension(68, 14));
        in15Label.setOpaque(true);
        in15Label.setPreferredSize(new Dimension(68, 14));

        in16Label.setBackground(new Color(255, 255, 255));
        in16Label.setFont(new Font("Arial", 0, 9)); // NOI18N
        in16Label.setHorizontalAlignment(SwingConstants.CENTER);
        in16Label.setText("IN 16");
        in16Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        in16Label.setMaximumSize(new Dimension(68, 14));
        in16Label.setMinimumSize(new Dimension(68, 14));
        in16Label.setOpaque(true);
        in16Label.setPreferredSize(new Dimension(68, 14));

        // A vertical separator one pixel wide; it is opaque so that its grey background is
        // painted, and the vertical group stretches it up to the panel's height.
        jSeparator1.setBackground(new Color(153, 153, 153));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new Dimension(1, 0));
        jSeparator1.setOpaque(true);
        jSeparator1.setPreferredSize(new Dimension(1, 0));

        // English placeholder captions, replaced in the constructor.
        labelRing.setText("Ring:");

        labelUnit.setText("Unit:");

        labelDevice.setText("Device:");

        labelDeviceId.setText("Device ID:");

        labelErrors.setText("Errors:");

        labelFirmware.setText("Firmware Rev:");

        // Test is only a placeholder; the constructor writes all six value labels before
        // returning.
        ringLabel.setText("Test");

        unitLabel.setText("Test");

        deviceLabel.setText("Test");

        // Like jSeparator1, but the vertical group gives it a preferred height of 127 that can
        // stretch.
        jSeparator2.setBackground(new Color(153, 153, 153));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setMinimumSize(new Dimension(1, 0));
        jSeparator2.setOpaque(true);
        jSeparator2.setPreferredSize(new Dimension(1, 0));

        deviceIdLabel.setText("Test");

        firmwareRevLabel.setText("Test");

        // The vertical group gives this label alone a fixed height of 18, and its row aligns by
        // leading edge rather than by baseline.
        errorsLabel.setText("Test");

        // Icon paths are absolute on the classpath. If a resource is missing, getResource returns
        // null and the ImageIcon constructor throws, so the panel cannot be built.
        closePanelButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/close.png")));
        closePanelButton.setToolTipText("");

        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/next.png")));

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/ringbus/monitors/detailview2/icons/previous.png")));

        // Every component must appear in both the horizontal and the vertical group, or
        // GroupLayout fails at layout time. Vertically, the caption and value rows stack below a
        // 6-pixel top gap. Beside them, sharing the same top, are the separators, the input
        // columns next to the 102-high graphic, and the buttons. A container gap of at least 33
        // below them takes spare height.
        GroupLayout layout = new GroupLayout(this);
        // From left to right the horizontal group places the graphic, the two input columns, a
        // separator, the captions, the values, a second separator, a gap from 290 up to
        // Short.MAX_VALUE, and then the previous, next and close buttons.
        this.setLayout(layout);
        // The inputs form two columns, out1 to out8 first and out9 to out16 second. The gap of
        // 290 up to Short.MAX_VALUE absorbs spare width, which keeps the navigation buttons at the
        // right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(in1Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in2Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in3Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in4Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in7Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in5Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in6Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in8Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(in9Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in10Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in12Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in11Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in13Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in14Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in15Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(in16Label, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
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

        // Forces one width on in1, in2, in5, in6, in7, in9 and in10; the other input labels are
        // not linked here and rely on their fixed 70 in the horizontal group.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {in10Label, in1Label, in2Label, in5Label, in6Label, in7Label, in9Label});

        // The captions share one width, so every value starts at the same x.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelDevice, labelDeviceId, labelErrors, labelFirmware, labelRing, labelUnit});

        // The values share one width, so the separator after them stays put when one text is
        // longer.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {deviceIdLabel, deviceLabel, errorsLabel, firmwareRevLabel, ringLabel, unitLabel});

        // The three navigation buttons get the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closePanelButton, nextButton, prevButton});

        // Input rows are 14 pixels high with 2-pixel gaps, so eight rows take 8 × 14 + 7 × 2 =
        // 126 pixels. In the second column, out9 to out12 stack from the top next to out1 to out4.
        // out13 to out16 share a baseline with out5 to out8.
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
                                .addComponent(in9Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(in10Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(in11Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(in12Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(in1Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(in2Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(in3Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(in4Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(in5Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(in13Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(in6Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(in14Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(in7Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(in15Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
                                    .addComponent(glgPanel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(in8Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(in16Label, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(closePanelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(nextButton)))
                        .addContainerGap(33, Short.MAX_VALUE))))
        );

        // These input labels share one height, matching the 14-pixel rows above.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {in10Label, in1Label, in2Label, in5Label, in6Label, in7Label, in9Label});
    }

    /**
     * Created by initComponents; the constructor's setNavigationButtons call needs these three
     * buttons to exist.
     */
    private JButton closePanelButton;
    private JLabel deviceIdLabel;
    private JLabel deviceLabel;
    /**
     * Shows the communication error count, or - when the device reports -1.
     */
    private JLabel errorsLabel;
    private JLabel firmwareRevLabel;
    /**
     * Holds the graphic in its BorderLayout center; initComponents fixes it at 115 by 94, while
     * the vertical group lays it out 102 high.
     */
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
    /**
     * The sixteen input labels; only those listed in inputs are ever recoloured.
     */
    private JLabel in10Label;
    private JLabel in11Label;
    private JLabel in12Label;
    private JLabel in13Label;
    private JLabel in14Label;
    private JLabel in15Label;
    private JLabel in16Label;
    private JLabel in1Label;
    private JLabel in2Label;
    private JLabel in3Label;
    private JLabel in4Label;
    private JLabel in5Label;
    private JLabel in6Label;
    private JLabel in7Label;
    private JLabel in8Label;
    private JLabel in9Label;
    private JButton prevButton;
    private JLabel ringLabel;
    private JLabel unitLabel;

}
