/*
 * Identifies a project-tree node by pairing the project directory path with a NodeType, and maps
 * each NodeType to a localized display name and an icon resource path. The instance getters
 * forward the stored type to the static switch methods. equals and hashCode both use exactly the
 * path and the type, so two ids built separately for the same directory and type are
 * interchangeable as map keys.
 */
package com.velvefen.rbtool.project.view;

import java.io.Serializable;
import java.util.Objects;

/**
 * Helper class for identifying tree nodes. Unique identifier of a node is based on type of node and path of project
 * the node belongs to.
 */
public class NodeId implements Serializable {

    /**
     * A fixed serial version keeps serialized ids readable as long as the two fields keep their
     * names and types.
     */
    private static final long serialVersionUID = 6494710527688459815L;

    /** Enum definitions for nodes. */
    public enum NodeType {
        RINGS,
        ELEMENTS,
        /**
         * This constant is deprecated but remains in the enum, so both switches below still give
         * it a name and an icon.
         */
        @Deprecated
        CONTROL_MATRIX,
        ALARMS,
        ZONES,
        BACNET_DEVICES,
        BACNET_ELEMENTS,
        BACNET_BINARY_OBJECTS,
        BACNET_MULTISTATE_OBJECTS,
        RINGVIEWS,
        GATEWAYS,
        USERS,
        SETTINGS,
        INFO
    }

    // file paths of icons 
    public static final String ICON_RINGS
        = "com/velvefen/rbtool/project/icons/rings.png";
    public static final String ICON_ELEMENTS
        = "com/velvefen/rbtool/project/icons/elements.png";
    public static final String ICON_CONTROL_MATRIX
        = "com/velvefen/rbtool/project/icons/controlMatrix.png";
    /**
     * The ALARMS icon points at the auxElements image file.
     */
    public static final String ICON_ALARMS
        = "com/velvefen/rbtool/project/icons/auxElements.png";
    public static final String ICON_ZONES
        = "com/velvefen/rbtool/project/icons/zones.png";
    public static final String ICON_BACNET_DEVICES
        = "com/velvefen/rbtool/project/icons/devices.png";
    public static final String ICON_BACNET_BINARY
        = "com/velvefen/rbtool/project/icons/binary.png";
    public static final String ICON_BACNET_MULTISTATE
        = "com/velvefen/rbtool/project/icons/multistate.png";
    public static final String ICON_RINGVIEWS
        = "com/velvefen/rbtool/project/icons/screenblue.png";
    public static final String ICON_GATEWAYS
        = "com/velvefen/rbtool/project/icons/gateway.png";
    public static final String ICON_USERS
        = "com/velvefen/rbtool/project/icons/users.png";
    public static final String ICON_SETTINGS
        = "com/velvefen/rbtool/project/icons/settings.png";
    public static final String ICON_INFO
        = "com/velvefen/rbtool/project/icons/information.png";

    /**
     * The path of the project directory; together with type it forms the identity.
     */
    private final String projectPath;
    /**
     * May be null through the constructor, but a null type makes both static lookups throw
     * NullPointerException because Java cannot switch on a null enum.
     */
    private final NodeType type;

    public NodeId(String projectPath, NodeType type) {
        this.projectPath = projectPath;
        this.type = type;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public NodeType getType() {
        return type;
    }

    /**
     * Returns display name of the node based on its {@link NodeType} value.
     *
     * @param nodeType node type
     * @return display name of the node
     */
    public static String getDisplayNameByType(NodeType nodeType) {
        // Every current constant has a case; default returns null only for a constant added later
        // without a matching case here.
        switch (nodeType) {
            case RINGS:
                return Bundle.DISPLAY_NAME_NODE_RINGS();
            case ELEMENTS:
                return Bundle.DISPLAY_NAME_NODE_ELEMENTS();
            case CONTROL_MATRIX:
                return Bundle.DISPLAY_NAME_NODE_CONTROL_MATRIX();
            case ALARMS:
                return Bundle.DISPLAY_NAME_NODE_ALARMS();
            case ZONES:
                return Bundle.DISPLAY_NAME_NODE_ZONES();
            case BACNET_DEVICES:
                return Bundle.DISPLAY_NAME_NODE_BACNET_DEVICES();
            case BACNET_ELEMENTS:
                return Bundle.DISPLAY_NAME_NODE_BACNET_ELEMENTS();
            case BACNET_BINARY_OBJECTS:
                return Bundle.DISPLAY_NAME_NODE_BACNET_BINARY_OBJECTS();
            case BACNET_MULTISTATE_OBJECTS:
                return Bundle.DISPLAY_NAME_NODE_BACNET_MULTISTATE_OBJECTS();
            case RINGVIEWS:
                return Bundle.DISPLAY_NAME_NODE_RINGVIEWS();
            case GATEWAYS:
                return Bundle.DISPLAY_NAME_NODE_GATEWAYS();
            case USERS:
                return Bundle.DISPLAY_NAME_NODE_USERS();
            case SETTINGS:
                return Bundle.DISPLAY_NAME_NODE_SETTINGS();
            case INFO:
                return Bundle.DISPLAY_NAME_NODE_INFO();
            default:
                return null;
        }
    }

    /**
     * Returns file path of an icon by node type.
     *
     * @param type node type
     * @return path to icon file
     */
    public static String getIconPath(NodeType type) {
        // Resource paths are relative to the classpath root, the form ImageUtilities.loadImage
        // expects; an unmatched constant falls through to null.
        switch (type) {
            case RINGS:
                return ICON_RINGS;
            case ELEMENTS:
                return ICON_ELEMENTS;
            case CONTROL_MATRIX:
                return ICON_CONTROL_MATRIX;
            case ALARMS:
                return ICON_ALARMS;
            case ZONES:
                return ICON_ZONES;
            case BACNET_DEVICES:
                return ICON_BACNET_DEVICES;
            // BACNET_ELEMENTS has no icon of its own and reuses the ELEMENTS image.
            case BACNET_ELEMENTS:
                return ICON_ELEMENTS;
            case BACNET_BINARY_OBJECTS:
                return ICON_BACNET_BINARY;
            case BACNET_MULTISTATE_OBJECTS:
                return ICON_BACNET_MULTISTATE;
            case RINGVIEWS:
                return ICON_RINGVIEWS;
            case GATEWAYS:
                return ICON_GATEWAYS;
            case USERS:
                return ICON_USERS;
            case SETTINGS:
                return ICON_SETTINGS;
            case INFO:
                return ICON_INFO;
            default:
                return null;
        }
    }

    /**
     * Returns display name of this node.
     *
     * @return display name
     */
    public String getDisplayName() {
        return getDisplayNameByType(type);
    }

    /**
     * Returns file path of an icon of this node.
     *
     * @return path to the icon
     */
    public String getIconPath() {
        return getIconPath(type);
    }

    @Override
    public int hashCode() {
        // Combines the fields as 61*(61*5 + h(path)) + h(type), with null hashing to 0; with both
        // fields null this gives 61*305 = 18605.
        int hash = 5;
        hash = 61 * hash + Objects.hashCode(this.projectPath);
        hash = 61 * hash + Objects.hashCode(this.type);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requiring the exact same class means an instance of a subclass never equals a plain
        // NodeId, even with equal fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NodeId other = (NodeId) obj;
        // Objects.equals treats two null paths as equal, so matching null paths do not make two
        // ids differ.
        if (!Objects.equals(this.projectPath, other.projectPath)) {
            return false;
        }
        if (!Objects.equals(this.type, other.type)) {
            return false;
        }
        return true;
    }

}
