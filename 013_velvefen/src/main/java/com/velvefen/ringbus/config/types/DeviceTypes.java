/*
 * Maps numeric device type codes to names, symbols and capability checks. The private deviceTypes
 * table is indexed by code, so getDeviceTypeName and getDeviceTypeForString convert between code
 * and name through it, with RBM handled outside the table. The capability checks compare a code
 * against fixed sets of constants. getElementTypesForDeviceType gives the element type names from
 * ElementTypes that each device type may hold, and ElementTypes.getDeviceTypesForElementType holds
 * the reverse mapping.
 */
package com.velvefen.ringbus.config.types;

public class DeviceTypes {
    /**
     * Upper bounds on element counts for each DIN and DOM variant.
     */
    public static final int DEVICE_SECTION_MAX_ELEMENTS_DIN = 16;
    public static final int DEVICE_SECTION_MAX_ELEMENTS_DIN2 = 2;
    public static final int DEVICE_SECTION_MAX_ELEMENTS_DOM2 = 2;
    public static final int DEVICE_SECTION_MAX_ELEMENTS_DOM08 = 8;
    public static final int DEVICE_SECTION_MAX_ELEMENTS_DOM12 = 12;
    public static final int DEVICE_SECTION_MAX_ELEMENTS_DOM16 = 16;
    
    /**
     * Codes do not follow family order: local and two-channel variants sit at 20 to 24, and 8 and
     * 9 are unused.
     */
    public static final int DEVICE_TYPE_DEFAULT = 0;
    public static final int DEVICE_TYPE_FIRE = 1;
    public static final int DEVICE_TYPE_FIRE_LOCAL = 20;
    
    public static final int DEVICE_TYPE_SMOKE = 2;
    public static final int DEVICE_TYPE_SMOKE_LOCAL = 22;
    
    public static final int DEVICE_TYPE_FIO_3_02 = 3;
    
    public static final int DEVICE_TYPE_FIRE2M = 4;
    public static final int DEVICE_TYPE_MOTORLESS = 5;
    
    public static final int DEVICE_TYPE_DIN = 6;
    public static final int DEVICE_TYPE_DIN2 = 23;
    public static final int DEVICE_TYPE_DOM2 = 24;
    public static final int DEVICE_TYPE_DOM12 = 7;
    public static final int DEVICE_TYPE_DOM16 = 21;
    
    public static final int DEVICE_TYPE_SMOKEOPEN = 10;
    public static final int DEVICE_TYPE_SMOKECLOSE = 11;
    public static final int DEVICE_TYPE_SMOKEOPENCLOSE = 12;
    
    public static final int DEVICE_TYPE_DOUBLEMOTORLESS = 13;
    public static final int DEVICE_TYPE_FIRE2S_LOW_COST = 14;
    public static final int DEVICE_TYPE_DOM08 = 15;
    
    public static final int DEVICE_TYPE_FIO_3_10 = 16;
    public static final int DEVICE_TYPE_FIO_3_20 = 17;
    public static final int DEVICE_TYPE_FIO_3_30 = 18;
    
    public static final int DEVICE_TYPE_BKN_FIRE2M = 19;

    /**
     * Display names grouped by family; unlike deviceTypes, this list is not indexed by code and
     * has no entry for MOTORLESS or RBM.
     */
    public static final String[] ALL = new String[] {
        "DIN",
        "DIN2",
        "DOM2",
        "DOM08",
        "DOM12",
        "DOM16",
        "FIRE",
        "FIRE2M",
        "FIRE2S",
        "FIRE2B", 
        "FIRE_LOCAL", 
        "SMOKE", 
        "SMOKE OP",
        "SMOKE CL",
        "SMOKE O/C",
        "SMOKE_LOCAL", 
        "MOTORLESS2M",
        "FIO_8_8",
        "FIO_12_0",
        "FIO_8_4",
        "FIO_0_12"
    };
    
    /**
     * Indexed by type code, so entry 15 is DOM08, and entry 3, the FIO_3_02 code, is FIO_8_8; the
     * blank entries at 8 and 9 fill the unused codes. A new code needs its name at its own index
     * here.
     */
    private static final String[] deviceTypes = new String[] {
        "",
        "FIRE",
        "SMOKE",
        "FIO_8_8",
        "FIRE2M",
        "MOTORLESS",
        "DIN",
        "DOM12",
        "",
        "",
        "SMOKE OP",
        "SMOKE CL",
        "SMOKE O/C",
        "MOTORLESS2M",
        "FIRE2S",
        "DOM08",
        "FIO_12_0",
        "FIO_8_4",
        "FIO_0_12",
        "FIRE2B",
        "FIRE_LOCAL", 
        "DOM16", 
        "SMOKE_LOCAL", 
        "DIN2", 
        "DOM2"
    };
    
    /**
     * These codes lie past the name table; only RBM has a name and a symbol, and getTypeAsSymbol
     * returns ? for the other two.
     */
    public static final int DEVICE_TYPE_RING = 1000;
    public static final int DEVICE_TYPE_RING_LEGACY = 2000;
    public static final int DEVICE_TYPE_RBM = 3000;
    
