/*
 * Looks up the localized INVALID_IP message from this package's resource bundle through NbBundle.
 */
package com.velvefen.rbtool.tools.autotest.commands;

import org.openide.util.NbBundle;

class Bundle {
    static String INVALID_IP() {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP");
    }

    private void Bundle() {
    }
}
