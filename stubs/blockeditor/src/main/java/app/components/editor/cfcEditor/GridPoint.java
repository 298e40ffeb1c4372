/*
 * Stand-in for the block-editor library's GridPoint (app.components.editor.cfcEditor): a cell of
 * the editor grid. Two points are equal when they name the same cell.
 */
package app.components.editor.cfcEditor;

public class GridPoint {

    private int x;
    private int y;

    public GridPoint() {
    }

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void addX(int dx) {
        x += dx;
    }

    public void addY(int dy) {
        y += dy;
    }

    @Override
    public GridPoint clone() {
        return new GridPoint(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GridPoint)) {
            return false;
        }
        GridPoint other = (GridPoint) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + "]";
    }
}
