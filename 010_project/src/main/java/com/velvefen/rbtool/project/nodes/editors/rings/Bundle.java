/*
 * Looks up the localized texts that the rings editor tables show, using NetBeans NbBundle with one
 * static method per message key; each call repeats the lookup against this class's resource
 * bundle, so nothing is cached here.
 */
package com.velvefen.rbtool.project.nodes.editors.rings;

import org.openide.util.NbBundle;

@SuppressWarnings("unused")
class Bundle {
    
    static String ALARM_FALSE() {
        return NbBundle.getMessage(Bundle.class, "ALARM_FALSE");
    }

    static String ALARM_TRUE() {
        return NbBundle.getMessage(Bundle.class, "ALARM_TRUE");
    }

    static String COLUMN_HOST() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_HOST");
    }

    static String COLUMN_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
    }

    static String COLUMN_TYPE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TYPE");
    }

    static String ERROR_CANT_CHANGE_MINI() {
        return NbBundle.getMessage(Bundle.class, "ERROR_CANT_CHANGE_MINI");
    }

    static String ERROR_RING_NAME() {
        return NbBundle.getMessage(Bundle.class, "ERROR_RING_NAME");
    }

    static String OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }

    /**
     * A method with a void return type rather than a constructor, so it never runs when the class
     * is used; it has an empty body.
     */
    private void Bundle() {
    }
}
