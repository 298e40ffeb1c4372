/*
 * Registers an open function-block editor with the platform's global save mechanism and performs
 * the save: the editor's model is written to XML, then the whole project is saved encrypted. Two
 * savables are equal when their editors' data objects share a primary file, so the platform keeps
 * one pending save per file. The class also serves as its own icon by delegating to a loaded
 * image. It is registered in the constructor, and unregisterMe takes it off the pending list.
 */
package com.velvefen.rbtool.funcblocks.filetype;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.awt.Component;
import java.awt.Graphics;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.swing.Icon;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.spi.actions.AbstractSavable;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;

public class FbSavable extends AbstractSavable implements Icon {

    private final FunctionBlockTopComponent functionBlock;
    private final Icon icon = ImageUtilities.loadImageIcon("com/velvefen/rbtool/funcblocks/icons/blocks.png", false);

    public FbSavable(FunctionBlockTopComponent projectTopComponent) {
        this.functionBlock = projectTopComponent;
        // Runs after functionBlock is assigned, because registering compares savables through
        // equals and hashCode, which both read functionBlock.
        register();
    }

    @Override
    protected String findDisplayName() {
        return functionBlock.getName();
    }

    /**
     * The editor's model is written to XML before the project is saved, so the encrypted save
     * holds the current edits. A security failure is reported as an I/O failure, and the progress
     * handle still finishes.
     */
    @Override
    protected void handleSave() throws IOException {
        ProgressHandle progressHandle = ProgressHandleFactory.createHandle(
                Bundle.STATUS_SAVING(findDisplayName()));

        progressHandle.start();
        functionBlock.marshallXml();
        // The project to save is found through the editor's lookup and not held by this savable.
        RBProjectBase project = functionBlock.getLookup().lookup(RBProjectBase.class);

        try {
            project.saveEncrypted();
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        } finally {
            progressHandle.finish();
        }

        // On Windows only, the editor's file object re-reads its state from disk after the save.
        if (Utilities.isWindows()) {
            functionBlock.getFile().refresh(true);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        final FbSavable other = (FbSavable) obj;
        return this.functionBlock.getDataObject().getPrimaryFile().equals(
                other.functionBlock.getDataObject().getPrimaryFile());
    }

    @Override
    public int hashCode() {
        return functionBlock.getDataObject().getPrimaryFile().hashCode();
    }

    /**
     * The Icon methods delegate to the image loaded from the blocks icon path, so the platform can
     * draw that icon for this savable.
     */
    @Override
    public void paintIcon(Component c, Graphics g,
                          int x, int y) {
        icon.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        return icon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight();
    }

    /**
     * Exposes the protected unregister() to callers outside the class, which takes this savable
     * off the platform's list of unsaved items.
     */
    public void unregisterMe() {
        super.unregister();
    }

}
