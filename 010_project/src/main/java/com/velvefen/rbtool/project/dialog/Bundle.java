/*
 * Localized string accessors for this package. Each static method looks up one key in the
 * package's resource bundle through NbBundle.getMessage and returns the text, so callers such as
 * EdeFilesDialog never handle key strings themselves. A key missing from the properties file makes
 * that call throw MissingResourceException when the method runs, not when the class loads.
 */
package com.velvefen.rbtool.project.dialog;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in com.velvefen.rbtool.project.dialog can call these accessors.
 */
class Bundle {

    /**
     * Method names swap the dots of these keys for underscores. When adding an entry, the method
     * name and the literal key must still match the properties file one to one.
     */
    static String BACnet_ObjType_Ana_Excel() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Ana.Excel");
    }

    static String BACnet_ObjType_Bin_Excel() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Bin.Excel");
    }

    static String BACnet_ObjType_Device_Excel() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Device.Excel");
    }

    static String BACnet_ObjType_IntValue_Excel() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.IntValue.Excel");
    }

    static String BACnet_ObjType_Mul_Excel() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Mul.Excel");
    }

    static String BACnet_ObjType_Unknown_Excel() {
        return NbBundle.getMessage(Bundle.class, "BACnet.ObjType.Unknown.Excel");
    }

    /**
     * These lookups pass no arguments, so the property text comes back as written, without
     * MessageFormat processing of braces or quotes.
     */
    static String CREATE_IMAGES() {
        return NbBundle.getMessage(Bundle.class, "CREATE_IMAGES");
    }

    static String CREATE_IMAGE_ALARM() {
        return NbBundle.getMessage(Bundle.class, "CREATE_IMAGE_ALARM");
    }

    static String CREATE_IMAGE_CUSTOM() {
        return NbBundle.getMessage(Bundle.class, "CREATE_IMAGE_CUSTOM");
    }

    static String CREATE_IMAGE_ELEM() {
        return NbBundle.getMessage(Bundle.class, "CREATE_IMAGE_ELEM");
    }

    static String CREATE_IMAGE_UDBI() {
        return NbBundle.getMessage(Bundle.class, "CREATE_IMAGE_UDBI");
    }

    static String CREATE_IMAGE_UDMSI() {
        return NbBundle.getMessage(Bundle.class, "CREATE_IMAGE_UDMSI");
    }

    static String CREATE_SHEET_ALARM() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_ALARM");
    }

    static String CREATE_SHEET_BBO() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_BBO");
    }

    static String CREATE_SHEET_BMO() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_BMO");
    }

    static String CREATE_SHEET_B_DEV() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_B_DEV");
    }

    static String CREATE_SHEET_B_ELEM() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_B_ELEM");
    }

    static String CREATE_SHEET_ELEM() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_ELEM");
    }

    static String CREATE_SHEET_GW() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_GW");
    }

    static String CREATE_SHEET_RING() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_RING");
    }

    static String CREATE_SHEET_RW() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_RW");
    }

    static String CREATE_SHEET_USER() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_USER");
    }

    static String CREATE_SHEET_ZONE() {
        return NbBundle.getMessage(Bundle.class, "CREATE_SHEET_ZONE");
    }

    static String CREATE_XLS() {
        return NbBundle.getMessage(Bundle.class, "CREATE_XLS");
    }

    /**
     * Each call repeats the bundle lookup; nothing is cached in this class, so the text follows
     * the locale in effect at the time of the call.
     */
    static String CTL_ExportToDocumentation() {
        return NbBundle.getMessage(Bundle.class, "CTL_ExportToDocumentation");
    }

    static String EXPORT_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "EXPORT_DIALOG_TITLE");
    }

    static String EXPORT_OK() {
        return NbBundle.getMessage(Bundle.class, "EXPORT_OK");
    }

    /**
     * The only accessor that takes an argument. The text is formatted with MessageFormat, so
     * Folder fills the {0} placeholder if the property has one, and single quotes in that property
     * text must be doubled to show up.
     */
    static String EXPORT_TO_DOC_OK_MSG(Object Folder) {
        return NbBundle.getMessage(Bundle.class, "EXPORT_TO_DOC_OK_MSG", Folder);
    }

    static String EXPORT_WAIT() {
        return NbBundle.getMessage(Bundle.class, "EXPORT_WAIT");
    }

    static String FB_IMAGE_ALARM() {
        return NbBundle.getMessage(Bundle.class, "FB_IMAGE_ALARM");
    }

    static String FB_IMAGE_BB_OBJ() {
        return NbBundle.getMessage(Bundle.class, "FB_IMAGE_BB_OBJ");
    }

    static String FB_IMAGE_BM_OBJ() {
        return NbBundle.getMessage(Bundle.class, "FB_IMAGE_BM_OBJ");
    }

    static String FB_IMAGE_COND_EXP() {
        return NbBundle.getMessage(Bundle.class, "FB_IMAGE_COND_EXP");
    }

    static String FB_IMAGE_CUSTOM() {
        return NbBundle.getMessage(Bundle.class, "FB_IMAGE_CUSTOM");
    }

    static String FB_IMAGE_MASTER_EXP() {
        return NbBundle.getMessage(Bundle.class, "FB_IMAGE_MASTER_EXP");
    }

    static String FILECHOSER_TITLE() {
        return NbBundle.getMessage(Bundle.class, "FILECHOSER_TITLE");
    }

    static String ALL_ZONES() {
        return NbBundle.getMessage(Bundle.class, "ALL_ZONES");
    }

    static String NONE_ZONES() {
        return NbBundle.getMessage(Bundle.class, "NONE_ZONES");
    }

    /**
     * Used by EdeFilesDialog.showDialog as the title of its dialog.
     */
    static String TITLE() {
        return NbBundle.getMessage(Bundle.class, "TITLE");
    }
    private void Bundle() {
    }
}
