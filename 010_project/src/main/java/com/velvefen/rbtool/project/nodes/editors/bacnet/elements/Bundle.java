/*
 * Localized strings for the BACnet elements editor, each static method looking up one key through
 * NbBundle.getMessage in the bundle tied to this class's package. The model takes its column
 * headers, type labels and object name from here. The column headers also serve as lookup keys in
 * setColumnIndexes.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.elements;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * The type label keys use dots while the column keys use underscores; each key is passed
     * verbatim and must exist in the bundle exactly as spelled.
     */
    static String BACnet_ObjType_Ana() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Ana");
    }

    static String BACnet_ObjType_Bin() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Bin");
    }

    static String BACnet_ObjType_Device() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Device");
    }

    static String BACnet_ObjType_IntValue() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.IntValue");
    }

    static String BACnet_ObjType_Mul() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Mul");
    }

    static String BACnet_ObjType_Unknown() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Unknown");
    }

    /**
     * Column names
     */
    static String COLUMN_DESC() {
        // The header text is also what setColumnIndexes searches for with indexOf, so two headers
        // with equal text would both resolve to the first match.
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }

    /**
     * Column names
     */
    static String COLUMN_ELEMENT_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ELEMENT_NAME");
    }

    /**
     * Column names
     */
    static String COLUMN_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INSTANCE_ID");
    }

    /**
     * Column names
     */
    static String COLUMN_OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OBJ_NAME");
    }

    /**
     * Column names
     */
    static String COLUMN_RING() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }

    /**
     * Column names
     */
    static String COLUMN_TYPE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TYPE");
    }

    /**
     * Object name
     */
    static String OBJ_NAME() {
        // Returned by the model's getObjectName as the name of one table row object.
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }

    private void Bundle() {
    }
}
