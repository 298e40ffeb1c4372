/*
 * Holds a copy of a configuration zone together with the display state a monitor view needs: a
 * zoom flag, flags for which element kinds to show, and an element width. The zone-wide open,
 * close, test, normal, on and off actions each pass this zone to the shared MonitorCommands
 * instance and return its boolean result. The monitor type reported to callers is chosen from the
 * show-devices flag. A list of monitor elements is built with one empty slot for each zone
 * element, so entries can later be placed by the zone element's index.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.monitors.MonitorType;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;
import com.velvefen.ringbus.monitors.panels.MonitorsList;

import java.util.ArrayList;
import java.util.List;

public class MonitorZone extends Zone implements DisplayableGroup {

    private static final long serialVersionUID = 4093897042663326112L;
    /**
     * These view flags and the width are transient, so they are not written when the zone is
     * serialized; after deserialization Java leaves them at false and 0, not at the initial values
     * given here.
     */
    private transient boolean zoom = false;
    private transient boolean showDampers = true;
    private transient boolean showInputs = true;
    private transient boolean showOutputs = true;
    private transient boolean showDevices = false;
    /**
     * Starts at 92 and changes only through setElementWidth.
     */
    private transient int elementWidth = 92;

    /**
     * This list is not transient, so it is serialized with the zone; it stays null when the copied
     * zone has no element list.
     */
    private List<MonitorElement> monitorElements;

    /**
     * The super call copies the given zone, and the inherited elements list is read only after
     * that copy is made.
     */
    public MonitorZone(Zone clone) {
        super(clone);
        if (elements != null) {
            // one empty slot per zone element
            monitorElements = new ArrayList<>(elements.size());
            // Adding null for each element keeps index i here aligned with index i in elements;
            // for three elements the list is [null, null, null], so set(i, x) replaces slot i,
            // whereas add would append a fourth entry.
            for (int i = 0; i < elements.size(); i++) {
                monitorElements.add(null);
            }
        }
    }

    public List<MonitorElement> getMonitorElements() {
        return monitorElements;
    }

    @Override
    public List<MonitorDevice> getDevices() {
        return null;
    }

    @Override
    public boolean isShowDampers() {
        return showDampers;
    }

    @Override
    public void setShowDampers(boolean showDampers) {
        this.showDampers = showDampers;
    }

    @Override
    public boolean isShowInputs() {
        return showInputs;
    }

    @Override
    public void setShowInputs(boolean showInputs) {
        this.showInputs = showInputs;
    }

    @Override
    public boolean isShowOutputs() {
        return showOutputs;
    }

    @Override
    public void setShowOutputs(boolean showOutputs) {
        this.showOutputs = showOutputs;
    }

    @Override
    public boolean isShowDevices() {
        return showDevices;
    }

    @Override
    public void setShowDevices(boolean showDevices) {
        this.showDevices = showDevices;
    }

    @Override
    public boolean isZoom() {
        return zoom;
    }

    @Override
    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    @Override
    public boolean isShowRBMs() {
        // The RBM display flag is fixed at false for zones.
        return false;
    }

    @Override
    public void setShowRBMs(boolean showRBMs) {
    }

    @Override
    public int getElementWidth() {
        return elementWidth;
    }

    @Override
    public void setElementWidth(int elementWidth) {
        this.elementWidth = elementWidth;
    }

    @Override
    public boolean doOpenAllCommand() {
        // Each command method hands this zone to the singleton's matching zone method, so the
        // target is always this whole zone rather than one element.
        return MonitorCommands.getInstance().zoneOpen(this);
    }

    @Override
    public boolean doCloseAllCommand() {
        return MonitorCommands.getInstance().zoneClose(this);
    }

    @Override
    public boolean doTestCommand() {
        return MonitorCommands.getInstance().zoneTest(this);
    }

    @Override
    public boolean doNormalCommand() {
        return MonitorCommands.getInstance().zoneNormal(this);
    }

    @Override
    public boolean doOnAllCommand() {
        return MonitorCommands.getInstance().zoneOn(this);
    }

    @Override
    public boolean doOffAllCommand() {
        return MonitorCommands.getInstance().zoneOff(this);
    }

    @Override
    public MonitorsList getElementsMonitorsView() {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.getElementsMonitorsView()");
    }

    @Override
    public void setElementsMonitorsView(MonitorsList monitorsView) {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.setElementsMonitorsView()");
    }

    @Override
    public MonitorsList getDevicesMonitorsView() {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.getDevicesMonitorsView()");
    }

    @Override
    public void setDevicesMonitorsView(MonitorsList monitorsView) {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.setDevicesMonitorsView()");
    }

    @Override
    public MonitorType getMonitorType() {
        // showDevices starts false, so a new zone reports ZONE_MONITOR; after setShowDevices(true)
        // it reports DEVICE_MONITOR.
        if (isShowDevices()) {
            return MonitorType.DEVICE_MONITOR;
        }
        return MonitorType.ZONE_MONITOR;
    }

    @Override
    public boolean isShowFireDampers() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setShowFireDampers(boolean showFireDampers) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isShowSmokeDampers() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setShowSmokeDampers(boolean showSmokeDampers) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
