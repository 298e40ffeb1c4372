/*
 * Stand-in for the block-editor library's ViewableCommentMemento (app.moduls.iedpro.blockEditor): a
 * copied comment (element type 2).
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.Comment;
import java.util.Map;

public class ViewableCommentMemento extends ViewableElementMemento {

    private final String text;

    public ViewableCommentMemento(ViewableComment viewableComment, GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        super(2, viewableComment, startPoint, pins);
        text = viewableComment.getComment().getComment();
    }

    public Comment create(Block parent) {
        Comment comment = new Comment(parent);
        comment.setComment(text);
        return comment;
    }
}
