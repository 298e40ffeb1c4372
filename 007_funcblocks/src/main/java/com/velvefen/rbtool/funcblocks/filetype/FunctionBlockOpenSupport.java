/*
 * Supplies the editor window for opening a function-block file. Before creating a new
 * FunctionBlockTopComponent, it searches the opened windows for one whose lookup holds the same
 * data object and reuses it. Either way, the window's display name is set to the data object's
 * name, which is the title when one is set.
 */
package com.velvefen.rbtool.funcblocks.filetype;

import java.util.Optional;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.WindowManager;

public class FunctionBlockOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public FunctionBlockOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        FunctionBlockDataObject dataObj = (FunctionBlockDataObject) entry.getDataObject();
        // findAny takes any matching window, with no defined order among several; each window's
        // DataObject from its lookup is compared with this entry's data object.
        Optional<FunctionBlockTopComponent> optional = WindowManager.getDefault().getRegistry().getOpened().stream()
                .filter(tc -> tc instanceof FunctionBlockTopComponent)
                .map(tc -> (FunctionBlockTopComponent) tc)
                .filter(tc -> ((DataObject) tc.getLookup().lookup(DataObject.class)).equals(entry.getDataObject()))
                .findAny();

        FunctionBlockTopComponent ftc = optional.isPresent()
                ? optional.get()
                : new FunctionBlockTopComponent(dataObj);
        ftc.setDisplayName(dataObj.getName());
        return ftc;
    }

}
