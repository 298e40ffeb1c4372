// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.primitive;

import com.serotonin.bacnet4j.type.Encodable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * A byte string. The (ip, port) form is the BACnet/IP link address: the four address bytes
 * followed by the port in two bytes.
 */
public class OctetString extends Encodable {

    private final byte[] value;

    public OctetString(byte[] value) {
        this.value = value.clone();
    }

    public OctetString(String ip, int port) {
        byte[] addr;
        try {
            addr = InetAddress.getByName(ip).getAddress();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
        value = Arrays.copyOf(addr, addr.length + 2);
        value[addr.length] = (byte) (port >> 8);
        value[addr.length + 1] = (byte) port;
    }

    public byte[] getBytes() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OctetString && Arrays.equals(((OctetString) o).value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return Arrays.toString(value);
    }
}
