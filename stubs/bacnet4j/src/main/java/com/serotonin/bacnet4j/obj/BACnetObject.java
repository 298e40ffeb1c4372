// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.obj;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An object served by a local device. It keeps the values written to its properties; a change of
 * a property is reported to the COV subscribers of the object.
 */
public class BACnetObject {

    private final ObjectIdentifier id;
    private final Map<PropertyIdentifier, Encodable> properties = new ConcurrentHashMap<>();
    private LocalDevice localDevice;
    private byte[] fileData = new byte[0];

    public BACnetObject(ObjectIdentifier id) {
        this.id = id;
    }

    public ObjectIdentifier getId() {
        return id;
    }

    public Encodable getProperty(PropertyIdentifier pid) {
        return properties.get(pid);
    }

    public void setProperty(PropertyIdentifier pid, Encodable value) {
        Encodable old = value == null ? properties.remove(pid) : properties.put(pid, value);
        // Any changed property is reported here; BACnet4J notifies only changes of the object's
        // COV properties, such as present value and status flags.
        if (localDevice != null && value != null && !value.equals(old)) {
            localDevice.objectChanged(this, pid, value);
        }
    }

    /** The content of a file object. */
    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData.clone();
    }

    /** Called by the device that serves this object. */
    public void setLocalDevice(LocalDevice localDevice) {
        this.localDevice = localDevice;
    }
}
