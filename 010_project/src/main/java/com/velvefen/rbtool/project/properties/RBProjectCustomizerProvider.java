/*
 * Answers the platform's project Properties action by opening the editor of the project's INFO
 * node instead of a customizer dialog.
 */
package com.velvefen.rbtool.project.properties;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.NodeEditorUtils;
import com.velvefen.rbtool.project.view.NodeId;

import org.netbeans.spi.project.ui.CustomizerProvider;

/**
 * The project's Properties: its name, version and description are edited in the project info
 * editor, which this opens (or brings to front).
 */
public class RBProjectCustomizerProvider implements CustomizerProvider {

    private final RBProject project;

    public RBProjectCustomizerProvider(RBProject project) {
        this.project = project;
    }

    @Override
    public void showCustomizer() {
        // A new NodeId is built on each call from the project directory's path and the INFO node
        // type, then handed to NodeEditorUtils.
        NodeEditorUtils.openEditorForNode(new NodeId(project.getProjectDirectory().getPath(), NodeId.NodeType.INFO), true);
    }
}
