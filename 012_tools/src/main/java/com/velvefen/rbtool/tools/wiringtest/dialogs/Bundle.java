/*
 * Static accessors that each fetch one localized message by a fixed key from the resource bundle
 * NbBundle finds for this class's package.
 */
package com.velvefen.rbtool.tools.wiringtest.dialogs;

import org.openide.util.NbBundle;

class Bundle {

    static String NAME_BLANK_CHAR() {
        return NbBundle.getMessage(Bundle.class, "NAME_BLANK_CHAR");
    }

    static String NAME_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "NAME_EMPTY");
    }

    static String NAME_EXISTS() {
        return NbBundle.getMessage(Bundle.class, "NAME_EXISTS");
    }

    /**
     * The argument is passed to NbBundle as the message's first format parameter, filling {0} in
     * the pattern.
     */
    static String NAME_INVALID_CHAR(Object Invalid_char) {
        return NbBundle.getMessage(Bundle.class, "NAME_INVALID_CHAR", Invalid_char);
    }

    static String RING_NAME_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "RING_NAME_DIALOG_TITLE");
    }

    private void Bundle() {
    }
}
