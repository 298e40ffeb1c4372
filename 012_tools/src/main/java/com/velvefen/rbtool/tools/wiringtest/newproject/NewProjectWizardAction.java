/*
 * Runs a two-panel wizard and, on Finish, builds a new project from the values the panels left in
 * the wizard's properties. The caller's monitor ring goes in through setMonitorRing, and the
 * wizard hands it to the panels under PROP_MONITOR_RING. Element ring indexes are renumbered, and
 * the configuration and a properties file are staged in a temporary folder. That folder is zipped
 * into the project directory, encrypted into the .rbtproject file with a dongle key, cleaned up,
 * and the project is opened in the IDE.
 */
package com.velvefen.rbtool.tools.wiringtest.newproject;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.core.utils.AESUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.wizards.project.RingBusProjectWizardPanel;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.util.FileUtils;
import com.velvefen.util.ZIPUtils;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.spi.project.ui.support.ProjectChooser;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public final class NewProjectWizardAction implements ActionListener {

    /**
     * Key under which the panels can read the monitor ring from the wizard.
     */
    static final String PROP_MONITOR_RING = "monitorRing";
    /**
     * Stays null unless setMonitorRing is called before actionPerformed; null is then what the
     * panels receive.
     */
    private MonitorRing monitorRing;

    @Override
    public void actionPerformed(ActionEvent e) {

        // List order fixes the step order: the loading panel is step 0 and the project panel is
        // step 1.
        List<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
        panels.add(new NewProjectLoadingWizardPanel());
        panels.add(new RingBusProjectWizardPanel());

        // One array is shared by every panel, so each panel sees all step names once the loop has
        // filled it.
        String[] steps = new String[panels.size()];
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i).getComponent();
            // Default step name to component name of panel.
            steps[i] = c.getName();
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, Integer.valueOf(i));
                // Sets steps names for a panel
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                // Turn on subtitle creation on each step
                jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
                // Show steps on the left side with the image on the background
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
                // Turn on numbering of all steps
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.TRUE);
            }
        }

        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.ArrayIterator<WizardDescriptor>(panels));

        wizard.putProperty(PROP_MONITOR_RING, monitorRing);

        // The pattern "{0}" shows the bundle title unchanged, with no step-name suffix added.
        wizard.setTitleFormat(new MessageFormat("{0}"));
        wizard.setTitle(Bundle.WIZARD_TITLE());

        // Only Finish creates anything; Cancel or closing the dialog leaves the disk untouched.
        if (DialogDisplayer.getDefault().notify(wizard) == WizardDescriptor.FINISH_OPTION) {
            try {
                // The keys read here must have been set by the wizard panels; a missing "projDir"
                // makes normalizeFile receive null.
                File projectDirFile = FileUtil.normalizeFile((File) wizard.getProperty("projDir"));
                projectDirFile.mkdirs();

                File tmpFolder = Files.createTempDirectory("wtproject").toFile();

                String name = (String) wizard.getProperty("projectName");
                String version = (String) wizard.getProperty("projectVersion");
                String description = (String) wizard.getProperty("projDesc");
                Integer projectKey = (Integer) wizard.getProperty("projKey");
                Configuration configuration = (Configuration) wizard.getProperty("configuration");
                // Elements are sorted first so that the indexes below follow the sorted order.
                Collections.sort(configuration.getElements());

                // Counts elements per ring, numbering from 1. For example, sorted elements A(ring
                // R1), B(R1), C(no ring), D(R2) get 1, 2, -1 and 1.
                HashMap<Ring, Integer> indexesInRing = new HashMap();
                for (Element element : configuration.getElements()) {
                    Ring ring = element.getRing();
                    if (ring != null) {
                        Integer indexInRing = indexesInRing.get(ring);
                        if (indexInRing == null) {
                            indexInRing = 1;
                        } else {
                            indexInRing++;
                        }
                        element.setIndexInRing(indexInRing);
                        indexesInRing.put(ring, indexInRing);
                    } else {
                        element.setIndexInRing(-1);
                    }
                }

                // BACnet elements are sorted before saving so the file lists them in order.
                Collections.sort(configuration.getBacnetElements());

                configuration.saveAs(new File(tmpFolder, name + "." + "rbproject"));

                Properties properties = new Properties();
                properties.setProperty("name", name);
                properties.setProperty("version", version);
                properties.setProperty("description", description);

                // If writing the properties fails, the error is only printed, and zipping goes on
                // without a complete properties file.
                try (FileOutputStream out = new FileOutputStream(new File(tmpFolder, "project.properties"))) {
                    properties.store(out, null);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }

                // The plain zip is written into the project directory first, then encrypted into
                // name.rbtproject beside it.
                File tmpZip = new File(projectDirFile, "project.zip");
                File projectFile = new File(projectDirFile, name + "." + "rbtproject");

                ZIPUtils.zipFolderContents(tmpZip, tmpFolder);
                // The encryption key is taken from DongleUtils.getKeys() by the projKey value the
                // wizard chose.
                AESUtils.encrypt(tmpZip, projectFile, DongleUtils.getKeys().get(projectKey));

                //DELETE old, tmp zip file
                tmpZip.delete();
                // These deletions run only when every earlier step succeeded; an exception leaves
                // the zip and the temporary folder in place.
                FileUtils.deleteDirectory(tmpFolder);

                // The parent folder becomes the project chooser's default location for later
                // projects.
                File parent = projectDirFile.getParentFile();
                if (parent != null && parent.exists()) {
                    ProjectChooser.setProjectsFolder(parent);
                }
                RBProject project = new RBProject(FileUtil.toFileObject(projectDirFile), null);
                // Opens the new project without its subprojects and with a progress indication.
                OpenProjects.getDefault().open(new Project[]{project}, false, true);

            } catch (CloneNotSupportedException | IOException | GeneralSecurityException ex) {
                // Failures are only printed; no project is opened, and files already written stay
                // on disk.
                Exceptions.printStackTrace(ex);
            } catch (BACnetException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Must be called before actionPerformed for the ring to reach the wizard.
     */
    public void setMonitorRing(MonitorRing monitorRing) {
        this.monitorRing = monitorRing;
    }
}
