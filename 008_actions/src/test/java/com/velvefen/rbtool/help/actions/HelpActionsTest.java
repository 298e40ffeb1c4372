/*
 * Checks through the layer that the Help menu lists the three help actions, and that each manual
 * PDF is located as an installed, non-empty file of the help module. Menu entries are shadows, so
 * each one is followed through its originalFile attribute to the action's own file. That file's
 * displayName is then compared with the bundle texts.
 */
package com.velvefen.rbtool.help.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.netbeans.junit.NbTestCase;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;

/**
 * The three help actions stand in the Help menu, and the manuals they open are installed files of the
 * help module.
 */
public class HelpActionsTest extends NbTestCase {

    public HelpActionsTest(String name) {
        super(name);
    }

    public void testHelpMenuHoldsTheThreeManualsAndTheyAreInstalled() throws Exception {
        List<String> names = new ArrayList<>();
        for (FileObject item : FileUtil.getConfigFile("Menu/Help").getChildren()) {
            FileObject action = FileUtil.getConfigFile((String) item.getAttribute("originalFile"));
            names.add(String.valueOf(action.getAttribute("displayName")));
        }
        assertTrue(names.toString(), names.contains(Bundle.CTL_HelpAction()));
        assertTrue(names.toString(), names.contains(Bundle.CTL_HelpRVAction()));
        assertTrue(names.toString(), names.contains(Bundle.CTL_HelpWebAction()));

        // the launcher points netbeans.home at the cluster that holds the module's release files
        System.setProperty("netbeans.home", new File("src/main/release").getAbsolutePath());
        for (String manual : new String[]{"RingBusTool User Manual.pdf", "RingView User Manual.pdf",
                "RBCPU Web Server User Manual.pdf"}) {
            // With netbeans.home set to the release folder, the default locator searches there for
            // the file under the module's code name. A null result means no file of that name was
            // found for the module.
            File f = InstalledFileLocator.getDefault().locate(manual, "com.velvefen.rbtool.help", false);
            assertNotNull(manual, f);
            assertTrue(manual, f.length() > 0);
        }
    }
}
