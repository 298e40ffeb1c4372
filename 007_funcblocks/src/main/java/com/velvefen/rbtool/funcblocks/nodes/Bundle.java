/*
 * Looks up the localized texts for the project nodes. Each method passes its own name as the key
 * to NbBundle, which reads the Bundle properties file in this package.
 */
package com.velvefen.rbtool.funcblocks.nodes;

import org.openide.util.NbBundle;

class Bundle {

    static String ERR_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_EMPTY");
    }

    static String ERR_EXISTS() {
        return NbBundle.getMessage(Bundle.class, "ERR_EXISTS");
    }

    static String FUNCTIONAL_BLOCKS_NODE_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "FUNCTIONAL_BLOCKS_NODE_DISPLAY_NAME");
    }

    static String NEW() {
        return NbBundle.getMessage(Bundle.class, "NEW");
    }

    static String STEP1() {
        return NbBundle.getMessage(Bundle.class, "STEP1");
    }

    static String TITLE() {
        return NbBundle.getMessage(Bundle.class, "TITLE");
    }

    private void Bundle() {
    }
}
