/*
 * Holds, as a lazily created singleton, the project under live monitoring and the window running a
 * wiring test, so callers can check or stop either. Creating the singleton copies this package's
 * NetBeans bundle into Properties and hands it to MonitorCommands and DetailViewPanel, together
 * with an error dialog, a command logger and the zone-listing action. stopMonitoring clears the
 * project and switches the StatusBarLabel, which the status line obtains through the service
 * lookup, to off. The accessors synchronize on the instance; stopWiringTest reads the window under
 * that lock but closes it outside the lock, on the event dispatch thread.
 */
package com.velvefen.rbtool.ringview;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.detailview2.DetailViewPanel;
import com.velvefen.util.gui.MessageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;

/**
 * Knows the project whose live monitoring runs, and the open wiring test window, which must not
 * run beside the monitoring. Its creation sets up, with this package's texts, the monitor
 * commands and the detail view that the wiring test and the auto-test share.
 */
public final class MonitorsManager {

    /** Height added below the detail view so that a horizontal scroll bar does not hide it. */
    public static final int SCROLL_BAR_HEIGHT = 18;

    /**
     * Created on the first getDefault call, which is synchronized on the class.
     */
    private static MonitorsManager instance;

    /**
     * isMonitoringActive reports whether this is non-null; stopMonitoring sets it back to null.
     */
    private RBProjectBase project;
    private TopComponent wiringTestTC;

    public static synchronized MonitorsManager getDefault() {
        if (instance == null) {
            instance = new MonitorsManager();
        }
        return instance;
    }

