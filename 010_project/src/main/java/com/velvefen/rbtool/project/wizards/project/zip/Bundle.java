/*
 * Holds the localized messages for the project ZIP wizard package, covering error texts for file
 * and IP input, progress and status lines for downloading, loading and decrypting, and one step
 * title. Each static method looks up the key that matches its own name through NbBundle, relative
 * to this package's Bundle class.
 */
package com.velvefen.rbtool.project.wizards.project.zip;

class Bundle {

    static String ERR_INVALID_FILE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_INVALID_FILE");
    }

    static String ERR_IP_EMPTY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_IP_EMPTY");
    }

    static String ERR_IP_FORMAT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_IP_FORMAT");
    }

    static String ERR_IP_SPACES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_IP_SPACES");
    }

    static String LOADING_SUCCESS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "LOADING_SUCCESS");
    }

    static String PLEASE_WAIT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "PLEASE_WAIT");
    }

    /**
     * The argument goes to NbBundle.getMessage, which formats it into the stored pattern, so the
     * caller's detail text appears inside the status line.
     */
    static String STATUS_DECRYPT_FAILED(Object message) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_DECRYPT_FAILED", message);
    }

    /**
     * Takes no argument, so it covers a decryption failure that has no detail text to report.
     */
    static String STATUS_DECRYPT_FAILED_NO_VALID_KEY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_DECRYPT_FAILED_NO_VALID_KEY");
    }

    static String STATUS_DOWNLOADING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_DOWNLOADING");
    }

    static String STATUS_DOWNLOADING_XML() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_DOWNLOADING_XML");
    }

    /**
     * Like the decrypt failure message, this one formats the caller's argument into the stored
     * pattern.
     */
    static String STATUS_DOWNLOAD_FAILED(Object message) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_DOWNLOAD_FAILED", message);
    }

    static String STATUS_LOADING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_LOADING");
    }

    static String STATUS_LOADING_XML() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_LOADING_XML");
    }

    /**
     * Only the second step title is defined in this package; the RingView and XML iterators take
     * all three step titles from their own Bundle classes.
     */
    static String STEP2() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STEP2");
    }

    private void Bundle() {
    }
}
