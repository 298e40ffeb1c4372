/*
 * Supplies localized messages from this package's resource bundle through NbBundle, looked up by
 * the keys DONGLE_ERR and WAIT_PROJECTS_OPENED.
 */
package com.velvefen.rbtool.core.dongle;

import org.openide.util.NbBundle;

class Bundle {

    /**
     *  %s: Dongle Error code
     */
    static String DONGLE_ERR(Object Error_code) {
        return NbBundle.getMessage(Bundle.class, "DONGLE_ERR", Error_code);
    }

    static String WAIT_PROJECTS_OPENED() {
        return NbBundle.getMessage(Bundle.class, "WAIT_PROJECTS_OPENED");
    }

    private void Bundle() {
    }
}
