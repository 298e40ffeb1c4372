/*
 * Looks up this package's localized action label from its NetBeans message bundle.
 */
package com.velvefen.rbtool.funcblocks.actions;

class Bundle {

    static String CTL_DeleteAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_DeleteAction");
    }

    private Bundle() {
    }
}
