package com.velvefen.rbtool.bacnet.actions.ringview;

/**
 * Convenience class to get the localized resources.
 *
 */
class Bundle {

    /**
     * Localized button label
     */
    static String BUTTON_VERSION() {
        // Every accessor here looks up its key in the Bundle properties file of this package
        // through NbBundle. The key string must match the file exactly, because a missing key
        // makes getMessage throw MissingResourceException rather than return a default.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BUTTON_VERSION");
    }

    /**
     * Localized bad address information message: bad address range.
     */
    static String BAD_ADDR_BCAST_RANGE() {
        // Nothing is cached in this class, so each call performs the lookup again.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BAD_ADDR_BCAST_RANGE");
    }

    /**
     * Localized bad address information message: bad address range.
     */
    static String BAD_ADDR_GATEWAY_RANGE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BAD_ADDR_GATEWAY_RANGE");
    }

    /**
     * Localized bad netmask information message: bad netmask.
     */
    static String BAD_NETMASK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BAD_NETMASK");
    }

    /**
     * Localized action name
     */
    static String CTL_RingNetworkSettingsAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_RingNetworkSettingsAction");
    }

    /**
     * Localized action name
     */
    static String CTL_RingViewDateTimeSyncAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_RingViewDateTimeSyncAction");
    }

    /**
     * Select update file dialog title.
     */
    static String DIALOG_BROWSE_UPDATE_FILE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DIALOG_BROWSE_UPDATE_FILE");
    }

    /**
     * Localized dialog title: RingView Date and Time Synchronization action.
     */
    static String DIALOG_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }

    /**
     * @return Dialog title for Update RingView.
     */
    static String DIALOG_UPDATE_RV() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DIALOG_UPDATE_RV");
    }

    /**
     * Localized error message: Ring IP address is empty.
     */
    static String ERR_ADDRESS_EMPTY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_EMPTY");
    }

    /**
     * Localized error message: Ring IP address is invalid.
     */
    static String ERR_ADDRESS_INVALID() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_INVALID");
    }

    /**
     * Localized error message: Communication error.
     */
    static String ERR_CONNECTION_FAILED() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_CONNECTION_FAILED");
    }

    /**
     * Localized information message: No update archive is specified.
     */
    static String ERR_NO_UPDATE_FILE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_NO_UPDATE_FILE");
    }

    /**
     * Localized error message: Cannot read date or time from RingView.
     */
    static String ERR_READ_DATE_TIME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_READ_DATE_TIME");
    }

    /**
     * Localized information message: Invalid IP address of a DNS server in the given row.
     */
    static String INVALID_IP_DNS(Object Row) {
        // Accessors that take an argument pass it to MessageFormat, which puts it in place of {0}
        // in the stored pattern. A number is formatted with the locale's grouping, so row 1500
        // appears as "1,500" in an English locale, while a String is inserted unchanged.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "INVALID_IP_DNS", Row);
    }

    /**
     * Localized information message: Invalid IP address for the given item.
     */
    static String INVALID_IP_FOR(Object For_what) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "INVALID_IP_FOR", For_what);
    }

    /**
     * Localized information message: Invalid IP address or hostname for one of NTP servers.
     */
    static String INVALID_IP_OR_HOSTANME_NTP(Object Row) {
        // A null argument is not rejected: MessageFormat inserts the text "null" in its place.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "INVALID_IP_OR_HOSTANME_NTP", Row);
    }

    /**
     * Localized information message: IP address is invalid.
     */
    static String IP_ERR() {
        // Unlike the accessors with an argument, this one returns the stored text as it is, so
        // quotes and braces in this key need no escaping.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "IP_ERR");
    }

    /**
     * Localized information message: IP address is not unique.
     */
    static String IP_NOT_UNIQUE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "IP_NOT_UNIQUE");
    }

    /**
     * Localized question: send to the given Ring IP.
     */
    static String Q_SEND(Object Ring_IP) {
        // Single quotes in this pattern are MessageFormat escape characters, so an apostrophe in
        // the translated question must be written twice to appear once.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_SEND", Ring_IP);
    }

    /**
     * Localized status message
     */
    static String READING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READING");
    }

    /**
     * Localized error message
     */
    static String READING_ERR() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READING_ERR");
    }

    /**
     * Localized dialog title: RingView Network Settings action.
     */
    static String RING_NET_DIALOG_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "RING_NET_DIALOG_TITLE");
    }

    /**
     * Localized button label
     */
    static String BUTTON_SET() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BUTTON_SET");
    }

    /**
     * Localized button label
     */
    static String BUTTON_START() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BUTTON_START");
    }

    /**
     * Localized button label
     */
    static String BUTTON_STOP() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BUTTON_STOP");
    }

    /**
     * Localized status message
     */
    static String STATUS_SENDING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SENDING");
    }

    /**
     * Localized status message: sending.
     */
    static String SENDING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING");
    }

    /**
     * Localized error message: sending failed, with error details.
     */
    static String SENDING_ERR(Object Error_details) {
        // The details are inserted verbatim. Braces inside them are not read as placeholders,
        // because only the pattern is parsed.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_ERR", Error_details);
    }

    /**
     * Localized sending dialog title.
     */
    static String SENDING_DIALOG_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_DIALOG_TITLE");
    }

    /**
     * Localized information message: sent to the given host.
     */
    static String SENDING_OK(Object Host) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_OK", Host);
    }

    /**
     * Localized status message: sending to the given host.
     */
    static String SENDING_TO(Object Host) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_TO", Host);
    }

    /**
     * Localized status message: sending update file.
     */
    static String SENDING_UPDATE_FILE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_UPDATE_FILE");
    }

    /**
     * Localized information message: Upload Failed.
     */
    static String SENDING_UPDATE_FILE_ERR() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_UPDATE_FILE_ERR");
    }

    /**
     * Localized information message: update file sent.
     */
    static String SENDING_UPDATE_FILE_OK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_UPDATE_FILE_OK");
    }

    /**
     * Sent error message
     */
    static String SEND_ERR() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SEND_ERR");
    }

    /**
     * Sent message
     */
    static String SEND_OK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SEND_OK");
    }

    /**
     * Write RingView date and time message.
     */
    static String TIME_SYNC_ACTION_TEXT(Object RingView_IP_Address) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "TIME_SYNC_ACTION_TEXT", RingView_IP_Address);
    }

    /**
     * Write RingView date and time message.
     */
    static String TIME_SYNC_STATUS_OK(Object Ring_IP_Address) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "TIME_SYNC_STATUS_OK", Ring_IP_Address);
    }

    /**
     * Localized custom file description
     */
    static String UPDATE_FILE_DESC() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "UPDATE_FILE_DESC");
    }

    /**
     * Localized action name
     */
    static String CTL_UpdateRingViewAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_UpdateRingViewAction");
    }

    /**
     * Localized error message: reading version failed.
     */
    static String VERSION_ERR() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "VERSION_ERR");
    }

    /**
     * Localized information message: version read.
     */
    static String VERSION_OK(Object Version) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "VERSION_OK", Version);
    }

    /**
     * Localized status message: reading version.
     */
    static String VERSION_READING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "VERSION_READING");
    }

    /**
     * Localized button label
     */
    static String BUTTON_SEND() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BUTTON_SEND");
    }

    /**
     * Localized button label
     */
    static String BUTTON_UPDATE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "BUTTON_UPDATE");
    }

    /**
     * Localized action name
     */
    static String CTL_UploadRVAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_UploadRVAction");
    }

    private void Bundle() {
    }
}
