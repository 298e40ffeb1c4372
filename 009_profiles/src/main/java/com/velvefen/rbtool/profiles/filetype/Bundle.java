/*
 * Localized strings for the profile file type: loader label, activate and deactivate labels, the
 * select-all label, prompts and saving status. Methods taking an argument pass it to
 * NbBundle.getMessage as a format parameter placed into the bundle text.
 */
package com.velvefen.rbtool.profiles.filetype;

import org.openide.util.NbBundle;

class Bundle {

    static String ACTION_ACTIVATE() {
        return NbBundle.getMessage(Bundle.class, "ACTION_ACTIVATE");
    }

    static String ACTION_DEACTIVATE() {
        return NbBundle.getMessage(Bundle.class, "ACTION_DEACTIVATE");
    }

    /**
     * Used by the profile node's HTML display name to mark the project's active profile; the
     * argument is the file name without extension.
     */
    static String ACTIVE(Object Name) {
        return NbBundle.getMessage(Bundle.class, "ACTIVE", Name);
    }

    static String LBL_Profile_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Profile_LOADER");
    }

    static String Q_APPLY_CHANGES(Object Profile_name) {
        return NbBundle.getMessage(Bundle.class, "Q_APPLY_CHANGES", Profile_name);
    }

    static String Q_SAVE_CHANGES(Object Profile_name) {
        return NbBundle.getMessage(Bundle.class, "Q_SAVE_CHANGES", Profile_name);
    }

    static String SELECT_ALL() {
        return NbBundle.getMessage(Bundle.class, "SELECT_ALL");
    }

    static String STATUS_SAVING(Object Profile_to_save) {
        return NbBundle.getMessage(Bundle.class, "STATUS_SAVING", Profile_to_save);
    }

    private void Bundle() {
    }
}
