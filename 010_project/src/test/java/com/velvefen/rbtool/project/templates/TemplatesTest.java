/*
 * The first test walks every privileged template path. It checks that each template exists in the
 * configuration filesystem and that its category, if any, is among the recommended types. It then
 * creates a file from each non-map template and compares the result's extension and size with the
 * template's. The second test drives the function block, profile and map wizard iterators without
 * any UI through finish() and checks the files written under the project's working directory. It
 * decrypts and unzips the saved project to find the map. A blank profile name leaves the step
 * invalid with the empty-name error.
 */
package com.velvefen.rbtool.project.templates;

import com.velvefen.rbtool.core.utils.AESUtils;
import com.velvefen.rbtool.core.utils.NewFileWizardIterator;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.filetype.newfile.FunctionBlockWizardIterator;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.maps.filetype.MapWizardIterator;
import com.velvefen.rbtool.profiles.newfile.ProfileWizardIterator;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.util.ZIPUtils;

import java.io.File;
import java.util.Arrays;

import org.netbeans.junit.NbTestCase;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.TemplateWizard;
import org.openide.util.NbBundle;

/**
 * The templates a project offers in New File are registered where it looks for them, and a
 * new function block or profile is made from them.
 */
public class TemplatesTest extends NbTestCase {

    public TemplatesTest(String name) {
        super(name);
    }

    public void testNewFilesFromTheProjectTemplates() throws Exception {
        clearWorkDir();
        // FileUtil.toFileObject needs a normalized file, so the work directory is normalized
        // first.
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
            // The made file must have the template's byte length as well as its extension.
            assertEquals(template.getSize(), file.length());
        }
    }

    /** New File of a function block, a profile and a map makes each in the project's working folder and saves the project. */
    public void testNewFileWizardsMakeTheFilesInTheWorkingFolder() throws Exception {
        clearWorkDir();
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        // The key is set before any wizard runs, since the decrypt below reads it back from the
        // project to open the saved file.
        project.setProjectKey(new byte[32]);
        FileObject work = project.getWorkingDirectory();

        // The description holds an ampersand and quotes, so reading it back unchanged shows it
        // survived the XML write and read.
        finish(new FunctionBlockWizardIterator(), project, "Fan1", "Hall & \"stairs\" fan");
        FunctionBlock fb = MarshallUtils.xmlUnmarshall(work.getFileObject("fb/custom/Fan1.rbfb"));
        assertEquals("Fan1", fb.getName());
        assertEquals("Hall & \"stairs\" fan", fb.getDescription());

        finish(new ProfileWizardIterator(), project, "Compact", null);
        assertNotNull(work.getFileObject("profiles/Compact.profile"));

        finish(new MapWizardIterator(), project, "Floor1", null);
        // The map wizard adds the map to the project's map list as well as writing the file.
        assertEquals("Floor1", project.getMaps().get(0).getName());
        // the project is saved with the new map
        File zip = new File(getWorkDir(), "saved.zip");
        // The project file is decrypted into a zip, which is then unpacked to look for the map
        // entry.
        AESUtils.decrypt(project.getProjectFile(), zip, project.getProjectKey());
        ZIPUtils.unzip(zip, new File(getWorkDir(), "saved"));
        assertTrue(new File(getWorkDir(), "saved/maps/Floor1.map").isFile());

        ProfileWizardIterator blank = new ProfileWizardIterator();
        // A name of one space counts as empty, so the step is invalid. finish then skips
        // instantiate and returns the wizard so its error property can be read.
        WizardDescriptor wizard = finish(blank, project, " ", null);
        assertFalse(blank.current().isValid());
        assertEquals(NbBundle.getMessage(ProfileWizardIterator.class, "ERR_EMPTY"), wizard.getProperty(WizardDescriptor.PROP_ERROR_MESSAGE));
    }

    /** Goes through the iterator's step with the name and description, and finishes when the step is valid. */
    private static WizardDescriptor finish(NewFileWizardIterator iterator, RBProject project, String name, String desc) throws Exception {
        WizardDescriptor wizard = new TemplateWizard();
        wizard.putProperty("project", project);
        wizard.putProperty("filename", name);
        wizard.putProperty("desc", desc);
        // initialize must come before current(). readSettings loads the wizard properties into the
        // step before isValid runs, and storeSettings writes them back before instantiate uses
        // them.
        iterator.initialize(wizard);
        iterator.current().readSettings(wizard);
        if (iterator.current().isValid()) {
            iterator.current().storeSettings(wizard);
            iterator.instantiate();
        }
        return wizard;
    }
}
