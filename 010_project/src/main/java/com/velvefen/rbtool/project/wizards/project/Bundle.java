/*
 * Typed accessors for this package's localized messages: each method calls NbBundle.getMessage
 * with a key string identical to its name, resolved against this package's Bundle properties,
 * which throws MissingResourceException when the key is absent.
 */
package com.velvefen.rbtool.project.wizards.project;

import org.openide.util.NbBundle;

class Bundle {
    static String ERR_PROJECT_FOLDER() {
        return NbBundle.getMessage(Bundle.class, "ERR_PROJECT_FOLDER");
    }
    static String ERR_PROJECT_FOLDER_CREATE() {
        return NbBundle.getMessage(Bundle.class, "ERR_PROJECT_FOLDER_CREATE");
    }
    static String ERR_PROJECT_FOLDER_EXISTS() {
        return NbBundle.getMessage(Bundle.class, "ERR_PROJECT_FOLDER_EXISTS");
    }
    static String ERR_PROJECT_FOLDER_NOT_VALID() {
        return NbBundle.getMessage(Bundle.class, "ERR_PROJECT_FOLDER_NOT_VALID");
    }
    static String ERR_PROJECT_NAME() {
        return NbBundle.getMessage(Bundle.class, "ERR_PROJECT_NAME");
    }
    /**
     * The argument fills the {0} placeholder of the KEY pattern through MessageFormat.
     */
    static String KEY(Object Key_number) {
        return NbBundle.getMessage(Bundle.class, "KEY", Key_number);
    }
    static String RingBusProject_displayName() {
        return NbBundle.getMessage(Bundle.class, "RingBusProject_displayName");
    }
    private void Bundle() {}
}
