/*
 * Groups table edits into one undoable step whose undo and redo run on a background
 * RequestProcessor under a progress handle. After replaying the children, it reads the first child
 * as a TableUndoableEdit and asks the listener to refresh other tables for this node type, and
 * also the alarms tables when a deleted row was a Ring. Nested TableCompoundEdits are flattened
 * when added, so their children sit directly in this edit's list.
 */
package com.velvefen.rbtool.project.nodes.editors.table.undoredo;

import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Ring;

import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Pair;
import org.openide.util.RequestProcessor;

public class TableCompoundEdit extends CompoundEdit {

    /**
     * Shared by every instance, so undo and redo tasks from all table edits go to the same worker
     * queue.
     */
    private static final RequestProcessor RP = new RequestProcessor(TableCompoundEdit.class);
    private final NodeId.NodeType nodeType;
    private final TableChangedListener listener;
    private String presentationName;

    public TableCompoundEdit(NodeId.NodeType nodeType, TableChangedListener listener) {
        this.nodeType = nodeType;
        this.listener = listener;
    }

    @Override
    public String getPresentationName() {
        // A name set explicitly wins; otherwise the first child's name is used, or an empty string
        // when there are no children.
        return this.presentationName == null
                ? (edits != null && !edits.isEmpty()
                ? edits.get(0).getPresentationName()
                : "")
                : presentationName;
    }

    public void setPresentationName(String presentationName) {
        this.presentationName = presentationName;
    }

    @Override
    public String getRedoPresentationName() {
        return getPresentationName();
    }

    @Override
    public String getUndoPresentationName() {
        return getPresentationName();
    }

    @Override
    public void undo() throws CannotUndoException {
        final ProgressHandle handle = ProgressHandleFactory.createHandle(Bundle.UNDO_PROGRESS());
        handle.start();
        // undo returns as soon as the task is posted; the children are undone later on the worker
        // thread, and a CannotUndoException raised there is only logged, so the caller does not
        // receive it.
        RP.post(() -> {
            try {
                super.undo();
                // Requires at least one child and that the first is a TableUndoableEdit; the
                // refresh type comes from that child alone.
                TableUndoableEdit edit = (TableUndoableEdit) edits.get(0);
                if (edit.getType() == TableModelEvent.DELETE) {
                    // For a DELETE the old value holds the removed rows as pairs, and only the
                    // first pair's second element is checked for a Ring.
                    List<Pair> rows = (List<Pair>) edit.getOldValue();
                    Object row = rows.get(0).second();
                    if (row instanceof Ring) {
                        listener.refreshOtherTables(NodeId.NodeType.ALARMS, edit.getType());
                    }
                }
                listener.refreshOtherTables(nodeType, edit.getType());
            } catch (CannotUndoException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                handle.finish();
            }
        });
    }

    @Override
    public void redo() throws CannotRedoException {
        final ProgressHandle handle = ProgressHandleFactory.createHandle(Bundle.REDO_PROGRESS());
        handle.start();
        // Same flow as undo; the progress handle is finished in finally even when redo fails.
        RP.post(() -> {
            try {
                super.redo();
                TableUndoableEdit edit = (TableUndoableEdit) edits.get(0);
                if (edit.getType() == TableModelEvent.DELETE) {
                    List<Pair> rows = (List<Pair>) edit.getOldValue();
                    Object row = rows.get(0).second();
                    if (row instanceof Ring) {
                        listener.refreshOtherTables(NodeId.NodeType.ALARMS, edit.getType());
                    }
                }
                listener.refreshOtherTables(nodeType, edit.getType());
            } catch (CannotRedoException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                handle.finish();
            }
        });
    }

    @Override
    public boolean addEdit(UndoableEdit ue) {
        if (ue instanceof TableCompoundEdit) {
            // Flatten nested compound edits into this one
            TableCompoundEdit c = (TableCompoundEdit) ue;
            // The nested edit's children are added one by one, so its own presentation name is not
            // carried over. While this edit is in progress they are absorbed, as super.addEdit
            // reports for a single edit.
            for (UndoableEdit uedit : c.edits) {
                super.addEdit(uedit);
            }
            return isInProgress();
        }
        return super.addEdit(ue);
    }
}
