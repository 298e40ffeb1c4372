/*
 * Supplies the localized texts used by the filter renderers in this package. Each static method
 * looks up one fixed key through NbBundle.getMessage with this class, so the text comes from this
 * package's bundle resource and is fetched again on every call.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters.renderers;

import org.openide.util.NbBundle;

class Bundle {
    static String ALARM_0() {
        return NbBundle.getMessage(Bundle.class, "ALARM_0");
    }

    static String ALARM_1() {
        return NbBundle.getMessage(Bundle.class, "ALARM_1");
    }

    static String ALARM_2() {
        return NbBundle.getMessage(Bundle.class, "ALARM_2");
    }

    /**
     * FilterAlarmChangeRenderer uses this text for both null and -1.
     */
    static String ALARM_MINUS_1() {
        return NbBundle.getMessage(Bundle.class, "ALARM_MINUS_1");
    }

    static String NORMAL_FALSE() {
        return NbBundle.getMessage(Bundle.class, "NORMAL_FALSE");
    }

    static String NORMAL_TRUE() {
        return NbBundle.getMessage(Bundle.class, "NORMAL_TRUE");
    }

    static String NO_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "NO_INSTANCE_ID");
    }

    static String NO_ZONE() {
        return NbBundle.getMessage(Bundle.class, "NO_ZONE");
    }

    static String TEXT_FALSE() {
        return NbBundle.getMessage(Bundle.class, "TEXT_FALSE");
    }

    static String TEXT_TRUE() {
        return NbBundle.getMessage(Bundle.class, "TEXT_TRUE");
    }

    private void Bundle() {
    }
}
