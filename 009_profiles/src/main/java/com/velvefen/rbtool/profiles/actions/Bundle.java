/*
 * Supplies localized display names for the profile context-menu actions, each method fetching its
 * key from this package's message bundle through NbBundle.getMessage.
 */
package com.velvefen.rbtool.profiles.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_ActivateAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ActivateAction");
    }

    static String CTL_DeactivateAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeactivateAction");
    }

    static String CTL_DeleteAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeleteAction");
    }

    private void Bundle() {
    }
}
