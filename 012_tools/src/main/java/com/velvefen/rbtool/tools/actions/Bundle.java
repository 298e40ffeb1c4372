/*
 * Returns localized texts for the actions package by looking each key up with NbBundle in the
 * resource bundle next to this class. Each method returns the message for its own key.
 * CREATING_ERR also passes its argument to the message format, so the details fill the first
 * placeholder of that message.
 */
package com.velvefen.rbtool.tools.actions;

import org.openide.util.NbBundle;

class Bundle {
    static String BUTTON_CREATE() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_CREATE");
    }

    /**
     * The argument is substituted into the message, so the bundle entry is expected to hold a
     * placeholder for the error details.
     */
    static String CREATING_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "CREATING_ERR",
                Error_details);
    }

    static String CTL_ServiceBundleAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ServiceBundleAction");
    }

    static String ERR_ADDRESS_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_EMPTY");
    }

    static String ERR_INVALID_IP() {
        return NbBundle.getMessage(Bundle.class, "ERR_INVALID_IP");
    }

    static String SAVE_DIALOG_BUTTON() {
        return NbBundle.getMessage(Bundle.class, "SAVE_DIALOG_BUTTON");
    }

    static String SAVE_DIALOG_FILTER() {
        return NbBundle.getMessage(Bundle.class, "SAVE_DIALOG_FILTER");
    }

    static String SAVE_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "SAVE_DIALOG_TITLE");
    }

    static String STATUS_CREATED() {
        return NbBundle.getMessage(Bundle.class, "STATUS_CREATED");
    }

    static String STATUS_CREATING() {
        return NbBundle.getMessage(Bundle.class, "STATUS_CREATING");
    }

    private void Bundle() {
    }
}
