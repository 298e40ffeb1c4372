/*
 * Runs a three-panel NetBeans wizard that creates a RingBus project folder and writes an encrypted
 * project file into it. The panels and instantiate share state only through properties on the
 * WizardDescriptor. The source is either an unpacked project zip, whose project.properties is
 * brought in line with the entered name, version and description, or a folder of XML files that is
 * turned into a new Configuration with alarm functions and a fresh properties file. Either folder
 * is zipped to tmp.zip and encrypted into "<name>.rbtproject" with the key that DongleUtils
 * returns for projKey, and the temporary files are then removed. initialize must run before
 * navigation or instantiate, because it sets the wizard and panels fields; subclasses supply the
 * step names and setType.
 */
package com.velvefen.rbtool.project.wizards.project.zip;

import com.velvefen.rbtool.config.xml.utils.XMLConfigUtils;
import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.core.utils.AESUtils;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.wizards.project.RingBusProjectWizardPanel;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.util.FileUtils;
import com.velvefen.util.ZIPUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.netbeans.spi.project.ui.support.ProjectChooser;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public abstract class RingBusProjectFromProjectZipWizardIterator implements WizardDescriptor.InstantiatingIterator {

    /**
     * The order of this array sets the panel index used for navigation, and it must line up with
     * the steps array from createSteps.
     */
    private WizardDescriptor.Panel[] createPanels () {
        return new WizardDescriptor.Panel[] {
            new RingBusProjectFromProjectZipWizardPanel(),
            new RingBusProjectFromProjectZipWizardPanel1(),
            new RingBusProjectWizardPanel()
            
        };
    }

    /**
     * Must return at least as many entries as there are panels (three), since initialize reads
     * steps[i] for each panel; a null entry is replaced by that panel component's name.
     */
    protected abstract String[] createSteps();

    public Set instantiate() throws IOException {
        Set<FileObject> resultSet = new LinkedHashSet<>();        
        File projectDirFile = FileUtil.normalizeFile((File)wizard.getProperty ("projDir"));
        projectDirFile.mkdirs();
        
        String name = (String)wizard.getProperty ("projectName");
        String version = (String)wizard.getProperty ("projectVersion");
        String description = (String)wizard.getProperty ("projDesc");
        Integer projectKey = (Integer)wizard.getProperty("projKey");
        
        
        // The cast unboxes a Boolean, so a missing "zipFile" property fails with a
        // NullPointerException.
        boolean isProjectZipFile = (boolean)wizard.getProperty("zipFile");
        String host = (String)wizard.getProperty("host");
        if(isProjectZipFile){            
            File tmpDirFile = (File)wizard.getProperty("zipFolder");
            FileObject tmpDirFileObject = FileUtil.toFileObject(tmpDirFile);
            FileObject propertiesFile = null;
            // getData(false) lists only files directly inside the folder, so a project.properties
            // in a subfolder is not found.
            Enumeration<? extends FileObject> datas = tmpDirFileObject.getData(false);
            while(datas.hasMoreElements()){
                FileObject fo = datas.nextElement();
                if(propertiesFile == null && fo.getNameExt().equals("project.properties")){
                    propertiesFile = fo;
                    break;
                }
            }
            
            
            // If no file was found, or loading fails, the properties stay empty; each read below
            // then returns null. The entered values will differ unless they are null too, so a new
            // project.properties is written at the top of the folder.
            Properties properties = new Properties();
            if(propertiesFile != null){
                properties = new Properties();
                try {
                    properties.load(new FileInputStream(FileUtil.toFile(propertiesFile)));
                } catch (IOException ex) {
                    
                }
            }
            
            String pName = properties.getProperty("name");
            String pVersion = properties.getProperty("version");
            String pDescription = properties.getProperty("description");

            boolean changed = false;
            // For example, if the file holds version 1.0 and the wizard holds 1.1, only the
            // version is replaced and changed becomes true, so the file is rewritten.
            if(!Objects.equals(pName, name)){
                properties.setProperty("name", name);
                changed = true;
            }
            if(!Objects.equals(pVersion, version)){
                properties.setProperty("version", version);
                changed = true;
            }
            
            if(!Objects.equals(pDescription, description)){
                properties.setProperty("description", description);
                changed = true;
            }
           
            if(changed){
                properties.store(new FileOutputStream(new File(tmpDirFile, "project.properties")), null);
            }
            
            File tmpProjectFile = new File(projectDirFile, "tmp.zip");
            // For the name "Plant" this gives "Plant.rbtproject", written next to the intermediate
            // tmp.zip in the same project folder.
            File projectFile = new File(projectDirFile, name + "." + "rbtproject");

            ZIPUtils.zipFolderContents(tmpProjectFile, tmpDirFile);
            try {
                AESUtils.encrypt(tmpProjectFile, projectFile, (byte[]) DongleUtils.getKeys().get(projectKey));
                // tmp.zip is removed only after encryption succeeds. On a GeneralSecurityException
                // an IOException is thrown and tmp.zip stays in the project folder.
                tmpProjectFile.delete();
            } catch (GeneralSecurityException ex) {
                throw new IOException(ex);
            }
            // The unpacked folder is deleted only after encryption succeeded.
            FileUtils.deleteDirectory(tmpDirFile);
        }else{
            // In this branch the "zipFolder" property holds the XML source files rather than an
            // unpacked project, and the configuration is built in a separate temporary directory.
            File tmpConfigFolder = Files.createTempDirectory("rbnewproj").toFile();
            Configuration configuration = new Configuration(new File(tmpConfigFolder, name + "." + "rbproject"));
            File tmpXMLFiles = (File)wizard.getProperty("zipFolder");
            XMLConfigUtils.updateXMLConfiguration(configuration, tmpXMLFiles, host);
            // The alarm functions are written into the temporary config folder before the
            // configuration is saved. This puts both of them inside the zip created below.
            FBUtils.createAlarmFunctions(configuration.getAlarms(), FileUtil.toFileObject(tmpConfigFolder));
            configuration.save();
            
            Properties properties = new Properties();
            properties.setProperty("name", name);
            properties.setProperty("version", version);
            properties.setProperty("description", description);
            properties.store(new FileOutputStream(new File(tmpConfigFolder, "project.properties")), null);
            
            
            File tmpProjectFile = new File(projectDirFile, "tmp.zip");
            File projectFile = new File(projectDirFile, name + "." + "rbtproject");
            
            ZIPUtils.zipFolderContents(tmpProjectFile, tmpConfigFolder);
            try {
                AESUtils.encrypt(tmpProjectFile, projectFile, (byte[]) DongleUtils.getKeys().get(projectKey));
                tmpProjectFile.delete();
            } catch (GeneralSecurityException ex) {
                throw new IOException(ex);
            }
            // This branch removes both the XML source folder and the generated config folder, but
            // only when encryption did not throw.
            FileUtils.deleteDirectory(tmpXMLFiles);
            FileUtils.deleteDirectory(tmpConfigFolder);
        }
             
        // The result holds only the project directory. Its parent, if it exists, becomes the
        // default folder the project chooser offers next time.
        resultSet.add (FileUtil.toFileObject(projectDirFile));
        File parent = projectDirFile.getParentFile();
        if (parent != null && parent.exists()) {
            ProjectChooser.setProjectsFolder (parent);
        }
        return resultSet;
    }

    protected WizardDescriptor wizard;

    /**
     * The wizard is assigned before setType is called, so a subclass can use it there. The panels
     * and the index are rebuilt on every initialize.
     */
    public void initialize(WizardDescriptor wiz) {
        this.wizard = wiz;
        setType();
        index = 0;
        panels = createPanels ();
        // Make sure list of steps is accurate.
        String[] steps = createSteps();
        for (int i = 0; i < panels.length; i++) {
            Component c = panels[i].getComponent();
            if (steps[i] == null) {
                // Default step name to component name of panel.
                steps[i] = c.getName();
            }
            // WizardDescriptor reads these client properties to show the list of steps and
            // highlight the current one.
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty ("WizardPanel_contentSelectedIndex", i); // NOI18N
                // Sets steps names for a panel
                jc.putClientProperty ("WizardPanel_contentData", steps); // NOI18N
                
                jc.setName (steps[i]);
            }
                
        }
    }
    
    protected abstract void setType();

    /**
     * Clears these properties on the shared descriptor and drops the panels. Calling current, name
     * or hasNext after this fails until initialize runs again.
     */
    public void uninitialize(WizardDescriptor wiz) {
        this.wizard.putProperty("projdir", null);
        this.wizard.putProperty("name", null);
        this.wizard.putProperty("projType", null);
        this.wizard.putProperty("projKey", null);
        this.wizard = null;
        this.panels = null;
    }

    // Private fields

    private int index;

    private WizardDescriptor.Panel[] panels;

    /**
     * With index 1 and three panels this returns "2 of 3".
     */
    public String name() {
        return MessageFormat.format ("{0} of {1}",    // NOI18N
                                     new Object[] {new Integer (index + 1), new Integer (panels.length)});
    }

    public boolean hasNext() {
        return index < panels.length - 1;
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    /**
     * Going back from the last panel jumps straight to the first one and skips the middle panel.
     * With three panels, index 2 goes to 0, and index 1 also goes to 0.
     */
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        if( index == (panels.length - 1)){
            index = 0;
        }else{
            index--;
        }
        
    }

    public WizardDescriptor.Panel current () {
        return panels[index];
    }

    // If nothing unusual changes in the middle of the wizard, simply:
    public final void addChangeListener(ChangeListener l) {}
    /**
     * Both listener methods do nothing, so the wizard is never told of changes; the panel list
     * stays fixed once initialize has run.
     */
    public final void removeChangeListener(ChangeListener l) {}

    
    

}
