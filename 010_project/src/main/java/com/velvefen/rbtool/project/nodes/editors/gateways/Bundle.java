/*
 * Looks up the column headings and object name of the gateways editor. Each static method fetches
 * one key from this package's resource bundle through NbBundle, so the key strings must match the
 * bundle file.
 */
package com.velvefen.rbtool.project.nodes.editors.gateways;

class Bundle {

    static String COLUMN_DESC() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }

    static String COLUMN_INSTANCE_ID() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_INSTANCE_ID");
    }

    static String COLUMN_IP() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_IP");
    }

    static String COLUMN_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
    }

    static String OBJ_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }
    private void Bundle() {
    }
}
