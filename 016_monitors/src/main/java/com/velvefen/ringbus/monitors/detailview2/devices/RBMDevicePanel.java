/*
 * Shows one module's communication and power flags as four coloured boxes, with its identification
 * fields beside them, all read from the MonitorRBMDevice passed in. The constructor builds a
 * BorderLayout with the status boxes on the west, a caption and value grid in the centre and the
 * navigation buttons on the east. It sets ring and unit once, then calls valueUpdate to paint the
 * first state. Each later valueUpdate call recolours the boxes and re-reads serial number,
 * firmware and error count, while userChange does nothing.
 */
package com.velvefen.ringbus.monitors.detailview2.devices;

import com.velvefen.ringbus.config.colors.Colors;
import com.velvefen.ringbus.monitors.detailview2.DetailPanel;
import com.velvefen.ringbus.monitors.devices.MonitorRBMDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Detail panel for one RBM (ring bus module). It has no drawing: four status boxes show bus
 * communication, ring bus communication, external power and ring bus power, next to the ring,
 * unit, serial number, firmware and error count.
 */
public final class RBMDevicePanel extends DetailPanel {

    /**
     * Queried on every valueUpdate call. Ring and unit are read from it only once, in the
     * constructor.
     */
    private final MonitorRBMDevice rbm;

    /**
     * The four status boxes get identical styling from statusLabel(), so only their text and
     * background colour tell them apart.
     */
    private final JLabel busCommLabel = statusLabel();
    private final JLabel ringBusCommLabel = statusLabel();
    private final JLabel extLabel = statusLabel();
    private final JLabel ringBusPowLabel = statusLabel();
    private final JLabel ringLabel = new JLabel();
    private final JLabel unitLabel = new JLabel();
    private final JLabel deviceIdLabel = new JLabel();
    private final JLabel firmwareRevLabel = new JLabel();
    private final JLabel errorsLabel = new JLabel();
    /**
     * These are plain text buttons handed to DetailPanel through setNavigationButtons; this class
     * adds no listeners to them.
     */
    private final JButton prevButton = new JButton("<");
    private final JButton nextButton = new JButton(">");
    private final JButton closePanelButton = new JButton("X");

    public RBMDevicePanel(MonitorRBMDevice rbm, Object listenerObject, Properties langBundle) {
        super(rbm, listenerObject, langBundle, null);
        this.rbm = rbm;
        setNavigationButtons(prevButton, nextButton, closePanelButton);
        setBorder(BorderFactory.createEtchedBorder());
        setLayout(new BorderLayout());

        busCommLabel.setText(langBundle.getProperty("DetailPanel.BusComm", "BUS COMM"));
        ringBusCommLabel.setText(langBundle.getProperty("DetailPanel.RingBusComm", "RING BUS COMM"));
        extLabel.setText(langBundle.getProperty("DetailPanel.ExtPow", "EXT POW"));
        ringBusPowLabel.setText(langBundle.getProperty("DetailPanel.RingBusPow", "RING BUS POW"));
        // One column of four boxes with 4 pixels between rows.
        JPanel statusPanel = new JPanel(new GridLayout(4, 1, 0, 4));
        statusPanel.add(busCommLabel);
        statusPanel.add(ringBusCommLabel);
        statusPanel.add(extLabel);
        statusPanel.add(ringBusPowLabel);
        add(statusPanel, BorderLayout.WEST);

        // GridLayout fills row by row, so each caption added is followed by its value in the same
        // row.
        JPanel dataPanel = new JPanel(new GridLayout(5, 2, 8, 2));
        dataPanel.add(new JLabel(langBundle.getProperty("Label.Ring", "Ring:")));
        dataPanel.add(ringLabel);
        dataPanel.add(new JLabel(langBundle.getProperty("Label.Unit", "Unit:")));
        dataPanel.add(unitLabel);
        dataPanel.add(new JLabel(langBundle.getProperty("Label.ID", "Device ID:")));
        dataPanel.add(deviceIdLabel);
        dataPanel.add(new JLabel(langBundle.getProperty("Label.Firmware", "Firmware Rev:")));
        dataPanel.add(firmwareRevLabel);
        dataPanel.add(new JLabel(langBundle.getProperty("Label.Errors", "Errors:")));
        dataPanel.add(errorsLabel);
        add(dataPanel, BorderLayout.CENTER);

        JPanel navigationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        navigationPanel.add(prevButton);
        navigationPanel.add(nextButton);
        navigationPanel.add(closePanelButton);
        add(navigationPanel, BorderLayout.EAST);

        // Ring and unit are never refreshed afterwards, and getRing() must return a non-null ring
        // here.
        ringLabel.setText(rbm.getRing().getName());
        unitLabel.setText(Integer.toString(rbm.getUnit()));
        valueUpdate();
    }

    /**
     * Opaque is needed so the background colour set by valueUpdate is painted.
     */
    private static JLabel statusLabel() {
        JLabel label = new JLabel();
        label.setFont(new Font("Arial", Font.PLAIN, 9));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        label.setOpaque(true);
        return label;
    }

    /**
     * This panel has no controls that change the device.
     */
    @Override
    protected void userChange() {
    }

    @Override
    protected void valueUpdate() {
        // When the device is not alive, all four boxes get the dead colour whatever their flags
        // say. Example: an alive device with bus comm true and ext pow false shows a green BUS
        // COMM box and an alarm-coloured EXT POW box.
        if (rbm.isAlive()) {
            busCommLabel.setBackground(rbm.isBusComm() ? Color.GREEN : Colors.getInstance().alarmColor);
            ringBusCommLabel.setBackground(rbm.isRingBusComm() ? Color.GREEN : Colors.getInstance().alarmColor);
            extLabel.setBackground(rbm.isExtPow() ? Color.GREEN : Colors.getInstance().alarmColor);
            ringBusPowLabel.setBackground(rbm.isRingBusPow() ? Color.GREEN : Colors.getInstance().alarmColor);
        } else {
            busCommLabel.setBackground(Colors.getInstance().deadColor);
            ringBusCommLabel.setBackground(Colors.getInstance().deadColor);
            extLabel.setBackground(Colors.getInstance().deadColor);
            ringBusPowLabel.setBackground(Colors.getInstance().deadColor);
        }
        deviceIdLabel.setText(rbm.getDeviceSerialNumber());
        firmwareRevLabel.setText(rbm.getFirmwareRev());
        // A count of -1 shows as "-" and any other value, 0 included, as its number;
        // getCommErrors() is called twice.
        errorsLabel.setText(rbm.getCommErrors() == -1 ? "-" : Integer.toString(rbm.getCommErrors()));
    }
}
