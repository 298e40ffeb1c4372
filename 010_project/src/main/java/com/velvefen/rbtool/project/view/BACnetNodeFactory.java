/*
 * Adds the BACnet subtree root to the logical view of com-velvefen-rbtool-project projects at
 * position 500, after the factories at 200 and 300. createNodes takes the RBProject from the
 * project's lookup and hands it to a node list. That list yields one RBBacnetNode per keys call,
 * and it has no listeners, so it never reports changes.
 */
package com.velvefen.rbtool.project.view;

import com.velvefen.rbtool.project.RBProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.nodes.Node;

/**
 * Node factory for BACnet node.
 */
@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 500)
public class BACnetNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project project) {
        RBProject p = project.getLookup().lookup(RBProject.class);
        assert p != null;
        return new BACnetNodeFactory.BACnetNodeList(p);
    }

    private static class BACnetNodeList implements NodeList<Node> {

        private final RBProject project;

        public BACnetNodeList(RBProject project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // A missing or invalid project directory yields no node, so no BACnet subtree is built
            // for it.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            }
            List<Node> result = new ArrayList<>();
            try {
                // Any exception from building the BACnet root leaves the list empty instead of
                // reaching the caller.
                result.add(new RBBacnetNode(project));
            } catch (Exception ex) {
                // exception ignored
            }
            return result;
        }

        @Override
        public void addNotify() {
        }

        @Override
        public void removeNotify() {
        }

        @Override
        public void addChangeListener(ChangeListener cl) {
        }

        @Override
        public void removeChangeListener(ChangeListener cl) {
        }

        /**
         * Keys are nodes already, so node returns the key itself.
         */
        @Override
        public Node node(Node key) {
            return key;
        }
    }
}
