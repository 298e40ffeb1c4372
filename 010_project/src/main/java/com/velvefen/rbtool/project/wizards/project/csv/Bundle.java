/*
 * Localized texts for the CSV project wizard: step titles, validation errors for the CSV folder,
 * host, username and password, and status and progress messages. Each method passes a key equal to
 * its own name to NbBundle.getMessage, which looks it up in this package's Bundle properties and
 * throws MissingResourceException if the entry is missing.
 */
package com.velvefen.rbtool.project.wizards.project.csv;

import org.openide.util.NbBundle;

class Bundle {
    /**
     * Messages fetched without arguments are returned as stored, so quotes and braces in them are
     * not processed by MessageFormat, unlike ERRORS_IN_FILE and STATUS_DOWNLOAD_FAILED.
     */
    static String CONVERT_SUCCESS() {
        return NbBundle.getMessage(Bundle.class, "CONVERT_SUCCESS");
    }
    static String CSV_FILES_NOT_FOUND() {
        return NbBundle.getMessage(Bundle.class, "CSV_FILES_NOT_FOUND");
    }
    /**
     * The file name is substituted into the {0} placeholder via MessageFormat; with a pattern such
     * as 'Errors in {0}' and 'a.csv' the result is 'Errors in a.csv'.
     */
    static String ERRORS_IN_FILE(Object file_name) {
        return NbBundle.getMessage(Bundle.class, "ERRORS_IN_FILE", file_name);
    }
    static String ERROR_IN_FB() {
        return NbBundle.getMessage(Bundle.class, "ERROR_IN_FB");
    }
    static String ERR_CSV_FOLDER() {
        return NbBundle.getMessage(Bundle.class, "ERR_CSV_FOLDER");
    }
    static String ERR_CSV_FOLDER_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_CSV_FOLDER_EMPTY");
    }
    static String ERR_HOST_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_HOST_EMPTY");
    }
    static String ERR_HOST_FORMAT() {
        return NbBundle.getMessage(Bundle.class, "ERR_HOST_FORMAT");
    }
    static String ERR_HOST_SPACES() {
        return NbBundle.getMessage(Bundle.class, "ERR_HOST_SPACES");
    }
    static String ERR_PASSWORD_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_PASSWORD_EMPTY");
    }
    static String ERR_USERNAME_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_USERNAME_EMPTY");
    }
    static String ERR_USERNAME_SPACES() {
        return NbBundle.getMessage(Bundle.class, "ERR_USERNAME_SPACES");
    }
    static String LOADING_SUCCESS() {
        return NbBundle.getMessage(Bundle.class, "LOADING_SUCCESS");
    }
    /**
     * Both the method and its key start with N followed by the digit zero, so a lookup spelled
     * with the letter O will not match.
     */
    static String N0_CSV_FILES_FOUND() {
        return NbBundle.getMessage(Bundle.class, "N0_CSV_FILES_FOUND");
    }
    static String PLEASE_WAIT() {
        return NbBundle.getMessage(Bundle.class, "PLEASE_WAIT");
    }
    static String PLEASE_WAIT_CONVERT() {
        return NbBundle.getMessage(Bundle.class, "PLEASE_WAIT_CONVERT");
    }
    static String PROGRESS_PENDING() {
        return NbBundle.getMessage(Bundle.class, "PROGRESS_PENDING");
    }
    static String RingBusProject_displayName() {
        return NbBundle.getMessage(Bundle.class, "RingBusProject_displayName");
    }
    static String STATUS_DOWNLOADING() {
        return NbBundle.getMessage(Bundle.class, "STATUS_DOWNLOADING");
    }
    /**
     * The exception message fills {0}; MessageFormat prints a null argument as the text null.
     */
    static String STATUS_DOWNLOAD_FAILED(Object Exception_message) {
        return NbBundle.getMessage(Bundle.class, "STATUS_DOWNLOAD_FAILED", Exception_message);
    }
    static String STATUS_LOADING() {
        return NbBundle.getMessage(Bundle.class, "STATUS_LOADING");
    }
    static String STEP1() {
        return NbBundle.getMessage(Bundle.class, "STEP1");
    }
    static String STEP2() {
        return NbBundle.getMessage(Bundle.class, "STEP2");
    }
    static String STEP3() {
        return NbBundle.getMessage(Bundle.class, "STEP3");
    }
    static String STEP4() {
        return NbBundle.getMessage(Bundle.class, "STEP4");
    }
    private void Bundle() {}
}
