/*
 * Builds localized message strings for this package: each method looks up its key in the package
 * bundle through NbBundle and fills in its arguments.
 */
package com.velvefen.rbtool.bacnet.utils;

import org.openide.util.NbBundle;

class Bundle {
    static String EX_COMM_TIMEOUT_FAILED(Object Ring) {
        return NbBundle.getMessage(Bundle.class, "EX_COMM_TIMEOUT_FAILED", Ring);
    }
    /**
     * Arguments fill the message placeholders in the order they are passed, so the RingView name
     * comes before its IP.
     */
    static String EX_COMM_TIMEOUT_FAILED_RV(Object RingView, Object RingView_IP) {
        return NbBundle.getMessage(Bundle.class, "EX_COMM_TIMEOUT_FAILED_RV", RingView, RingView_IP);
    }
    static String EX_CONF_IN_PROGRESS_FAILED(Object Ring) {
        return NbBundle.getMessage(Bundle.class, "EX_CONF_IN_PROGRESS_FAILED", Ring);
    }
    /**
     * The failed rings arrive as one object, so several ring names must be joined into a single
     * string first.
     */
    static String EX_WARM_START_FAILED(Object List_of_failed_rings) {
        return NbBundle.getMessage(Bundle.class, "EX_WARM_START_FAILED", List_of_failed_rings);
    }
    static String EX_WARM_START_FAILED_ALL() {
        return NbBundle.getMessage(Bundle.class, "EX_WARM_START_FAILED_ALL");
    }
    static String EX_WHO_IS_FAILED(Object List_of_failed_rings) {
        return NbBundle.getMessage(Bundle.class, "EX_WHO_IS_FAILED", List_of_failed_rings);
    }
    static String SENDING_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "SENDING_ERR", Error_details);
    }
    /**
     * Keys that take no arguments return the bundle text unchanged.
     */
    static String STATUS_OK() {
        return NbBundle.getMessage(Bundle.class, "STATUS_OK");
    }
    private void Bundle() {}
}
