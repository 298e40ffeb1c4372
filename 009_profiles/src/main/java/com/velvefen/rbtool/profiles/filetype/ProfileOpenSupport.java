/*
 * Opens a profile file in a ProfileTopComponent, acting as both open and close cookie for
 * ProfileDataObject. When the platform asks for a window, it reuses an opened profile window that
 * already shows the same data object, and otherwise builds a new one.
 */
package com.velvefen.rbtool.profiles.filetype;

import java.util.Optional;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class ProfileOpenSupport extends OpenSupport implements OpenCookie, CloseCookie
{
    public ProfileOpenSupport(MultiDataObject.Entry entry)
    {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent()
    {
        ProfileDataObject dataObj = (ProfileDataObject) entry.getDataObject();
        
        // Matches each window's DataObject to this entry's by equals, so every opened
        // ProfileTopComponent must carry a DataObject in its lookup. findAny returns at most one
        // window, and with no match a new window is created for the data object.
        Optional<ProfileTopComponent> optional = WindowManager.getDefault().getRegistry().getOpened().stream()
                .filter((TopComponent t) -> t instanceof ProfileTopComponent)
                .map(t -> (ProfileTopComponent) t)
                .filter(t -> ((DataObject) t.getLookup().lookup(DataObject.class)).equals(entry.getDataObject()))
                .findAny();
        
        ProfileTopComponent ptc = optional.isPresent() ? optional.get(): new ProfileTopComponent(dataObj);
        
        return ptc;
    }
}
