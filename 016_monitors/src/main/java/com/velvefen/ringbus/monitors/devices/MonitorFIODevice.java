/*
 * Monitors a mixed input/output device whose channel counts depend on its configured type. The
 * constructor sizes the inputs and outputs arrays and builds an input or output element for each
 * configured element. Change events then fill the arrays, isIN and isOUT read them with 1-based
 * numbers, and updateMonitor colours the monitor from power, communication and freeze state. No
 * alarms are raised.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.elements.MonitorDIElement;
import com.velvefen.ringbus.monitors.elements.MonitorDOElement;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class MonitorFIODevice extends MonitorDevice {

    private final Boolean[] inputs;
    private final Boolean[] outputs;

    public MonitorFIODevice(Device device) {
        super(device);

        // Type 3 gives 8 inputs and 8 outputs, type 16 gives 12 inputs, type 17 gives 8 inputs and
        // 4 outputs, and type 18 gives 12 outputs. Any other type throws.
        switch (device.getType()) {
            case 3:
                inputs = new Boolean[8];
                outputs = new Boolean[8];
                break;
            case 16:
                inputs = new Boolean[12];
                outputs = new Boolean[0];
                break;
            case 17:
                inputs = new Boolean[8];
                outputs = new Boolean[4];
                break;
            case 18:
                inputs = new Boolean[0];
                outputs = new Boolean[12];
                break;
            default:
                throw new IllegalArgumentException("Unknown FIO type");
        }

        List<? extends Element> elements = device.getElements();
        for (Element element : elements) {
            MonitorElement monitorElement;
            // Element type 3 becomes an input element, and every other type becomes an output
            // element.
            if (element.getType() == 3)
                monitorElement = new MonitorDIElement(this, element);
            else
                monitorElement = new MonitorDOElement(this, element);
            monitorElements.add(monitorElement);
        }
    }

    @Override
    public void propertyChangeCustom(PropertyChangeEvent evt) {
        switch(evt.getPropertyName()) {
            case "input":
                int inIndex = (int) evt.getPropagationId();
                Boolean newValue = (Boolean) evt.getNewValue();
                inputs[inIndex] = newValue;
                break;
            case "output":
                int outIndex = (int) evt.getPropagationId();
                // newValue was declared in the input case. Both cases share the switch block's
                // scope, so here it is only reassigned.
                newValue = (Boolean) evt.getNewValue();
                outputs[outIndex] = newValue;
                break;
        }
    }
    
    public boolean isIN(int number) {
        // There is no bounds check: number must lie in 1..length, so a type 18 device has no valid
        // input number.
        Boolean value = inputs[number-1];
        return (value == null) ? false : value.booleanValue();
    }
    
    public final boolean isOUT(int number) {
        Boolean value = outputs[number-1];
        return (value == null) ? false : value.booleanValue();
    }
    
    @Override
    protected void updateMonitor() {
        // Colour 4 unless the device is alive and has bus or external power. When either power is
        // present, a missing one still gives colour 3 if its error is shown.
        if (isAlive() && (isBusPow() || isExtPow())) {
            if (!isBusPow() && isShowBusPowError())
                monitor.setCurrentColor(3);
            else if (!isExtPow() && isShowExtPowError())
                monitor.setCurrentColor(3);
            else if (getCommErrors() > 0 && isShowCommErrors())
                monitor.setCurrentColor(3);
            else
                monitor.setCurrentColor(0);
        } else
            monitor.setCurrentColor(4);
        
        // The freeze mark is set on every update, whatever colour was chosen.
        monitor.setFreezed(isFreeze() && isShowFreezeStatus());
        
        monitor.repaint();
    }
    
    public void commandOut(MonitorElement element, boolean value) {
        MonitorCommands.getInstance().executeDOCommand(device, element, value);
    }

    @Override
    protected void manageAlarmsCustom(long time) {
        // nothing here
    }
}
