/*
 * Stand-in for the block-editor library's ViewableComment (app.moduls.iedpro.blockEditor): a placed
 * comment drawn as a framed text. Saved with its cell, size and comment.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.SizeSettings;
import app.components.editor.cfcEditor.ViewableElement;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.Comment;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ViewableComment extends ViewableElement {

    public static final int DEFAULT_WIDTH = 12;
    public static final int DEFAULT_HEIGHT = 3;

    private Comment comment;

    public ViewableComment() {
    }

    /** Width and height in cells; 0 gives the default size. */
    public ViewableComment(Comment comment, GridPoint gridPoint, int width, int height) {
        this.comment = comment;
        setGridPoint(gridPoint == null ? null : gridPoint.clone());
        setGridWidth(width > 0 ? width : DEFAULT_WIDTH);
        setGridHeight(height > 0 ? height : DEFAULT_HEIGHT);
    }

    /** A pasted copy, added to the parent block without notice. */
    public ViewableComment(CFCEditorContext context, Block parent, GridPoint startPoint, ViewableCommentMemento memento) {
        this(memento.create(parent), memento.placeAt(startPoint), memento.getGridWidth(), memento.getGridHeight());
        parent.addComment(comment, getGridWidth(), getGridHeight(), false);
        attach(context);
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public CommonBlockObject getCommonBlockObject() {
        return comment;
    }

    @Override
    public List<ViewablePin> pins() {
        return Collections.emptyList();
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableCommentMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        paintBox(g, sizeSettings, selected, comment.getComment() == null ? new String[0] : comment.getComment().split("\n"));
    }
}
