/*
 * Returns localized UI strings for this package. Each method looks up its own key in the package's
 * resource bundle through NbBundle.getMessage on every call, so a missing key fails with
 * MissingResourceException only when that method is called.
 */
package com.velvefen.rbtool.core.utils;

import org.openide.util.NbBundle;

class Bundle {
    static String BUTTON_CLOSE() { return NbBundle.getMessage(Bundle.class, "BUTTON_CLOSE"); }
    static String NameWizardPanel_nameLabel() { return NbBundle.getMessage(Bundle.class, "NameWizardPanel_nameLabel"); }
    static String TITLE_CONFIRM() { return NbBundle.getMessage(Bundle.class, "TITLE_CONFIRM"); }
    static String TITLE_ERROR() { return NbBundle.getMessage(Bundle.class, "TITLE_ERROR"); }
    static String TITLE_INFORMATION() { return NbBundle.getMessage(Bundle.class, "TITLE_INFORMATION"); }
    static String TITLE_WARNING() { return NbBundle.getMessage(Bundle.class, "TITLE_WARNING"); }
    private void Bundle() {}
}
