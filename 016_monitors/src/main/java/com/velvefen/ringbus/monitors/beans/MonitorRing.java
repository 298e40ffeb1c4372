/*
 * Adapts a configured ring into a monitoring model by wrapping each configured I/O module and
 * field unit in a MonitorDevice and keeping the display flags the views use. The first constructor
 * builds the device list from a Ring and its configuration and subscribes to both ring devices, so
 * their property changes reach propertyChange. There each state value is cached and manageAlarms
 * re-announces all cached states to AlarmListeners, while "blo" changes go to
 * BACnetObjectsStateListeners. The second constructor builds an empty, null-padded ring that
 * setDIODevice, setDevice and setNumOfUnits fill slot by slot. Ring commands go to the
 * MonitorCommands singleton with this ring as argument.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.devices.BKNDoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DIN2Device;
import com.velvefen.ringbus.config.devices.DINDevice;
import com.velvefen.ringbus.config.devices.DIODevices;
import com.velvefen.ringbus.config.devices.DOM12Device;
import com.velvefen.ringbus.config.devices.DOM16Device;
import com.velvefen.ringbus.config.devices.DOM2Device;
import com.velvefen.ringbus.config.devices.DOM8Device;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.devices.DoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleFireLowCostDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleMotorlessDamperDevice;
import com.velvefen.ringbus.config.devices.RBMDevice;
import com.velvefen.ringbus.config.devices.RingDevice;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.MonitorType;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmListener;
import com.velvefen.ringbus.monitors.beans.bacnet.listeners.BACnetObjectsStateEvent;
import com.velvefen.ringbus.monitors.beans.bacnet.listeners.BACnetObjectsStateListener;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.devices.MonitorDIN02Device;
import com.velvefen.ringbus.monitors.devices.MonitorDINDevice;
import com.velvefen.ringbus.monitors.devices.MonitorDOM02Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM08Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM12Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM16Device;
import com.velvefen.ringbus.monitors.devices.MonitorFIODevice;
import com.velvefen.ringbus.monitors.devices.MonitorFireDoubleMotorDevice;
import com.velvefen.ringbus.monitors.devices.MonitorFireSmokeMotorlessDevice;
import com.velvefen.ringbus.monitors.devices.MonitorLowCostFireDoubleMotorDevice;
import com.velvefen.ringbus.monitors.devices.MonitorRBMDevice;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;
import com.velvefen.ringbus.monitors.panels.MonitorsList;
import com.serotonin.bacnet4j.type.primitive.BitString;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class MonitorRing extends Ring implements DisplayableGroup, PropertyChangeListener {

    private static final long serialVersionUID = -4748142038605124079L;

    /**
     * View settings are transient, so they are left out of serialized state; the values here are
     * the starting values for a ring built by either constructor, except that the empty-ring
     * constructor turns showDevices on.
     */
    private transient boolean zoom = false;
    private transient boolean showRBMs = true;
    private transient boolean showDampers = true;
    private transient boolean showInputs = true;
    private transient boolean showOutputs = true;
    private transient boolean showDevices = false;
    private transient int elementWidth = 92;
    private transient MonitorsList elementsMonitorsView;
    private transient MonitorsList devicesMonitorsView;

    /**
     * Monitor wrappers in display order: in the configuration-built ring, I/O modules sorted by
     * order followed by units sorted by order; in the empty ring, numOfDios slots followed by
     * numOfUnits slots, all null until filled.
     */
    private final transient List<MonitorDevice> devices;

    /**
     * State values.
     */
    private BitString alarms;
    /**
     * Each cached state stays null until its first property event arrives, and manageAlarms skips
     * the null ones, so nothing is reported for a state never received.
     */
    private Boolean logAlarm;
    /**
     * For these SignedInteger states, -1 means the condition is clear and any other value is read
     * as the unit id of an active alarm.
     */
    private SignedInteger busBrokenLeft;
    private SignedInteger busBrokenRight;
    private SignedInteger busShortCircuitLeft;
    private SignedInteger busShortCircuitRight;
    private SignedInteger gndBrokenLeft;
    private SignedInteger gndBrokenRight;
    private SignedInteger commBrokenLeft;
    private SignedInteger commBrokenRight;
    private SignedInteger configStatus;

    /**
     * Copies the ring settings through super(clone), then takes the clone's I/O groups, units and
     * both ring devices as they stand after initDevices, and registers itself as listener on both
     * ring devices.
     */
    public MonitorRing(Configuration configuration, Ring clone) {
        super(clone);
        // Runs before the getters below, which read what the clone holds after this call.
        clone.initDevices(configuration);

        this.dioDevices = clone.getDioDevices();
        this.units = clone.getUnits();
        this.ringDevice = clone.getRingDevice();
        // Both ring devices report to this instance, so changes from either one arrive in
        // propertyChange and feed the same cached fields.
        this.ringDevice.addPropertyChangeListener(this);
        this.ringLegacyDevice = clone.getRingLegacyDevice();
        this.ringLegacyDevice.addPropertyChangeListener(this);

        // I/O modules are added group by group and then sorted together by their configured order,
        // so the group order here only matters for equal orders.
        devices = new ArrayList<>();
        for (RBMDevice rbmDevice : dioDevices.getRbms()) {
            devices.add(new MonitorRBMDevice(rbmDevice));
        }
        for (DINDevice dinDevice : dioDevices.getDinDevices()) {
            devices.add(new MonitorDINDevice(dinDevice));
        }
        for (DIN2Device dinDevice : dioDevices.getDin2Devices()) {
            devices.add(new MonitorDIN02Device(dinDevice));
        }
        for (DOM2Device domDevice : dioDevices.getDom2Devices()) {
            devices.add(new MonitorDOM02Device(domDevice));
        }
        for (DOM8Device domDevice : dioDevices.getDom8Devices()) {
            devices.add(new MonitorDOM08Device(domDevice));
        }
        for (DOM12Device domDevice : dioDevices.getDom12Devices()) {
            devices.add(new MonitorDOM12Device(domDevice));
        }
        for (DOM16Device domDevice : dioDevices.getDom16Devices()) {
            devices.add(new MonitorDOM16Device(domDevice));
        }
        // Ascending by getOrder, e.g. orders 3, 1, 2 become 1, 2, 3; Collections.sort is stable,
        // so modules with equal order keep the group order used above.
        Collections.sort(devices, new Comparator<MonitorDevice>() {
            @Override
            public int compare(MonitorDevice md1, MonitorDevice md2) {
                return md1.getDevice().getOrder() - md2.getDevice().getOrder();
            }
        });
        // Sorts the units list in place, so units itself ends up ordered; their monitors are
        // appended after all I/O modules and never interleave with them.
        Collections.sort(units, new Comparator<Device>() {
            @Override
            public int compare(Device d1, Device d2) {
                return d1.getOrder() - d2.getOrder();
            }
        });
        // Picks the monitor class per unit: the low-cost double fire damper is tested first, so a
        // unit matching it never reaches the double-damper branch; then the other double dampers,
        // then FIO types by DeviceTypes; every other unit becomes a
        // MonitorFireSmokeMotorlessDevice.
        for (Device unit : units) {
            MonitorDevice monitor;
            if (unit instanceof DoubleFireLowCostDamperDevice) {
                monitor = new MonitorLowCostFireDoubleMotorDevice(unit);
            } else if (unit instanceof DoubleFireDamperDevice || unit instanceof DoubleMotorlessDamperDevice
                    || unit instanceof BKNDoubleFireDamperDevice) {
                monitor = new MonitorFireDoubleMotorDevice(unit);
            } else if (DeviceTypes.isFIODevice(unit.getType())) {
                monitor = new MonitorFIODevice(unit);
            } else {
                monitor = new MonitorFireSmokeMotorlessDevice(unit);
            }
            devices.add(monitor);
        }
    }

    /**
     * Builds an empty ring to be filled later: devices gets numOfDios + numOfUnits null slots and
     * units gets numOfUnits nulls, e.g. 2 and 3 give five device slots and three unit slots.
     * showDevices starts true, so getMonitorType reports DEVICE_MONITOR.
     */
    public MonitorRing(String name, int numOfDios, int numOfUnits) {
        setName(name);
        setHost(name);
        setLegacyInstanceId(0);
        setInstanceId(0);
        setNetworkNumber(536);
        showDevices = true;
        this.ringDevice = new RingDevice(this);
        // Every I/O group starts empty; setDIODevice appends to them one device at a time.
        this.dioDevices = new DIODevices(
                new ArrayList<>(2),
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>()
        );
        this.units = new ArrayList<>(numOfUnits);

        // Padding with nulls lets setDevice and setDIODevice use List.set, which throws
        // IndexOutOfBoundsException on a slot that does not exist yet.
        devices = new ArrayList<>(numOfDios + numOfUnits);
        for (int i = 0; i < numOfDios + numOfUnits; i++) {
            devices.add(null);
        }

        for (int i = 0; i < numOfUnits; i++) {
            units.add(null);
        }
    }

    /**
     * Returns the internal list itself, so callers see later slot changes and changes they make
     * affect this ring.
     */
    @Override
    public List<MonitorDevice> getDevices() {
        return devices;
    }

    /**
     * Resizes to numOfDios + numOfUnits slots, keeping the first numOfDios monitors and clearing
     * every unit slot, and replaces units with numOfUnits nulls. E.g. five slots resized with (2,
     * 4) keep slots 0 and 1 and give six slots. devices must already hold at least numOfDios
     * entries, since get(i) throws otherwise.
     */
    public void setNumOfUnits(int numOfDios, int numOfUnits) {
        units = new ArrayList<>(numOfUnits);
        for (int i = 0; i < numOfUnits; i++) {
            units.add(null);
        }
        // Built in a separate list because devices is final; clear plus addAll keep the same list
        // object that getDevices callers may already hold.
        List<MonitorDevice> newDevices = new ArrayList<>(numOfDios + numOfUnits);
        for (int i = 0; i < numOfDios + numOfUnits; i++) {
            if (i < numOfDios) {
                newDevices.add(devices.get(i));
            } else {
                newDevices.add(null);
            }
        }
        devices.clear();
        devices.addAll(newDevices);
    }

    /**
     * Stores the unit at instanceId - 1, so unit instance ids are 1-based and must lie between 1
     * and the units size; e.g. instance id 3 lands at index 2. The monitor goes into devices at
     * indexInDevices independently of that index.
     */
    public void setDevice(int indexInDevices, Device unit, MonitorDevice monitorDevice) {
        units.set(unit.getInstanceId() - 1, unit);
        devices.set(indexInDevices, monitorDevice);
    }

    /**
     * Appends the device to its matching I/O group and puts the monitor at index. DIN2Device is
     * tested before DINDevice, so a device matching both is filed only as DIN2; a device of no
     * listed type joins no group, yet its monitor still fills the slot.
     */
    public void setDIODevice(int index, Device device, MonitorDevice monitorDevice) {
        if (device instanceof RBMDevice) {
            dioDevices.getRbms().add((RBMDevice) device);
        } else if (device instanceof DIN2Device) {
            dioDevices.getDin2Devices().add((DIN2Device) device);
        } else if (device instanceof DINDevice) {
            dioDevices.getDinDevices().add((DINDevice) device);
        } else if (device instanceof DOM2Device) {
            dioDevices.getDom2Devices().add((DOM2Device) device);
        } else if (device instanceof DOM8Device) {
            dioDevices.getDom8Devices().add((DOM8Device) device);
        } else if (device instanceof DOM12Device) {
            dioDevices.getDom12Devices().add((DOM12Device) device);
        } else if (device instanceof DOM16Device) {
            dioDevices.getDom16Devices().add((DOM16Device) device);
        }

        devices.set(index, monitorDevice);
    }

    /**
     * With dio true, searches every I/O group by instance id; otherwise searches units, skipping
     * the null slots left by the empty-ring constructor and setNumOfUnits. Returns false when
     * nothing matches, including when every group is empty.
     */
    public boolean containsDevice(boolean dio, int instanceId) {
        if (dio) {
            for (RBMDevice rbmDevice : dioDevices.getRbms()) {
                if (rbmDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
            for (DINDevice dinDevice : dioDevices.getDinDevices()) {
                if (dinDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
            for (DIN2Device dinDevice : dioDevices.getDin2Devices()) {
                if (dinDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
            for (DOM2Device domDevice : dioDevices.getDom2Devices()) {
                if (domDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
            for (DOM8Device domDevice : dioDevices.getDom8Devices()) {
                if (domDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
            for (DOM12Device domDevice : dioDevices.getDom12Devices()) {
                if (domDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
            for (DOM16Device domDevice : dioDevices.getDom16Devices()) {
                if (domDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
        } else {
            for (Device unitDevice : units) {
                if (unitDevice != null && unitDevice.getInstanceId() == instanceId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Display flags read by the views; each setter only stores the value and notifies no one, so
     * views must re-read them to show a change.
     */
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
    public boolean isShowDampers() {
        return showDampers;
    }

    @Override
    public void setShowDampers(boolean showDampers) {
        this.showDampers = showDampers;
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
        return showRBMs;
    }

    @Override
    public void setShowRBMs(boolean b) {
        this.showRBMs = b;
    }

    @Override
    public int getElementWidth() {
        return elementWidth;
    }

    @Override
    public void setElementWidth(int elementWidth) {
        this.elementWidth = elementWidth;
    }

    /**
     * Each command delegates to the MonitorCommands singleton with this ring and returns its
     * boolean result unchanged.
     */
    @Override
    public boolean doOpenAllCommand() {
        return MonitorCommands.getInstance().ringOpen(this);
    }

    @Override
    public boolean doCloseAllCommand() {
        return MonitorCommands.getInstance().ringClose(this);
    }

    @Override
    public boolean doTestCommand() {
        return MonitorCommands.getInstance().ringTest(this);
    }

    @Override
    public boolean doNormalCommand() {
        return MonitorCommands.getInstance().ringNormal(this);
    }

    /**
     * The freeze flag is passed straight through, so one method serves both freezing and
     * unfreezing.
     */
    public boolean doFreezeCommand(boolean freeze) {
        return MonitorCommands.getInstance().ringFreeze(this, freeze);
    }

    @Override
    public boolean doOnAllCommand() {
        return MonitorCommands.getInstance().ringOn(this);
    }

    @Override
    public boolean doOffAllCommand() {
        return MonitorCommands.getInstance().ringOff(this);
    }

    /**
     * Like doFreezeCommand, the enable flag is passed through so one call both starts and stops
     * manual test.
     */
    public boolean doManualTestCommand(boolean enable) {
        return MonitorCommands.getInstance().ringManualTest(this, enable);
    }

    @Override
    public MonitorsList getElementsMonitorsView() {
        return elementsMonitorsView;
    }

    @Override
    public void setElementsMonitorsView(MonitorsList elementsMonitorsView) {
        this.elementsMonitorsView = elementsMonitorsView;
    }

    @Override
    public MonitorsList getDevicesMonitorsView() {
        return devicesMonitorsView;
    }

    @Override
    public boolean isShowFireDampers() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setShowFireDampers(boolean b) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isShowSmokeDampers() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setShowSmokeDampers(boolean b) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDevicesMonitorsView(MonitorsList devicesMonitorsView) {
        this.devicesMonitorsView = devicesMonitorsView;
    }

    /**
     * Derives the monitor type from showDevices alone: true gives DEVICE_MONITOR, false gives
     * RING_MONITOR.
     */
    @Override
    public MonitorType getMonitorType() {
        if (isShowDevices()) {
            return MonitorType.DEVICE_MONITOR;
        } else {
            return MonitorType.RING_MONITOR;
        }
    }

    /**
     * Separate lists keep alarm listeners and BACnet object listeners apart; each
     * EventListenerList stores class and listener pairs in one flat array.
     */
    private final transient EventListenerList eventListenersList = new EventListenerList();
    private final transient EventListenerList bacnetObjectStateListenersList = new EventListenerList();

    public void addAlarmListener(AlarmListener listener) {
        eventListenersList.add(AlarmListener.class, listener);
    }

    public void removeAlarmListener(AlarmListener listener) {
        eventListenersList.remove(AlarmListener.class, listener);
    }

    /**
     * Walks the flat array backwards in steps of two, matching the class entry at i and the
     * listener at i + 1 by identity; e.g. with two registrations the array has four entries and i
     * visits 2 then 0.
     */
    public boolean containsAlarmListener(AlarmListener listener) {
        Object[] listeners = eventListenersList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == AlarmListener.class && listeners[i + 1] == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notifies in reverse order of registration; EventListenerList add and remove replace its
     * array rather than change it, so a listener that registers or unregisters during dispatch
     * does not disturb this loop.
     */
    private void fireAlarmStateChanged(AlarmEvent alarmEvent) {
        Object[] listeners = eventListenersList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == AlarmListener.class) {
                ((AlarmListener) listeners[i + 1]).alarmDetected(alarmEvent);
            }
        }
    }

    public void addBACnetObjectsStateListener(BACnetObjectsStateListener listener) {
        bacnetObjectStateListenersList.add(BACnetObjectsStateListener.class, listener);
    }

    public void removeBACnetObjectsStateListener(BACnetObjectsStateListener listener) {
        bacnetObjectStateListenersList.remove(BACnetObjectsStateListener.class, listener);
    }

    public boolean containsBACnetObjectsStateListener(BACnetObjectsStateListener listener) {
        Object[] listeners = bacnetObjectStateListenersList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == BACnetObjectsStateListener.class && listeners[i + 1] == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same backward dispatch as for alarms, run on the BACnet listener list only.
     */
    private void fireBACnetObjectsStateChanged(BACnetObjectsStateEvent bacnetObjectsStateEvent) {
        Object[] listeners = bacnetObjectStateListenersList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == BACnetObjectsStateListener.class) {
                ((BACnetObjectsStateListener) listeners[i + 1]).bacnetObjectsStateChanged(bacnetObjectsStateEvent);
            }
        }
    }

    /**
     * Each state property caches its new value and then re-runs manageAlarms with one timestamp,
     * so listeners receive the full current alarm picture, not only the changed entry. Property
     * names not listed here fall through with no effect.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "alarms":
                // The cast requires the sender to publish a BitString for this property; a value
                // of another type throws ClassCastException.
                alarms = (BitString) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "log_alarm":
                logAlarm = (Boolean) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "busBrokenLeft":
                busBrokenLeft = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "busBrokenRight":
                busBrokenRight = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "busShortCircuitLeft":
                busShortCircuitLeft = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "busShortCircuitRight":
                busShortCircuitRight = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "gndBrokenLeft":
                gndBrokenLeft = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "gndBrokenRight":
                gndBrokenRight = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "commBrokenLeft":
                commBrokenLeft = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "commBrokenRight":
                commBrokenRight = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "configStatus":
                configStatus = (SignedInteger) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            // "blo" is not cached: it is forwarded at once with the ring name, the event's
            // propagation id cast to String and the new value.
            case "blo":
                BACnetObjectsStateEvent event = new BACnetObjectsStateEvent(this, getName(),
                        (String) evt.getPropagationId(), evt.getNewValue());
                fireBACnetObjectsStateChanged(event);
                break;
        }
    }

    /**
     * Fires one event for every state received so far, active or not, so a condition that was set
     * and later cleared is reported as cleared. Each user-defined alarm bit i gives an event with
     * alarm id i; e.g. bits true, false give id 0 active and id 1 inactive. Order is bits, bus
     * broken, bus short circuit, ground, comm, configuration, log.
     */
    private void manageAlarms(long time) {
        if (alarms != null) {
            boolean[] values = alarms.getValue();
            for (int i = 0; i < values.length; i++) {
                boolean activated = values[i];
                AlarmEvent alarmEvent = new AlarmEvent(this, this, activated,
                        AlarmType.USER_DEF_ALARM, time);
                alarmEvent.setAlarmId(i);
                fireAlarmStateChanged(alarmEvent);
            }
        }
        if (busBrokenLeft != null) {
            // -1 marks the condition clear; any other value is both the activation test and the
            // unit id, e.g. 4 fires an active BUS_BROKEN_LEFT with unit id 4, while -1 fires an
            // inactive one carrying unit id -1.
            int unitId = busBrokenLeft.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.BUS_BROKEN_LEFT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        if (busBrokenRight != null) {
            int unitId = busBrokenRight.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.BUS_BROKEN_RIGHT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        if (busShortCircuitLeft != null) {
            int unitId = busShortCircuitLeft.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.BUS_SHORT_CIRCUIT_LEFT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        if (busShortCircuitRight != null) {
            int unitId = busShortCircuitRight.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.BUS_SHORT_CIRCUIT_RIGHT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        if (gndBrokenLeft != null) {
            int unitId = gndBrokenLeft.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.GND_BROKEN_LEFT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        if (gndBrokenRight != null) {
            int unitId = gndBrokenRight.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.GND_BROKEN_RIGHT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        if (commBrokenLeft != null) {
            int unitId = commBrokenLeft.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.COM_BROKEN_LEFT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        if (commBrokenRight != null) {
            int unitId = commBrokenRight.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.COM_BROKEN_RIGHT, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        // Configuration status follows the same -1 rule and reports its value as the unit id.
        if (configStatus != null) {
            int unitId = configStatus.intValue();
            AlarmEvent alarmEvent = new AlarmEvent(this, this, unitId != -1,
                    AlarmType.CONFIGURATION, time);
            alarmEvent.setUnitId(unitId);
            fireAlarmStateChanged(alarmEvent);
        }
        // The log alarm carries no unit id; its Boolean is the activation flag and is unboxed
        // here, so the null check must come first.
        if (logAlarm != null) {
            AlarmEvent alarmEvent = new AlarmEvent(this, this, logAlarm,
                    AlarmType.LOG, time);
            fireAlarmStateChanged(alarmEvent);
        }
    }

}
