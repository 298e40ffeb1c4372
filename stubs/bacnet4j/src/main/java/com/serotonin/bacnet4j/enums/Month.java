// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.enums;

public enum Month {
    JANUARY(1), FEBRUARY(2), MARCH(3), APRIL(4), MAY(5), JUNE(6), JULY(7), AUGUST(8), SEPTEMBER(9),
    OCTOBER(10), NOVEMBER(11), DECEMBER(12);

    private final byte id;

    Month(int id) {
        this.id = (byte) id;
    }

    public byte getId() {
        return id;
    }

    public static Month valueOf(int id) {
        return values()[id - 1];
    }
}
