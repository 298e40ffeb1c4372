/*
 * New File wizard for maps. createPanel supplies the name step, which checks the name against the
 * maps folder and extension and rejects an empty or taken name. create then copies the registered
 * template into the project's maps folder under the chosen name and saves the project. The
 * returned data object is the new map.
 */
package com.velvefen.rbtool.maps.filetype;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.NameWizardPanel;
import com.velvefen.rbtool.core.utils.NewFileWizardIterator;
import com.velvefen.ringbus.config.maps.Map;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.netbeans.api.templates.TemplateRegistration;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

/**
 * New File wizard of a map: the name step, then the map is made from the template in the maps
 * folder of the project's working directory, where the project reads and uploads its maps, and
 * the project is saved.
 */
@TemplateRegistration(
        folder = "Maps",
        content = "Map.map",
        displayName = "#LBL_Map_TEMPLATE",
        iconBase = "com/velvefen/rbtool/maps/filetype/map.png",
        category = "maps",
        requireProject = true
)
public class MapWizardIterator extends NewFileWizardIterator {

    @Override
    protected WizardDescriptor.Panel<WizardDescriptor> createPanel() {
        return new NameWizardPanel(NbBundle.getMessage(MapWizardIterator.class, "STEP_MapName"), Map.MAPS_FOLDER,
                Map.MAPS_EXTENSION, NbBundle.getMessage(MapWizardIterator.class, "ERR_MapEmpty"),
                NbBundle.getMessage(MapWizardIterator.class, "ERR_MapExists"));
    }

    @Override
    protected DataObject create(RBProjectBase project, WizardDescriptor wizard) throws IOException {
        // Creates the maps folder if the project doesn't have one yet.
        FileObject mapsFolder = FileUtil.createFolder(project.getWorkingDirectory(), Map.MAPS_FOLDER);
        // The template comes from the platform's configuration filesystem. The name comes from the
        // wizard's "filename" property, given without extension, so the new file takes the
        // template's extension.
        DataObject map = DataObject.find(FileUtil.getConfigFile(Map.MAP_TEMPLATE_FILE))
                .createFromTemplate(DataFolder.findFolder(mapsFolder), (String) wizard.getProperty("filename"));
        try {
            project.saveEncrypted();
        } catch (GeneralSecurityException ex) {
        }
        return map;
    }
}
