/*
 * Looks up this package's localized strings from its resource bundle through NbBundle, with one
 * static accessor per key; the accessors that take arguments pass them on to be substituted into
 * the message pattern.
 */
package com.velvefen.rbtool.funcblocks.filetype;

class Bundle {
    static String FOR() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "FOR");
    }

    static String LBL_FunctionBlock_LOADER() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "LBL_FunctionBlock_LOADER");
    }

    /**
     * The three arguments are handed to NbBundle in the order written, so they fill the key's
     * placeholders by position.
     */
    static String Q_SAVE_CHANGES_ERR(Object For, Object FB_name, Object Validation_error) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_SAVE_CHANGES_ERR", For, FB_name, Validation_error);
    }

    static String Q_SAVE_CHANGES_OK(Object For, Object FB_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_SAVE_CHANGES_OK", For, FB_name);
    }

    static String STATUS_SAVING(Object Project_to_save) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SAVING", Project_to_save);
    }

    private void Bundle() {
    }
}
