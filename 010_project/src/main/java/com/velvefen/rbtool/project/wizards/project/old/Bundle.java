/*
 * Returns localized messages for the old-project conversion wizard through NbBundle. Each static
 * method looks up one fixed key in the bundle found next to this class, so every key used here
 * must exist in that bundle.
 */
package com.velvefen.rbtool.project.wizards.project.old;

import org.openide.util.NbBundle;

class Bundle {

    static String CONVERT_ERR() {

        return NbBundle.getMessage(Bundle.class, "CONVERT_ERR");
    }

    static String ERR_FOLDER() {

        return NbBundle.getMessage(Bundle.class, "ERR_FOLDER");
    }

    static String ERR_FOLDER_EMPTY() {

        return NbBundle.getMessage(Bundle.class, "ERR_FOLDER_EMPTY");
    }

    static String ERR_FOLDER_NO_RB_PROJ() {

        return NbBundle.getMessage(Bundle.class, "ERR_FOLDER_NO_RB_PROJ");
    }

    /**
     * Passes keyNumber as the message's first argument so the KEY pattern can insert it. The
     * visual panel calls this with one-based numbers, so three keys give KEY(1), KEY(2) and
     * KEY(3).
     */
    static String KEY(Object keyNumber) {

        return NbBundle.getMessage(Bundle.class, "KEY", keyNumber);
    }

    static String RingBusProject_displayName() {

        return NbBundle.getMessage(Bundle.class, "RingBusProject_displayName");
    }

    static String STEP1() {

        return NbBundle.getMessage(Bundle.class, "STEP1");
    }

    static String STEP2() {

        return NbBundle.getMessage(Bundle.class, "STEP2");
    }

    private void Bundle() {
    }
}
