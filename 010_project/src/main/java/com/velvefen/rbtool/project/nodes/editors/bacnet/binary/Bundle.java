/*
 * Returns the localized text for this package's column headers, function block labels and object
 * name, with each method reading one key through NbBundle.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.binary;

import org.openide.util.NbBundle;

class Bundle {
    static String COLUMN_DESC() {
        // NbBundle.getMessage finds the key in the Bundle resource of this class's package. Each
        // method call repeats the lookup, and nothing is kept here between calls.
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }
    static String COLUMN_FUNCTION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_FUNCTION");
    }
    static String COLUMN_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INSTANCE_ID");
    }
    static String COLUMN_OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OBJ_NAME");
    }
    static String COLUMN_RING() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }
    static String FB_NOT_NULL() {
        return NbBundle.getMessage(Bundle.class, "FB_NOT_NULL");
    }
    static String FB_NULL() {
        return NbBundle.getMessage(Bundle.class, "FB_NULL");
    }
    static String OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }
    private void Bundle() {
    }
}
