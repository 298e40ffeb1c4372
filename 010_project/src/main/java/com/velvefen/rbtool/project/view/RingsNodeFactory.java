/*
 * Adds one rings child under the RB project's root node, ordered by position 100 among the
 * factories registered for this project type. createNodes finds the RBProject in the project's
 * lookup and gives it to a node list. That list's keys method builds at most one RBLeafNode of
 * type RINGS, and node returns each key unchanged. Since change listeners are dropped, the list
 * announces no changes of its own.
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
 * Registers the rings node to the project
 */
@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 100)
public class RingsNodeFactory implements NodeFactory {

    /**
     * Creates an instance of MyNodeList from project.
     *
     * @param project to use as a source of nodes
     * @return new instance of {@link NodeList}
     */
    @Override
    public NodeList<?> createNodes(Project project) {
        RBProject p = project.getLookup().lookup(RBProject.class);
        // The assert only checks this when assertions are enabled.
        assert p != null;
        return new MyNodeList(p);
    }

    private static class MyNodeList implements NodeList<Node> {

        private final RBProject project;

        public MyNodeList(RBProject project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // A missing or no longer valid project directory yields no child node at all.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            }
            
            List<Node> result = new ArrayList<>();
            try {
                result.add(new RBLeafNode(project, NodeId.NodeType.RINGS));
            } catch (Exception ex) { /* ignore */ }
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

        @Override
        public Node node(Node key) {
            // Each key is already the finished node.
            return key;

        }
    }

}
