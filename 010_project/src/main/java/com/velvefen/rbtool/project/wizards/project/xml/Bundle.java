/*
 * Supplies localized text for the XML wizard: each static method returns the message under the key
 * that matches its name, looked up through NbBundle relative to this package's Bundle class.
 */
package com.velvefen.rbtool.project.wizards.project.xml;

class Bundle {

    static String RingBusProject_displayName() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "RingBusProject_displayName");
    }

    static String STEP1() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STEP1");
    }

    static String STEP2() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STEP2");
    }

    static String STEP3() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STEP3");
    }

    private void Bundle() {
    }
}
