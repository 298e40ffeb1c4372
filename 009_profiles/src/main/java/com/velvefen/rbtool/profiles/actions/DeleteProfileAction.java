/*
 * Deletes a profile file from its context menu and then closes profile editor windows whose data
 * object is no longer valid. The platform registers it under the profile loader's action path and
 * builds it with the selected DataObject. actionPerformed deletes the file, marks the object
 * invalid, then scans the opened windows. Errors from deleting or invalidating go to the
 * platform's exception reporter instead of being thrown.
 */
package com.velvefen.rbtool.profiles.actions;

import com.velvefen.rbtool.profiles.filetype.ProfileTopComponent;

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

@ActionID(category = "Profiles", id = "com.velvefen.rbtool.profiles.actions.DeleteProfileAction")
@ActionRegistration(displayName = "#CTL_DeleteAction")
@ActionReference(path = "Loaders/text/x-profile/Actions", position = 500, separatorBefore = 450)
public class DeleteProfileAction implements ActionListener {

    private final DataObject context;

    public DeleteProfileAction(DataObject context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            context.delete();
            // The window filter below selects editors by their DataObject's validity, so this
            // object is marked invalid before the scan runs.
            context.setValid(false);
            
            Set<TopComponent> opened = WindowManager.getDefault().getRegistry().getOpened();
            // Only ProfileTopComponent windows are checked, and each must carry a DataObject in
            // its lookup. Any with an invalid object is closed, which can include editors of other
            // profiles that are already invalid.
            opened.stream()
                    .filter((TopComponent tc) -> tc instanceof ProfileTopComponent)
                    .filter((TopComponent tc) -> !((DataObject) tc.getLookup().lookup(DataObject.class)).isValid())
                    .forEach(tc -> tc.close());
            
        } catch (IOException | PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
