/*
 * Returns the localized action names, window title and tooltip for the autotest package, looking
 * each key up with NbBundle next to this class. AutoTestTopComponent uses the title and tooltip in
 * its constructor.
 */
package com.velvefen.rbtool.tools.autotest;

import org.openide.util.NbBundle;

class Bundle {
    static String CTL_AutoTestAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AutoTestAction");
    }

    static String CTL_AutoTestActionName() {
        return NbBundle.getMessage(Bundle.class, "CTL_AutoTestActionName");
    }

    static String CTL_AutoTestTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_AutoTestTopComponent");
    }

    static String HINT_AutoTestTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_AutoTestTopComponent");
    }

    private void Bundle() {
    }
}
