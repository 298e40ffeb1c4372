/*
 * Static accessors that each return one localized wizard string, looked up by a fixed key in this
 * package's resource bundle.
 */
package com.velvefen.rbtool.tools.wiringtest.newproject;

import org.openide.util.NbBundle;

class Bundle {

    static String PLEASE_WAIT() {
        return NbBundle.getMessage(Bundle.class, "PLEASE_WAIT");
    }

    static String STEP1() {
        return NbBundle.getMessage(Bundle.class, "STEP1");
    }

    static String WIZARD_TITLE() {
        return NbBundle.getMessage(Bundle.class, "WIZARD_TITLE");
    }

    private void Bundle() {
    }
}
