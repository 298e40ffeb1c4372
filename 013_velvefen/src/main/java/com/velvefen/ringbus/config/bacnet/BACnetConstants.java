/*
 * Groups the BACnet configuration constants: numeric limits, object type codes, role codes,
 * element type keys, and the system element names with an ordered list of them. Interface fields
 * are implicitly public static final, and nested types are implicitly static.
 */
package com.velvefen.ringbus.config.bacnet;

import java.util.ArrayList;
import java.util.List;

public interface BACnetConstants {

    /**
     * 0x3FFFFF is 4194303, the largest value that fits in 22 bits.
     */
    public static final int MAX_INSTANCE_ID = 0x3FFFFF;
    /**
     * This is 1024 below MAX_INSTANCE_ID.
     */
    public static final int MAX_STARTING_INSTANCE_ID = 4193279;
    public static final int MAX_NETWORK_NO = 65534;
    public static final int MAX_DESCRIPTION_LENGHT = 104;

    public static final int BACNET_OBJECT_TYPES_COUNT = 4;

    /**
     * BINARY_INPUT is written as the type of BACnetBinaryObject, and DEVICE as the type of
     * BACnetDevice.
     */
    interface ObjectType {

        int ANALOG_INPUT = 0;
        int BINARY_INPUT = 3;
        int BINARY_OUTPUT = 4;
        int DEVICE = 8;
        int MULTISTATE_INPUT = 13;

        int BITSTRING_VALUE = 39;
        int INTEGER_VALUE = 45;
    }

    /**
     * Consecutive codes from 0 to 19. ROLE_USER_BI is the role written for BACnetBinaryObject, and
     * ROLE_SYS_DEVICE the one written for BACnetDevice.
     */
    interface Roles {

        int ROLE_DAMPER_ST = 0;
        int ROLE_DAMPER_ERR = 1;
        int ROLE_DIGITAL_VAL = 2;
        int ROLE_FIO_ERR = 3;
        int ROLE_USER_BI = 4;
        int ROLE_USER_MI = 5;
        int ROLE_SYS_OK = 6;
        int ROLE_SYS_BBL = 7;
        int ROLE_SYS_BBR = 8;
        int ROLE_SYS_BSCL = 9;
        int ROLE_SYS_BSCR = 10;
        int ROLE_SYS_BALL = 11;
        int ROLE_SYS_EALL = 12;
        int ROLE_SYS_NOTIM = 13;
        int ROLE_SYS_NOESE = 14;
        int ROLE_SYS_IBUS = 15;
        int ROLE_SYS_APPST = 16;
        int ROLE_SYS_BBRLP = 17;
        int ROLE_SYS_BBRRP = 18;
        int ROLE_SYS_DEVICE = 19;
    }

    /**
     * Lowercase string keys for element kinds; the explicit modifiers repeat what interface fields
     * get by default.
     */
    interface ElementType {
        public static final String DI = "di";
        public static final String DO = "do";
        public static final String FIO = "fio";
        public static final String SYSTEM = "sys";
        public static final String DAMPER_A = "damper_A";
        public static final String DAMPER_B = "damper_B";
    }

    /**
     * A class nested in an interface is implicitly public and static, so these names are reached
     * as BACnetConstants.SystemElementType.
     */
    class SystemElementType {

        public static final String OK = "OK";
        public static final String BUS_BROKEN_LEFT = "BUS-BROKEN-LEFT";
        public static final String BUS_BROKEN_RIGHT = "BUS-BROKEN-RIGHT";
        public static final String SHORT_CIRCUIT_LEFT = "SHORT-CIRCUIT-LEFT";
        public static final String SHORT_CIRCUIT_RIGHT = "SHORT-CIRCUIT-RIGHT";
        public static final String BUS_ALL = "BUS-ALL";
        public static final String EXT_ALL = "EXT-ALL";
        public static final String NO_TIMEOUT = "NO-TIMEOUT";
        public static final String NO_END_SWITCH_ERROR = "NO-END-SWITCH-ERROR";
        public static final String IBUS = "IBUS";
        public static final String APP_STATUS = "APP-STATUS";
        public static final String BROKEN_LEFT = "BROKEN-LEFT";
        public static final String BROKEN_RIGHT = "BROKEN-RIGHT";

        /**
         * Holds the 13 names in declaration order, filled by the static block below when the class
         * initialises; the initial capacity matches that count.
         */
        public static final List<String> ALL_TYPES = new ArrayList<>(13);

        static {
            ALL_TYPES.add(OK);
            ALL_TYPES.add(BUS_BROKEN_LEFT);
            ALL_TYPES.add(BUS_BROKEN_RIGHT);
            ALL_TYPES.add(SHORT_CIRCUIT_LEFT);
            ALL_TYPES.add(SHORT_CIRCUIT_RIGHT);
            ALL_TYPES.add(BUS_ALL);
            ALL_TYPES.add(EXT_ALL);
            ALL_TYPES.add(NO_TIMEOUT);
            ALL_TYPES.add(NO_END_SWITCH_ERROR);
            ALL_TYPES.add(IBUS);
            ALL_TYPES.add(APP_STATUS);
            ALL_TYPES.add(BROKEN_LEFT);
            ALL_TYPES.add(BROKEN_RIGHT);
        }


    }

    public static final String DESCRIPTION_DAMPER_A = "Alarm";
    public static final String DESCRIPTION_FIO = "FIO Errors";

}
