/*
 * Stand-in for the block-editor library's view settings (app.components.editor.cfcEditor): the
 * defaults of an editor view.
 */
package app.components.editor.cfcEditor;

public class ViewSettings {

    public static final double GRID_SIZE = 7;

    private final double defaultZoomLevel = 2.0;

    public double getDefaultZoomLevel() {
        return defaultZoomLevel;
    }
}
