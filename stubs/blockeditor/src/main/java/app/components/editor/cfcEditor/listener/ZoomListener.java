/*
 * Stand-in for the block-editor library's ZoomListener (app.components.editor.cfcEditor.listener): told that
 * the editor zoom changed.
 */
package app.components.editor.cfcEditor.listener;

public interface ZoomListener {

    void onZoom();
}
