/*
 * Supplies localized text for the wiring test code: every method looks up one fixed key in this
 * package's Bundle resource via NbBundle.getMessage, using Bundle.class to find it. Methods
 * without parameters return the stored text as is. Methods with parameters hand their values to
 * NbBundle, which formats the text with MessageFormat, putting the first value at {0}, the second
 * at {1} and so on. The class keeps no state, so calls need no order.
 */
package com.velvefen.rbtool.tools.wiringtest;

import org.openide.util.NbBundle;

/**
 * ***********************************************************************
 * Implementation for localized messages resources
 * <p>
 * *********************************************************************
 */
@SuppressWarnings("unchecked")
class Bundle {

    private void Bundle() {
    }

    /**
     * ***********************************************************************
     * WiringTestAction
     *
     ***********************************************************************
     */
    static String CTL_WiringTestAction() {
        // A key absent from the resource makes NbBundle throw MissingResourceException, so
        // renaming a key here needs the same change in the properties file.
        return NbBundle.getMessage(Bundle.class, "CTL_WiringTestAction");
    }

    /**
     * Each method's key matches its name character for character, except the COMMAND_ERR methods
     * further down, whose keys use dots.
     */
    static String CTL_WiringTestActionName() {
        return NbBundle.getMessage(Bundle.class, "CTL_WiringTestActionName");
    }

