/*
 * Adds a single functional blocks node to the project tree of projects with type
 * "com-velvefen-rbtool-project". The node list is built when the node is asked for and never
 * reports a change.
 */
package com.velvefen.rbtool.funcblocks.nodes;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.nodes.Node;

/**
 * The position orders this node among the other node factories registered for the same project
 * type.
 */
@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 600)
public class FunctionBlocksNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project project) {
        // The assert takes effect only when assertions are enabled.
        RBProjectBase p = project.getLookup().lookup(RBProjectBase.class);
        assert p != null;
        return new FunctionBlocksNodeList(p);
    }   

    private static class FunctionBlocksNodeList implements NodeList<Node> {

        private final RBProjectBase project;

        public FunctionBlocksNodeList(RBProjectBase project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            List<Node> result = new ArrayList<>();

            if (project.getProjectDirectory() != null && project.getProjectDirectory().isValid()) {

                // Any exception while building the node leaves the list empty, so the tree shows
                // no functional blocks node.
                try {

                    result.add(new FunctionalBlocksNode(project));

                } catch (Exception ignored) {

                }
            } else {
                // A missing or invalid project directory shows no node.
                return Collections.emptyList();
            }

            return result;
        }

        @Override
        public void addNotify() {
        }

        @Override
        public void removeNotify() {
        }

        /**
         * No listeners are kept, so the keys are read once and the tree is never told to refresh
         * them.
         */
        @Override
        public void addChangeListener(ChangeListener cl) {
        }

        @Override
        public void removeChangeListener(ChangeListener cl) {
        }

        @Override
        public Node node(Node k) {
            // The keys are the nodes themselves.
            return k;
        }

    }
}
