/*
 * Deletes the function block file that the action was invoked on, then closes open function block
 * editor windows whose data object is no longer valid. The platform creates this listener with the
 * selected DataObject for the context menu registered under the x-rbfb loader. Deletion and
 * invalidation must finish before the window scan, because the scan selects windows by validity.
 * An IOException or veto from either step is only logged, and no window is closed.
 */
package com.velvefen.rbtool.funcblocks.actions;

import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockTopComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Set;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ActionID(category = "FunctionBlocks", id = "com.velvefen.rbtool.funcblocks.actions.DeleteFunctionBlockAction")
@ActionRegistration(displayName = "#CTL_DeleteAction")
@ActionReference(path = "Loaders/text/x-rbfb/Actions", position = 500, separatorBefore = 450)
public class DeleteFunctionBlockAction implements ActionListener {

    private final DataObject context;

    public DeleteFunctionBlockAction(DataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            context.delete();
            // Marks the object invalid explicitly so that the isValid filter below matches the
            // editor that shows it.
            context.setValid(false);
            Set<TopComponent> opened = WindowManager.getDefault().getRegistry().getOpened();
            // Closes every FunctionBlockTopComponent whose looked-up DataObject reports invalid,
            // including editors of other files that were invalidated earlier.
            opened.stream().filter((tc) -> (tc instanceof FunctionBlockTopComponent)).filter((tc) -> (!((DataObject) tc.getLookup().lookup(DataObject.class)).isValid())).forEach((tc) -> {
                tc.close();
            });
        } catch (IOException | PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
