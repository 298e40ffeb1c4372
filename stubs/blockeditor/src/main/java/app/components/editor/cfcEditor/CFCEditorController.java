/*
 * Stand-in for the block-editor library's CFCEditorController (app.components.editor.cfcEditor):
 * the context of the CFC editor component; it keeps the editors opened for the diagrams.
 */
package app.components.editor.cfcEditor;

import app.components.editor.EditorManager;
import com.velvefen.platform.components.AbstractComponentContext;
import java.util.ArrayList;
import java.util.List;

public class CFCEditorController extends AbstractComponentContext {

    private final List<CFCEditor> editors = new ArrayList<>();

    public void addEditor(CFCEditor editor) {
        if (!editors.contains(editor)) {
            editors.add(editor);
        }
        editor.setEditorController(this);
        EditorManager.getInstance().setEditorVisible(editor, true);
    }

    public List<CFCEditor> getEditors() {
        return editors;
    }
}
