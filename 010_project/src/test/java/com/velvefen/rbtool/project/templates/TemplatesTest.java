package com.velvefen.rbtool.project.templates;

import java.io.File;
import java.util.Arrays;

import org.netbeans.junit.NbTestCase;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;

/**
 * J13: the templates a project offers in New File are registered where it looks for them, and a
 * new function block or profile is made from them.
 */
public class TemplatesTest extends NbTestCase {

    public TemplatesTest(String name) {
        super(name);
    }

    public void testNewFilesFromTheProjectTemplates() throws Exception {
        clearWorkDir();
        DataFolder folder = DataFolder.findFolder(FileUtil.toFileObject(FileUtil.normalizeFile(getWorkDir())));
        String[] recommended = new RBProjectRecommendedTemplates().getRecommendedTypes();
        for (String path : new RBProjectPrivilegedTemplates().getPrivilegedTemplates()) {
            FileObject template = FileUtil.getConfigFile(path);
            assertNotNull(path, template);
            Object category = template.getAttribute("templateCategory");
            // a template without a category is offered to every project
            assertTrue(path + ": " + category, category == null || Arrays.asList(recommended).contains(category));
            if (path.endsWith(".map")) {
                continue; // the map template is tested with the maps
            }
            DataObject made = DataObject.find(template).createFromTemplate(folder, "New");
            File file = FileUtil.toFile(made.getPrimaryFile());
            assertEquals(template.getExt(), made.getPrimaryFile().getExt());
            assertEquals(template.getSize(), file.length());
        }
    }
}
