package com.velvefen.rbtool.project.view;

import org.openide.util.NbBundle;

/**
 * Message accessors. NbBundle resolves each key from the Bundle resources in this package, so
 * every key here must exist there or the lookup throws MissingResourceException.
 */
class Bundle {

    private void Bundle() {
    }

    /**
     * @return The value of key CLOSE.
     */
    static String CLOSE() {
        return NbBundle.getMessage(Bundle.class, "CLOSE");
    }

    /**
     * @return The value of key ChangeProjectKeyAction.
     */
    static String ChangeProjectKeyAction() {
        return NbBundle.getMessage(Bundle.class, "ChangeProjectKeyAction");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_ALARMS.
     */
    static String DISPLAY_NAME_NODE_ALARMS() {
        // The DISPLAY_NAME_NODE_ keys back NodeId.getDisplayNameByType, one per NodeType; a new
        // node type needs a key and an accessor here.
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_ALARMS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_BACNET_BINARY_OBJECTS.
     */
    static String DISPLAY_NAME_NODE_BACNET_BINARY_OBJECTS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_BACNET_BINARY_OBJECTS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_BACNET_DEVICES.
     */
    static String DISPLAY_NAME_NODE_BACNET_DEVICES() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_BACNET_DEVICES");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_BACNET_ELEMENTS.
     */
    static String DISPLAY_NAME_NODE_BACNET_ELEMENTS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_BACNET_ELEMENTS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_BACNET_MULTISTATE_OBJECTS.
     */
    static String DISPLAY_NAME_NODE_BACNET_MULTISTATE_OBJECTS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_BACNET_MULTISTATE_OBJECTS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_CONTROL_MATRIX.
     */
    static String DISPLAY_NAME_NODE_CONTROL_MATRIX() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_CONTROL_MATRIX");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_ELEMENTS.
     */
    static String DISPLAY_NAME_NODE_ELEMENTS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_ELEMENTS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_GATEWAYS.
     */
    static String DISPLAY_NAME_NODE_GATEWAYS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_GATEWAYS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_INFO.
     */
    static String DISPLAY_NAME_NODE_INFO() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_INFO");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_RINGS.
     */
    static String DISPLAY_NAME_NODE_RINGS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_RINGS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_RINGVIEWS.
     */
    static String DISPLAY_NAME_NODE_RINGVIEWS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_RINGVIEWS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_SETTINGS.
     */
    static String DISPLAY_NAME_NODE_SETTINGS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_SETTINGS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_USERS.
     */
    static String DISPLAY_NAME_NODE_USERS() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_USERS");
    }

    /**
     * @return The value of key DISPLAY_NAME_NODE_ZONES.
     */
    static String DISPLAY_NAME_NODE_ZONES() {
        return NbBundle.getMessage(Bundle.class, "DISPLAY_NAME_NODE_ZONES");
    }

    /**
     * @param ProjectName message argument
     * @return The value of key MODIFIED.
     */
    static String MODIFIED(Object ProjectName) {
        // ProjectName fills the message's first placeholder through MessageFormat, so literal
        // quotes and braces in the message text must be escaped.
        return NbBundle.getMessage(Bundle.class, "MODIFIED", ProjectName);
    }

}
