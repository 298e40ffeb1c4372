/*
 * Stand-in for the block-editor library's ViewablePinMemento (app.components.editor.cfcEditor): a
 * copied pin, identified by its place among its element's pins.
 */
package app.components.editor.cfcEditor;

public class ViewablePinMemento {

    private final int index;

    public ViewablePinMemento(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
