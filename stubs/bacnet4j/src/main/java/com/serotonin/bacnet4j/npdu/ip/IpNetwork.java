// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.npdu.ip;

/**
 * BACnet/IP: a UDP port, bound on one local address. Devices of the same JVM bound on the same
 * port reach each other.
 */
public class IpNetwork {

    public static final int DEFAULT_PORT = 0xBAC0;

    private final String broadcastAddress;
    private final int port;
    private final String localBindAddress;

    /**
     * Only stores the values: BACnet4J binds a UDP socket with them, but here none is ever opened.
     */
    public IpNetwork(String broadcastAddress, int port, String localBindAddress) {
        this.broadcastAddress = broadcastAddress;
        this.port = port;
        this.localBindAddress = localBindAddress;
    }

    public String getBroadcastAddress() {
        return broadcastAddress;
    }

    public int getPort() {
        return port;
    }

    public String getLocalBindAddress() {
        return localBindAddress;
    }
}
