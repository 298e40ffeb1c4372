/*
 * Static accessors that turn message keys into localized strings from this actions package's
 * bundle through NbBundle.getMessage. Methods without parameters return fixed texts such as action
 * names, titles and file filter labels. Methods with parameters pass their arguments in order to
 * fill the message's numbered placeholders. A missing key makes NbBundle throw
 * MissingResourceException.
 */
package com.velvefen.rbtool.project.actions;

class Bundle {

    static String ABORT_MESSAGE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ABORT_MESSAGE");
    }

    static String CLOSE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CLOSE");
    }

    /**
     * Used as the text of a close action, distinct from the CLOSE label and from the
     * CTL_CloseProjectAction menu name.
     */
    static String CLOSE_ACTION() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CLOSE_ACTION");
    }

    /**
     * Takes a count of projects as {0}, while CLOSE_ONE takes a single project name; the caller
     * picks one according to how many projects are involved.
     */
    static String CLOSE_MORE(Object Project_count) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CLOSE_MORE", Project_count);
    }

    static String CLOSE_ONE(Object Project_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CLOSE_ONE", Project_name);
    }

    /**
     * Eight values feed placeholders {0} to {7} in parameter order: Warning first, then the
     * not-matched and not-found counts or lists for elements, binary and multistate objects, and
     * last notFoundInProject.
     */
    static String COMPARE_RESULT_MSG(Object Warning, Object notMatchElements, Object notFoundElements, Object notMatchBinary, Object notFoundBinary, Object notMatchMultistate, Object notFoundMultistate, Object notFoundInProject) {
        // The first four values go in as separate arguments and the other four are packed into an
        // Object array, which NbBundle appends after them; the positions stay {0} to {7} as
        // declared.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COMPARE_RESULT_MSG", Warning, notMatchElements, notFoundElements, notMatchBinary, new Object[]{notFoundBinary, notMatchMultistate, notFoundMultistate, notFoundInProject});
    }

    static String COMPARE_RESULT_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COMPARE_RESULT_TITLE");
    }

    static String CSV_FILES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CSV_FILES");
    }

    /**
     * The CTL_ keys give the display names of the actions; ChangeProjectKeyAction uses this one as
     * its dialog title.
     */
    static String CTL_ChangeProjectKeyAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_ChangeProjectKeyAction");
    }

    static String CTL_CloseProjectAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_CloseProjectAction");
    }

    static String CTL_CompareEdeFilesAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_CompareEdeFilesAction");
    }

    static String CTL_EdeFilesAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_EdeFilesAction");
    }

    static String CTL_ExportToZIPAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_ExportToZIPAction");
    }

    static String CTL_SyntaxCheckAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_SyntaxCheckAction");
    }

    static String CTL_UploadToRingViewAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_UploadToRingViewAction");
    }

    static String EDE_FILE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "EDE_FILE");
    }

    /**
     * The folder argument fills {0}.
     */
    static String EDE_OK_MSG(Object Folder) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "EDE_OK_MSG", Folder);
    }

    /**
     * The ZIP file argument, shown as {0}, names the archive that was written.
     */
    static String EXPORT_OK(Object ZIP_file) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "EXPORT_OK", ZIP_file);
    }

    static String INVALID_EDE_FILE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "INVALID_EDE_FILE");
    }

    /**
     * ChangeProjectKeyAction passes a position starting at 1, so for three dongle keys it asks for
     * KEY(1), KEY(2) and KEY(3).
     */
    static String KEY(Object Key_number) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "KEY", Key_number);
    }

    static String MODIFIED_MESSAGE(Object Project_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MODIFIED_MESSAGE", Project_name);
    }

    static String MODIFIED_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MODIFIED_TITLE");
    }

    static String MSG_CHANGE_KEY_OK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_CHANGE_KEY_OK");
    }

    /**
     * Warning shown when the dongle is neither of the two types that ChangeProjectKeyAction
     * accepts.
     */
    static String MSG_NO_MULTI_KEY_DONGLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_NO_MULTI_KEY_DONGLE");
    }

    /**
     * Warning for the case where the chosen key equals the project's current key, so nothing is
     * changed.
     */
    static String MSG_SAME_KEY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_SAME_KEY");
    }

    /**
     * The MSG_ texts with one argument put that value in {0}: the ZIP file name here, then the
     * packed entry name and the searched subdirectory.
     */
    static String MSG_building(Object ZIP_file) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_building", ZIP_file);
    }

    static String MSG_packed(Object ZIP_entry_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_packed", ZIP_entry_name);
    }

    static String MSG_searching(Object subdirectory) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_searching", subdirectory);
    }

    static String NONE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "NONE");
    }

    /**
     * Three placeholders: the element name, its instance ID in the project and its instance ID in
     * the EDE file, in that order.
     */
    static String NOT_MATCH(Object Name, Object Proj_Instance_ID, Object EDE_Instance_ID) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "NOT_MATCH", Name, Proj_Instance_ID, EDE_Instance_ID);
    }

    static String PK_DIALOG_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "PK_DIALOG_TITLE");
    }

    static String PROJECT_MODIFIED(Object Project_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "PROJECT_MODIFIED", Project_name);
    }

    static String PROJECT_NAME_INVALID() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "PROJECT_NAME_INVALID");
    }

    /**
     * The question that asks for final confirmation before a project key changes; the project name
     * fills {0}.
     */
    static String Q_CONFIRM_PK(Object Project_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_CONFIRM_PK", Project_name);
    }

    static String Q_FIX() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_FIX");
    }

    static String RING_NOT_FOUND(Object Ring_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "RING_NOT_FOUND", Ring_name);
    }

    static String SAVE_EDE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SAVE_EDE");
    }

    /**
     * Same key as in the project package's bundle, but the text is read from this package's bundle
     * because the lookup is keyed on this class.
     */
    static String SAVING_ERROR(Object Project_to_save) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SAVING_ERROR", Project_to_save);
    }

    static String STATUS_SYNTAX_CHECK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SYNTAX_CHECK");
    }

    static String SYNTAX_MSG_OK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SYNTAX_MSG_OK");
    }

    static String SYNTAX_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SYNTAX_TITLE");
    }

    static String TABLE_TITLE(Object Project_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "TABLE_TITLE", Project_name);
    }

    /**
     * The key name is spelled WARING_EDE_ONE_RING in the bundle, so it must be used exactly like
     * this.
     */
    static String WARING_EDE_ONE_RING(Object Ring_Name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "WARING_EDE_ONE_RING", Ring_Name);
    }

    static String ZIP_FILES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ZIP_FILES");
    }

    private void Bundle() {
    }
}
