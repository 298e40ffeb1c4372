/*
 * Adds one ALARMS leaf node to the logical view of projects of type com-velvefen-rbtool-project,
 * placed at position 300 among the registered factories. createNodes finds the RBProject in the
 * project's lookup and wraps it in a node list. That list computes its single key on each keys
 * call and never registers listeners, so it never announces a change.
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
 * Node factory for auxiliary elements.
 */
@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 300)
public class AlarmsNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project project) {
        RBProject p = project.getLookup().lookup(RBProject.class);
        assert p != null;
        return new AlarmsNodeFactory.MyNodeList(p);
    }

    private static class MyNodeList implements NodeList<Node> {

        private final RBProject project;

        public MyNodeList(RBProject project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // When the project directory is absent or no longer valid, no node is shown;
            // RBLeafNode reads the directory path, so this check must run before construction.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            }
            List<Node> result = new ArrayList<>();
            try {
                // If constructing the node fails, the list stays empty and the tree shows no
                // Alarms entry.
                result.add(new RBLeafNode(project, NodeId.NodeType.ALARMS));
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
         * The keys are already finished nodes, so each key serves as its own node.
         */
        @Override
        public Node node(Node key) {
            return key;
        }
    }
}
