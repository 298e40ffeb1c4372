/*
 * Stand-in for the block-editor library's ViewableConnector (app.components.editor.cfcEditor): a
 * drawn junction point of links (viewable type 3).
 */
package app.components.editor.cfcEditor;

public abstract class ViewableConnector extends ViewableElement {

    @Override
    public int getViewableType() {
        return 3;
    }
}
