/*
 * Carries copied or dragged table rows, together with the project they came from, under a single
 * data flavor. The rows are pairs of source view index and row value, built by
 * TableTransferHandler.createTransferable and read back by its importData and exportDone.
 */
package com.velvefen.rbtool.project.nodes.editors.table.ccpdnd;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import org.openide.util.Pair;

class TableRowTransferable<T> implements Transferable {

    private final Pair<RBProjectBase, List<Pair<Integer, T>>> projectRowsPair;
    private final DataFlavor dataFlavor;

    public TableRowTransferable(RBProjectBase project, List<Pair<Integer, T>> rows, DataFlavor dataFlavor) {

        projectRowsPair = Pair.of(project, rows);
        this.dataFlavor = dataFlavor;

    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{dataFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Identity comparison supports only the exact constant passed in, which keeps apart
        // flavors that DataFlavor.equals treats as equal.
        return flavor == dataFlavor;
    }

    @Override
    public Pair<RBProjectBase, List<Pair<Integer, T>>> getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor != dataFlavor) {
            throw new UnsupportedFlavorException(flavor);
        }

        return projectRowsPair;
    }

}
