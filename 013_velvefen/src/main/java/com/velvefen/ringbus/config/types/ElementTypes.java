/*
 * Holds the numeric element type codes with a lowercase name table indexed by code, plus
 * conversions to device type names, symbols and codes and capability checks on an element code.
 * getDeviceTypesForElementType lists, through DeviceTypes.getDeviceTypeName, each device type
 * whose DeviceTypes.getElementTypesForDeviceType result includes the element type, so a change to
 * one mapping needs the same change in the other.
 */
package com.velvefen.ringbus.config.types;

public class ElementTypes {
    public static final int MATRIX_SIZE = 1024;
    public static final int ALARM_MASK_SIZE = 128;

    public static final int ELEMENT_TYPE_DEFAULT = 0;
    public static final int ELEMENT_TYPE_FIRE = 1;
    public static final int ELEMENT_TYPE_SMOKE = 2;
    public static final int ELEMENT_TYPE_DI = 3;
    public static final int ELEMENT_TYPE_DO = 4;
    public static final int ELEMENT_TYPE_MOTORLESS = 5;
    public static final int ELEMENT_TYPE_SMOKEOPEN = 6;
    public static final int ELEMENT_TYPE_SMOKECLOSE = 7;
    public static final int ELEMENT_TYPE_SMOKEOPENCLOSE = 8;

    /**
     * The index equals the element code, e.g. do at 4; names are lowercase, unlike the device
     * names.
     */
    public static final String[] elementTypes = new String[] {
        "",
        "fire",
        "smoke",
        "di",
        "do",
        "motorless",
        "smoke op",
        "smoke cl",
        "smoke o/c"
    };
    
    /**
     * Returns a new array of device type names from the table, such as FIO_8_8 for FIO_3_02 and
     * MOTORLESS2M for DOUBLEMOTORLESS, which getDeviceTypeForString maps back to codes. FIO_3_02
     * appears under both DI and DO, and unknown codes give the name of DEVICE_TYPE_DEFAULT.
     */
    public static String[] getDeviceTypesForElementType(int elementType) {
        switch(elementType) {
            case ElementTypes.ELEMENT_TYPE_FIRE:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIRE),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIRE2M),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_BKN_FIRE2M),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIRE2S_LOW_COST),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIRE_LOCAL)
                };
            case ElementTypes.ELEMENT_TYPE_SMOKE:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_SMOKE),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_SMOKE_LOCAL)
                };
            case ElementTypes.ELEMENT_TYPE_DI:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIO_3_02),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIO_3_10),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIO_3_20),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DIN),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DIN2)
                };
            case ElementTypes.ELEMENT_TYPE_DO:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIO_3_02),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIO_3_20),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_FIO_3_30),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DOM12),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DOM08),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DOM16),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DOM2),

                };
            case ElementTypes.ELEMENT_TYPE_MOTORLESS:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_MOTORLESS),
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DOUBLEMOTORLESS)

                };
            case ElementTypes.ELEMENT_TYPE_SMOKEOPEN:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_SMOKEOPEN)
                };
            case ElementTypes.ELEMENT_TYPE_SMOKECLOSE:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_SMOKECLOSE)
                };
            case ElementTypes.ELEMENT_TYPE_SMOKEOPENCLOSE:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_SMOKEOPENCLOSE)

                };
            default:
                return new String[] {
                    DeviceTypes.getDeviceTypeName(DeviceTypes.DEVICE_TYPE_DEFAULT)
                };
        }
    }
    
    /**
     * Gives a one or two letter symbol per element code; SMOKEOPENCLOSE gives OC here, while
     * DeviceTypes.getTypeAsSymbol gives SOC for the matching device type.
     */
    public static String getTypeAsSymbol(int elementType) {
        String ret;
        
        switch(elementType) {
            case ElementTypes.ELEMENT_TYPE_FIRE:
                ret = "F";
                break;
            case ElementTypes.ELEMENT_TYPE_SMOKE:
                ret = "S";
                break;
            case ElementTypes.ELEMENT_TYPE_SMOKEOPEN:
                ret = "SO";
                break;
            case ElementTypes.ELEMENT_TYPE_SMOKECLOSE:
                ret = "SC";
                break;
            case ElementTypes.ELEMENT_TYPE_SMOKEOPENCLOSE:
                ret = "OC";
                break;
            case ElementTypes.ELEMENT_TYPE_DI:
                ret = "I";
                break;
            case ElementTypes.ELEMENT_TYPE_DO:
                ret = "O";
                break;
            case ElementTypes.ELEMENT_TYPE_MOTORLESS:
                ret = "M";
                break;
            default:
                ret = "?";
        }
        
        return ret;
    }

    /**
     * Matches exactly and with case, so do gives 4 but DO gives ELEMENT_TYPE_DEFAULT. Unmatched
     * input also gives 0, not the -1 that AuxiliaryElementsTypes.getType returns; a null argument
     * throws NullPointerException.
     */
    public static int getTypeForString(String type) {
        int count = 0;

        for (String temp : elementTypes) {
            if (type.equals(temp)) {
                return count;
            }

            count++;
        }

        return 0;
    }
    
    /**
     * True for fire and the four smoke codes; isSmoke is the same set without FIRE.
     */
    public static boolean hasMotor(int elementType) {
        return (elementType == ELEMENT_TYPE_FIRE) ||
               (elementType == ELEMENT_TYPE_SMOKE) ||
               (elementType == ELEMENT_TYPE_SMOKECLOSE) ||
               (elementType == ELEMENT_TYPE_SMOKEOPEN) ||
               (elementType == ELEMENT_TYPE_SMOKEOPENCLOSE);
    }
    
    /**
     * True only for FIRE and MOTORLESS.
     */
    public static boolean hasBae(int elementType) {
        return (elementType == ELEMENT_TYPE_FIRE) ||
               (elementType == ELEMENT_TYPE_MOTORLESS);
    }
    
    /**
     * True for the plain, open, close and open/close smoke codes.
     */
    public static boolean isSmoke(int elementType) {
        return (elementType == ELEMENT_TYPE_SMOKE) ||
               (elementType == ELEMENT_TYPE_SMOKECLOSE) ||
               (elementType == ELEMENT_TYPE_SMOKEOPEN) ||
               (elementType == ELEMENT_TYPE_SMOKEOPENCLOSE);
    }
}
