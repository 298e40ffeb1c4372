/*
 * Looks up this package's localized dialog title from its NetBeans message bundle.
 */
package com.velvefen.rbtool.funcblocks.dialog;

class Bundle {

    static String DIALOG_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }

    private Bundle() {
    }
}
