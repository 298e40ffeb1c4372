/*
 * Adds one settings leaf node to the logical view of projects of the com-velvefen-rbtool-project
 * type. createNodes pulls the RBProject out of the project's lookup and wraps it in a NodeList
 * whose keys are already the nodes, so node() returns each key unchanged. The list registers no
 * listeners and fires no change events, so its content depends only on the directory check made
 * when keys() runs.
 */
package com.velvefen.rbtool.project.view.settings;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.rbtool.project.view.RBLeafNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.nodes.Node;

/*
 * NodeFactory producing a node for the project settings.
 */
@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 1100)
public class SettingsNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project project) {
        RBProject p = project.getLookup().lookup(RBProject.class);
        // Checked only when assertions are enabled; otherwise a missing RBProject surfaces later
        // as a NullPointerException in keys().
        assert p != null;
        return new SettingsNodeList(p);
    }

    private static class SettingsNodeList implements NodeList<Node> {

        private final RBProject project;

        public SettingsNodeList(RBProject project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // A null or invalid project directory yields an empty list, so a deleted project shows
            // no settings node.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            } else {
                List<Node> result = new ArrayList<Node>();
                // Any exception while building the leaf is dropped, leaving the list empty instead
                // of failing the view.
                try {
                    result.add(new RBLeafNode(project, NodeId.NodeType.SETTINGS));
                } catch (Exception e) {
                }
                return result;
            }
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
            return key;
        }
    }
}
