/*
 * Static accessors that fetch the new-file wizard's localized texts, namely the two error
 * messages, the wizard's display name and the step title, from this package's bundle through
 * NbBundle.
 */
package com.velvefen.rbtool.funcblocks.filetype.newfile;

class Bundle {
    static String ERR_EMPTY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_EMPTY");
    }

    static String ERR_EXISTS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_EXISTS");
    }

    static String FunctionBlockWizardIterator_displayName() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "FunctionBlockWizardIterator_displayName");
    }

    static String STEP1() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STEP1");
    }

    private void Bundle() {
    }
}
