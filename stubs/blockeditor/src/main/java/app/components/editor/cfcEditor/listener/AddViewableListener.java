/*
 * Stand-in for the block-editor library's AddViewableListener (app.components.editor.cfcEditor.listener): told that
 * a viewable was added to the editor.
 */
package app.components.editor.cfcEditor.listener;

public interface AddViewableListener {

    void onAddViewable();
}
