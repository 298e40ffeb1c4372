/*
 * Wraps a configured Device as a displayable monitor bean. It registers itself as the device's
 * property change listener and caches the live status, freeze, test and communication values those
 * events carry. It turns them into alarm, notification and test events for listeners, then
 * refreshes its own Swing component and every MonitorElement and fires a state change. Subclasses
 * supply updateMonitor, propertyChangeCustom and manageAlarmsCustom. Selection, alarm,
 * notification and test listeners share one EventListenerList keyed by listener class, while state
 * listeners live in a separate ListenersList. getType, getUnit and getRing read the first element,
 * so the element list must hold at least one entry before they are called.
 */
package com.velvefen.ringbus.monitors.beans;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.SelectionChangeEvent;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmListener;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationListener;
import com.velvefen.ringbus.monitors.beans.notif.NotificationType;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.ringbus.monitors.beans.test.TestEventListener;
import com.velvefen.ringbus.monitors.beans.test.TestType;
import com.velvefen.ringbus.monitors.commands.MonitorCommands;
import com.velvefen.ringbus.monitors.components.DeviceMonitor;
import com.velvefen.ringbus.monitors.components.MonitorComponent;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.util.core.notification.ListenersList;
import com.velvefen.util.core.notification.StateListener;
import com.serotonin.bacnet4j.type.primitive.BitString;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class MonitorDevice implements Displayable, PropertyChangeListener {

    private static final Logger LOG = Logger.getLogger(MonitorDevice.class.getName());

    protected final Device device;
    /**
     * Starts empty; the first entry supplies type, unit and ring for the whole device.
     */
    protected final List<MonitorElement> monitorElements;

    /**
     * Null until the first "status" property event arrives, and null means the device counts as
     * not alive; bits 0, 1 and 2 are read as bus power, external power and push button.
     */
    protected BitString status;

    /**
     * Both stay null until reported by property events, and the getters turn null into -1.
     */
    private UnsignedInteger commSide;
    private UnsignedInteger commErrorCount;
    /**
     * Null means the freeze state is still unknown; isFreeze reports false then and manageAlarms
     * skips the freeze alarm.
     */
    private Boolean freeze;

    /**
     * Null means unknown, so the next non-null value always counts as a change and triggers test
     * events.
     */
    private Boolean testEnabled;
    /**
     * The last test status seen for propagation id 1 and for any other id; used only to fire a
     * test event when the value changes.
     */
    private Integer testStatus1;
    private Integer testStatus2;

    /**
     * State listeners, notified through fireChange at the end of every property event.
     */
    private final ListenersList listenerList;
    /**
     * Stores class and listener in pairs, so one list can serve selection, alarm, notification and
     * test listeners.
     */
    private final transient EventListenerList eventListenersList = new EventListenerList();
    /**
     * Created on the first selection firing and then reused, with only its selected flag updated.
     */
    private transient SelectionChangeEvent changeEvent;

    /**
     * Built lazily by getComponent; setSelected, setSelectedWithEvent and isSelected dereference
     * it directly, so getComponent must have been called first.
     */
    protected DeviceMonitor monitor;

    // will be true if device is in wiring mode
    private boolean wiringMode;
    private boolean gndOK;
    private boolean comOK;
    private String gndAD;
    private String comAD;

    /**
     * Display flags default to showing every error except communication errors; elements read them
     * through their delegating getters.
     */
    private boolean showBusPowError = true;
    private boolean showExtPowError = true;
    private boolean showTimeoutError = true;
    private boolean showEndSwitchError = true;
    private boolean showCommErrors = false;
    private boolean showBAEAlarm = true;
    private boolean showFreezeStatus = true;

    /**
     * Registering as listener here means property events reach this bean from construction on. The
     * element list is sized to the device's element count but left empty.
     */
    public MonitorDevice(Device device) {
        this.device = device;
        this.device.addPropertyChangeListener(this);
        this.monitorElements = new ArrayList<>(device.getElements().size());
        this.listenerList = new ListenersList(this);
    }

    @Override
    public String getName() {
        return device.getId();
    }

    public int getType() {
        // Throws IndexOutOfBoundsException while no element has been added.
        return monitorElements.get(0).getDeviceType();
    }

    public String getTypeAsSymbol() {
        return DeviceTypes.getTypeAsSymbol(getType());
    }

    public String getTypeAsString() {
        return DeviceTypes.getDeviceTypeName(getType());
    }

    public int getUnit() {
        return monitorElements.get(0).getUnit();
    }

    public Ring getRing() {
        return monitorElements.get(0).getRing();
    }

    public List<MonitorElement> getElements() {
        return monitorElements;
    }

    @Override
    public MonitorComponent getComponent() {
        // The component is created once, but updateMonitor runs on every call so the returned
        // component always shows the current state.
        if (null == monitor) {
            monitor = new DeviceMonitor(this);
        }
        updateMonitor();
        return monitor;
    }

    @Override
    public void setSelectedWithEvent(boolean selected) {
        // Listeners are notified even when the selection did not change, unlike MonitorElement,
        // which fires only on a real change.
        monitor.setSelected(selected);
        fireSelectionChanged(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        monitor.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return monitor.isSelected();
    }

    /**
     * Zoom is not supported for devices: the request is ignored and isZoom always answers false.
     */
    @Override
    public void setZoom(boolean zoom) {
    }

    @Override
    public boolean isZoom() {
        return false;
    }

    /**
     * The device's own component is refreshed only once it exists, but every element is always
     * asked to update; each element in turn skips the update until its own component exists.
     */
    public final void updateMonitors() {
        if (null != monitor) {
            updateMonitor();
        }

        // update all elements
        for (MonitorElement monitorElement : monitorElements) {
            monitorElement.update();
        }
    }

    protected abstract void updateMonitor();

    //<editor-fold defaultstate="collapsed" desc="Monitor methods">
    public final String getDeviceSerialNumber() {
        String deviceSerialNumber = device.getDeviceSerialNumber();
        // A missing serial number is shown as "-".
        return deviceSerialNumber == null ? "-" : deviceSerialNumber;
    }

    public final String getFirmwareRev() {
        return device.getFirmwareRev();
    }

    public final boolean isAlive() {
        // A device counts as alive as soon as any status has been received.
        return status != null;
    }

    public final boolean isBusPow() {
        // Reports false when no status is known, otherwise bit 0 of the status bit string.
        return null == status ? false : status.getValue()[0];
    }

    public boolean isExtPow() {
        return null == status ? false : status.getValue()[1];
    }

    public final boolean isPushButton() {
        return null == status ? false : status.getValue()[2];
    }

    public final boolean isFreeze() {
        return freeze == null ? false : freeze;
    }

    public final boolean isTestEnabled() {
        return testEnabled == null ? false : testEnabled;
    }

    public final int getCommSide() {
        // Local device types always report side 0; other types report -1 until a side has been
        // received.
        if (DeviceTypes.isLocalDevice(device.getType())) {
            return 0;
        }
        return commSide == null ? -1 : commSide.intValue();
    }

    public final void setCommSide(UnsignedInteger commSide) {
        this.commSide = commSide;
    }

    public final int getCommErrors() {
        // -1 until an error count has been received.
        return commErrorCount == null ? -1 : commErrorCount.intValue();
    }

    public final void setCommErrors(UnsignedInteger commErrorCount) {
        this.commErrorCount = commErrorCount;
    }
    //</editor-fold>

    public Device getDevice() {
        return device;
    }

    public boolean isWiringMode() {
        return wiringMode;
    }

    public void setWiringMode(boolean wiringMode) {
        this.wiringMode = wiringMode;
    }

    public boolean isGndOK() {
        return gndOK;
    }

    public void setGndOK(boolean gndOK) {
        this.gndOK = gndOK;
    }

    public boolean isComOK() {
        return comOK;
    }

    public void setComOK(boolean comOK) {
        this.comOK = comOK;
    }

    public String getGndAD() {
        return gndAD;
    }

    public void setGndAD(String gndAD) {
        this.gndAD = gndAD;
    }

    public String getComAD() {
        return comAD;
    }

    public void setComAD(String comAD) {
        this.comAD = comAD;
    }

    public boolean isShowBusPowError() {
        return showBusPowError;
    }

    public void setShowBusPowError(boolean showBusPowError) {
        this.showBusPowError = showBusPowError;
    }

    public boolean isShowExtPowError() {
        return showExtPowError;
    }

    public void setShowExtPowError(boolean showExtPowError) {
        this.showExtPowError = showExtPowError;
    }

    public boolean isShowTimeoutError() {
        return showTimeoutError;
    }

    public void setShowTimeoutError(boolean showTimeoutError) {
        this.showTimeoutError = showTimeoutError;
    }

    public boolean isShowEndSwitchError() {
        return showEndSwitchError;
    }

    public void setShowEndSwitchError(boolean showEndSwitchError) {
        this.showEndSwitchError = showEndSwitchError;
    }

    public boolean isShowCommErrors() {
        return showCommErrors;
    }

    public void setShowCommErrors(boolean showCommErrors) {
        this.showCommErrors = showCommErrors;
    }

    public boolean isShowBAEAlarm() {
        return showBAEAlarm;
    }

    public void setShowBAEAlarm(boolean showBAEAlarm) {
        this.showBAEAlarm = showBAEAlarm;
    }

    public boolean isShowFreezeStatus() {
        return showFreezeStatus;
    }

    public void setShowFreezeStatus(boolean showFreezeStatus) {
        this.showFreezeStatus = showFreezeStatus;
    }

    /**
     * add a {@link StateListener}, allowing that listener to know when this
     * device changes its state.
     *
     * @param stateListener the listener to add.
     */
    public void addStateListener(StateListener stateListener) {
        listenerList.addListener(stateListener);
    }

    /**
     * remove a state listener.
     *
     * @param stateListener the listener to remove.
     */
    public void removeStateListener(StateListener stateListener) {
        listenerList.removeListener(stateListener);
    }

    /**
     * return true if this list contains that state listener.
     */
    public boolean containsStateListener(StateListener stateListener) {
        return listenerList.containsListener(stateListener);
    }

    /**
     * inform all registered listeners that the state has changed.
     */
    public void fireChange() {
        listenerList.fireChanged();
    }

    private void fireSelectionChanged(boolean selected) {
        // The array holds class and listener pairs, so the loop steps by 2 from the end and visits
        // listeners in reverse order of registration. The one event object is shared, so a
        // listener that keeps it will see later selection values.
        Object[] listeners = eventListenersList.getListenerList();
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
        eventListenersList.add(ChangeListener.class, listener);
    }

    @Override
    public void removeSelectionChangedListener(ChangeListener listener) {
        eventListenersList.remove(ChangeListener.class, listener);
    }

    @Override
    public boolean containsSelectionListener(ChangeListener listener) {
        // Listeners are matched by identity, not equals.
        Object[] listeners = eventListenersList.getListenerList();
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

    /**
     * Uses the same paired scan as the selection firing, but calls only AlarmListener entries.
     */
    protected void fireAlarmStateChanged(AlarmEvent alarmEvent) {
        Object[] listeners = eventListenersList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == AlarmListener.class) {
                ((AlarmListener) listeners[i + 1]).alarmDetected(alarmEvent);
            }
        }
    }

    /**
     * Calls only NotificationListener entries, in reverse order of registration.
     */
    protected void fireNoticationEvent(NotificationEvent notificationEvent) {
        Object[] listeners = eventListenersList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == NotificationListener.class) {
                ((NotificationListener) listeners[i + 1]).notificate(notificationEvent);
            }
        }
    }

    /**
     * Calls only TestEventListener entries, in reverse order of registration.
     */
    protected void fireTestEvent(TestEvent testEvent) {
        Object[] listeners = eventListenersList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TestEventListener.class) {
                ((TestEventListener) listeners[i + 1]).test(testEvent);
            }
        }
    }

    public void addAlarmListener(AlarmListener listener) {
        // EventListenerList does not reject duplicates, so a listener added twice is notified
        // twice.
        eventListenersList.add(AlarmListener.class, listener);
    }

    public void removeAlarmListener(AlarmListener listener) {
        eventListenersList.remove(AlarmListener.class, listener);
    }

    public boolean containsAlarmListener(AlarmListener listener) {
        Object[] listeners = eventListenersList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == AlarmListener.class) {
                if (listeners[i + 1] == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addNotificationListener(NotificationListener listener) {
        eventListenersList.add(NotificationListener.class, listener);
    }

    public void removeNotificationListener(NotificationListener listener) {
        eventListenersList.remove(NotificationListener.class, listener);
    }

    public boolean containsNotificationListener(NotificationListener listener) {
        Object[] listeners = eventListenersList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == NotificationListener.class) {
                if (listeners[i + 1] == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addTestListener(TestEventListener listener) {
        eventListenersList.add(TestEventListener.class, listener);
    }

    public void removeTestListener(TestEventListener listener) {
        eventListenersList.remove(TestEventListener.class, listener);
    }

    public boolean containsTestListener(TestEventListener listener) {
        Object[] listeners = eventListenersList.getListenerList();
        // Loop thru the listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TestEventListener.class) {
                if (listeners[i + 1] == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles property changes fired by the observed device.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // A null property name throws NullPointerException in this String switch.
        switch (evt.getPropertyName()) {
            case "status":
                // A new status, or a null one, always re-evaluates alarms; with a null status the
                // device is not alive, so manageAlarms fires nothing.
                this.status = (BitString) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "freeze":
                this.freeze = (Boolean) evt.getNewValue();
                manageAlarms(System.currentTimeMillis());
                break;
            case "test_enabled_disabled":
                // Only a real change of the flag counts. From null, an event with TRUE stores TRUE
                // and fires enabled events if alive, and a second TRUE does nothing. A change
                // received while not alive is still stored, so no event is fired for it later.
                if (evt.getNewValue() != null) {
                    if (!((Boolean) evt.getNewValue()).equals(this.testEnabled)) {
                        this.testEnabled = (Boolean) evt.getNewValue();
                        if (isAlive()) {
                            manageTestEnabledDisabled();
                        }
                    }
                } else {
                    // Resetting to unknown makes the next non-null value count as a change again.
                    this.testEnabled = null;
                }
                break;
            case "test_status": {
                if (null != evt.getNewValue()) {
                    boolean lastResult = false;
                    Integer testStatus = ((UnsignedInteger) evt.getNewValue()).intValue();
                    // The propagation id picks the slot: 1 uses the first slot and any other value
                    // the second; it must be a non-null Integer, since it is unboxed in the
                    // comparison.
                    Integer msiObjectId = (Integer) evt.getPropagationId();
                    if (msiObjectId == 1) {
                        lastResult = !Objects.equals(testStatus, this.testStatus1);
                        this.testStatus1 = testStatus;
                    } else {
                        lastResult = !Objects.equals(testStatus, this.testStatus2);
                        this.testStatus2 = testStatus;
                    }
                    // A test event fires only for a changed value while alive. If slot 1 holds 3,
                    // a new 3 fires nothing and a new 4 fires an event with result 4.
                    if (isAlive() && lastResult) {
                        manageTestStatus(testStatus, msiObjectId);
                    }
                }
                // Custom handling and custom alarms run on every test_status event, even when the
                // new value is null or unchanged.
                propertyChangeCustom(evt);
                if (isAlive()) {
                    manageAlarmsCustom(System.currentTimeMillis());
                }
            }
            break;
            // These two properties are handled entirely by the subclass, plus custom alarms while
            // alive.
            case "status1":
            case "status2":
                propertyChangeCustom(evt);
                if (isAlive()) {
                    manageAlarmsCustom(System.currentTimeMillis());
                }
                break;
            // Communication values are stored only, without raising alarms.
            case "comm_side":
                this.commSide = (UnsignedInteger) evt.getNewValue();
                break;
            case "comm_err_cnt":
                this.commErrorCount = (UnsignedInteger) evt.getNewValue();
                break;
            case "id":
                // DIO device types are excluded from the id-change notification.
                if (!DeviceTypes.isDioDevice(device.getType())) {
                    manageDeviceSerialNumber((String) evt.getOldValue(), (String) evt.getNewValue());
                }
                break;
            default:
                // Every property the switch does not handle goes to the subclass.
                propertyChangeCustom(evt);
                break;
        } // end switch
        // This runs after every event, handled or not, so components and state listeners always
        // see the latest values.
        updateMonitors();
        fireChange();
    }

    protected abstract void propertyChangeCustom(PropertyChangeEvent evt);

    /**
     * Runs only while alive. Non-DIO devices get a bus power alarm, an external power alarm except
     * for types 5, 13 and 14, and a freeze alarm once freeze is known; custom alarms then run for
     * every alive device. Each event carries its active flag, so cleared alarms are reported as
     * well as raised ones.
     */
    private void manageAlarms(long currentTimeMillis) {
        if (isAlive()) {
            int type = getType();
            if (!DeviceTypes.isDioDevice(type)) {
                // The alarm is active when the bus power bit is clear.
                AlarmEvent alarmEvent = new AlarmEvent(this, getRing(), !isBusPow(), AlarmType.BUS_POWER, currentTimeMillis);
                alarmEvent.setUnitId(getUnit());
                fireAlarmStateChanged(alarmEvent);

                if (type != 5 && type != 13 && type != 14) {
                    alarmEvent = new AlarmEvent(this, getRing(), !isExtPow(), AlarmType.EXTERNAL_POWER, currentTimeMillis);
                    alarmEvent.setUnitId(getUnit());
                    fireAlarmStateChanged(alarmEvent);
                }

                if (null != this.freeze) {
                    // The freeze alarm is active exactly when freeze is true.
                    alarmEvent = new AlarmEvent(this, getRing(), this.freeze, AlarmType.FREEZE, currentTimeMillis);
                    alarmEvent.setUnitId(getUnit());
                    fireAlarmStateChanged(alarmEvent);
                }
            }
            // Custom alarms run for DIO devices too, which skip the built-in alarms above.
            manageAlarmsCustom(currentTimeMillis);
        }
    }

    protected abstract void manageAlarmsCustom(long currentTimeMillis);

    /**
     * Fires a UNIT_ID_ERR notification whenever the new id is non-null, with its flag true only
     * when the id really changed: "A" to "B" gives true and "A" to "A" gives false. The host comes
     * from the ring of the first element.
     */
    private void manageDeviceSerialNumber(String oldUnitID, String newUnitID) {
        if (newUnitID != null) {
            NotificationEvent notificationEvent = new NotificationEvent(
                    this,
                    NotificationType.UNIT_ID_ERR,
                    !Objects.equals(oldUnitID, newUnitID),
                    getRing().getHost(),
                    new String[]{oldUnitID, newUnitID},
                    System.currentTimeMillis());
            fireNoticationEvent(notificationEvent);
        }
    }

    private void manageTestEnabledDisabled() {
        // One enable or disable event fires per element, each carrying that element's ring and
        // unit.
        if (this.testEnabled != null) {
            for (Element element : getElements()) {
                TestEvent testEvent = new TestEvent(this, element.getName(),
                        testEnabled ? TestType.FTEST_TEST_ENABLED : TestType.FTEST_TEST_DISABLED,
                        System.currentTimeMillis());
                testEvent.setRing(element.getRing());
                testEvent.setUnitId(element.getUnit());
                fireTestEvent(testEvent);
            }
        }
    }

    /**
     * Propagation id 1 maps to device element 1, and every other id maps to element 2, so id 7 is
     * reported on element 2. The test status value itself is passed as the event's result.
     */
    private void manageTestStatus(int result, int msiObjectId) {
        Element element = device.getElement(msiObjectId == 1 ? 1 : 2);
        TestEvent testEvent = new TestEvent(this, element.getName(), result, System.currentTimeMillis());
        testEvent.setRing(element.getRing());
        testEvent.setUnitId(element.getUnit());
        fireTestEvent(testEvent);
    }

    /**
     * Both commands go through the shared MonitorCommands instance, passing this bean.
     */
    public void doFreezeCommand(boolean flag) {
        MonitorCommands.getInstance().deviceFreeze(this, flag);
    }

    public void doTestCommand(boolean flag) {
        MonitorCommands.getInstance().deviceTest(this, flag);
    }

}
