/*
 * Turns message keys into localized text for function block copy and create errors, progress and
 * status lines, and window titles. Each static method passes its own key and its arguments to
 * NbBundle.getMessage with Bundle.class as the anchor. That anchor makes NetBeans look the key up
 * in the Bundle.properties resource of this package. The arguments fill the numbered placeholders
 * of the stored pattern in the order they are given.
 */
package com.velvefen.rbtool.project.fb.utils;

import org.openide.util.NbBundle;

class Bundle {
    static String COPY_ALARM_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "COPY_ALARM_FB_ERR", Error_details);
    }

    static String COPY_BIN_OBJ_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "COPY_BIN_OBJ_FB_ERR", Error_details);
    }

    static String COPY_ELEMENT_COND_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "COPY_ELEMENT_COND_FB_ERR", Error_details);
    }

    static String COPY_ELEMENT_MASTER_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "COPY_ELEMENT_MASTER_FB_ERR", Error_details);
    }

    /**
     * State_index comes first and Error_details second, so the stored pattern must use {0} for the
     * state index and {1} for the error text.
     */
    static String COPY_MS_OBJ_FB_ERR(Object State_index, Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "COPY_MS_OBJ_FB_ERR", State_index, Error_details);
    }

    static String CREATE_ALARM_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "CREATE_ALARM_FB_ERR", Error_details);
    }

    static String CREATE_BIN_OBJ_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "CREATE_BIN_OBJ_FB_ERR", Error_details);
    }

    static String CREATE_ELEMENT_COND_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "CREATE_ELEMENT_COND_FB_ERR", Error_details);
    }

    static String CREATE_ELEMENT_MASTER_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "CREATE_ELEMENT_MASTER_FB_ERR", Error_details);
    }

    static String CREATE_MS_OBJ_FB_ERR(Object Error_details) {
        return NbBundle.getMessage(Bundle.class, "CREATE_MS_OBJ_FB_ERR", Error_details);
    }

    /**
     * Takes no arguments, so the stored text for PROGRESS_DONE is returned with no substitution.
     */
    static String PROGRESS_DONE() {
        return NbBundle.getMessage(Bundle.class, "PROGRESS_DONE");
    }

    static String STATUS_OPPENED(Object FB_Name) {
        return NbBundle.getMessage(Bundle.class, "STATUS_OPPENED", FB_Name);
    }

    static String STATUS_OPPENING(Object FB_Name) {
        return NbBundle.getMessage(Bundle.class, "STATUS_OPPENING", FB_Name);
    }

    static String TITLE_ALARM(Object Alarm_name) {
        return NbBundle.getMessage(Bundle.class, "TITLE_ALARM", Alarm_name);
    }

    static String TITLE_BIN_OBJ(Object Name) {
        return NbBundle.getMessage(Bundle.class, "TITLE_BIN_OBJ", Name);
    }

    static String TITLE_ELEMENT_COND(Object Element_name) {
        return NbBundle.getMessage(Bundle.class, "TITLE_ELEMENT_COND", Element_name);
    }

    static String TITLE_ELEMENT_MASTER(Object Element_name) {
        return NbBundle.getMessage(Bundle.class, "TITLE_ELEMENT_MASTER", Element_name);
    }

    /**
     * Name fills placeholder {0} and State_index fills {1}, which is the reverse of the order used
     * by COPY_MS_OBJ_FB_ERR.
     */
    static String TITLE_MS_STATE(Object Name, Object State_index) {
        return NbBundle.getMessage(Bundle.class, "TITLE_MS_STATE", Name, State_index);
    }

    private void Bundle() {}
}
