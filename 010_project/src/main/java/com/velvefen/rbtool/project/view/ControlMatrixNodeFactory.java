/*
 * Builds one CONTROL_MATRIX leaf node for a project, and like its enum constant it is marked
 * deprecated. createNodes looks up the RBProject and wraps it in a node list. That list builds the
 * leaf on each keys call and never fires change events.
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
 * Node factory for control matrix.
 */
@Deprecated
public class ControlMatrixNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project project) {
        RBProject p = project.getLookup().lookup(RBProject.class);
        assert p != null;
        return new ControlMatrixNodeFactory.MyNodeList(p);
    }

    private static class MyNodeList implements NodeList<Node> {

        private final RBProject project;

        public MyNodeList(RBProject project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // Without a valid project directory the list is empty, which keeps RBLeafNode from
            // reading the path of a missing directory.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            }
            List<Node> result = new ArrayList<>();
            try {
                // If building the leaf throws, the list stays empty.
                result.add(new RBLeafNode(project, NodeId.NodeType.CONTROL_MATRIX));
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
         * Each key is a ready-made node and is passed through unchanged.
         */
        @Override
        public Node node(Node key) {
            return key;
        }
    }
}
