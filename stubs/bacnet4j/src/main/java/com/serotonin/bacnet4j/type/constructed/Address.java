// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.constructed;

import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;
import java.util.Objects;

/**
 * A BACnet address: network number and MAC address on that network.
 */
public class Address extends Encodable {

    private final UnsignedInteger networkNumber;
    private final OctetString macAddress;

    public Address(int networkNumber, byte[] macAddress) {
        this.networkNumber = new UnsignedInteger(networkNumber);
        this.macAddress = new OctetString(macAddress);
    }

    public UnsignedInteger getNetworkNumber() {
        return networkNumber;
    }

    public OctetString getMacAddress() {
        return macAddress;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && ((Address) o).networkNumber.equals(networkNumber)
                && ((Address) o).macAddress.equals(macAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(networkNumber, macAddress);
    }

    @Override
    public String toString() {
        return networkNumber + ":" + macAddress;
    }
}
