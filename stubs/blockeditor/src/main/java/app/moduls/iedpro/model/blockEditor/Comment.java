/*
 * Stand-in for the block-editor library's Comment (app.moduls.iedpro.model.blockEditor): a text
 * placed in a block.
 */
package app.moduls.iedpro.model.blockEditor;

public class Comment extends CommonBlockObject {

    private String comment = "";

    public Comment() {
    }

    public Comment(Block parent) {
        super(parent, "Comment");
    }

    @Override
    public int getType() {
        return 5;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
