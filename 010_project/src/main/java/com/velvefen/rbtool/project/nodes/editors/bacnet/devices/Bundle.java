/*
 * Returns localized strings for the BACnet devices editor. Each method looks up the key of the
 * same name with NbBundle.getMessage in this package's resource bundle.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.devices;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * setColumnIndexes also uses these header texts to locate each column. If two headers had
     * equal text, both columns would map to the first match.
     */
    static String COLUMN_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INSTANCE_ID");
    }

    static String COLUMN_NETWORK_NO() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NETWORK_NO");
    }

    static String COLUMN_OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OBJ_NAME");
    }

    static String COLUMN_RING() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }

    static String COLUMN_STARTING_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_STARTING_INSTANCE_ID");
    }

    static String COLUMN_TIME_SERVER() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TIME_SERVER");
    }

    static String NO_NETWORK_NUMBER() {
        return NbBundle.getMessage(Bundle.class, "NO_NETWORK_NUMBER");
    }

    static String OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }

    private void Bundle() {
    }
}
