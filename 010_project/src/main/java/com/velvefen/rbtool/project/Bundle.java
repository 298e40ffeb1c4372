/*
 * Static accessors that turn message keys into localized strings by calling NbBundle.getMessage
 * with this class, so each lookup uses the properties bundle of this package. Methods without
 * parameters return a fixed text. Methods with parameters pass their arguments in order to fill
 * the numbered placeholders of the message. A key missing from the bundle makes NbBundle throw
 * MissingResourceException instead of returning a value.
 */
package com.velvefen.rbtool.project;

class Bundle {

    /**
     * Looks up the text again from the bundle on every call, so callers always get the string for
     * the current locale.
     */
    static String DEV_TYPE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DEV_TYPE");
    }

    static String EL_TYPE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "EL_TYPE");
    }

    static String FB_ALARM_NAME_CHANGED() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "FB_ALARM_NAME_CHANGED");
    }

    static String FB_ELEMENT_NAME_CHANGED() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "FB_ELEMENT_NAME_CHANGED");
    }

    static String FB_RING_NAME_CHANGED() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "FB_RING_NAME_CHANGED");
    }

    static String NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "NAME");
    }

    static String OPERAND() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "OPERAND");
    }

    /**
     * The three arguments fill placeholders {0}, {1} and {2} in the order given, whatever their
     * parameter names say; a message that uses fewer placeholders ignores the extra ones.
     */
    static String Q_BACNET_DEVICE_NAME(Object ring_id, Object old_device_name, Object new_ring_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_BACNET_DEVICE_NAME", ring_id, old_device_name, new_ring_name);
    }

    /**
     * Same three-argument pattern as the device-name question, with the ring id first and the old
     * and new names after it.
     */
    static String Q_BACNET_FIO_NAME(Object ring_id, Object old_FIO_name, Object new_FIO_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_BACNET_FIO_NAME", ring_id, old_FIO_name, new_FIO_name);
    }

    static String RING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "RING");
    }

    /**
     * The project argument becomes placeholder {0}; this key is looked up in this package's
     * bundle, separate from the same key in the actions package.
     */
    static String SAVING_ERROR(Object Project_to_save) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SAVING_ERROR", Project_to_save);
    }

    static String STATUS_SAVING(Object Project_to_save) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SAVING", Project_to_save);
    }

    static String S_CHECK_ALARMS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_ALARMS");
    }

    static String S_CHECK_BACNET_BIN_OBJS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_BACNET_BIN_OBJS");
    }

    static String S_CHECK_BACNET_DEVICES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_BACNET_DEVICES");
    }

    static String S_CHECK_BACNET_ELEMENTS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_BACNET_ELEMENTS");
    }

    static String S_CHECK_BACNET_MS_OBJS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_BACNET_MS_OBJS");
    }

    static String S_CHECK_DONE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_DONE");
    }

    static String S_CHECK_ELEMENTS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_ELEMENTS");
    }

    static String S_CHECK_GATEWAYS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_GATEWAYS");
    }

    static String S_CHECK_RINGS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_RINGS");
    }

    static String S_CHECK_RINGVIEWS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_RINGVIEWS");
    }

    static String S_CHECK_USERS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_USERS");
    }

    static String S_CHECK_ZONES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_CHECK_ZONES");
    }

    static String S_VALIDATING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "S_VALIDATING");
    }

    /**
     * Whatever object is passed is formatted into {0}, so a list appears in its toString form.
     */
    static String VALIDATE_FAILED_MSG(Object List_of_failed_rings) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "VALIDATE_FAILED_MSG", List_of_failed_rings);
    }

    static String WARNING_DIO2_REMOVE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "WARNING_DIO2_REMOVE");
    }

    private void Bundle() {
    }
}
