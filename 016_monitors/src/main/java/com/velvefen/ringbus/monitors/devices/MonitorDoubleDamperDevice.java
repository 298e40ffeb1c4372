/*
 * Base for double-motor damper devices with two independent status bit strings, one per damper.
 * Each string is decoded into open, closed, motor and error flags. Change events named status1 and
 * status2 set the strings, and the flag getters feed the subclass's monitor colouring and
 * manageAlarmsCustom. manageAlarmsCustom routes each element to one of the two strings by its
 * address. Open, close and test requests pass to the command singleton with the chosen element.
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
import com.velvefen.ringbus.monitors.elements.MonitorFireDoubleMotorElement;
import com.serotonin.bacnet4j.type.primitive.BitString;

import java.beans.PropertyChangeEvent;
import java.util.List;

public abstract class MonitorDoubleDamperDevice extends MonitorDevice {

    /**
     * Status of the damper at element address 1. It is null until its first event, so its getters
     * return false until then.
     */
    private BitString status1;
    /**
     * Status of the damper at element address 2, with the same null handling.
     */
    private BitString status2;

    public MonitorDoubleDamperDevice(Device device) {
        super(device);
        List<? extends Element> elements = device.getElements();
        for (Element element : elements) {
            MonitorFireDoubleMotorElement monitorElement = new MonitorFireDoubleMotorElement(this, element);
            monitorElements.add(monitorElement);
        }
    }

    @Override
    protected void propertyChangeCustom(PropertyChangeEvent evt) {
        // Any other property name falls through the switch and is ignored.
        switch (evt.getPropertyName()) {
            case "status1":
                status1 = (BitString)evt.getNewValue();
                break;
            case "status2":
                status2 = (BitString)evt.getNewValue();
                break;
        }
    }
    
    public boolean isOpen1() {
        // Bits 0 to 5 are read without a length check, so each status string needs at least six
        // bits.
        return (status1 == null) ? false : status1.getValue()[0];
    }

    public boolean isClose1() {
        return (status1 == null) ? false : status1.getValue()[1];
    }

    public boolean isMotorOn1() {
        return (status1 == null) ? false : status1.getValue()[2];
    }

    public boolean isMotorOff1() {
        return (status1 == null) ? false : status1.getValue()[3];
    }

    public boolean isTimeoutError1() {
        return (status1 == null) ? false : status1.getValue()[4];
    }

    public boolean isEndSwitchError1() {
        return (status1 == null) ? false : status1.getValue()[5];
    }

    public boolean isBAE1() {
        if (status1 == null)
            return false;
        // The string must be exactly seven bits long for BAE to be read from bit 6. Any other
        // length returns false.
        if (status1.getValue().length - 1 != 6)
            return false;
        else
            return (status1 == null) ? false : status1.getValue()[6];
    }

    public boolean isOpen2() {
        // The getters for the second damper mirror the first one bit for bit, but read status2.
        return (status2 == null) ? false : status2.getValue()[0];
    }

    public boolean isClose2() {
        return (status2 == null) ? false : status2.getValue()[1];
    }

    public boolean isMotorOn2() {
        return (status2 == null) ? false : status2.getValue()[2];
    }

    public boolean isMotorOff2() {
        return (status2 == null) ? false : status2.getValue()[3];
    }

    public boolean isTimeoutError2() {
        return (status2 == null) ? false : status2.getValue()[4];
    }

    public boolean isEndSwitchError2() {
        return (status2 == null) ? false : status2.getValue()[5];
    }

    public boolean isBAE2() {
        if (status2 == null)
            return false;
        if (status2.getValue().length - 1 != 6)
            return false;
        else
            return (status2 == null) ? false : status2.getValue()[6];
    }

    /**
     * The same command calls serve both dampers; only the element passed in differs.
     */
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

        // Each element is handled by its address: address 1 uses the first status string, address
        // 2 the second, and elements at any other address raise no alarms.
        for (Element element : getElements()) {
            // Example: a device with elements at addresses 1 and 2, with open zones [3] and [0],
            // gives one not-open event for zone 3 on damper 1 and none for damper 2.
            if (element.getAddress() == 1) {
                // A null zone list skips only the not-open alarms. The timeout and end-switch
                // events still fire.
                if (element.getOpenZones() != null) {
                    for (Integer openZone : element.getOpenZones()) {
                        // Zone 0 is skipped. Every other zone gets its own not-open event, active
                        // while damper 1 is not open.
                        if (openZone != 0) {
                            AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
                                    !isOpen1(), AlarmType.DAMPER_NOT_OPEN, time);
                            alarmEvent.setZone(openZone);
                            alarmEvent.setElementId(element.getIndexInRing());
                            alarmEvent.setElementName(element.getName());
                            fireAlarmStateChanged(alarmEvent);
                        }
                    }
                }

                // Fired on every pass, carrying damper 1's current timeout flag as its state.
                AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
                        isTimeoutError1(), AlarmType.TIMEOUT, time);
                alarmEvent.setElementId(element.getIndexInRing());
                alarmEvent.setElementName(element.getName());
                fireAlarmStateChanged(alarmEvent);

                alarmEvent = new AlarmEvent(this, getRing(),
                        isEndSwitchError1(), AlarmType.END_SWITCH, time);
                alarmEvent.setElementId(element.getIndexInRing());
                alarmEvent.setElementName(element.getName());
                fireAlarmStateChanged(alarmEvent);

                // The BAE alarm needs a non-zero BAE zone and an element type that has BAE.
                if (element.getBaeZone() != 0 && ElementTypes.hasBae(element.getType())) {
                    alarmEvent = new AlarmEvent(this, getRing(),
                            isBAE1(), AlarmType.BAE, time);
                    alarmEvent.setZone(element.getBaeZone());
                    alarmEvent.setElementId(element.getIndexInRing());
                    alarmEvent.setElementName(element.getName());
                    fireAlarmStateChanged(alarmEvent);
                }

            } else if (element.getAddress() == 2) {
                // Same sequence as address 1, but every flag comes from the second status string.
                if (element.getOpenZones() != null) {
                    for (Integer openZone : element.getOpenZones()) {
                        if (openZone != 0) {
                            AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
                                    !isOpen2(), AlarmType.DAMPER_NOT_OPEN, time);
                            alarmEvent.setZone(openZone);
                            alarmEvent.setElementId(element.getIndexInRing());
                            alarmEvent.setElementName(element.getName());
                            fireAlarmStateChanged(alarmEvent);
                        }
                    }
                }

                AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
                        isTimeoutError2(), AlarmType.TIMEOUT, time);
                alarmEvent.setElementId(element.getIndexInRing());
                alarmEvent.setElementName(element.getName());
                fireAlarmStateChanged(alarmEvent);

                alarmEvent = new AlarmEvent(this, getRing(),
                        isEndSwitchError2(), AlarmType.END_SWITCH, time);
                alarmEvent.setElementId(element.getIndexInRing());
                alarmEvent.setElementName(element.getName());
                fireAlarmStateChanged(alarmEvent);

                // Uses the second damper's BAE flag, which needs status2 to hold exactly seven
                // bits.
                if (element.getBaeZone() != 0 && ElementTypes.hasBae(element.getType())) {
                    alarmEvent = new AlarmEvent(this, getRing(),
                            isBAE2(), AlarmType.BAE, time);
                    alarmEvent.setZone(element.getBaeZone());
                    alarmEvent.setElementId(element.getIndexInRing());
                    alarmEvent.setElementName(element.getName());
                    fireAlarmStateChanged(alarmEvent);
                }
            }
        }
    }
}
