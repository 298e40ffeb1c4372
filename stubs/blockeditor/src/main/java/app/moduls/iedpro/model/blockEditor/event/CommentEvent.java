/*
 * Stand-in for the block-editor library's CommentEvent (app.moduls.iedpro.model.blockEditor.event):
 * a comment was added (type 0), with its size in grid cells (0 for the default).
 */
package app.moduls.iedpro.model.blockEditor.event;

import app.moduls.iedpro.model.blockEditor.Comment;

public class CommentEvent {

    private final int type;
    private final Comment comment;
    private final int width;
    private final int height;

    public CommentEvent(int type, Comment comment, int width, int height) {
        this.type = type;
        this.comment = comment;
        this.width = width;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public Comment getComment() {
        return comment;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
