/*
 * Supplies localized user-interface strings for the gateway actions, one static accessor per
 * message key, each looking the key up through NetBeans' NbBundle against the resource bundle
 * named Bundle in this package. Accessors that take an argument pass it on to be substituted into
 * the message pattern. The dialogs and the action registration in this package read every label,
 * status line and error text through these accessors, so each key named here must exist in the
 * properties file or the lookup fails at runtime.
 */
package com.velvefen.rbtool.bacnet.actions.gateway;

import org.openide.util.NbBundle;

/**
 * Package-private and holding only static lookups; Bundle.class is the anchor that makes NbBundle
 * resolve the properties file in this same package.
 */
class Bundle {

    /**
     * Each call repeats the lookup instead of caching a value, so the text follows the current
     * locale's bundle contents at the time of the call.
     */
    static String BAD_ADDR_BCAST_RANGE() {
        return NbBundle.getMessage(Bundle.class, "BAD_ADDR_BCAST_RANGE");
    }

    static String BAD_ADDR_GATEWAY_RANGE() {
        return NbBundle.getMessage(Bundle.class, "BAD_ADDR_GATEWAY_RANGE");
    }

    static String BAD_NETMASK() {
        return NbBundle.getMessage(Bundle.class, "BAD_NETMASK");
    }

    static String BUTTON_CLEAR() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_CLEAR");
    }

    static String BUTTON_READ() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_READ");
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

    static String CTL_ClearLogAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ClearLogAction");
    }

    static String CTL_GatewayDateTimeSyncAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_GatewayDateTimeSyncAction");
    }

    static String CTL_GatewayNetworkSettingsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_GatewayNetworkSettingsAction");
    }

    static String CTL_UpdateGatewayAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UpdateGatewayAction");
    }

    static String DIALOG_BROWSE_UPDATE_FILE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_BROWSE_UPDATE_FILE");
    }

    static String DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }

    static String DIALOG_UPDATE_GW() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_UPDATE_GW");
    }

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

    /**
     * The row object is substituted into the pattern's {0} placeholder by NbBundle's message
     * formatting; for example, passing 3 fills the row number into the text.
     */
    static String INVALID_IP_DNS(Object Row) {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP_DNS", Row);
    }

    /**
     * For_what fills the pattern's placeholder and names the field whose IP address was rejected.
     */
    static String INVALID_IP_FOR(Object For_what) {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP_FOR", For_what);
    }

    /**
     * The key string is spelled exactly as it appears in the properties file, including HOSTANME,
     * and must stay that way or the lookup no longer matches.
     */
    static String INVALID_IP_OR_HOSTANME_NTP(Object Row) {
        return NbBundle.getMessage(Bundle.class, "INVALID_IP_OR_HOSTANME_NTP", Row);
    }

    static String IP_ERR() {
        return NbBundle.getMessage(Bundle.class, "IP_ERR");
    }

    static String IP_NOT_UNIQUE() {
        return NbBundle.getMessage(Bundle.class, "IP_NOT_UNIQUE");
    }

    static String MSG_CLEARING() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEARING");
    }

    static String MSG_CLEAR_ERR() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEAR_ERR");
    }

    static String MSG_CLEAR_OK() {
        return NbBundle.getMessage(Bundle.class, "MSG_CLEAR_OK");
    }

    static String MSG_READING() {
        return NbBundle.getMessage(Bundle.class, "MSG_READING");
    }

    static String MSG_READ_ERR() {
        return NbBundle.getMessage(Bundle.class, "MSG_READ_ERR");
    }

    /**
     * Size is formatted into the success text, so a numeric argument is rendered with the locale's
     * number formatting by the message formatter.
     */
    static String MSG_READ_OK(Object Size) {
        return NbBundle.getMessage(Bundle.class, "MSG_READ_OK", Size);
    }

    /**
     * The ring IP argument is placed into the confirmation question before anything is sent.
     */
    static String Q_SEND(Object Ring_IP) {
        return NbBundle.getMessage(Bundle.class, "Q_SEND", Ring_IP);
    }

    static String READING() {
        return NbBundle.getMessage(Bundle.class, "READING");
    }

    static String READING_ERR() {
        return NbBundle.getMessage(Bundle.class, "READING_ERR");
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

    static String SEND_OK() {
        return NbBundle.getMessage(Bundle.class, "SEND_OK");
    }

    static String STATUS_SENDING() {
        return NbBundle.getMessage(Bundle.class, "STATUS_SENDING");
    }

    /**
     * The gateway address becomes part of the time-sync action text, so the same key yields a
     * different label for each gateway.
     */
    static String TIME_SYNC_ACTION_TEXT(Object Gateway_IP_Address) {
        return NbBundle.getMessage(Bundle.class, "TIME_SYNC_ACTION_TEXT", Gateway_IP_Address);
    }

    /**
     * Fills the ring address into the status message shown after a synchronization finishes.
     */
    static String TIME_SYNC_STATUS_OK(Object Ring_IP_Address) {
        return NbBundle.getMessage(Bundle.class, "TIME_SYNC_STATUS_OK", Ring_IP_Address);
    }

    static String UPDATE_FILE_DESC() {
        return NbBundle.getMessage(Bundle.class, "UPDATE_FILE_DESC");
    }

    static String VERSION_ERR() {
        return NbBundle.getMessage(Bundle.class, "VERSION_ERR");
    }

    /**
     * Version is substituted into the success message showing what the gateway reported.
     */
    static String VERSION_OK(Object Version) {
        return NbBundle.getMessage(Bundle.class, "VERSION_OK", Version);
    }

    static String VERSION_READING() {
        return NbBundle.getMessage(Bundle.class, "VERSION_READING");
    }

    private void Bundle() {
    }

}
