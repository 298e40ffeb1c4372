/*
 * Wraps a block editor copy for the AWT data transfer system under a single custom DataFlavor. The
 * constructor packs the model and mementos into a BlockEditorCopyContent. A paste target checks
 * isDataFlavorSupported, then calls getTransferData with the same flavor to get that object back.
 * Any other flavor is refused with UnsupportedFlavorException.
 */
package com.velvefen.rbtool.funcblocks.blockEditor;

import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewableLinkGroupMemento;
import app.moduls.iedpro.model.blockEditor.CFCModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public class BlockEditorCopyTransferable implements Transferable {

    /**
     * The representation class is this transferable class, not BlockEditorCopyContent, and
     * "BlockEditorCopyContent" is only the human-readable name. DataFlavor.equals compares MIME
     * type and representation class, so callers must use this shared instance or an equal one.
     */
    public static DataFlavor blockEditorDataFlovor =
            new DataFlavor(BlockEditorCopyTransferable.class, "BlockEditorCopyContent");

    private BlockEditorCopyContent copyContent;


    public BlockEditorCopyTransferable(CFCModel cfcModel, List<ViewableElementMemento> viewables,
                                                               List<ViewableLinkGroupMemento> groups) {
        this.copyContent = new BlockEditorCopyContent(cfcModel, viewables, groups);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public BlockEditorCopyContent getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Every call returns the same content object, so repeated pastes share the same mementos.
        if (flavor.equals(blockEditorDataFlovor)) {
            return copyContent;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { blockEditorDataFlovor };
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(blockEditorDataFlovor);
    }

}
