// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j;

import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.enumerated.Segmentation;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A device on the network as the local device sees it: its instance number, its BACnet address and
 * the BACnet/IP link (ip and port) through which it is reached.
 */
public class RemoteDevice {

    private final int instanceNumber;
    private final Address address;
    private final OctetString linkService;
    private final Map<ObjectIdentifier, RemoteObject> objects = new LinkedHashMap<>();
    private Segmentation segmentationSupported;
    private int maxAPDULengthAccepted;
    private String modelName;

    public RemoteDevice(int instanceNumber, Address address, OctetString linkService) {
        this.instanceNumber = instanceNumber;
        this.address = address;
        this.linkService = linkService;
    }

    public int getInstanceNumber() {
        return instanceNumber;
    }

    public Address getAddress() {
        return address;
    }

    public OctetString getLinkService() {
        return linkService;
    }

    public Segmentation getSegmentationSupported() {
        return segmentationSupported;
    }

    public void setSegmentationSupported(Segmentation segmentationSupported) {
        this.segmentationSupported = segmentationSupported;
    }

    public int getMaxAPDULengthAccepted() {
        return maxAPDULengthAccepted;
    }

    public void setMaxAPDULengthAccepted(int maxAPDULengthAccepted) {
        this.maxAPDULengthAccepted = maxAPDULengthAccepted;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setObject(RemoteObject object) {
        objects.put(object.getObjectIdentifier(), object);
    }

    public RemoteObject getObject(ObjectIdentifier oid) {
        return objects.get(oid);
    }

    public List<RemoteObject> getObjects() {
        return new ArrayList<>(objects.values());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RemoteDevice)) {
            return false;
        }
        RemoteDevice d = (RemoteDevice) o;
        return d.instanceNumber == instanceNumber && Objects.equals(d.address, address)
                && Objects.equals(d.linkService, linkService);
    }

    @Override
    public int hashCode() {
        return Objects.hash(instanceNumber, address, linkService);
    }

    @Override
    public String toString() {
        return "RemoteDevice(" + instanceNumber + ", " + address + ")";
    }
}
