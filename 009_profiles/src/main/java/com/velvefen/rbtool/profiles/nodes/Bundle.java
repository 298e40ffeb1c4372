/*
 * Returns the localized texts used by the profiles node and its new-profile dialog. Each static
 * method fetches one key from this package's bundle through NbBundle at call time.
 */
package com.velvefen.rbtool.profiles.nodes;

import org.openide.util.NbBundle;

class Bundle {

    static String ERR_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_EMPTY");
    }

    static String ERR_EXISTS() {
        return NbBundle.getMessage(Bundle.class, "ERR_EXISTS");
    }

    static String NEW() {
        return NbBundle.getMessage(Bundle.class, "NEW");
    }

    static String PROFILES_NODE_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "PROFILES_NODE_DISPLAY_NAME");
    }

    static String TITLE() {
        return NbBundle.getMessage(Bundle.class, "TITLE");
    }

    private void Bundle() {
    }
}
