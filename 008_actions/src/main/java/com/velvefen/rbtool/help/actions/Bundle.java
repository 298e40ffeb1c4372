/*
 * Static accessors that look up the Help menu item labels by key in this package's resource bundle
 * through NbBundle.
 */
package com.velvefen.rbtool.help.actions;

class Bundle {
    static String CTL_HelpAction() {
        return org.openide.util.NbBundle.getMessage( Bundle.class,"CTL_HelpAction");
    }

    static String CTL_HelpRVAction() {
        return org.openide.util.NbBundle.getMessage( Bundle.class,"CTL_HelpRVAction");
    }

    static String CTL_HelpWebAction() {
        return org.openide.util.NbBundle.getMessage( Bundle.class,"CTL_HelpWebAction");
    }

    private void Bundle() {
    }
}
