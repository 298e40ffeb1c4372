/*
 * Describes a group of monitored devices, with the display flags, bulk commands and two
 * MonitorsList views that a monitor panel works with. MonitorsList reads isShowDevices to decide
 * whether it lists the devices themselves or their nested elements, then keeps only entries
 * allowed by the RBM, input, output and damper flags.
 */
package com.velvefen.ringbus.monitors.interfaces;

import com.velvefen.ringbus.monitors.MonitorType;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.panels.MonitorsList;

import java.util.List;

public interface DisplayableGroup {

    public String getName();

    public List<MonitorDevice> getDevices();

    public boolean isShowDampers();

    public void setShowDampers(boolean showDampers);

    public boolean isShowFireDampers();

    public void setShowFireDampers(boolean showFireDampers);

    public boolean isShowSmokeDampers();

    public void setShowSmokeDampers(boolean showSmokeDampers);

    public boolean isShowInputs();

    public void setShowInputs(boolean showInputs);

    public boolean isShowOutputs();

    public void setShowOutputs(boolean showOutputs);

    /**
     * When true, MonitorsList lists whole devices and uses a fixed width of 92 instead of
     * getElementWidth.
     */
    public boolean isShowDevices();

    public void setShowDevices(boolean showDevices);

    public boolean isZoom();

    public void setZoom(boolean zoom);

    public boolean isShowRBMs();

    public void setShowRBMs(boolean showRBMs);

    /**
     * MonitorsList reads this only when devices are not shown, and sets its cell width to this
     * value plus 4.
     */
    public int getElementWidth();

    public void setElementWidth(int elementWidth);

    public boolean doOpenAllCommand();

    public boolean doCloseAllCommand();

    public boolean doTestCommand();

    public boolean doNormalCommand();

    public boolean doOnAllCommand() throws Exception;

    public boolean doOffAllCommand() throws Exception;

    public MonitorsList getElementsMonitorsView();

    public void setElementsMonitorsView(MonitorsList elementsMonitorsView);

    public MonitorsList getDevicesMonitorsView();

    public void setDevicesMonitorsView(MonitorsList devicesMonitorsView);

    public MonitorType getMonitorType();
}
