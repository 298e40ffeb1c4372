/*
 * Supplies typed accessors for the localized strings of the ring actions package. Each static
 * method passes its own name as the key to NbBundle.getMessage together with this class, and
 * NbBundle looks the key up in the resource bundle of this class's package. Methods that take an
 * Object hand it on as the single message argument for formatting. No state is held, so the
 * accessors can be called in any order and as often as needed.
 */
package com.velvefen.rbtool.bacnet.actions.rings;

import org.openide.util.NbBundle;

/**
 * Convenience class to access bundle strings by keys.
 *
 */
@SuppressWarnings({"all"})
class Bundle {

    // Each accessor resolves its key on every call, using the default locale at that moment. A key
    // missing from the bundle makes NbBundle.getMessage throw MissingResourceException rather than
    // return null, so renaming a method here also means renaming its key in the properties file.
    static String BAD_ADDR_BCAST_RANGE() {
        return NbBundle.getMessage(Bundle.class, "BAD_ADDR_BCAST_RANGE");
    }
    static String BAD_ADDR_GATEWAY_RANGE() {
        return NbBundle.getMessage(Bundle.class, "BAD_ADDR_GATEWAY_RANGE");
    }
    static String BAD_NETMASK() {
        return NbBundle.getMessage(Bundle.class, "BAD_NETMASK");
    }
    // These are button captions. ClearRingLogAction uses BUTTON_READ and BUTTON_CLEAR for its two
    // custom dialog buttons, which it creates once per panel in its constructor.
    static String BUTTON_CLEAR() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_CLEAR");
    }
    static String BUTTON_DEFAULT() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_DEFAULT");
    }
    static String BUTTON_READ() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_READ");
    }
    static String BUTTON_READ_MODE() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_READ_MODE");
    }
    static String BUTTON_SEND() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_SEND");
    }
    static String BUTTON_SET() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_SET");
    }
    static String BUTTON_START() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_START");
    }
    static String BUTTON_STOP() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_STOP");
    }
    static String BUTTON_UPDATE() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_UPDATE");
    }
    static String BUTTON_VERSION() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_VERSION");
    }
    // These are action display names. CTL_ClearLogAction serves twice: it is the menu label,
    // through the "#CTL_ClearLogAction" reference in ClearRingLogAction's registration, and it is
    // the title passed when that action shows its dialog.
    static String CTL_ClearLogAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ClearLogAction");
    }
    static String CTL_MobusSettingsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_MobusSettingsAction");
    }
    static String CTL_ReadRingModeAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ReadRingModeAction");
    }
    static String CTL_RingDateTimeSyncAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RingDateTimeSyncAction");
    }
    static String CTL_RingNetworkSettingsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RingNetworkSettingsAction");
    }
    static String CTL_UpdateRingAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UpdateRingAction");
    }
    static String DIALOG_BROWSE_UPDATE_FILE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_BROWSE_UPDATE_FILE");
    }
    static String DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }
    static String DIALOG_UPDATE_CPU() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_UPDATE_CPU");
    }
    // ClearRingLogAction.checkForErrors shows ERR_ADDRESS_EMPTY and ERR_ADDRESS_INVALID as error
    // notifications. The first is for a blank or whitespace-only address field, and the second is
    // for text that fails Utils.isValidIPAddress.
    static String ERR_ADDRESS_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_EMPTY");
    }
    static String ERR_ADDRESS_INVALID() {
        return NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_INVALID");
    }
    static String ERR_CONNECTION_FAILED() {
        return NbBundle.getMessage(Bundle.class, "ERR_CONNECTION_FAILED");
    }
    static String ERR_NO_UPDATE_FILE() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_UPDATE_FILE");
    }
    static String ERR_READ_DATE_TIME() {
        return NbBundle.getMessage(Bundle.class, "ERR_READ_DATE_TIME");
    }
    static String ERR_RING_CM() {
        return NbBundle.getMessage(Bundle.class, "ERR_RING_CM");
    }
    // The Object parameter is the only format argument, so it fills placeholder {0} of the bundle
    // pattern. When the placeholder has no format type, MessageFormat renders numbers with locale
    // grouping, so an Integer 5000 appears as 5,000 in an English locale.
    static String HINT_DEFAULT(Object Hint_value) {
        return NbBundle.getMessage(Bundle.class, "HINT_DEFAULT", Hint_value);
    }
    // INVALID_IP_DNS and INVALID_IP_OR_HOSTANME_NTP take a Row argument and INVALID_IP_FOR takes a
    // For_what argument, each substituted into {0} of its pattern.
    static String INVALID_IP_DNS(Object Row) {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP_DNS", Row);
    }
    static String INVALID_IP_FOR(Object For_what) {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP_FOR", For_what);
    }
    static String INVALID_IP_OR_HOSTANME_NTP(Object Row) {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP_OR_HOSTANME_NTP", Row);
    }
    static String INVALID_NUM_OF_CONNS() {
        return NbBundle.getMessage(Bundle.class, "INVALID_NUM_OF_CONNS");
    }
    static String INVALID_SLAVE_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "INVALID_SLAVE_ADDRESS");
    }
    static String INVALID_SOURCE_IP_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "INVALID_SOURCE_IP_ADDRESS");
    }
    static String INVALID_TIMEOUT() {
        return NbBundle.getMessage(Bundle.class, "INVALID_TIMEOUT");
    }
    static String IP_ERR() {
        return NbBundle.getMessage(Bundle.class, "IP_ERR");
    }
    static String IP_NOT_UNIQUE() {
        return NbBundle.getMessage(Bundle.class, "IP_NOT_UNIQUE");
    }
    // The log dialog uses these messages. MSG_READING and MSG_CLEARING appear in the notification
    // line while a request runs. MSG_READ_OK receives the size string returned by readLogSize.
    // MSG_READ_ERR and MSG_CLEAR_ERR are shown in error dialogs on failure.
    static String MSG_CLEARING() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEARING");
    }
    static String MSG_CLEAR_ERR() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEAR_ERR");
    }
    static String MSG_CLEAR_OK() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEAR_OK");
    }
    static String MSG_MODE_1() {
        return NbBundle.getMessage(Bundle.class, "MSG_MODE_1");
    }
    static String MSG_MODE_2() {
        return NbBundle.getMessage(Bundle.class, "MSG_MODE_2");
    }
    static String MSG_MODE_3() {
        return NbBundle.getMessage(Bundle.class, "MSG_MODE_3");
    }
    static String MSG_READING() {
        return NbBundle.getMessage(Bundle.class, "MSG_READING");
    }
    static String MSG_READING_MODE() {
        return NbBundle.getMessage(Bundle.class, "MSG_READING_MODE");
    }
    static String MSG_READ_ERR() {
        return NbBundle.getMessage(Bundle.class, "MSG_READ_ERR");
    }
    static String MSG_READ_MODE_ERR() {
        return NbBundle.getMessage(Bundle.class, "MSG_READ_MODE_ERR");
    }
    static String MSG_READ_OK(Object Size) {
        return NbBundle.getMessage(Bundle.class, "MSG_READ_OK", Size);
    }
    static String Q_DEFAULT() {
        return NbBundle.getMessage(Bundle.class, "Q_DEFAULT");
    }
    // Each single-argument accessor from here on, such as a ring address or a version, substitutes
    // its argument into {0}. MessageFormat formats a null argument as the text null instead of
    // failing.
    static String Q_SEND(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "Q_SEND", Ring_IP);
    }
    static String Q_SEND_MODBUS(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "Q_SEND_MODBUS", Ring_IP);
    }
    static String READING() {
        return NbBundle.getMessage(Bundle.class, "READING");
    }
    static String READING_ERR() {
        return NbBundle.getMessage(Bundle.class, "READING_ERR");
    }
    static String RING_MODBUS_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "RING_MODBUS_DIALOG_TITLE");
    }
    static String RING_NET_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "RING_NET_DIALOG_TITLE");
    }
    static String SENDING_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "SENDING_DIALOG_TITLE");
    }
    static String SENDING_UPDATE_FILE() {
        return NbBundle.getMessage(Bundle.class, "SENDING_UPDATE_FILE");
    }
    static String SENDING_UPDATE_FILE_ERR() {
        return NbBundle.getMessage(Bundle.class, "SENDING_UPDATE_FILE_ERR");
    }
    static String SENDING_UPDATE_FILE_OK() {
        return NbBundle.getMessage(Bundle.class, "SENDING_UPDATE_FILE_OK");
    }
    static String SEND_ERR() {
        return NbBundle.getMessage(Bundle.class, "SEND_ERR");
    }
    static String SEND_MODBUS_ERR() {
        return NbBundle.getMessage(Bundle.class, "SEND_MODBUS_ERR");
    }
    static String SEND_MODBUS_OK() {
        return NbBundle.getMessage(Bundle.class, "SEND_MODBUS_OK");
    }
    static String SEND_OK() {
        return NbBundle.getMessage(Bundle.class, "SEND_OK");
    }
    static String STATUS_DEFAULT() {
        return NbBundle.getMessage(Bundle.class, "STATUS_DEFAULT");
    }
    static String STATUS_SENDING() {
        return NbBundle.getMessage(Bundle.class, "STATUS_SENDING");
    }
    static String STATUS_SENDING_MODBUS() {
        return NbBundle.getMessage(Bundle.class, "STATUS_SENDING_MODBUS");
    }
    static String TIME_SYNC_ACTION_TEXT(Object Ring_IP_Address) {
        return NbBundle.getMessage(Bundle.class, "TIME_SYNC_ACTION_TEXT", Ring_IP_Address);
    }
    static String TIME_SYNC_STATUS_OK(Object Ring_IP_Address) {
        return NbBundle.getMessage(Bundle.class, "TIME_SYNC_STATUS_OK", Ring_IP_Address);
    }
    static String UPDATE_FILE_DESC() {
        return NbBundle.getMessage(Bundle.class, "UPDATE_FILE_DESC");
    }
    static String VERSION_ERR() {
        return NbBundle.getMessage(Bundle.class, "VERSION_ERR");
    }
    static String VERSION_OK(Object Version) {
        return NbBundle.getMessage(Bundle.class, "VERSION_OK", Version);
    }
    static String VERSION_READING() {
        return NbBundle.getMessage(Bundle.class, "VERSION_READING");
    }

    private void Bundle() {
    }
}
