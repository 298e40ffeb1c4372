/*
 * Drives the four-step new-project wizard and builds the encrypted project file from what the
 * steps collected. initialize() creates the panels and tags each panel component with its step
 * index and the step names. It also installs a button listener that sets the shared FBUtils cancel
 * flag, which the conversion step checks. Navigation moves one step at a time, except that Back
 * from the final step jumps to the first. instantiate() numbers elements within their rings and
 * stages the configuration, properties and converted function blocks in a temp directory. It then
 * zips that directory, encrypts the zip into the project directory and returns that directory.
 */
package com.velvefen.rbtool.project.wizards.project.csv;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.core.utils.AESUtils;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.wizards.project.RingBusProjectWizardPanel;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.util.FileUtils;
import com.velvefen.util.ZIPUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.templates.TemplateRegistration;
import org.netbeans.spi.project.ui.support.ProjectChooser;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class RingBusProjectCSVWizardIterator implements WizardDescriptor.InstantiatingIterator {

    private static final Logger LOG = Logger.getLogger(RingBusProjectCSVWizardIterator.class.getName());

    /**
     * Current step, kept between 0 and panels.length - 1 by the navigation methods.
     */
    private int index;

    @TemplateRegistration(folder = "Project/RingBus", displayName = "#RingBusProject_displayName", iconBase = "com/velvefen/rbtool/project/icons/project.png", position = 100)
    public static RingBusProjectCSVWizardIterator createIterator() {
        return new RingBusProjectCSVWizardIterator();
    }

    /**
     * Panel order must match createSteps(), since initialize() pairs them by index.
     */
    private WizardDescriptor.Panel[] createPanels() {
        return new WizardDescriptor.Panel[]{
            new RingBusProjectCSVWizardPanel(),
            new RingBusProjectCSVWizardPanel1(),
            new RingBusProjectCSVWizardPanel2(),
            new RingBusProjectWizardPanel(),};
    }

    /**
     * One step name per panel, in the same order as createPanels().
     */
    private String[] createSteps() {
        return new String[]{
            Bundle.STEP1(),
            Bundle.STEP2(),
            Bundle.STEP3(),
            Bundle.STEP4(),};
    }

    /**
     * Reads the values earlier steps stored under "projDir", "projectName", "projectVersion",
     * "projDesc", "projKey", "configuration" and "tmpFbFolder".
     */
    @Override
    public Set instantiate() throws IOException {
        Set<FileObject> resultSet = new LinkedHashSet<>();

        File projectDirFile = FileUtil.normalizeFile((File) wizard.getProperty("projDir"));
        // Creates the project directory if it does not exist yet.
        projectDirFile.mkdirs();
        String name = (String) wizard.getProperty("projectName");
        String version = (String) wizard.getProperty("projectVersion");
        String description = (String) wizard.getProperty("projDesc");
        Integer projectKey = (Integer) wizard.getProperty("projKey");

        Configuration configuration = (Configuration) wizard.getProperty("configuration");
        // Sort first so ring positions follow the sorted element order.
        Collections.sort(configuration.getElements());
        // Per-ring counter: the elements of each ring are numbered 1, 2, 3 in order, so rings A,
        // B, A give indexes 1, 1, 2; elements without a ring get -1.
        HashMap<Ring, Integer> indexesInRing = new HashMap<>();
        for (Element element : configuration.getElements()) {
            Ring ring = element.getRing();
            if (ring != null) {
                Integer indexInRing = indexesInRing.get(ring);
                indexInRing = indexInRing == null ? 1 : ++indexInRing;
                element.setIndexInRing(indexInRing);
                indexesInRing.put(ring, indexInRing);
            } else {
                element.setIndexInRing(-1);
            }
        }
        Collections.sort(configuration.getBacnetElements());

        // Staging directory whose contents (<name>.rbproject, project.properties and fb) become
        // the zip.
        File tmpDirFile = Files.createTempDirectory("tmpDir").toFile();
        configuration.saveAs(new File(tmpDirFile, name + "." + "rbproject"));

        Properties prop = new Properties();
        prop.setProperty("name", name);
        prop.setProperty("version", version);
        prop.setProperty("description", description);
        try (FileOutputStream propertiesOut = new FileOutputStream(new File(tmpDirFile, "project.properties"))) {
            prop.store(propertiesOut, null);
        }

        /* Get actual function blocks */
        FileObject tmpFbFolder = (FileObject) wizard.getProperty("tmpFbFolder");
        if (tmpFbFolder != null) {
            // Copies the conversion output into fb inside the staging directory, then deletes the
            // original; with no folder, no fb entry is staged.
            tmpFbFolder.copy(FileUtil.toFileObject(tmpDirFile), "fb", null);
            FileUtils.deleteDirectory(FileUtil.toFile(tmpFbFolder));
        }

        // The plain zip is written next to the final <name>.rbtproject and removed once encryption
        // succeeds.
        File tmpProjectFile = new File(projectDirFile, "tmp.zip");
        File projectFile = new File(projectDirFile, name + "." + "rbtproject");
        ZIPUtils.zipFolderContents(tmpProjectFile, tmpDirFile);
        try {
            // The zip is encrypted into <name>.rbtproject with the key that projKey selects. On a
            // GeneralSecurityException an IOException is thrown, and tmp.zip and the temp
            // directory stay.
            AESUtils.encrypt(tmpProjectFile, projectFile, DongleUtils.getKeys().get(projectKey));
            tmpProjectFile.delete();
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
        // Staging directory is removed only after encryption succeeded.
        FileUtils.deleteDirectory(tmpDirFile);

        resultSet.add(FileUtil.toFileObject(projectDirFile));

        // Sets the project's parent directory as the projects folder when that directory exists.
        File parent = projectDirFile.getParentFile();
        if (parent != null && parent.exists()) {
            ProjectChooser.setProjectsFolder(parent);
        }

        return resultSet;
    }

    // --- ITERATOR CODE -----------------------------------------------------
    private WizardDescriptor.Panel[] panels;
    private WizardDescriptor wizard;

    @Override
    public void initialize(WizardDescriptor wizard) {
        this.wizard = wizard;
        this.wizard.putProperty("NewProjectWizard_Title", Bundle.RingBusProject_displayName());

        index = 0;
        panels = createPanels();

        // Make sure list of steps is accurate.
        String[] steps = createSteps();
        // Assumes steps has at least as many entries as panels.
        for (int i = 0; i < panels.length; i++) {
            Component c = panels[i].getComponent();
            if (steps[i] == null) {
                // Default step name to component name of panel.
                steps[i] = c.getName();
            }
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty("WizardPanel_contentSelectedIndex", new Integer(i));
                // Sets steps names for a panel
                jc.putClientProperty("WizardPanel_contentData", steps);
            }
        }
        this.wizard.setButtonListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only Cancel matters here; the static flag lets a running conversion thread stop.
                if (e.getActionCommand().equals("Cancel")) {
                    FBUtils.createFromCsvCanceled = true;
                }
            }
        });
    }

    @Override
    public void uninitialize(WizardDescriptor wizard) {
        // Drops the wizard reference and panels, so initialize() must run again before the
        // iterator is reused.
        this.wizard.putProperty("projdir", null);
        this.wizard.putProperty("name", null);
        this.wizard = null;
        panels = null;
    }

    @Override
    public String name() {
        // One-based position, e.g. index 1 with four panels gives "2 of 4".
        return MessageFormat.format("{0} of {1}", new Integer(index + 1), new Integer(panels.length));
    }

    @Override
    public boolean hasNext() {
        return index < panels.length - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // From the last step, Back returns to the first step rather than the one before it.
        if (index == panels.length - 1) {
            index = 0;
        } else {
            index--;
        }
    }

    @Override
    public WizardDescriptor.Panel current() {
        return panels[index];
    }

    /**
     * Listeners are ignored because the panel list never changes after initialize().
     */
    @Override
    public final void addChangeListener(ChangeListener l) {
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
    }

}
