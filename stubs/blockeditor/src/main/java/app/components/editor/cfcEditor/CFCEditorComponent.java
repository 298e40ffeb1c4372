/*
 * Stand-in for the block-editor library's CFCEditorComponent (app.components.editor.cfcEditor): the
 * CFC editor as a component of type 2, which takes a CFCEditorController as its context.
 */
package app.components.editor.cfcEditor;

import com.velvefen.platform.components.AbstractComponent;
import com.velvefen.platform.components.AbstractComponentContext;

public class CFCEditorComponent extends AbstractComponent {

    public static final int COMPONENT_TYPE = 2;

    @Override
    public int getComponentType() {
        return COMPONENT_TYPE;
    }

    @Override
    public void appendContext(AbstractComponentContext context) {
        if (context instanceof CFCEditorController) {
            super.appendContext(context);
        }
    }

    public CFCEditorController getController() {
        return (CFCEditorController) getContext();
    }
}
