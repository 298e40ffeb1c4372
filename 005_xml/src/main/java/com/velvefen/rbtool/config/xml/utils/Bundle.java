/*
 * Typed accessors for localized messages: each static method looks up its own name as a key in the
 * package's Bundle properties through NbBundle and fills placeholders from its arguments in order.
 */
package com.velvefen.rbtool.config.xml.utils;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * The two arguments fill placeholders {0} and {1}, project name and then date, in the
     * ERR_REPORT_FILENAME text.
     */
    static String ERR_REPORT_FILENAME(Object Project_name, Object Date) {
        return NbBundle.getMessage(Bundle.class, "ERR_REPORT_FILENAME", Project_name, Date);
    }

    static String ERR_REPORT_SAVED(Object File_path) {
        return NbBundle.getMessage(Bundle.class, "ERR_REPORT_SAVED", File_path);
    }

    static String INVALID_ALARMS_XML() {
        return NbBundle.getMessage(Bundle.class, "INVALID_ALARMS_XML");
    }

    static String INVALID_ELEMENTS_XML() {
        return NbBundle.getMessage(Bundle.class, "INVALID_ELEMENTS_XML");
    }

    static String INVALID_SYSSTATUS_XML() {
        return NbBundle.getMessage(Bundle.class, "INVALID_SYSSTATUS_XML");
    }

    static String INVALID_USERS_XML() {
        return NbBundle.getMessage(Bundle.class, "INVALID_USERS_XML");
    }

    static String INVALID_ZONES_XML() {
        return NbBundle.getMessage(Bundle.class, "INVALID_ZONES_XML");
    }

    /**
     * The whole failed-rings value fills a single placeholder, so a list appears in one formatted
     * form.
     */
    static String VALIDATE_FAILED_MSG(Object List_of_failed_rings) {
        return NbBundle.getMessage(Bundle.class, "VALIDATE_FAILED_MSG", List_of_failed_rings);
    }

    static String VALIDATE_GATEWAY_FAILED_MSG(Object List_of_failed_rings) {
        return NbBundle.getMessage(Bundle.class, "VALIDATE_GATEWAY_FAILED_MSG", List_of_failed_rings);
    }

    static String ZIP_FILES() {
        return NbBundle.getMessage(Bundle.class, "ZIP_FILES");
    }

    private void Bundle() {
    }
}
