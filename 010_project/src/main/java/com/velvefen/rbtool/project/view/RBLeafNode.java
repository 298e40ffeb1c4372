/*
 * Builds an unchangeable tree leaf for one NodeId whose only action is opening that node's editor.
 * The public constructor creates the NodeId from the project directory path and the given type.
 * The private constructor backs the node's lookup with an InstanceContent and fills it with the
 * project and an OpenCookie. OpenAction, the single and preferred action, uses that cookie to call
 * NodeEditorUtils.
 */
package com.velvefen.rbtool.project.view;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.NodeEditorUtils;

import java.awt.Image;
import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Leaf node that opens the editor for its {@link NodeId}. Represents tree nodes such as Rings, Zones, Elements,
 * Auxiliary elements and Control matrix.
 */
public class RBLeafNode extends AbstractNode {

    private final Image icon;

    public RBLeafNode(RBProject project, NodeId.NodeType nodeType) throws IntrospectionException {
        // The project directory must not be null at this point; the node factories check it before
        // calling this constructor.
        this(project, new InstanceContent(), new NodeId(project.getProjectDirectory().getPath(), nodeType));
    }

    private RBLeafNode(RBProject project, InstanceContent ic, NodeId nodeId) throws IntrospectionException {
        // The lookup is backed by the InstanceContent, so the objects added to ic below become
        // visible through the node's lookup.
        super(Children.LEAF, new AbstractLookup(ic));
        // The image is loaded once per node from the NodeId's resource path and cached in the icon
        // field.
        this.icon = ImageUtilities.loadImage(nodeId.getIconPath());
        setDisplayName(nodeId.getDisplayName());
        ic.add(project);
        // OpenAction calls this cookie's open method, which passes the captured nodeId to
        // NodeEditorUtils.
        ic.add(new OpenCookie() {
            @Override
            public void open() {
                NodeEditorUtils.openEditorForNode(nodeId, true);
            }
        });
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Image getIcon(int type) {
        return this.icon;
    }

    @Override
    public Action[] getActions(boolean context) {
        // A new array is built on each call, and the context flag does not change the result.
        return new Action[]{
            SystemAction.get(OpenAction.class)
        };
    }

    @Override
    public Action getPreferredAction() {
        // Index 0 is OpenAction, so the default action, such as a double-click, opens the editor.
        return getActions(true)[0];
    }

    @Override
    public boolean canCut() {
        // Cut, copy, delete and rename are all disabled, which keeps these fixed entries in place
        // in the tree.
        return false;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    @Override
    public boolean canRename() {
        return false;
    }

}
