package com.velvefen.rbtool.ringview;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;

/**
 * Runs the live monitoring of one project: its rings are turned into monitored rings whose
 * devices receive the states the BACnet communicator brings in. Also knows the open wiring test
 * window, which must not run beside the monitoring.
 */
public final class MonitorsManager {

    /** Height added below the detail view so that a horizontal scroll bar does not hide it. */
    public static final int SCROLL_BAR_HEIGHT = 18;

    private static MonitorsManager instance;

    private RBProjectBase project;
    private Configuration monitoringConfiguration;
    private List<MonitorRing> monitorRings = Collections.emptyList();
    private TopComponent wiringTestTC;

    public static synchronized MonitorsManager getDefault() {
        if (instance == null) {
            instance = new MonitorsManager();
        }
        return instance;
    }

    private MonitorsManager() {
    }

    /**
     * Starts monitoring the rings of the project with the given BACnet interface and port. A
     * monitoring already running is stopped first.
     */
    public synchronized void startMonitoring(RBProjectBase project, String bindAddress, int port) throws BACnetException {
        if (isMonitoringActive()) {
            stopMonitoring();
        }
        Configuration configuration = project.getConfiguration();
        Configuration monitored = new Configuration(null);
        monitored.setBACnetNet(configuration.getBACnetNet());
        List<MonitorRing> rings = new ArrayList<>();
        for (Ring ring : configuration.getRings()) {
            MonitorRing monitorRing;
            try {
                monitorRing = new MonitorRing(configuration, ring.clone());
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            rings.add(monitorRing);
            monitored.getRings().add(monitorRing);
        }
        BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
        BACnetCommunicator.getDefault().startMonitoring(monitored, true, true, false);
        this.project = project;
        this.monitoringConfiguration = monitored;
        this.monitorRings = Collections.unmodifiableList(rings);
        StatusBarLabel.getDefault().updateStatusBarLabel(true);
    }

    public synchronized void stopMonitoring() {
        BACnetCommunicator.getDefault().stopMonitoring(false);
        project = null;
        monitoringConfiguration = null;
        monitorRings = Collections.emptyList();
        StatusBarLabel.getDefault().updateStatusBarLabel(false);
    }

    public synchronized boolean isMonitoringActive() {
        return monitoringConfiguration != null;
    }

    /**
     * The monitored project, or null.
     */
    public synchronized RBProjectBase getProject() {
        return project;
    }

    /**
     * The monitored rings, in the order of the project.
     */
    public synchronized List<MonitorRing> getMonitorRings() {
        return monitorRings;
    }

    public synchronized void registerWiringTestTC(TopComponent tc) {
        wiringTestTC = tc;
    }

    public synchronized void unregisterWiringTestTC(TopComponent tc) {
        if (wiringTestTC == tc) {
            wiringTestTC = null;
        }
    }

    public synchronized boolean isWiringTestActive() {
        return wiringTestTC != null && wiringTestTC.isOpened();
    }

    /**
     * Closes the wiring test window; it stops its test when it closes.
     */
    public void stopWiringTest() {
        final TopComponent tc;
        synchronized (this) {
            tc = wiringTestTC;
        }
        if (tc != null) {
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

        private static StatusBarLabel defaultLabel;

        private final JLabel label = new JLabel();

        public StatusBarLabel() {
            synchronized (StatusBarLabel.class) {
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
            for (StatusLineElementProvider p : Lookup.getDefault().lookupAll(StatusLineElementProvider.class)) {
                if (p instanceof StatusBarLabel) {
                    return (StatusBarLabel) p;
                }
            }
            synchronized (StatusBarLabel.class) {
                return defaultLabel != null ? defaultLabel : new StatusBarLabel();
            }
        }

        @Override
        public Component getStatusLineElement() {
            return label;
        }

        public void updateStatusBarLabel(final boolean monitoring) {
            Runnable r = () -> {
                label.setText(NbBundle.getMessage(MonitorsManager.class, monitoring ? "LBL_MonitoringOn" : "LBL_MonitoringOff"));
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
