/*
 * Adds one ELEMENTS leaf node to the logical view of com-velvefen-rbtool-project projects at
 * position 200, ahead of the 300 and 500 factories. createNodes takes the RBProject from the
 * lookup and gives it to a node list. That list rebuilds the leaf on each keys call and keeps no
 * listeners, so it never reports changes.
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
 * Node factory for elements.
 */
@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 200)
public class ElementsNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project project) {
        RBProject p = project.getLookup().lookup(RBProject.class);
        assert p != null;
        return new ElementsNodeFactory.MyNodeList(p);
    }

    private static class MyNodeList implements NodeList<Node> {

        private final RBProject project;

        public MyNodeList(RBProject project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // With no valid project directory nothing is listed, and RBLeafNode is never asked for
            // a path.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            }
            List<Node> result = new ArrayList<>();
            try {
                // If RBLeafNode construction throws, the exception is dropped and the list stays
                // empty.
                result.add(new RBLeafNode(project, NodeId.NodeType.ELEMENTS));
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
         * Keys double as nodes, so node returns its argument.
         */
        @Override
        public Node node(Node key) {
            return key;
        }
    }
}
