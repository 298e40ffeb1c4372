/*
 * Stand-in for the block-editor library's Connector (app.moduls.iedpro.model.blockEditor): a
 * junction point drawn in a link.
 */
package app.moduls.iedpro.model.blockEditor;

public class Connector extends CommonBlockObject {

    public Connector() {
        super(null, "Connector");
    }

    @Override
    public int getType() {
        return 3;
    }
}
