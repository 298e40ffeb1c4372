/*
 * Localized texts for the CPU project wizard: three step titles and the display name, each fetched
 * from this package's bundle under a key equal to the method name.
 */
package com.velvefen.rbtool.project.wizards.project.cpu;

import org.openide.util.NbBundle;

class Bundle {
    static String RingBusProject_displayName() {
        return NbBundle.getMessage(Bundle.class, "RingBusProject_displayName");
    }
    static String STEP1() {
        return NbBundle.getMessage(Bundle.class, "STEP1");
    }
    static String STEP2() {
        return NbBundle.getMessage(Bundle.class, "STEP2");
    }
    static String STEP3() {
        return NbBundle.getMessage(Bundle.class, "STEP3");
    }
    private void Bundle() {}
}
