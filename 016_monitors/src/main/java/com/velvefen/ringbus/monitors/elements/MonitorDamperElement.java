/*
 * Declares the damper state queries and the open, close and test commands that concrete damper
 * elements answer. Subclasses back these by reading, or forwarding to, their parent device.
 */
package com.velvefen.ringbus.monitors.elements;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;

public abstract class MonitorDamperElement extends MonitorElement {

    public MonitorDamperElement(MonitorDevice device, Element clone) {
        super(device, clone);
    }

    /**
     * These state queries feed updateMonitor in subclasses, and the three commands act on the same
     * damper.
     */
    public abstract boolean isOpen();
    public abstract boolean isClose();
    public abstract boolean isMotorOn();
    public abstract boolean isMotorOff();
    public abstract boolean isTimeoutError();
    public abstract boolean isEndSwitchError();
    public abstract boolean isBAE();
    
    public abstract void commandOpen();
    public abstract void commandClose();
    public abstract void commandTest();
}
