/*
 * Base for digital-output devices. It tracks output states from change events, colours the monitor
 * from device health and sends output commands. propertyChangeCustom fills the outputs array,
 * isOUT reads it with a 1-based number, and commandOut hands the request to the shared command
 * singleton.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.elements.MonitorDOElement;

import java.beans.PropertyChangeEvent;
import java.util.List;

public abstract class MonitorDOMDevice extends MonitorDevice {
    
    /**
     * Sized by the subclass. A null entry means no state has been received yet, and it reads as
     * false.
     */
    private final Boolean[] outputs;

    protected MonitorDOMDevice(Device device, int numOfOutputs) {
        super(device);
        outputs = new Boolean[numOfOutputs];

        List<? extends Element> elements = device.getElements();
        for (Element element : elements) {
            MonitorDOElement monitorElement = new MonitorDOElement(this, element);
            monitorElements.add(monitorElement);
        }            
    }

    @Override
    protected void propertyChangeCustom(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("output")) {
            // The propagation id must be an Integer holding the 0-based output index.
            int index = (int) evt.getPropagationId();
            Boolean newValue = (Boolean) evt.getNewValue();
            outputs[index] = newValue;
        }  
    }

    @Override
    protected void updateMonitor() {
        // Same order as the input device, with one more check: communication errors also give
        // colour 3 when they are shown.
        if (!isAlive())
            monitor.setCurrentColor(4);
        else if (!isBusPow() && isShowBusPowError())
            monitor.setCurrentColor(3);
        else if (getCommErrors() > 0 && isShowCommErrors())
            monitor.setCurrentColor(3);
        else
            monitor.setCurrentColor(0);

        monitor.repaint();
    }
    
    public final boolean isOUT(int number) {
        // Numbers above the array length return false, so isOUT(9) on an eight-output device gives
        // false.
        if (number <= outputs.length) {
            Boolean value = outputs[number-1];
            return (value == null) ? false : value.booleanValue();
        }
        else
            return false;
    }
    
    public void commandOut(MonitorElement element, boolean value) {
        // The local outputs array is not changed here. It changes only through an output event.
        MonitorCommands.getInstance().executeDOCommand(device, element, value);
    }

    @Override
    protected void manageAlarmsCustom(long time) {
        AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
            !isBusPow(), AlarmType.BUS_POWER, time);
        alarmEvent.setUnitId(getUnit());
        alarmEvent.setDom(true);
        fireAlarmStateChanged(alarmEvent);
    }
}
