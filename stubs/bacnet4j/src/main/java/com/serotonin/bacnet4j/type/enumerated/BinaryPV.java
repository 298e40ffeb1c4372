// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.enumerated;

public class BinaryPV extends Enumerated {

    public static final BinaryPV inactive = new BinaryPV(0);
    public static final BinaryPV active = new BinaryPV(1);

    public BinaryPV(int value) {
        super(value);
    }
}
