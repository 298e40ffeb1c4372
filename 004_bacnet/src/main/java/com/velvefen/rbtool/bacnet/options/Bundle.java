/*
 * Static accessors that each return one localized message, looked up by NbBundle from this
 * package's resource bundle. Each key is written as a literal equal to the method name, so the
 * properties file must use these exact names; the panel uses WARNING_TITLE and WARNING_MESSAGE for
 * its port warning dialog.
 */
package com.velvefen.rbtool.bacnet.options;

import org.openide.util.NbBundle;

class Bundle {

    static String AdvancedOption_DisplayName_BACnetCommunication() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_BACnetCommunication");
    }

    static String AdvancedOption_Keywords_BACnetCommunication() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_BACnetCommunication");
    }

    static String CTL_BACnetSettingAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_BACnetSettingAction");
    }

    static String INVALID_NET_INT() {
        return NbBundle.getMessage(Bundle.class, "INVALID_NET_INT");
    }

    static String INVALID_NET_SEL() {
        return NbBundle.getMessage(Bundle.class, "INVALID_NET_SEL");
    }

    static String OptionsCategory_Keywords_BACnet() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_BACnet");
    }

    static String OptionsCategory_Name_BACnet() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_BACnet");
    }

    static String WARNING_MESSAGE() {
        return NbBundle.getMessage(Bundle.class, "WARNING_MESSAGE");
    }

    static String WARNING_TITLE() {
        return NbBundle.getMessage(Bundle.class, "WARNING_TITLE");
    }

    /**
     * Has a void return type, so Java treats it as an ordinary private method and not as a
     * constructor.
     */
    private void Bundle() {
    }
}