    /**
     * FIRE2M, BKN_FIRE2M and FIRE2S_LOW_COST all give 2F, the four FIO codes give FIO, and any
     * code without a case, such as RING, gives ?.
     */
    public static String getTypeAsSymbol(int deviceType) {
        String ret;
        
        switch(deviceType) {
            case DeviceTypes.DEVICE_TYPE_FIRE:
                ret = "F";
                break;
            case DeviceTypes.DEVICE_TYPE_SMOKE:
                ret = "S";
                break;
            case DeviceTypes.DEVICE_TYPE_FIRE2M:
                ret = "2F";
                break;
            case DeviceTypes.DEVICE_TYPE_DOUBLEMOTORLESS:
                ret = "2M";
                break;
            case DeviceTypes.DEVICE_TYPE_SMOKEOPEN:
                ret = "SO";
                break;
            case DeviceTypes.DEVICE_TYPE_SMOKECLOSE:
                ret = "SC";
                break;
            case DeviceTypes.DEVICE_TYPE_SMOKEOPENCLOSE:
                ret = "SOC";
                break;
            case DeviceTypes.DEVICE_TYPE_MOTORLESS:
                ret = "MLS";
                break;
            case DeviceTypes.DEVICE_TYPE_DIN:
                ret = "DIN";
                break;
            case DeviceTypes.DEVICE_TYPE_DOM12:
                ret = "DOM12";
                break;
            case DeviceTypes.DEVICE_TYPE_BKN_FIRE2M:
                ret = "2F";
                break;
            case DeviceTypes.DEVICE_TYPE_FIO_3_02:
            case DeviceTypes.DEVICE_TYPE_FIO_3_10:
            case DeviceTypes.DEVICE_TYPE_FIO_3_20:
            case DeviceTypes.DEVICE_TYPE_FIO_3_30:
                ret = "FIO";
                break;
            case DeviceTypes.DEVICE_TYPE_FIRE2S_LOW_COST:
                ret = "2F";
                break;
            case DeviceTypes.DEVICE_TYPE_DOM08:
                ret = "DOM08";
                break;
            case DeviceTypes.DEVICE_TYPE_FIRE_LOCAL:
                ret = "LF";
                break;
            case DeviceTypes.DEVICE_TYPE_DOM16:
                ret = "DOM16";
                break;
            case DeviceTypes.DEVICE_TYPE_SMOKE_LOCAL:
                ret = "LS";
                break;
            case DeviceTypes.DEVICE_TYPE_DIN2:
                ret = "DIN2";
                break;
            case DeviceTypes.DEVICE_TYPE_DOM2:
                ret = "DOM2";
                break;
            case DeviceTypes.DEVICE_TYPE_RBM:
                ret = "RBM";
                break;
            default:
                ret = "?";
        }
        
        return ret;
    }
    
    /**
     * RBM is checked first because 3000 lies past the table; any other code outside 0 to 24 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDeviceTypeName(int i) {
        if (i == DEVICE_TYPE_RBM) {
            return "RBM";
        } else {
            return deviceTypes[i];
        }
    }
    
    public static int getDeviceTypesLenght() {
        return deviceTypes.length;
    }
    
    /**
     * Scans codes 0 to 24 and, ignoring case, returns the first code whose name matches, so dom08
     * gives 15. Unmatched or null input gives DEVICE_TYPE_DEFAULT, and RBM is never returned
     * because the loop stays inside the table.
     */
    public static int getDeviceTypeForString(String device) {
        for (int i = 0; i < getDeviceTypesLenght(); i++) {
            if (getDeviceTypeName(i).equalsIgnoreCase(device)) {
                return i;
            }
        }
        
        return DEVICE_TYPE_DEFAULT;
    }
    
    /**
     * True for all six DIN and DOM codes; isDOMDevice is the DOM subset of this set.
     */
    public static boolean isDioDevice(int deviceType) {
        return (deviceType == DEVICE_TYPE_DIN) ||
               (deviceType == DEVICE_TYPE_DIN2) ||
               (deviceType == DEVICE_TYPE_DOM2) ||
               (deviceType == DEVICE_TYPE_DOM08) ||
               (deviceType == DEVICE_TYPE_DOM12) ||
               (deviceType == DEVICE_TYPE_DOM16);
    }
    
    public static boolean isDOMDevice(int deviceType) {
        return (deviceType == DEVICE_TYPE_DOM2) ||
               (deviceType == DEVICE_TYPE_DOM08) ||
               (deviceType == DEVICE_TYPE_DOM12) ||               
               (deviceType == DEVICE_TYPE_DOM16);
    }
    
    public static boolean isFIODevice(int deviceType) {
        return (deviceType == DEVICE_TYPE_FIO_3_02) ||
               (deviceType == DEVICE_TYPE_FIO_3_10) ||
               (deviceType == DEVICE_TYPE_FIO_3_20) ||
               (deviceType == DEVICE_TYPE_FIO_3_30);
    }
    
