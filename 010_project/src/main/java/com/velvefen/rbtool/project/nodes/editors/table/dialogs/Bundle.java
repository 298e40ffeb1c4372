/*
 * Static accessors that look up this package's localized dialog texts through NbBundle, using each
 * method's name as the key.
 */
package com.velvefen.rbtool.project.nodes.editors.table.dialogs;

import org.openide.util.NbBundle;

class Bundle {

    static String ENTER_NO_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "ENTER_NO_DIALOG_TITLE");
    }

    static String INALID_VALUE() {
        return NbBundle.getMessage(Bundle.class, "INALID_VALUE");
    }

    private void Bundle() {
    }
}
