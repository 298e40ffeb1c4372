/*
 * Locates, opens and refreshes editor windows for project tree nodes by scanning the window
 * system's open TopComponents and reading the NodeId each one carries in its lookup.
 * openEditorForNode reuses a match from findEditorForNode(NodeId) or builds a component by node
 * type. It then queues opening, activation and status updates to the Swing event thread. Project
 * matching compares the NodeId's project path with the project directory path.
 */
package com.velvefen.rbtool.project.nodes.editors;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.info.InfoTopComponent;
import com.velvefen.rbtool.project.nodes.editors.settings.SettingsTopComponent;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.rbtool.project.view.NodeId.NodeType;

import java.awt.Cursor;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.openide.awt.StatusDisplayer;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class NodeEditorUtils {
    /**
     * Finds the node editor tab for specific node ID or null
     */
    public static TopComponent findEditorForNode(NodeId nodeId) {
        Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();

        for (TopComponent tc : openTopComponents) {
            // Components with no NodeId in their lookup give null and are skipped.
            NodeId tempNodeId = (NodeId) tc.getLookup().lookup(NodeId.class);
            // The first match in the registry's iteration order is returned.
            if (tempNodeId != null && tempNodeId.equals(nodeId)) {
                return tc;
            }
        }

        return null;
    }

    /**
     * Finds a node editor tab for specific node type and RBProject
     */
    public static NodeEditorTopComponent findEditorForNode(RBProject project, NodeType nodeType) {
        Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();

        for (TopComponent tc : openTopComponents) {
            NodeId tempNodeId = (NodeId) tc.getLookup().lookup(NodeId.class);
            if (tempNodeId != null
                    && tempNodeId.getType() == nodeType
                    && tempNodeId.getProjectPath().equals(project.getProjectDirectory().getPath())) {
                // The cast throws ClassCastException if the first matching component is not a
                // NodeEditorTopComponent.
                return (NodeEditorTopComponent) tc;
            }
        }

        return null;
    }
    
    /**
     * Opens the node editor tab with a given node ID
     */
    public static TopComponent openEditorForNode(final NodeId nodeId, final boolean requestActive) {
        // The returned handle lets the queued task clear this text once the editor is open.
        StatusDisplayer.Message statusMessage = StatusDisplayer.getDefault().setStatusText(Bundle.STATUS_OPPENING(nodeId.getDisplayName()), StatusDisplayer.IMPORTANCE_ANNOTATION);
        // The cursor is changed only on the event thread, so from any other thread the change is
        // queued.
        if(SwingUtilities.isEventDispatchThread()) {
            WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
            });
        }
        
        // An existing editor for an equal NodeId is reused, so repeated calls for one node do not
        // open a second tab.
        final TopComponent editorForNode = findEditorForNode(nodeId);
        final TopComponent tc;
        if(editorForNode == null) {
            switch(nodeId.getType()) {
                case SETTINGS:
                    tc = new SettingsTopComponent(nodeId);
                    break;
                case INFO:
                    tc = new InfoTopComponent(nodeId);
                    break;
                // Every node type other than SETTINGS and INFO gets a NodeEditorTopComponent.
                default:
                    tc = new NodeEditorTopComponent(nodeId);
                    break;
            }
        } else {
            tc = editorForNode;
        }

        // Queued even when already on the event thread, so when this method returns the component
        // may not yet be open or active.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tc.open();
                if(requestActive) {
                    tc.requestActive();
                }
                // A delay of 0 clears the opening text at once, before the opened text replaces
                // it.
                statusMessage.clear(0);
                StatusDisplayer.getDefault().setStatusText(Bundle.STATUS_OPPENED(nodeId.getDisplayName()));
                WindowManager.getDefault().getMainWindow().setCursor(Cursor.getDefaultCursor());
            }
        });

        // Returned before the queued open has run.
        return tc;
    }

    public static void refreshEditors(RBProject project, boolean tableStructureChanged, NodeType... nodeTypes) {
        Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();
        // An empty nodeTypes argument matches nothing, so no editor is refreshed.
        List<NodeType> nodeTypesList = Arrays.asList(nodeTypes);

        for (TopComponent tc : openTopComponents) {
            NodeId tempNodeId = (NodeId) tc.getLookup().lookup(NodeId.class);
            // Only editors of the listed types belonging to this project are refreshed; each is
            // cast to NodeEditorTopComponent, and tableStructureChanged is passed through
            // unchanged.
            if (tempNodeId != null
                    && nodeTypesList.contains(tempNodeId.getType())
                    && tempNodeId.getProjectPath().equals(project.getProjectDirectory().getPath())) {
                ((NodeEditorTopComponent) tc).refreshTable(tableStructureChanged);
            }
        }
    }
}
