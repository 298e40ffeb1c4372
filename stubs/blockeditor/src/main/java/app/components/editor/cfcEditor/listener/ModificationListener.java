/*
 * Stand-in for the block-editor library's ModificationListener (app.components.editor.cfcEditor.listener): told that
 * the editor content was changed or moved.
 */
package app.components.editor.cfcEditor.listener;

public interface ModificationListener {

    void onModification();
}
