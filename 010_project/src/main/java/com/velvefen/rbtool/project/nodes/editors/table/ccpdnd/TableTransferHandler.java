/*
 * Copies, cuts, pastes and drags rows of an AbstractEditorTable under one data flavor.
 * createTransferable packs the selected rows with the table's project. importData hands rows
 * dropped between rows of a same-project table to the model's drop; in every other case it pastes
 * them, and then it selects the new rows. The isDrop flag is set by importData and cleared by
 * createTransferable. exportDone reads it so that, after a MOVE, it deletes the source rows only
 * when they did not arrive by a drop on this handler.
 */
package com.velvefen.rbtool.project.nodes.editors.table.ccpdnd;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.openide.util.Exceptions;
import org.openide.util.Pair;

public class TableTransferHandler<T> extends TransferHandler {

    private final DataFlavor dataFlavor;
    /**
     * True when the last import through this handler was a drop; exportDone reads it to decide
     * whether a MOVE must still delete the source rows.
     */
    private boolean isDrop;

    public TableTransferHandler(DataFlavor dataFlavor) {
        this.dataFlavor = dataFlavor;
    }

    @Override
    public boolean importData(TransferSupport info) {
        if (!canImport(info)) {
            return false;
        }

        Pair<RBProjectBase, List<Pair<Integer, T>>> projectValuesPair;
        try {
            projectValuesPair = (Pair<RBProjectBase, List<Pair<Integer, T>>>) info.getTransferable().getTransferData(dataFlavor);
        } catch (UnsupportedFlavorException ufe) {
            System.out.println("importData: unsupported data flavor");
            return false;
        } catch (IOException ioe) {
            System.out.println("importData: I/O exception");
            return false;
        }

        // The cast requires the handler to be installed on an AbstractEditorTable.
        AbstractEditorTable<T> table = (AbstractEditorTable<T>) info.getComponent();
        AbstractEditorTableModel<T> model = table.getModel();
        if (info.isDrop()) {
            JTable.DropLocation dl = (JTable.DropLocation) info.getDropLocation();
            isDrop = true;
            if (dl.isInsertRow()) {
                int index = dl.getRow();
                // The model reorders rows from the same project; rows from another project are
                // pasted as copies.
                if (table.getProject().equals(projectValuesPair.first())) {
                    switch (model.drop(projectValuesPair.second(), index)) {
                        case MOVED_UP:
                            table.selectRowInterval(index, index + projectValuesPair.second().size() - 1);
                            break;
                        case MOVED_DOWN:
                            // Rows moved down shift the drop line up by their count, so dropping 3
                            // rows at index 10 selects rows 7 to 9.
                            table.selectRowInterval(index - projectValuesPair.second().size(), index - 1);
                            break;
                        default:
                            return false;
                    }
                } else {

                    // The drop line at index lies after row index - 1, so dropping 2 rows at index
                    // 4 pastes after row 3 and selects rows 4 and 5.
                    model.paste(projectValuesPair.first(), projectValuesPair.second(), index - 1);
                    table.selectRowInterval(index, index + projectValuesPair.second().size() - 1);

                }

                return true;

            } else {
                // A drop onto a row rather than between rows is rejected and changes nothing.
                return false;
            }
        } else {
            isDrop = false;

            if (projectValuesPair != null) {

                int i = table.getSelectedRow();
                if (i != -1) {
                    // The selected view row is converted, as the model inserts after a model row.
                    i = table.convertRowIndexToModel(i);
                    model.paste(projectValuesPair.first(), projectValuesPair.second(), i);
                    // Example: with model row 2 selected, 3 pasted rows land in model rows 3 to 5,
                    // and each end is mapped back to view order.
                    table.selectRowInterval(table.convertRowIndexToView(i + 1), table.convertRowIndexToView(i + projectValuesPair.second().size()));
                } else {
                    // The count is taken before the append, so the new rows start at it: 10
                    // existing rows plus 2 pasted selects rows 10 and 11.
                    i = model.getRowCount();
                    model.paste(projectValuesPair.first(), projectValuesPair.second());
                    table.selectRowInterval(i, i + projectValuesPair.second().size() - 1);
                }

                return true;
            } else {
                return false;
            }
        }

    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        isDrop = false;
        AbstractEditorTable<T> table = (AbstractEditorTable<T>) c;
        int[] rows = table.getSelectedRows();
        AbstractEditorTableModel<T> model = table.getModel();

        if (rows.length > 0) {
            List<Pair<Integer, T>> rowsData = new ArrayList<>(rows.length);
            for (int row : rows) {
                // Each entry keeps the view row index together with the value read at the
                // converted model index.
                rowsData.add(Pair.of(row, model.getValue(table.convertRowIndexToModel(row))));
            }

            return new TableRowTransferable<>(table.getProject(), rowsData, dataFlavor);
        }

        // With no selection no transfer is created, so nothing is copied or dragged.
        return null;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE | COPY;
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {

        if (action != MOVE) {
            return;
        }

        // A MOVE that was not a drop is treated as a cut, and the carried rows are removed from
        // the source model.
        if (!isDrop) {
            JTable table = (JTable) c;

            AbstractEditorTableModel<T> model = (AbstractEditorTableModel<T>) table.getModel();

            try {
                model.removeRows(((Pair<RBProjectBase, List<Pair<Integer, T>>>) data.getTransferData(dataFlavor)).second());
            } catch (UnsupportedFlavorException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Only the flavor is checked here; importData judges the drop location later.
        return support.isDataFlavorSupported(dataFlavor);
    }

}
