/*
 * Base for single damper devices. It decodes a status bit string, received as a change event, into
 * open, closed, motor and error flags, and raises damper alarms from them. The flags feed the
 * subclass's monitor colouring and manageAlarmsCustom. Open, close and test requests go straight
 * to the command singleton.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.types.ElementTypes;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.elements.MonitorFireSmokeMotorlessElement;
import com.serotonin.bacnet4j.type.primitive.BitString;

import java.beans.PropertyChangeEvent;
import java.util.List;

public abstract class MonitorDamperDevice extends MonitorDevice {
    
    /**
     * Null until the first status1 event. Until then every getter returns false.
     */
    private BitString status1;

    public MonitorDamperDevice(Device device) {
        super(device);
        List<? extends Element> elements = device.getElements();
        for (Element element : elements) {
            MonitorFireSmokeMotorlessElement monitorElement = new MonitorFireSmokeMotorlessElement(this, element);
            monitorElements.add(monitorElement);
        }
    }

    @Override
    protected void propertyChangeCustom(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("status1")) {
            // Replaced whole on each event. Other property names are ignored.
            status1 = (BitString) evt.getNewValue();
        }
    }
    
    public boolean isOpen() {
        // Bits 0 to 5 are read without a length check, so a status string must carry at least six
        // bits.
        return (status1 == null) ? false : status1.getValue()[0];
    }

    public boolean isClose() {
        return (status1 == null) ? false : status1.getValue()[1];
    }
    
    public boolean isMotorOn() {
        return (status1 == null) ? false : status1.getValue()[2];
    }

    public boolean isMotorOff() {
        return (status1 == null) ? false : status1.getValue()[3];
    }

    public boolean isTimeoutError() {
        return (status1 == null) ? false : status1.getValue()[4];
    }

    public boolean isEndSwitchError() {
        return (status1 == null) ? false : status1.getValue()[5];
    }
    
    public boolean isBAE() {
        if (status1 == null)
            return false;
        // BAE is read only from a string of exactly seven bits: length 7 gives bit 6, while
        // lengths 6 or 8 give false.
        if (status1.getValue().length - 1 != 6)
            return false;
        else
            return (status1 == null) ? false : status1.getValue()[6];
    }
   
    public void commandOpen(MonitorElement element) {
        MonitorCommands.getInstance().damperOpen(device, element);
    }

    public void commandClose(MonitorElement element) {
        MonitorCommands.getInstance().damperClose(device, element);
    }
    
    public void commandTest(MonitorElement element) {
        MonitorCommands.getInstance().damperTest(device, element);
    }

    @Override
    protected void manageAlarmsCustom(long time) {
        // jen jeden prvek v ringu
        Element element = this.getElements().get(0);
        
        if (element.getOpenZones() != null) {
            for (Integer openZone : element.getOpenZones()) {
                // Each non-zero zone gets one not-open alarm, active while the damper is not open.
                // Zones [0, 5, 7] give two events, for zones 5 and 7.
                if (openZone != 0) {
                    AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
                        !isOpen(), AlarmType.DAMPER_NOT_OPEN, time);
                    alarmEvent.setZone(openZone);
                    alarmEvent.setElementId(element.getIndexInRing());
                    alarmEvent.setElementName(element.getName());
                    fireAlarmStateChanged(alarmEvent);
                }
            }
        }
         
        // Timeout and end-switch events fire on every call, carrying the current flag as their
        // state.
        AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
            isTimeoutError(), AlarmType.TIMEOUT, time);
        alarmEvent.setElementId(element.getIndexInRing());
        alarmEvent.setElementName(element.getName());
        fireAlarmStateChanged(alarmEvent);

        alarmEvent = new AlarmEvent(this, getRing(),
            isEndSwitchError(), AlarmType.END_SWITCH, time);
        alarmEvent.setElementId(element.getIndexInRing());
        alarmEvent.setElementName(element.getName());
        fireAlarmStateChanged(alarmEvent);
                
        // The BAE alarm fires only when the element has a non-zero BAE zone and its type supports
        // BAE.
        if (element.getBaeZone() != 0 && ElementTypes.hasBae(element.getType())) {
            alarmEvent = new AlarmEvent(this, getRing(),
                isBAE(), AlarmType.BAE, time);
            alarmEvent.setZone(element.getBaeZone());
            alarmEvent.setElementId(element.getIndexInRing());
            alarmEvent.setElementName(element.getName());
            fireAlarmStateChanged(alarmEvent);
        }
    }
}
