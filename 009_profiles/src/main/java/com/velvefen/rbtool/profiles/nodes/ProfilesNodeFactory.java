/*
 * Registers with the project view of the com-velvefen-rbtool-project type at position 700 and adds
 * one Profiles node per project. createNodes fetches the RBProjectBase from the project's lookup
 * and wraps it in a node list whose single key is a new ProfilesNode. node() returns that key as
 * the node itself.
 */
package com.velvefen.rbtool.profiles.nodes;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.nodes.Node;

@NodeFactory.Registration(projectType = "com-velvefen-rbtool-project", position = 700)
public class ProfilesNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project project) {
        RBProjectBase p = project.getLookup().lookup(RBProjectBase.class);
        assert p != null;
        return new ProfilesNodeList(p);
    }

    private static class ProfilesNodeList implements NodeList<Node> {

        private final RBProjectBase project;

        public ProfilesNodeList(RBProjectBase project) {
            this.project = project;
        }

        @Override
        public List<Node> keys() {
            // A missing or invalid project directory yields no node. Otherwise a fresh
            // ProfilesNode is built on each call, and an exception while building it leaves the
            // list empty.
            if (project.getProjectDirectory() == null || !project.getProjectDirectory().isValid()) {
                return Collections.emptyList();
            }
            List<Node> result = new ArrayList<>();
            try {
                result.add(new ProfilesNode(project));
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * The key list is never announced as changed, so the notify hooks and change listener
         * methods do nothing.
         */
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
