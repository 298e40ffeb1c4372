/*
 * Looks up the localized texts of the info editor: the copy, cut, paste and save action names, the
 * save prompt, and the saving status and error messages. Each one comes from this package's
 * resource bundle through NbBundle.
 */
package com.velvefen.rbtool.project.nodes.editors.info;

class Bundle {
    static String ACTION_COPY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ACTION_COPY");
    }
    static String ACTION_CUT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ACTION_CUT");
    }
    static String ACTION_PASTE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ACTION_PASTE");
    }
    static String ACTION_SAVE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ACTION_SAVE");
    }
    static String Q_SAVE_CHANGES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_SAVE_CHANGES");
    }
    /**
     * NbBundle formats the message in MessageFormat style, so the argument fills the {0}
     * placeholder of the SAVING_ERROR text.
     */
    static String SAVING_ERROR(Object Project_to_save) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SAVING_ERROR", Project_to_save);
    }
    /**
     * The argument fills the {0} placeholder of STATUS_SAVING in the same way.
     */
    static String STATUS_SAVING(Object Project_to_save) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SAVING", Project_to_save);
    }
    private void Bundle() {
    }
}
