/*
 * Stand-in for the block-editor library's CFCEditor (app.components.editor.cfcEditor): the editor
 * component of one diagram: its drawing area with a vertical and a horizontal scroll bar, shown in
 * a docking desktop under its dock key.
 */
package app.components.editor.cfcEditor;

import app.components.editor.EditorManager;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.Scrollable;

public class CFCEditor extends JPanel implements Dockable, Scrollable {

    private static final long serialVersionUID = 1L;

    public CFCEditorContext context;
    protected DockKey dockKey = new DockKey("CFCEditor");
    protected CFCEditorController editorController;

    public CFCEditor() {
        super(new BorderLayout());
    }

    public CFCEditor(CFCEditorContext context) {
        this();
        this.context = context;
        if (context != null) {
            add(context, BorderLayout.CENTER);
            add(new JScrollBar(JScrollBar.VERTICAL) {
                {
                    setModel(context.getVertScrollbarModel());
                }
            }, BorderLayout.EAST);
            add(new JScrollBar(JScrollBar.HORIZONTAL) {
                {
                    setModel(context.getHorizScrollbarModel());
                }
            }, BorderLayout.SOUTH);
            context.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    context.updateScrollModels();
                }
            });
        }
    }

    @Override
    public DockKey getDockKey() {
        return dockKey;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public CFCEditorController getEditorController() {
        return editorController;
    }

    void setEditorController(CFCEditorController editorController) {
        this.editorController = editorController;
    }

    /** Shows or hides the editor, also in the editor manager's list of open editors. */
    public void setVisibleEditor(boolean visible) {
        setVisible(visible);
        EditorManager.getInstance().setEditorVisible(this, visible);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 100;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return true;
    }
}
