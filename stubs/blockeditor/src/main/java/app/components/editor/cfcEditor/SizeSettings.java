/*
 * Stand-in for the block-editor library's size settings (app.components.editor.cfcEditor): the
 * size of a grid cell in pixels and the zoom applied to it.
 */
package app.components.editor.cfcEditor;

public class SizeSettings {

    public static final double MIN_ZOOM = 0.5;
    public static final double MAX_ZOOM = 10.0;

    private final double gridWidth;
    private final double gridHeight;
    private double zoomLevel;

    public SizeSettings(double gridWidth, double gridHeight, double zoomLevel) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.zoomLevel = zoomLevel;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    /** Accepts a zoom between MIN_ZOOM and MAX_ZOOM; returns whether it was set. */
    public boolean setZoomLevel(double zoomLevel) {
        if (zoomLevel < MIN_ZOOM || zoomLevel > MAX_ZOOM) {
            return false;
        }
        this.zoomLevel = zoomLevel;
        return true;
    }

    public double getRealGridWidth() {
        return gridWidth * zoomLevel;
    }

    public double getRealGridHeight() {
        return gridHeight * zoomLevel;
    }

    public int toGridX(double x) {
        return (int) Math.floor(x / getRealGridWidth());
    }

    public int toGridY(double y) {
        return (int) Math.floor(y / getRealGridHeight());
    }
}
