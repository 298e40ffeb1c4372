/*
 * Opens map files in a MapTopComponent. When the platform asks for an editor, the open windows are
 * searched for a MapTopComponent whose lookup holds this data object, and that one is returned. A
 * new editor is built only if none is found.
 */
package com.velvefen.rbtool.maps.filetype;

import java.util.Optional;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.WindowManager;

/**
 * Open and close support for a map. It reuses an editor that is already open for the same data
 * object instead of creating a second one.
 */
public class MapOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    public MapOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        MapDataObject dataObj = (MapDataObject) entry.getDataObject();
        // The match uses the DataObject found in each editor's lookup, which MapTopComponent takes
        // from its data object's own lookup, compared with equals.
        Optional<MapTopComponent> optional = WindowManager.getDefault().getRegistry().getOpened().stream()
                .filter(tc -> tc instanceof MapTopComponent)
                .map(tc -> (MapTopComponent) tc)
                .filter(tc -> entry.getDataObject().equals(tc.getLookup().lookup(DataObject.class)))
                .findAny();

        // findAny returns any one of the matches if several editors show the same map.
        return optional.isPresent() ? optional.get() : new MapTopComponent(dataObj);
    }

}
