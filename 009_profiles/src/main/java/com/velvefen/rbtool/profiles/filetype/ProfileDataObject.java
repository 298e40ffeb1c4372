/*
 * Represents a .profile file (MIME type text/x-profile), registering its loader, icon and the Open
 * and Rename actions. It adds ProfileOpenSupport to its cookies so that opening goes to the
 * profile editor window. Its node shows the file name, marked as active when that name equals the
 * profile of the project given through setProject. The object listens to that project, and on a
 * "profile" property change it refreshes the node's label.
 */
package com.velvefen.rbtool.profiles.filetype;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Profile_LOADER",
        mimeType = "text/x-profile",
        extension = {"profile"},
        position = 300)
@DataObject.Registration(
        mimeType = "text/x-profile",
        iconBase = "com/velvefen/rbtool/profiles/icons/profile.png",
        displayName = "#LBL_Profile_LOADER",
        position = 300)
@ActionReferences({
    @ActionReference(
            path = "Loaders/text/x-profile/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"),
            position = 100,
            separatorAfter = 150),
    @ActionReference(
            path = "Loaders/text/x-profile/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.RenameAction"),
            position = 400)
})
public class ProfileDataObject extends MultiDataObject implements PropertyChangeListener {

    private DataNode node;
    // Stays null until setProject is called, and while null the node never shows the active
    // marker.
    private RBProjectBase project;

    public ProfileDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        // The open support in the cookie set is what OpenAction uses to open the profile editor
        // window.
        getCookieSet().add(new ProfileOpenSupport(getPrimaryEntry()));
    }

    @Override
    protected Node createNodeDelegate() {

        // The node is kept in a field so propertyChange can refresh its label. The field stays null until
        // the node is first created, and events arriving before then are ignored.
        node = new DataNode(this, Children.LEAF, getLookup()) {

            @Override
            public String getHtmlDisplayName() {
                // Compares the bare file name, without extension, to the project's profile. For
                // example, file office.profile is marked active when getProfile() returns
                // "office".
                String name = getPrimaryFile().getName();
                if (project != null) {
                    String profile = project.getProfile();
                    if (name.equals(profile)) {
                        return Bundle.ACTIVE(name);
                    }
                }

                return name;
            }

            // The plain display name leaves out the active marker, which appears only in the HTML
            // name.
            @Override
            public String getDisplayName() {
                return getPrimaryFile().getName();
            }
        };

        return node;
    }

    // Selects the platform's lookup association level 1. The node below is built with getLookup(),
    // so it exposes the same contents, the open support included.
    @Override
    protected int associateLookup() {
        return 1;
    }

    void setProject(RBProjectBase project) {
        this.project = project;
        // The listener is weak, so the project does not keep this object alive. project must be
        // non-null because it is used directly, and each call adds another listener.
        project.addPropertyChangeListener(WeakListeners.propertyChange(this, project));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Events with a null property name are skipped, since a switch on a null String would
        // throw NullPointerException.
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "profile":
                    if (node != null) {

                        // Changing the display name fires a name change on the node, so views
                        // re-read getHtmlDisplayName and the active marker follows the project's
                        // new profile.
                        node.setDisplayName(null);

                    }
            }
        }
    }

}