    static String CTL_WiringTestTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_WiringTestTopComponent");
    }

    static String HINT_WiringTestTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_WiringTestTopComponent");
    }
    
    /**
     * With no arguments there is no MessageFormat pass, so a single quote in this text shows as
     * written.
     */
    static String Q_STOP_MONITORING() {
        return NbBundle.getMessage(Bundle.class, "Q_STOP_MONITORING");
    }

    

    /**
     * ***********************************************************************
     * WiringTest
     *
     ***********************************************************************
     */
    static String BUTTON_CLOSE() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_CLOSE");
    }

    /**
     * Each BUTTON_ method returns the text stored under the key of the same name.
     */
    static String BUTTON_DEVICES() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_DEVICES");
    }

    static String BUTTON_ELEMENTS() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_ELEMENTS");
    }

    static String BUTTON_NEXT() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_NEXT");
    }

    static String BUTTON_PREV() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_PREV");
    }

    static String ERR_COMM() {
        return NbBundle.getMessage(Bundle.class, "ERR_COMM");
    }

    static String ERR_UNITS_NO() {
        return NbBundle.getMessage(Bundle.class, "ERR_UNITS_NO");
    }

   /**
    * Device_type fills {0}; when it is a number, MessageFormat prints it with the default locale's
    * grouping, so 1234 becomes 1,234 in an English locale.
    */
   static String ERR_UNKNOWN_DEVICE(Object Device_type) {
        return NbBundle.getMessage(Bundle.class, "ERR_UNKNOWN_DEVICE", Device_type);
    }

    /**
     * Unit_index1 fills {0} and Unit_index2 fills {1}; because these arguments send the text
     * through MessageFormat, any literal apostrophe in it has to be written as two.
     */
    static String SHORT_CIRCUIT(Object Unit_index1, Object Unit_index2) {
        return NbBundle.getMessage(Bundle.class, "SHORT_CIRCUIT", Unit_index1, Unit_index2);
    }

    /**
     * Same one-placeholder form as SHORT_CIRCUIT_AFTER below: Unit_index goes to {0}.
     */
    static String SHORT_CIRCUIT_BEFORE(Object Unit_index) {
        return NbBundle.getMessage(Bundle.class, "SHORT_CIRCUIT_BEFORE", Unit_index);
    }

    static String SHORT_CIRCUIT_AFTER(Object Unit_index) {
        return NbBundle.getMessage(Bundle.class, "SHORT_CIRCUIT_AFTER", Unit_index);
    }

    static String BROKEN(Object Type, Object Unit_index1, Object Unit_index2, Object Terminal) {
        return NbBundle.getMessage(Bundle.class, "BROKEN", Type, Unit_index1, Unit_index2, Terminal, new Object[]{});
    }

    /**
     * Type fills {0}, Unit_index {1} and Terminal {2}; BROKEN_BEFORE below uses the same order.
     */
    static String BROKEN_AFTER(Object Type, Object Unit_index, Object Terminal) {
        return NbBundle.getMessage(Bundle.class, "BROKEN_AFTER", Type, Unit_index, Terminal);
    }

    static String BROKEN_BEFORE(Object Type, Object Unit_index, Object Terminal) {
        return NbBundle.getMessage(Bundle.class, "BROKEN_BEFORE", Type, Unit_index, Terminal);
    }

    static String TERMINAL_BLACK() {
        return NbBundle.getMessage(Bundle.class, "TERMINAL_BLACK");
    }

    static String TERMINAL_YELLOW() {
        return NbBundle.getMessage(Bundle.class, "TERMINAL_YELLOW");
    }

    /**
     * ***********************************************************************
     * WiringTestCommandsSender
     *
     ***********************************************************************
     */
    static String COMMAND_CLOSE() {
        // The COMMAND_ methods in this group return fixed text with no placeholders, each one
        // lookup of its own key.
        return NbBundle.getMessage(Bundle.class, "COMMAND_CLOSE");
    }

    static String COMMAND_FREEZE() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_FREEZE");
    }

    static String COMMAND_MTEST_OFF() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_MTEST_OFF");
    }

    static String COMMAND_MTEST_ON() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_MTEST_ON");
    }

    static String COMMAND_NORMAL() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_NORMAL");
    }

    static String COMMAND_OFF() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_OFF");
    }

    static String COMMAND_ON() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_ON");
    }

    static String COMMAND_OPEN() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_OPEN");
    }

    static String COMMAND_TEST() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_TEST");
    }

    static String COMMAND_UNFREEZE() {
        return NbBundle.getMessage(Bundle.class, "COMMAND_UNFREEZE");
    }

    static String COMMAND_ERR_TIMEOUT() {
        // The key here is COMMAND.ERR.TIMEOUT, with dots rather than the method name, so the
        // properties entry must keep the dotted form.
        return NbBundle.getMessage(Bundle.class, "COMMAND.ERR.TIMEOUT");
    }

    /**
     * Exception_details fills {0}; any object is accepted, and MessageFormat turns a value that is
     * neither a number nor a date into text with its toString.
     */
    static String COMMAND_ERR_UNKNOWN(Object Exception_details) {
        return NbBundle.getMessage(Bundle.class, "COMMAND.ERR.UNKNOWN", Exception_details);
    }

    static String COMMAND_ERR_BACNET(Object Exception_details) {
        // Same dotted-key form as COMMAND_ERR_UNKNOWN, with Exception_details at {0}.
        return NbBundle.getMessage(Bundle.class, "COMMAND.ERR.BACNET", Exception_details);
    }

    /**
     * ***********************************************************************
     * WiringTestCommandsSender
     *
     ***********************************************************************
     */
    static String START_ERR() {
        return NbBundle.getMessage(Bundle.class, "START_ERR");
    }

    static String STOP_ERR() {
        return NbBundle.getMessage(Bundle.class, "STOP_ERR");
    }

    static String SEND_UNITS_NO_ERR() {
        return NbBundle.getMessage(Bundle.class, "SEND_UNITS_NO_ERR");
    }

    /**
     * Ring_IP fills {0}; ACTION_DEACTIVATE and ACTION_STOP below take the same single value.
     */
    static String ACTION_ACTIVATE(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "ACTION_ACTIVATE", Ring_IP);
    }

    static String ACTION_DEACTIVATE(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "ACTION_DEACTIVATE", Ring_IP);
    }

    static String ACTION_STOP(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "ACTION_STOP", Ring_IP);
    }

    /**
     * Project_name fills {0} of the RING_ADD_OK text.
     */
    static String RING_ADD_OK(Object Project_name) {
        return NbBundle.getMessage(Bundle.class, "RING_ADD_OK", Project_name);
    }

    static String INVALID_IP() {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP");
    }

    /**
     * ***********************************************************************
     * Rio testing procedure
     *
     ***********************************************************************
     */
    static String RBT_MODE_ERR() {
        // The RBT_MODE methods take no arguments, so their text comes back unformatted.
        return NbBundle.getMessage(Bundle.class, "RBT_MODE_ERR");
    }

    static String RBT_MODE_ERR_TIMEOUT() {
        return NbBundle.getMessage(Bundle.class, "RBT_MODE_ERR_TIMEOUT");
    }

    static String RBT_MODE_OK() {
        return NbBundle.getMessage(Bundle.class, "RBT_MODE_OK");
    }

    static String RBT_MODE_OFF_ERR() {
        return NbBundle.getMessage(Bundle.class, "RBT_MODE_OFF_ERR");
    }

    static String RBT_MODE_OFF_ERR_TIMEOUT() {
        return NbBundle.getMessage(Bundle.class, "RBT_MODE_OFF_ERR_TIMEOUT");
    }

    static String RBT_MODE_OFF_ERR_3() {
        return NbBundle.getMessage(Bundle.class, "RBT_MODE_OFF_ERR_3");
    }

    static String RBT_MODE_OFF_OK() {
        return NbBundle.getMessage(Bundle.class, "RBT_MODE_OFF_OK");
    }

    static String MSG_RBT_MODE_ACTIVE() {
        return NbBundle.getMessage(Bundle.class, "MSG_RBT_MODE_ACTIVE");
    }

    /**
     * Ring_IP fills {0} of the Q_DEACTIVATE text.
     */
    static String Q_DEACTIVATE(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "Q_DEACTIVATE", Ring_IP);
    }

    static String MSG_SET_UNIT_IDS_INFO() {
        return NbBundle.getMessage(Bundle.class, "MSG_SET_UNIT_IDS_INFO");
    }

    static String SAVE_UNIT_IDS_ERR() {
        return NbBundle.getMessage(Bundle.class, "SAVE_UNIT_IDS_ERR");
    }

    static String SAVE_UNIT_IDS_OK() {
        return NbBundle.getMessage(Bundle.class, "SAVE_UNIT_IDS_OK");
    }

    static String SEND_LIMIT_ERR() {
        return NbBundle.getMessage(Bundle.class, "SEND_LIMIT_ERR");
    }

    /**
     * The one argument fills {0}; whatever text the caller passes is inserted as is.
     */
    static String MSG_SET_UNIT_IDS_WARN(Object Devices_in_format_li_unit_type_li_) {
        return NbBundle.getMessage(Bundle.class, "MSG_SET_UNIT_IDS_WARN", Devices_in_format_li_unit_type_li_);
    }

    /**
     * OPTION_CONTINUE and OPTION_REACTIVATE are plain lookups with no placeholders.
     */
    static String OPTION_CONTINUE() {
        return NbBundle.getMessage(Bundle.class, "OPTION_CONTINUE");
    }

    static String OPTION_REACTIVATE() {
        return NbBundle.getMessage(Bundle.class, "OPTION_REACTIVATE");
    }

    /**
     * Unit fills {0} and Unit_type {1}; for example, UNIT_LIST_ITEM("A", "B") puts A where {0}
     * stands and B where {1} stands.
     */
    static String UNIT_LIST_ITEM(Object Unit, Object Unit_type) {
        return NbBundle.getMessage(Bundle.class, "UNIT_LIST_ITEM", Unit, Unit_type);
    }
}
