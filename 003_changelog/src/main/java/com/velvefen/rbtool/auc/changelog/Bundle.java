/*
 * Looks up the localized changelog action title through NbBundle.
 */
package com.velvefen.rbtool.auc.changelog;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_ChangelogAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ChangelogAction");
    }

    private void Bundle() {
    }

}
