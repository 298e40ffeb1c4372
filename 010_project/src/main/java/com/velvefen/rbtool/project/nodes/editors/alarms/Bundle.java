/*
 * Returns the localized text for this package's table headers, function block labels and object
 * name, with each method reading one key through NbBundle.
 */
package com.velvefen.rbtool.project.nodes.editors.alarms;

import org.openide.util.NbBundle;

class Bundle {
    static String COLUMN_DESC() {
        // NbBundle.getMessage looks up the key in the Bundle resource of this class's package, and
        // it does so on each call.
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }
    static String COLUMN_FUNCTION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_FUNCTION");
    }
    static String COLUMN_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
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