    /**
     * True for the union of the single and double damper sets.
     */
    public static boolean isDamper(int deviceType) {
        return isSingleDamperDevice(deviceType) || isDoubleDamperDevice(deviceType);
    }
    
    public static boolean isSingleDamperDevice(int deviceType) {
        return (deviceType == DEVICE_TYPE_FIRE) ||
                (deviceType == DEVICE_TYPE_SMOKE) ||
                (deviceType == DEVICE_TYPE_SMOKECLOSE) ||
                (deviceType == DEVICE_TYPE_SMOKEOPEN) ||
                (deviceType == DEVICE_TYPE_SMOKEOPENCLOSE) ||
                (deviceType == DEVICE_TYPE_MOTORLESS) ||
                (deviceType == DEVICE_TYPE_FIRE_LOCAL) ||
                (deviceType == DEVICE_TYPE_SMOKE_LOCAL);
    }
    
    public static boolean isDoubleDamperDevice(int deviceType) {
        return (deviceType == DEVICE_TYPE_FIRE2M) ||
               (deviceType == DEVICE_TYPE_FIRE2S_LOW_COST) ||
               (deviceType == DEVICE_TYPE_BKN_FIRE2M) ||
               (deviceType == DEVICE_TYPE_DOUBLEMOTORLESS);
    }
    
    /**
     * Excludes the smoke family and RBM; every other code returns true, including unknown ones
     * such as RING.
     */
    public static boolean hasBAE(int deviceType) {
        return (deviceType != DEVICE_TYPE_SMOKE) &&
               (deviceType != DEVICE_TYPE_SMOKECLOSE) &&
               (deviceType != DEVICE_TYPE_SMOKEOPEN) &&
               (deviceType != DEVICE_TYPE_SMOKEOPENCLOSE) &&
               (deviceType != DEVICE_TYPE_RBM) &&
               (deviceType != DEVICE_TYPE_SMOKE_LOCAL);
    }

    /**
     * Excludes DIN, all DOM and FIO codes, both motorless types, FIRE2S_LOW_COST, RBM and
     * SMOKE_LOCAL; every other code, known or not, returns true.
     */
    public static boolean hasTest(int deviceType) {
        return (deviceType != DEVICE_TYPE_DIN) &&
               !isDOMDevice(deviceType) &&
               !isFIODevice(deviceType) &&
               (deviceType != DEVICE_TYPE_MOTORLESS) &&
               (deviceType != DEVICE_TYPE_DOUBLEMOTORLESS) &&
               (deviceType != DEVICE_TYPE_FIRE2S_LOW_COST) &&
               (deviceType != DEVICE_TYPE_RBM) &&
               (deviceType != DEVICE_TYPE_SMOKE_LOCAL);
    }
    
    /**
     * Returns a new array on each call. FIO_3_02 and FIO_3_20 allow both di and do, FIO_3_10
     * allows only di and FIO_3_30 only do, and unknown codes get the default element name.
     */
    public static String[] getElementTypesForDeviceType(int deviceType) {
        switch (deviceType) {
            case DEVICE_TYPE_FIO_3_02:
            case DEVICE_TYPE_FIO_3_20:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_DI], 
                                      ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_DO] };
            case DEVICE_TYPE_FIRE:
            case DEVICE_TYPE_FIRE2M:
            case DEVICE_TYPE_FIRE_LOCAL: 
            case DEVICE_TYPE_BKN_FIRE2M:
            case DEVICE_TYPE_FIRE2S_LOW_COST:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_FIRE] };
            case DEVICE_TYPE_SMOKE:
            case DEVICE_TYPE_SMOKE_LOCAL:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_SMOKE] };
            case DEVICE_TYPE_SMOKECLOSE:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_SMOKECLOSE] };
            case DEVICE_TYPE_SMOKEOPEN:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_SMOKEOPEN] };
            case DEVICE_TYPE_SMOKEOPENCLOSE:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_SMOKEOPENCLOSE] };
            case DEVICE_TYPE_MOTORLESS:
            case DEVICE_TYPE_DOUBLEMOTORLESS:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_MOTORLESS] };
            case DEVICE_TYPE_FIO_3_30:
            case DEVICE_TYPE_DOM12:
            case DEVICE_TYPE_DOM2:
            case DEVICE_TYPE_DOM08:
            case DEVICE_TYPE_DOM16:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_DO] };
            case DEVICE_TYPE_FIO_3_10:
            case DEVICE_TYPE_DIN:
            case DEVICE_TYPE_DIN2:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_DI] };
            default:
                return new String[] { ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_DEFAULT] };
        }
    }
    
    /**
     * True only for the two local variants.
     */
    public static boolean isLocalDevice(int deviceType) {
        return (deviceType == DEVICE_TYPE_FIRE_LOCAL) ||
               (deviceType == DEVICE_TYPE_SMOKE_LOCAL);
    }
}
