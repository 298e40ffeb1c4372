/*
 * Static accessors that fetch localized strings from this package's resource bundle through
 * NbBundle, each using a key identical to its method name. A key missing from the bundle makes the
 * lookup throw MissingResourceException.
 */
package com.velvefen.rbtool.tools.autotest.configuration;

import org.openide.util.NbBundle;

class Bundle {
    static String AdvancedOption_DisplayName_ATCfg() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_ATCfg");
    }
    static String AdvancedOption_Keywords_ATCfg() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_ATCfg");
    }
    static String OptionsCategory_Keywords_ATConfig() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_ATConfig");
    }
    static String OptionsCategory_Name_AutoTestConfiguration() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_AutoTestConfiguration");
    }
    private void Bundle() {
    }
}
