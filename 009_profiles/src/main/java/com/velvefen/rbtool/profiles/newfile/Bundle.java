/*
 * Looks up the profile wizard's localized texts through NbBundle, with one static method per key,
 * each resolved against this package's bundle on every call.
 */
package com.velvefen.rbtool.profiles.newfile;

import org.openide.util.NbBundle;

class Bundle {

    static String ERR_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_EMPTY");
    }

    static String ERR_EXISTS() {
        return NbBundle.getMessage(Bundle.class, "ERR_EXISTS");
    }

    static String ProfileWizardIterator_displayName() {
        return NbBundle.getMessage(Bundle.class, "ProfileWizardIterator_displayName");
    }

    static String STEP1() {
        return NbBundle.getMessage(Bundle.class, "STEP1");
    }

    private void Bundle() {
    }
}
