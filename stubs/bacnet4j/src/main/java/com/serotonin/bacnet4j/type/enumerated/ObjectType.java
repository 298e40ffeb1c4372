// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.enumerated;

/**
 * Object types by their standard BACnet numbers.
 */
public class ObjectType extends Enumerated {

    public static final ObjectType analogValue = new ObjectType(2);
    public static final ObjectType binaryInput = new ObjectType(3);
    public static final ObjectType binaryOutput = new ObjectType(4);
    public static final ObjectType binaryValue = new ObjectType(5);
    public static final ObjectType device = new ObjectType(8);
    public static final ObjectType file = new ObjectType(10);
    public static final ObjectType multiStateInput = new ObjectType(13);
    public static final ObjectType multiStateValue = new ObjectType(19);
    public static final ObjectType bitstringValue = new ObjectType(39);
    public static final ObjectType characterstringValue = new ObjectType(40);
    public static final ObjectType integerValue = new ObjectType(45);
    public static final ObjectType positiveIntegerValue = new ObjectType(48);

    public ObjectType(int value) {
        super(value);
    }
}
