/*
 * Abstract base for devices on a ring. It holds the order, instance id and ring id that make up a
 * device identifier, plus a serial number and firmware revision, and it notifies registered
 * PropertyChangeListeners about changes. Subclasses supply element storage through addElement,
 * getElements and getElement, and getRing derives the ring from the first element that getElements
 * returns. Only order, instanceId and the derived id are bound to XML, because the access type is
 * NONE and the other fields carry no annotation. The serial number setters normalise values into
 * dotted three-digit groups before firing PROP_ID, and every fire method calls listeners directly
 * on the caller's thread.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"id", "order", "instanceId"})
public abstract class Device {

    // Property names put into the PropertyChangeEvents fired by this class and by callers, so
    // listeners can tell which value changed.
    public static final String PROP_STATUS = "status";
    public static final String PROP_STATUS1 = "status1";
    public static final String PROP_STATUS2 = "status2";
    public static final String PROP_COMM_SIDE = "comm_side";
    public static final String PROP_COMM_ERR_COUNT = "comm_err_cnt";
    public static final String PROP_INPUT = "input";
    public static final String PROP_OUTPUT = "output";
    public static final String PROP_ID = "id";
    public static final String PROP_FIRMWARE = "firmware";
    public static final String PROP_FREEZE = "freeze";
    public static final String PROP_TEST_STATUS = "test_status";
    public static final String PROP_TEST = "test_enabled_disabled";

    @XmlElement
    protected int order;
    @XmlElement(name = "device_instance")
    protected int instanceId;
    // Not bound to XML, so only the constructor sets it; a device created by JAXB keeps 0 here,
    // and getId then reads "D_R0_<order>".
    protected int ringId;
    protected String deviceSerialNumber;
    protected String firmwareRev;

    // Holds listeners as class/listener pairs; the fire methods below read only the
    // PropertyChangeListener entries.
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Empty constructor; can only be used by subclasses
     */
    protected Device() {
    }

    /**
     * Whole device constructor
     */
    public Device(int order, int instanceId, int ringId) {
        this();
        this.order = order;
        this.instanceId = instanceId;
        this.ringId = ringId;
    }

    /**
     * Returns device identifier built from ring id and device order.
     */
    @XmlElement
    public String getId() {
        // Example: ring 2, order 7 gives "D_R2_7". It is recomputed on each call, so changing the
        // order through setOrder changes the id.
        return "D_R" + ringId + "_" + order;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public Ring getRing() {
        // The ring is not stored on the device; it is read from the first element, so a device
        // whose getElements returns null or an empty list reports no ring.
        List<? extends Element> elements = getElements();
        if (elements == null || elements.isEmpty()) {
            return null;
        } else {
            return elements.get(0).getRing();
        }
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    /**
     * Method sets, in correct format, serial number for device
     */
    public void setDeviceSerialNumber(String deviceSerialNumber) {
        if (deviceSerialNumber == null) {
            this.deviceSerialNumber = null;
        } else {
            // Input that is already 11 characters, such as "001.023.456", is stored unchanged
            // without checking its groups.
            if (deviceSerialNumber.length() == 11) {
                this.deviceSerialNumber = deviceSerialNumber;
            } else {
                StringBuilder sb = new StringBuilder();
                // Each dot-separated group is padded with leading zeros to three characters, and
                // longer groups are kept as they are. Example: "1.23.456" gives "001.023.456".
                String[] split = deviceSerialNumber.split("\\.");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    if (s.length() == 1) {
                        sb.append("00");
                    } else if (s.length() == 2) {
                        sb.append("0");
                    }
                    sb.append(s);
                    if (i + 1 != split.length) {
                        sb.append(".");
                    }
                }
                this.deviceSerialNumber = sb.toString();
            }
        }
        // The event carries only the new, normalised value; the old value is null, and it fires
        // even when the value did not change.
        firePropertyChange(Device.PROP_ID, this.deviceSerialNumber);
    }


    /**
     * Method sets, in correct format, serial number for device from integer values
     * and notifies listeners with the expected and the current serial number
     */
    public void setDeviceSerialNumber(int expectedSerNo, int currentSerNo) {
        // Both ints are formatted the same way, so listeners receive the expected and the current
        // serial number as comparable strings in the old-value and new-value slots.
        String expected = createSerialNumberString(expectedSerNo);
        deviceSerialNumber = createSerialNumberString(currentSerNo);
        firePropertyChange(Device.PROP_ID, expected, deviceSerialNumber);
    }
    
    /**
     * Method that creates formatted serial number from integer value
     * 
     * @return formatted serial number as string or null if empty serial number value present
     */
    public static String createSerialNumberString(int serialNo){
        // Zero means no serial number and yields null instead of a formatted string.
        if(serialNo != 0){
            StringBuilder sb = new StringBuilder();
            // The value is split into the bits above 16, the middle byte and the low byte.
            // Example: 0x01020F gives 1, 2 and 15, formatted as "001.002.015". The top part is not
            // masked, so values above 0xFFFFFF give a first group longer than three digits.
            String[] serNoParts = new String[]{(serialNo >> 16) + "",
                    ((serialNo >> 8) & 0xFF) + "",
                    (serialNo & 0xFF) + ""};
            for (int i = 0; i < serNoParts.length; i++) {
                String s = serNoParts[i];
                if (s.length() == 1) {
                    sb.append("00");
                } else if (s.length() == 2) {
                    sb.append("0");
                }
                sb.append(s);
                if (i + 1 != serNoParts.length) {
                    sb.append(".");
                }
            }
            return sb.toString();
        }

        return null;
    }


    public String getFirmwareRev() {
        return firmwareRev;
    }

    /**
     * Method sets device firmware version
     */
    public void setFirmwareRev(String firmwareRev) {
        this.firmwareRev = firmwareRev;
        // Fires with the new value only and a null old value, on every call.
        firePropertyChange(Device.PROP_FIRMWARE, this.firmwareRev);
    }

    /**
     * Method adds element to elements of device according to device type
     */
    public abstract void addElement(Element element);

    /**
     * Method returns device elements
     *
     * @return Returns elements for device or null if no elements are present
     */
    public abstract List<? extends Element> getElements();

    /**
     * Method returns element with specific instance id
     */
    public abstract Element getElement(int elementInstanceId);

    /**
     * Returns device type.
     */
    public abstract int getType();

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listenerList.add(PropertyChangeListener.class, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listenerList.remove(PropertyChangeListener.class, listener);
    }

    public void firePropertyChange(String propertyName, Object newValue) {
        Object[] listeners = listenerList.getListenerList();
        // getListenerList returns alternating class and listener entries, so the loop steps back
        // two at a time from the last pair and notifies the most recently added listener first. A
        // separate event is built for each listener.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, propertyName, null, newValue);
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(propertyChangeEvent);
            }

        }
    }

    // Same as the two-argument variant, but the caller chooses the old value, as the int serial
    // number setter does with the expected value.
    public void firePropertyChange(String propertyName, Object value1, Object value2) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, propertyName, value1, value2);
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(propertyChangeEvent);
            }

        }
    }

    public void fireInOutChange(String propertyName, Object newValue, int index) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, propertyName, null, newValue);
                //Value propagation id stores changed input/output index
                propertyChangeEvent.setPropagationId(index);
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(propertyChangeEvent);
            }

        }
    }

    public void fireLegacyObjectChange(Object newValue, String objectName) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                // Uses the fixed property name "blo" and puts the object name in the propagation
                // id, so listeners must check the property name before reading it as a name.
                PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, "blo", null, newValue);
                //Value propagation id stores changed legacy object name
                propertyChangeEvent.setPropagationId(objectName);
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(propertyChangeEvent);
            }

        }
    }

    public void fireTestStatusChange(Object status, int msiInstanceId) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                // Always fires under PROP_TEST_STATUS, with msiInstanceId boxed into the
                // propagation id.
                PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, Device.PROP_TEST_STATUS, null, status);
                //Value propagation id stores msi instance id
                propertyChangeEvent.setPropagationId(msiInstanceId);
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(propertyChangeEvent);
            }

        }
    }
}
