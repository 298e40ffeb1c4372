package com.velvefen.rbtool.config.xml.actions;

/**
 * Class providing the localized strings for config actions.
 */
class Bundle {

    /**
     * Returns localized 'Upload' word.
     * @return Localized 'Upload'.
     */
    static String CTL_Upload() {
        // Every key is looked up in this package's Bundle properties, using the variant for the
        // current locale. A key missing from the file throws MissingResourceException at call time
        // rather than falling back to a default.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_Upload");
    }
    /**
     * Returns localized 'Upload Users' word.
     * @return Localized 'Upload Users'.
     */
    static String CTL_UploadUsersAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_UploadUsersAction");
    }

    /**
     * Returns localized 'Upload Gateway' word.
     * @return Localized 'Upload Gateway'.
     */
    static String CTL_UploadGWAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_UploadGWAction");
    }

    /**
     * Returns localized wait queue abort message.
     * @return Localized wait queue abort message.
     */
    static String ABORT_WAIT_Q_MSG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ABORT_WAIT_Q_MSG");
    }

    /**
     * Returns localized wait queue abort title.
     * @return Localized wait queue abort title.
     */
    static String ABORT_WAIT_Q_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ABORT_WAIT_Q_TITLE");
    }

    /**
     * Returns localized complete upload dialog title.
     * @return Localized complete upload dialog title.
     */
    static String DIALOG_TITLE_ALL() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DIALOG_TITLE_ALL");
    }

    /**
     * Returns localized users upload dialog title.
     * @return Localized users upload dialog title.
     */
    static String DIALOG_TITLE_USERS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DIALOG_TITLE_USERS");
    }

    /**
     * Returns localized 'Address empty' message.
     * @return Localized 'Address empty' message.
     */
    static String ERR_ADDRESS_EMPTY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_EMPTY");
    }

    /**
     * Returns localized 'Address invalid' message.
     * @return Localized 'Address invalid' message.
     */
    static String ERR_ADDRESS_INVALID() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ERR_ADDRESS_INVALID");
    }

    /**
     * Returns localized 'CPU Check' message.
     * @return Localized 'CPU Check' message.
     */
    static String MSG_CHECK_CPU_TYPE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_CHECK_CPU_TYPE");
    }

    /**
     * Returns localized 'Bad CPU type' message.
     * @return Localized 'Bad CPU type' message.
     */
    static String MSG_ERR_CPU_TYPE(Object Ring_Name, Object Ring_CPU_Type) {
        // Arguments map to placeholders by position: the ring name fills {0} and the CPU type
        // fills {1}. Swapping the arguments swaps them in the text.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_ERR_CPU_TYPE", Ring_Name, Ring_CPU_Type);
    }

    /**
     * Returns localized 'Elements number' error message.
     * @return Localized 'Elements number' error message.
     */
    static String MSG_ERR_ELEMENTS_NUM() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_ERR_ELEMENTS_NUM");
    }

    /**
     * Returns localized 'No connection' message.
     * @return Localized 'No connection' message.
     */
    static String MSG_ERR_NO_CONN(Object Ring_Name, Object Ring_IP) {
        // Ring name goes to {0} and the IP to {1}. If the pattern has more placeholders than
        // arguments, the extra ones stay in the text literally, for example "{2}".
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_ERR_NO_CONN", Ring_Name, Ring_IP);
    }

    /**
     * Returns localized 'Units number' error message.
     * @return Localized 'Units number' error message.
     */
    static String MSG_ERR_UNITS_NUM() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_ERR_UNITS_NUM");
    }

    /**
     * Returns localized 'Must' message.
     * @return Localized 'Must' message.
     */
    static String MSG_MUST_ALL() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MSG_MUST_ALL");
    }

    /**
     * Returns localized 'Clear gateway logs' question.
     * @return Localized 'Clear gateway logs' question.
     */
    static String Q_CLEAR_GATEWAY_LOGS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_CLEAR_GATEWAY_LOGS");
    }

    /**
     * Returns localized 'Clear logs' question.
     * @return Localized 'Clear logs' question.
     */
    static String Q_CLEAR_LOGS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_CLEAR_LOGS");
    }

    /**
     * Returns localized 'Upload project' question.
     * @return Localized 'Upload project' question.
     */
    static String Q_UPLOAD(Object Project_name) {
        // The project display name fills {0}. UploadAction passes it when it asks to confirm a
        // full upload.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_UPLOAD", Project_name);
    }

    /**
     * Returns localized 'Upload project Users' question.
     * @return Localized 'Upload project Users' question.
     */
    static String Q_UPLOAD_USERS(Object Project_name) {
        // Same single-argument form as Q_UPLOAD, used for the users-only upload question.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Q_UPLOAD_USERS", Project_name);
    }

    /**
     * Returns localized 'Sending' message.
     * @return Localized 'Sending' message.
     */
    static String SENDING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING");
    }

    /**
     * Returns localized 'Sending dialog title' message.
     * @return Localized 'Sending dialog title' message.
     */
    static String SENDING_DIALOG_TITLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_DIALOG_TITLE");
    }

    /**
     * Returns localized 'Sending ERR' message.
     * @return Localized 'Sending ERR' message.
     */
    static String SENDING_ERR(Object Error_details) {
        // A number or date argument is formatted for the locale. Any other object goes in through
        // its toString result.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_ERR", Error_details);
    }

    /**
     * Returns localized 'Sending OK' message.
     * @return Localized 'Sending OK' message.
     */
    static String SENDING_OK(Object Host) {
        // SENDING_OK and SENDING_TO take a host, while the STATUS_ variants take a ring or
        // RingView IP. Keep the argument count in step with the placeholders in the properties
        // file.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_OK", Host);
    }

    /**
     * Returns localized 'Sending to' message.
     * @return Localized 'Sending to' message.
     */
    static String SENDING_TO(Object Host) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SENDING_TO", Host);
    }

    /**
     * Returns localized 'Checking RingView conf' status.
     * @return Localized 'Checking RingView conf' status.
     */
    static String STATUS_CHECKING_CONF_ON(Object Ring_RingView_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CHECKING_CONF_ON", Ring_RingView_IP);
    }

    /**
     * Returns localized 'Check config Rings' status.
     * @return Localized 'Check config Rings' status.
     */
    static String STATUS_CHECKING_CONF_RINGS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CHECKING_CONF_RINGS");
    }

    /**
     * Returns localized 'Check conf RingViews' status.
     * @return Localized 'Check conf RingViews' status.
     */
    static String STATUS_CHECKING_CONF_RINGVIEWS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CHECKING_CONF_RINGVIEWS");
    }

    /**
     * Returns localized 'Comm Checking' status.
     * @return Localized 'Comm Checking' status.
     */
    static String STATUS_CHECK_COMM() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CHECK_COMM");
    }

    /**
     * Returns localized 'Clearing log' status.
     * @return Localized 'Clearing log' status.
     */
    static String STATUS_CLEARING_LOG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CLEARING_LOG");
    }

    /**
     * Returns localized 'Clearing log on' status.
     * @return Localized 'Clearing log on' status.
     */
    static String STATUS_CLEARING_LOG_ON(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CLEARING_LOG_ON", Ring_IP);
    }

    /**
     * Returns localized 'Complete config sent to' status.
     * @return Localized 'Complete config sent to' status.
     */
    static String STATUS_COMPLETE_CONF_TO(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_COMPLETE_CONF_TO", Ring_IP);
    }

    /**
     * Returns localized 'Conf mode to CPU' status.
     * @return Localized 'Conf mode to CPU' status.
     */
    static String STATUS_CONF_MODE_TO_CPU(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CONF_MODE_TO_CPU", Ring_IP);
    }

    /**
     * Returns localized 'Conf mode to RV' status.
     * @return Localized 'Conf mode to RV' status.
     */
    static String STATUS_CONF_MODE_TO_RV(Object RV_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_CONF_MODE_TO_RV", RV_IP);
    }

    /**
     * Returns localized 'Preparing' status.
     * @return Localized 'Preparing' status.
     */
    static String STATUS_PREPARING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_PREPARING");
    }

    /**
     * Returns localized 'Reconfiguration Wait' status.
     * @return Localized 'Reconfiguration Wait' status.
     */
    static String STATUS_RECONF_WAIT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_RECONF_WAIT");
    }

    /**
     * Returns localized 'Reconfiguration Wait.. to ring' status.
     * @return Localized 'Reconfiguration Wait.. to ring' status.
     */
    static String STATUS_RECONF_WAIT_RING(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_RECONF_WAIT_RING", Ring_IP);
    }

    /**
     * Returns localized 'Reconfiguration Wait During Start' status.
     * @return Localized 'Reconfiguration Wait During Start' status.
     */
    static String STATUS_RECONF_WAIT_START() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_RECONF_WAIT_START");
    }

    /**
     * Returns localized 'Retry' status.
     * @return Localized 'Retry' status.
     */
    static String STATUS_RETRY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_RETRY");
    }

    /**
     * Returns localized 'Sending' status.
     * @return Localized 'Sending' status.
     */
    static String STATUS_SENDING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SENDING");
    }

    /**
     * Returns localized 'Sending to' status.
     * @return Localized 'Sending to' status.
     */
    static String STATUS_SENDING_TO(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SENDING_TO", Ring_IP);
    }

    /**
     * Returns localized 'Sending to gateway' status.
     * @return Localized 'Sending to gateway' status.
     */
    static String STATUS_SENDING_TO_GW() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SENDING_TO_GW");
    }

    /**
     * Returns localized 'Sending to RingView' status.
     * @return Localized 'Sending to RingView' status.
     */
    static String STATUS_SENDING_TO_RV() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SENDING_TO_RV");
    }

    /**
     * Returns localized 'Sending abort to CPU' status.
     * @return Localized 'Sending abort to CPU' status.
     */
    static String STATUS_SEND_ABORT_TO_CPU(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SEND_ABORT_TO_CPU", Ring_IP);
    }

    /**
     * Returns localized 'Sending abort to RingView' status.
     * @return Localized 'Sending abort to RingView' status.
     */
    static String STATUS_SEND_ABORT_TO_RV(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SEND_ABORT_TO_RV", Ring_IP);
    }

    /**
     * Returns localized 'Sending reconfiguration command to' status.
     * @return Localized 'Sending reconfiguration command to' status.
     */
    static String STATUS_SEND_RECONF_TO(Object Ring_IP) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SEND_RECONF_TO", Ring_IP);
    }

    /**
     * Returns localized 'Syntax checking' status.
     * @return Localized 'Syntax checking' status.
     */
    static String STATUS_SYNTAX_CHECK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_SYNTAX_CHECK");
    }

    /**
     * Returns localized 'Validating' status.
     * @return Localized 'Validating' status.
     */
    static String STATUS_VALIDATING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "STATUS_VALIDATING");
    }

    /**
     * Returns localized 'Upload ended error' message.
     * @return Localized 'Upload ended error' message.
     */
    static String UPLOAD_ENDED_ERR() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "UPLOAD_ENDED_ERR");
    }

    /**
     * Returns localized 'Upload ended OK' message.
     * @return Localized 'Upload ended OK' message.
     */
    static String UPLOAD_ENDED_OK() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "UPLOAD_ENDED_OK");
    }

    /**
     * Returns localized 'Upload started' message.
     * @return Localized 'Upload started' message.
     */
    static String UPLOAD_STARTED() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "UPLOAD_STARTED");
    }

    private void Bundle() {
    }

}
