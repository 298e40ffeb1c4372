/*
 * Builds the BACnet root node of the project tree, which has four fixed child leaves: devices,
 * elements, binary objects and multistate objects. The public constructor places the project in a
 * singleton lookup and creates a Children.Keys instance whose keys are set at once. Each key
 * string is turned into an RBLeafNode of the matching BACnet NodeType.
 */
package com.velvefen.rbtool.project.view;

import com.velvefen.rbtool.project.RBProject;

import java.awt.Image;
import java.beans.IntrospectionException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * Root node of the BACnet part in project tree.
 */
public class RBBacnetNode extends AbstractNode {

    private static final String DISPLAY_NAME = "BACnet"; //NOI18N

    /**
     * Loaded once when the class loads and shared by all BACnet nodes.
     */
    private static final Image IMAGE_ICON = ImageUtilities.loadImage("com/velvefen/rbtool/project/icons/bacnet.png");

    public RBBacnetNode(RBProject project) {
        // The singleton lookup exposes the RBProject to anything that looks it up on this node.
        this(project, Lookups.singleton(project));
    }

    private RBBacnetNode(RBProject project, Lookup lookup) {
        super(new RBBacnetNode.BacnetNodeChildren(project), lookup);
        setDisplayName(DISPLAY_NAME);
    }

    @Override
    public Image getOpenedIcon(int type) {
        // The open and closed states use the same image.
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        return IMAGE_ICON;
    }

    public static class BacnetNodeChildren extends Children.Keys<String> {

        private final RBProject project;

        public BacnetNodeChildren(RBProject project) {
            this.project = project;
            // Setting the keys in the constructor fixes the child list for the node's whole
            // lifetime; their order is the order from createKeys.
            setKeys(createKeys());
        }

        @Override
        protected Node[] createNodes(String key) {
            try {
                // Each key must match a case here exactly; any other string produces no child, and
                // an IntrospectionException from RBLeafNode also ends in the empty array below.
                switch (key) {
                    case "devices":
                        return new Node[]{new RBLeafNode(project, NodeId.NodeType.BACNET_DEVICES)};
                    case "elements":
                        return new Node[]{new RBLeafNode(project, NodeId.NodeType.BACNET_ELEMENTS)};
                    case "uDefBinary":
                        return new Node[]{new RBLeafNode(project, NodeId.NodeType.BACNET_BINARY_OBJECTS)};
                    case "uDefMultistate":
                        return new Node[]{new RBLeafNode(project, NodeId.NodeType.BACNET_MULTISTATE_OBJECTS)};
                }
            } catch (IntrospectionException ex) {
                // Exception ignored
            }
            return new Node[0];
        }

        private String[] createKeys() {
            // The array order is the order in which the children appear under the BACnet node.
            return new String[]{"devices", "elements", "uDefBinary", "uDefMultistate"};
        }
    }
}
