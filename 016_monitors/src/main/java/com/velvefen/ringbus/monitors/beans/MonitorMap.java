/*
 * MonitorMap presents a configuration map as a displayable monitor group, keeping a list of
 * monitor elements alongside the copied map data. Display state lives in transient flags that
 * callers toggle through the DisplayableGroup getters and setters. The group commands (open,
 * close, test, normal, on, off) each hand this map to the shared MonitorCommands instance and
 * return its boolean answer. Some interface members return fixed values or throw
 * UnsupportedOperationException instead of holding state. getMonitorType reports the map kind to
 * callers.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.monitors.MonitorType;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;
import com.velvefen.ringbus.monitors.panels.MonitorsList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MonitorMap extends Map implements DisplayableGroup {

    /**
     * Starts empty with capacity set from the source map's element count; nothing in this class
     * adds to it, so it is filled through the getter.
     */
    private List<MonitorElement> monitorElements;
    /**
     * The transient view flags are skipped by Java serialization, so after deserialization they
     * hold the default values for their types (all false) rather than the initializers shown here.
     */
    private transient boolean zoom = false;
    private transient boolean showDampers = true;
    private transient boolean showFireDampers = true;
    private transient boolean showSmokeDampers = true;
    private transient boolean showInputs = true;
    private transient boolean showOutputs = true;
    /**
     * Devices start hidden, while every other show flag starts true.
     */
    private transient boolean showDevices = false;

    /**
     * The source map must not be null, and neither may its element list, since both are
     * dereferenced here.
     */
    public MonitorMap(Map map) {
        super(map);

        // only the element count of the map is used, to size the (initially empty) list
        List<Element> elements = map.getMapElements().stream().map(el -> el.getElement()).collect(Collectors.toList());
        this.monitorElements = new ArrayList<MonitorElement>(elements.size());        
    }

    /**
     * Returns the live list itself, so additions by callers change this map's contents directly.
     */
    public List<MonitorElement> getMonitorElements() {
        return monitorElements;
    }
    
    

    @Override
    public List<MonitorDevice> getDevices() {
        return null;
    }

    /**
     * @return the showDampers
     */
    @Override
    public boolean isShowDampers() {
        return showDampers;
    }

    /**
     * @param dampers the showDampers to set
     */
    @Override
    public void setShowDampers(boolean dampers) {
        this.showDampers = dampers;
    }

    /**
     * @return the showInputs
     */
    @Override
    public boolean isShowInputs() {
        return showInputs;
    }

    /**
     * @param inputs the showInputs to set
     */
    @Override
    public void setShowInputs(boolean inputs) {
        this.showInputs = inputs;
    }

    /**
     * @return the showOutputs
     */
    @Override
    public boolean isShowOutputs() {
        return showOutputs;
    }

    /**
     * @param outputs the showOutputs to set
     */
    @Override
    public void setShowOutputs(boolean outputs) {
        this.showOutputs = outputs;
    }
    
    @Override
    public boolean isShowDevices(){
        return this.showDevices;
    }
    
    @Override
    public void setShowDevices(boolean showDevices){
        this.showDevices = showDevices;
    }    
    

    /**
     * @return the zoom
     */
    @Override
    public boolean isZoom() {
        return zoom;
    }
    
    /**
     * @param zoom the zoom to set
     */
    @Override
    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    @Override
    public boolean isShowRBMs() {
        return false;
    }

    @Override
    public void setShowRBMs(boolean showRBMs) {
        
    }

    @Override
    public int getElementWidth() {
        return 0;
    }

    @Override
    public void setElementWidth(int elementWidth) {
        
    }

    

    /**
     * Each command method passes this map to the singleton, which acts on it, and returns that
     * call's result unchanged.
     */
    @Override
    public boolean doOpenAllCommand() {
        return MonitorCommands.getInstance().mapOpen(this);
    }

    @Override
    public boolean doCloseAllCommand() {
        return MonitorCommands.getInstance().mapClose(this);
    }

    @Override
    public boolean doTestCommand() {
        return MonitorCommands.getInstance().mapTest(this);
    }

    @Override
    public boolean doNormalCommand() {
        return MonitorCommands.getInstance().mapNormal(this);
    }

    /**
     * Unlike the open, close, test and normal commands, on and off declare Exception, so any
     * exception from mapOn or mapOff reaches the caller.
     */
    @Override
    public boolean doOnAllCommand() throws Exception {
        return MonitorCommands.getInstance().mapOn(this);
    }

    @Override
    public boolean doOffAllCommand() throws Exception {
        return MonitorCommands.getInstance().mapOff(this);
    }

    @Override
    public MonitorsList getElementsMonitorsView() {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.getElementsMonitorsView()");
    }

    @Override
    public void setElementsMonitorsView(MonitorsList monitorsView) {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.getElementsMonitorsView()");
    }

    @Override
    public MonitorsList getDevicesMonitorsView() {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.getElementsMonitorsView()");
    }

    @Override
    public void setDevicesMonitorsView(MonitorsList monitorsView) {
        throw new UnsupportedOperationException("Method not supported yet. TableZone.getElementsMonitorsView()");
    }

    /**
     * A constant tag that lets code holding a DisplayableGroup tell a map monitor from other group
     * kinds.
     */
    @Override
    public MonitorType getMonitorType() {
        return MonitorType.MAP_MONITOR;
    }

    /**
     * The fire and smoke damper flags are stored apart from showDampers, so each can be toggled
     * without changing the others.
     */
    @Override
    public boolean isShowFireDampers() {
        return this.showFireDampers;
    }

    @Override
    public void setShowFireDampers(boolean fireDampers) {
       this.showFireDampers = fireDampers;
    }

    @Override
    public boolean isShowSmokeDampers() {
        return this.showSmokeDampers;
    }

    @Override
    public void setShowSmokeDampers(boolean smokeDampers) {
        this.showSmokeDampers = smokeDampers;
    }
    
    
}
