// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.transport;

import com.serotonin.bacnet4j.npdu.ip.IpNetwork;

public class Transport {

    public static final int DEFAULT_TIMEOUT = 6000;

    private final IpNetwork network;
    private int timeout = DEFAULT_TIMEOUT;

    public Transport(IpNetwork network) {
        this.network = network;
    }

    public IpNetwork getNetwork() {
        return network;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
