/*
 * Extends a copied configuration Element with live monitoring. It owns a lazily built
 * ElementMonitor, forwards every status query (alive, power, freeze, communication values, display
 * flags) to its parent MonitorDevice, and pushes the component's current color to attached map
 * elements on update. update does nothing until getComponent has built the component, and the
 * selection and zoom methods throw IllegalStateException before then. Selection listeners are kept
 * in their own EventListenerList and are notified only when the selection actually changes.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.monitors.SelectionChangeEvent;
import com.velvefen.ringbus.monitors.components.ElementMonitor;
import com.velvefen.ringbus.monitors.components.MonitorComponent;
import com.velvefen.ringbus.monitors.interfaces.Displayable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class MonitorElement extends Element implements Displayable {

    private static final long serialVersionUID = -4188769675957752882L;

    /**
     * Null until getComponent creates it.
     */
    protected transient ElementMonitor monitor;
    /**
     * Source of every live status value this element reports.
     */
    protected final transient MonitorDevice parent;

    private final transient EventListenerList listenerList = new EventListenerList();
    private transient SelectionChangeEvent changeEvent;

    /**
     * Map items recolored on each update; filled through setMapElement.
     */
    protected transient List<MapElement> mapElements = new ArrayList<>();

    /**
     * Copies the configuration from the given element and keeps the device that supplies live
     * status.
     */
    public MonitorElement(MonitorDevice device, Element clone) {
        super(clone);
        this.parent = device;
    }

    public void update() {
        // The component is refreshed before the map elements, so the color they copy is the
        // current one.
        if (monitor != null) {
            updateMonitor();
            updateMapElement();
        }
    }

    @Override
    public String getName() {
        String name = super.getName();
        // A missing name is returned as an empty string.
        return name == null ? "" : name;
    }

    protected abstract void updateMonitor();

    private void updateMapElement() {
        if (mapElements.isEmpty()) {
            return;
        }
        // Each map element takes the component's current color, then redraws.
        mapElements.forEach(mapElement -> {
            mapElement.setColor(monitor.getCurrentColor());
            mapElement.update();
        });
    }

    public MonitorDevice getParent() {
        return parent;
    }

    @Override
    public MonitorComponent getComponent() {
        if (null == monitor) {
            monitor = new ElementMonitor(this);
        }
        // The component is created once, but updateMonitor runs on every call so it shows the
        // current state.
        updateMonitor();
        return monitor;
    }

    @Override
    public void setSelectedWithEvent(boolean selected) {
        applySelection(selected, true);
    }

    @Override
    public void setSelected(boolean selected) {
        applySelection(selected, false);
    }

    /**
     * Does nothing when the component already has the requested state, so selecting twice fires
     * only one event. Throws if getComponent has not yet built the component.
     */
    private void applySelection(boolean selected, boolean fireEvent) {
        if (monitor != null) {
            if (monitor.isSelected() != selected) {
                monitor.setSelected(selected);
                if (fireEvent) {
                    fireSelectionChanged(selected);
                }
            }
        } else {
            throw new IllegalStateException("Monitor not created!");
        }
    }

    @Override
    public boolean isSelected() {
        if (monitor != null) {
            return monitor.isSelected();
        } else {
            throw new IllegalStateException("Monitor not created!");
        }
    }

    @Override
    public void setZoom(boolean zoom) {
        if (monitor != null) {
            monitor.setZoom(zoom);
        } else {
            throw new IllegalStateException("Monitor not created!");
        }
    }

    @Override
    public boolean isZoom() {
        if (monitor != null) {
            return monitor.isZoom();
        } else {
            throw new IllegalStateException("Monitor not created!");
        }
    }

    private void fireSelectionChanged(boolean selected) {
        // Pairs of class and listener are scanned from the end, and the single event object is
        // reused with only its selected flag updated.
        Object[] listeners = listenerList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (null == changeEvent) {
                    changeEvent = new SelectionChangeEvent(this, selected);
                } else {
                    changeEvent.setSelected(selected);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    @Override
    public void addSelectionChangedListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    @Override
    public void removeSelectionChangedListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    @Override
    public boolean containsSelectionListener(ChangeListener listener) {
        // Listeners are matched by identity, not equals.
        Object[] listeners = listenerList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (listeners[i + 1] == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    public final String getDeviceSerialNumber() {
        return parent.getDeviceSerialNumber();
    }

    public final String getFirmwareRev() {
        return parent.getFirmwareRev();
    }

    public final boolean isAlive() {
        return parent.isAlive();
    }

    public final boolean isBusPow() {
        return parent.isBusPow();
    }

    public final boolean isExtPow() {
        return parent.isExtPow();
    }

    public final boolean isPushButton() {
        return parent.isPushButton();
    }

    public final boolean isFreeze() {
        return parent.isFreeze();
    }

    public boolean isShowBusPowError() {
        return parent.isShowBusPowError();
    }

    public boolean isShowExtPowError() {
        return parent.isShowExtPowError();
    }

    public boolean isShowTimeoutError() {
        return parent.isShowTimeoutError();
    }

    public boolean isShowEndSwitchError() {
        return parent.isShowEndSwitchError();
    }

    public boolean isShowCommError() {
        return parent.isShowCommErrors();
    }

    public boolean isShowBAEAlarm() {
        return parent.isShowBAEAlarm();
    }

    public boolean isShowFreezeStatus() {
        return parent.isShowFreezeStatus();
    }

    public final int getCommSide() {
        return parent.getCommSide();
    }

    public final int getCommErrors() {
        return parent.getCommErrors();
    }

    /**
     * getComponent runs first so the component exists for the color updates in updateMapElement.
     * The same map element added twice sits in the list twice.
     */
    public final void setMapElement(MapElement mapElement) {
        getComponent();
        mapElement.setSelectColor(MonitorComponent.SELECT_COLOR);
        mapElements.add(mapElement);
    }

}
