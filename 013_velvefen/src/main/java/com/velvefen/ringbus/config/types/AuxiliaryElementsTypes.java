/*
 * Holds the auxiliary element type codes and a name table whose index equals each code, e.g. EDRE
 * at index 3.
 */
package com.velvefen.ringbus.config.types;

public class AuxiliaryElementsTypes {
    public static final int ELEMENT_TYPE_DEFAULT = 0;
    public static final int ELEMENT_TYPE_BESD = 1;
    public static final int ELEMENT_TYPE_BERD = 2;
    public static final int ELEMENT_TYPE_EDRE = 3;
    public static final int ELEMENT_TYPE_EDFE = 4;
    public static final int ELEMENT_TYPE_TP = 5;
    public static final int ELEMENT_TYPE_TON = 6;
    public static final int ELEMENT_TYPE_TOF = 7;

    public static final String[] auxilaryElementTypes = new String[] {
        "",
        "BESD",
        "BERD",
        "EDRE",
        "EDFE",
        "TP",
        "TON",
        "TOF"
    };
    
    /**
     * Returns the index of the first exact, case-sensitive match, or -1 when nothing matches; a
     * null argument throws NullPointerException.
     */
    public static int getType(String typeAsString) {
        int count = 0;
        
        for (String tempType : auxilaryElementTypes) {
            if (typeAsString.equals(tempType)) {
                return count;
            }
            
            count++;
        }
        
        return -1;
    }
}
