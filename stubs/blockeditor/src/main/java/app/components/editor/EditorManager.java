/*
 * Stand-in for the block-editor library's EditorManager (app.components.editor): the one dockable
 * that lists the open editors by their dock key names. It keeps only their names; each editor
 * component stays where its owner shows it.
 */
package app.components.editor;

import app.components.editor.cfcEditor.CFCEditor;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EditorManager implements Dockable {

    private static EditorManager instance;

    private final DockKey dockKey = new DockKey("Editors");
    private final List<CFCEditor> openEditors = new ArrayList<>();
    private final DefaultListModel<String> names = new DefaultListModel<>();
    private JPanel panel;

    public static synchronized EditorManager getInstance() {
        if (instance == null) {
            instance = new EditorManager();
        }
        return instance;
    }

    public void setEditorVisible(CFCEditor editor, boolean visible) {
        if (visible && !openEditors.contains(editor)) {
            openEditors.add(editor);
        } else if (!visible) {
            openEditors.remove(editor);
        }
        names.clear();
        for (CFCEditor open : openEditors) {
            names.addElement(open.getDockKey().getName());
        }
    }

    public List<CFCEditor> getOpenEditors() {
        return new ArrayList<>(openEditors);
    }

    @Override
    public DockKey getDockKey() {
        return dockKey;
    }

    @Override
    public synchronized Component getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            panel.add(new JScrollPane(new JList<>(names)), BorderLayout.CENTER);
        }
        return panel;
    }
}