    private MonitorsManager() {
        // MonitorCommands and DetailViewPanel take Properties, so every key of the bundle is
        // copied into one; a key absent from the bundle later yields null from getProperty.
        final Properties bundle = new Properties();
        ResourceBundle texts = NbBundle.getBundle(MonitorsManager.class);
        for (String key : texts.keySet()) {
            bundle.setProperty(key, texts.getString(key));
        }
        final Logger commandLog = Logger.getLogger(MonitorCommands.class.getName());
        // A failed command reaches the user as an error dialog with the exception's localized
        // message filled into the ERR_Command text.
        MonitorCommands.init(bundle, ex -> DialogUtils.showErrorDialog(NbBundle.getMessage(MonitorsManager.class, "ERR_Command", ex.getLocalizedMessage())),
                new MonitorCommands.CommandLogger() {
            @Override
            public void addCommand(long time, String ringName, String localAddress, String commandStr, String status) {
                // {0,time} formats the long milliseconds as a time of day in the default locale;
                // the local address is written before the ring name.
                commandLog.info(MessageFormat.format("{0,time} {1} {2}: {3} {4}", time, localAddress, ringName, commandStr, status));
            }

            @Override
            public void updateCommandStatus(long time, String ringName, String localAddress, String commandStr, String status) {
                // A status change is logged as a new line in the same format as the original
                // command.
                addCommand(time, ringName, localAddress, commandStr, status);
            }
        });
        // The action expects the Element as the event source; any other source type makes the cast
        // below fail.
        DetailViewPanel.initForRingBusTool(bundle, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // lists the zones, or the open zones, of the element shown in the detail view
                Element element = (Element) e.getSource();
                // Any other action command, including null, lists all zones.
                boolean open = "ACTION_COMMAND_OPEN_ZONES".equals(e.getActionCommand());
                StringBuilder zones = new StringBuilder();
                if (!open) {
                    for (Zone zone : element.getZones()) {
                        zones.append("<li>").append(zone.getName());
                    }
                } else if (element.getOpenZones() != null) {
                    for (Integer zone : element.getOpenZones()) {
                        zones.append("<li>").append(zone);
                    }
                }
                String key = open ? "ShowOpenZonesMsg" : "ShowZonesMsg";
                // With no items the key gets .Empty appended, e.g. ShowOpenZonesMsg.Empty, instead
                // of showing an empty list.
                if (zones.length() == 0) {
                    MessageDialog.showInformationMessage(bundle.getProperty(key + ".Empty"));
                } else {
                    // The collected <li> items fill argument {0} of the bundle text.
                    MessageDialog.showInformationMessage(MessageFormat.format(bundle.getProperty(key), zones.toString()), true);
                }
            }
        });
    }

    public synchronized void stopMonitoring() {
        // Stops the communicator first, then clears the project so isMonitoringActive turns false,
        // then switches the label to off.
        BACnetCommunicator.getDefault().stopMonitoring(false);
        project = null;
        StatusBarLabel.getDefault().updateStatusBarLabel(false);
    }

    public synchronized boolean isMonitoringActive() {
        return project != null;
    }

    /**
     * The monitored project, or null.
     */
    public synchronized RBProjectBase getProject() {
        return project;
    }

    public synchronized void registerWiringTestTC(TopComponent tc) {
        wiringTestTC = tc;
    }

    public synchronized void unregisterWiringTestTC(TopComponent tc) {
        // Only the window that is registered clears the registration, so a late call from an older
        // window leaves a newer registration in place.
        if (wiringTestTC == tc) {
            wiringTestTC = null;
        }
    }

    public synchronized boolean isWiringTestActive() {
        // A registered window that is no longer open does not count as a running test.
        return wiringTestTC != null && wiringTestTC.isOpened();
    }

    /**
     * Closes the wiring test window; it stops its test when it closes.
     */
    public void stopWiringTest() {
        final TopComponent tc;
        // The lock covers only the read, so it is not held while the window closes.
        synchronized (this) {
            tc = wiringTestTC;
        }
        if (tc != null) {
            // Off the event dispatch thread the close is queued, and this method returns before
            // the window has closed.
            if (SwingUtilities.isEventDispatchThread()) {
                tc.close();
            } else {
                SwingUtilities.invokeLater(tc::close);
            }
        }
    }

    /**
     * Shows in the status line whether monitoring runs.
     */
    @ServiceProvider(service = StatusLineElementProvider.class)
    public static final class StatusBarLabel implements StatusLineElementProvider {

        /**
         * The first instance constructed, used when the lookup finds no StatusBarLabel.
         */
        private static StatusBarLabel defaultLabel;

        private final JLabel label = new JLabel();

        public StatusBarLabel() {
            synchronized (StatusBarLabel.class) {
                // Later instances do not replace the first one as fallback.
                if (defaultLabel == null) {
                    defaultLabel = this;
                }
            }
            updateStatusBarLabel(false);
        }

        /**
         * The label registered in the status line (or, outside the application, a label of its
         * own).
         */
        public static StatusBarLabel getDefault() {
            // The instance the lookup registered is the one in the status line, so updates reach
            // the visible label.
            for (StatusLineElementProvider p : Lookup.getDefault().lookupAll(StatusLineElementProvider.class)) {
                if (p instanceof StatusBarLabel) {
                    return (StatusBarLabel) p;
                }
            }
            synchronized (StatusBarLabel.class) {
                // Outside the application the lookup finds none; a fallback is then created once
                // and reused.
                return defaultLabel != null ? defaultLabel : new StatusBarLabel();
            }
        }

        @Override
        public Component getStatusLineElement() {
            return label;
        }

        /**
         * monitoring selects both the bundle text and the icon; the change runs at once on the
         * event dispatch thread and is queued from any other thread.
         */
        public void updateStatusBarLabel(final boolean monitoring) {
            Runnable r = () -> {
                label.setText(NbBundle.getMessage(MonitorsManager.class, monitoring ? "LBL_MonitoringOn" : "LBL_MonitoringOff"));
                // A missing icon resource makes getResource return null, and the ImageIcon
                // constructor then fails inside the runnable.
                label.setIcon(new ImageIcon(MonitorsManager.class.getResource(monitoring ? "icons/monitoringOn16.png" : "icons/monitoringOff16.png")));
            };
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeLater(r);
            }
        }
    }
}
