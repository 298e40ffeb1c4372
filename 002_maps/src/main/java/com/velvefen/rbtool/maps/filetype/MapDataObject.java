/*
 * Registers files with the map extension under their own MIME type and gives them a data object
 * with the standard Open action. MapOpenSupport is attached to it, so opening a map file shows a
 * MapTopComponent for it.
 */
package com.velvefen.rbtool.maps.filetype;

import java.io.IOException;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;

/**
 * Data object for a map file of a project's "maps" folder. It opens in a MapTopComponent through
 * MapOpenSupport.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Map_LOADER",
        mimeType = MapDataObject.MIME_TYPE,
        extension = {"map"}
)
@DataObject.Registration(
        mimeType = MapDataObject.MIME_TYPE,
        iconBase = "com/velvefen/rbtool/maps/filetype/map.png",
        displayName = "#LBL_Map_LOADER",
        position = 300
)
@ActionReferences({
    // Adds the standard Open action to the context menu of map files; the action works through the
    // OpenCookie added in the constructor.
    @ActionReference(
            path = "Loaders/" + MapDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"),
            position = 100)
})
public class MapDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-velvefen-map";

    public MapDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        // The primary entry is the map file itself, and the support creates or reuses an editor
        // for it.
        getCookieSet().add(new MapOpenSupport(getPrimaryEntry()));
    }

    @Override
    protected int associateLookup() {
        return 1;
    }

}
