/*
 * Opens an encrypted project: finds the single .rbtproject file in the project directory, decrypts
 * it with the first dongle key that works, unzips it into a temporary working directory and loads
 * the .rbproject configuration found there. Two configurations are kept. Every table editor
 * changes the editable clone; save copies that clone back over the loaded one, writes it and
 * re-encrypts the whole working directory into the project file. As the table listener, the class
 * turns each row insert, delete, cell update, move and column change into an undoable edit,
 * carries the change into dependent lists such as BACnet elements, alarm value pairs, control
 * matrices and zones, and refreshes the affected editors. The project counts as modified while a
 * ProjectSavable sits in its lookup; isModified, save and discardChanges all test for it.
 */
package com.velvefen.rbtool.project;

import app.moduls.iedpro.blockEditor.ViewableIn;
import app.moduls.iedpro.model.blockEditor.DuplicateNameException;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.config.xml.utils.XMLConfigUtils;
import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.AESUtils;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockDataObject;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockTopComponent;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.profiles.filetype.ProfileTopComponent;
import com.velvefen.rbtool.profiles.model.Profile;
import com.velvefen.rbtool.project.actions.RBProjectActionsProvider;
import com.velvefen.rbtool.project.actions.RBProjectCopyOperation;
import com.velvefen.rbtool.project.actions.RBProjectDeleteOperation;
import com.velvefen.rbtool.project.actions.RBProjectMoveOrRenameOperation;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.fb.utils.FunctionSetter;
import com.velvefen.rbtool.project.map.utils.MapUtils;
import com.velvefen.rbtool.project.nodes.editors.NodeEditorTopComponent;
import com.velvefen.rbtool.project.nodes.editors.NodeEditorUtils;
import com.velvefen.rbtool.project.nodes.editors.alarms.AlarmsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.binary.BACnetBinaryObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.devices.BACnetDevicesEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.elements.BACnetElementsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.multistate.BAcnetMultistateObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.elements.ElementsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.rings.RingsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.rings.helper.ExceededStarBusRingsPerProjectException;
import com.velvefen.rbtool.project.nodes.editors.rings.helper.Ring410Utils;
import com.velvefen.rbtool.project.nodes.editors.rings.helper.StarBusUtils;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.CellUpdate;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableChangedListener;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableCompoundEdit;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableUndoableEdit;
import com.velvefen.rbtool.project.nodes.editors.zones.ZonesEditorTableModel;
import com.velvefen.rbtool.project.properties.RBProjectCustomizerProvider;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.rbtool.project.templates.RBProjectPrivilegedTemplates;
import com.velvefen.rbtool.project.templates.RBProjectRecommendedTemplates;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.rbtool.project.view.NodeId.NodeType;
import com.velvefen.rbtool.project.view.RBProjectLogicalView;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AlarmValuePair;
import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.RingView;
import com.velvefen.ringbus.config.User;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetDevice;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.bacnet.BACnetUtils;
import com.velvefen.ringbus.config.bacnet.States;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.devices.DINDevice;
import com.velvefen.ringbus.config.devices.DIODevices;
import com.velvefen.ringbus.config.devices.DOM12Device;
import com.velvefen.ringbus.config.devices.DOM16Device;
import com.velvefen.ringbus.config.devices.DOM2Device;
import com.velvefen.ringbus.config.devices.DOM8Device;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.elements.DI;
import com.velvefen.ringbus.config.elements.DO;
import com.velvefen.ringbus.config.functions.Function;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.util.ProgressListener;
import com.velvefen.util.ZIPUtils;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.crypto.AEADBadTagException;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

import org.antlr.v4.runtime.misc.Triple;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.actions.AbstractSavable;
import org.netbeans.spi.project.ProjectState;
import org.openide.awt.UndoRedo;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Pair;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Encapsulates all information about RingBus project.
 *
 */
public class RBProject implements RBProjectBase, Serializable, TableChangedListener {

    private static final Logger LOG = Logger.getLogger(RBProject.class.getName());

    /**
     * Shared background queue for applyRenameOnFB and applyRenameOnMap, so rewriting
     * function-block files and maps does not run on the thread that reported the table edit.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(RBProject.class);

    /**
     * Static, so it is shared by every open project. It is set to false when the user cancels the
     * warning for leaving cpu type 5, just before the old value is written back with
     * model.setValueAt. The next type-column update of a ring whose cpu type is 5 then skips
     * creating the type-5 devices once and sets the flag back to true.
     */
    private static boolean shouldChange410Value = true;

    /**
     * Property name fired by setModified(boolean) with Boolean old and new values: false to true
     * when the savable is first added, true to false when it is removed.
     */
    public static final String PROP_MODIFIED = "projectModified";
    
    /**
     * Folder that holds the encrypted project file. The decrypted content lives elsewhere, in the
     * working directory registered for projectFile.
     */
    private final FileObject projectDir;
    /**
     * The single .rbtproject file. It is the encryption target of saveEncrypted and also the key
     * under which RBProjectFiles.workDir stores this project's working directory.
     */
    private File projectFile;
    private final ProjectState projectState;
    /**
     * Dongle key that decrypted projectFile. saveEncrypted encrypts with the same key, so the
     * saved file opens with the key that opened it.
     */
    private byte[] projectKey;
    
    /**
     * Configuration as last loaded or saved. syntaxCheck, setFunctions and isWorkingDirectoryValid
     * read this copy, not the editable one.
     */
    private Configuration configuration;
    /**
     * Clone of configuration that all editors and table listeners change. save() clones it back
     * into configuration.
     */
    private Configuration editableConfiguration;
    /**
     * Contents of project.properties in the working directory; the keys used here are name,
     * description, version and profile.
     */
    private Properties properties;
    
    /**
     * Raw synchronized list of PropertyChangeListener; firePropertyChanged works on an array copy
     * of it.
     */
    private final List listeners = Collections.synchronizedList(new LinkedList());
    private Lookup lookup;
    /**
     * Dynamic part of the lookup. It holds a ProjectSavable only while the project is modified.
     */
    private final InstanceContent instanceContent;
    private ProjectSavable savable;
    /**
     * Node types with unsaved edits, each stored at most once; setModified(false) empties the
     * list.
     */
    private List<NodeId.NodeType> modifiedNodes;
    /**
     * Receives every undoable edit built by the table listener methods below.
     */
    private final UndoRedo.Manager undoRedoManager;
    
    /**
     * Profile read from profiles/<profile>.profile in the working directory; null when no profile
     * is bound or the bound file is missing.
     */
    private Profile activeProfile;

    private boolean opened;
    
    /**
     * The order matters. The project file must be found before decryption, the temp folder
     * registered as working directory before the configuration is searched there, and the
     * configuration loaded before ring CPU types are probed. A RuntimeException is thrown for no
     * project file, more than one, no key that decrypts, or no .rbproject in the working
     * directory. The profile listener and the undo manager are set up last.
     */
    public RBProject(FileObject projectDir, ProjectState projectState) throws CloneNotSupportedException, IOException, GeneralSecurityException, BACnetException {
        this.projectDir = projectDir;
        this.projectState = projectState;
        
        // getData(true) walks the folder recursively, so a .rbtproject file in any subfolder
        // counts. The last one seen is kept, but finding two or more fails below.
        Enumeration<? extends FileObject> files = this.projectDir.getData(true);
        int numOfProjectFiles = 0;
        while (files.hasMoreElements()) {
            FileObject file = files.nextElement();
            if (file.getExt().equalsIgnoreCase("rbtproject")) {
                projectFile = FileUtil.toFile(file);
                numOfProjectFiles++;
            }
        }
        if (projectFile == null) {
            throw new RuntimeException("Invalid project directory!");
        }
        if (numOfProjectFiles > 1) {
            throw new RuntimeException("There is more than one project in directory: " + this.projectDir.getPath() + ".");
        }
        
        //temp directory for encrypted and unencrypted files
        File tmpDirectory = Files.createTempDirectory(this.projectDir.getName()).toFile();
        //decrypted zip
        File tmpZip = new File(tmpDirectory, "project.zip"); 
        
        //create and unzip all folder to temp
        boolean success = false;
        // Keys are tried in list order and the first that decrypts wins and becomes projectKey.
        // AEADBadTagException means a wrong key and moves on silently; other security or I/O
        // failures are printed before the next key is tried. An empty key list leaves success
        // false.
        List<byte[]> keys = DongleUtils.getKeys(); 
        for (byte[] key: keys) {
            try {
                AESUtils.decrypt(projectFile, tmpZip, key);
                success = true;
                projectKey = key;
                break;
            } catch (AEADBadTagException e) {
                
            } catch (GeneralSecurityException | IOException ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        }
        
        if (!success) {
            throw new RuntimeException("Invalid key");
        }
        
        // The zip is extracted into the same folder that holds it and then deleted, so it is not
        // packed back into the project file when saveEncrypted zips that folder's contents.
        ZIPUtils.unzip(tmpZip, tmpDirectory);
        //delete zip
        tmpZip.delete(); 
        
        // From here on the working directory is looked up through RBProjectFiles.workDir with
        // projectFile as key, by this constructor and by getWorkingDirectory, saveProperties and
        // saveEncrypted alike.
        RBProjectFiles.updateWorkingDir(projectFile, FileUtil.toFileObject(FileUtil.normalizeFile(tmpDirectory)));
        
        // new workingDir
        FileObject workDirectory = RBProjectFiles.workDir.get(projectFile);
        // Only the top level of the working directory is searched, and the first .rbproject file
        // found is used.
        files = workDirectory.getData(false);
        File configurationFile = null;
        
        while (files.hasMoreElements()) {
            FileObject file = files.nextElement();
            if (file.getExt().equalsIgnoreCase("rbproject")) {
                configurationFile = FileUtil.toFile(file);
                break;
            }
        }
        if (configurationFile == null) {
            throw new RuntimeException("Invalid project directory!");
        }
        configuration = Configuration.load(configurationFile);
        // The BACnet communicator is re-initialized with the current bind address and port before
        // the CPU-id reads that follow.
        BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
        
        // Rings with a cpu type below 1 are probed over BACnet by host, and the returned CPU id is
        // mapped to a type by RingTypes. The first BACnetException or NullPointerException ends
        // the loop, so later rings keep their stored value and the project still opens.
        for (Ring ring: configuration.getRings()) {
            if (ring.getCpuType() < 1) {
                try {
                    BACnetCommunicator bacnetComm = BACnetCommunicator.getDefault();
                    String cpuID  = bacnetComm.readCPUId(ring.getHost());
                    int cpuType = RingTypes.findTypeFromCPUID(cpuID);
                    ring.setCpuType(cpuType);
                } catch (BACnetException | NullPointerException ex) {
                    //tool can proceed to work even if ring BACnet object devices are not read
                    break;
                }
            }
        }
        
        if (configuration == null) {
            throw new RuntimeException("Invalid project directory!");
        }
        
        // Editors work on this clone; configuration stays as loaded until save().
        editableConfiguration = configuration.clone();
        
        // If reading fails, the file is rewritten from whatever was loaded so far, which also
        // re-encrypts the project through saveProperties.
        properties = new Properties();
        FileObject propertiesFile = workDirectory.getFileObject("project", "properties");
        if (propertiesFile != null) {
            try {
                properties.load(new FileInputStream(FileUtil.toFile(propertiesFile)));
            } catch (IOException ex) {
                // internal corruption, could just rewrite the file
                saveProperties();
            }
        }
        // The profile binding is restored only when profiles/<name>.profile exists in the working
        // directory.
        String profile = properties.getProperty("profile");
        if (profile != null) {
            FileObject profilesFolder = workDirectory.getFileObject("profiles");
            if (profilesFolder != null) {
                FileObject profileFileObject = profilesFolder.getFileObject(profile, "profile");
                if (profileFileObject != null) {
                    activeProfile = Profile.readFromFile(FileUtil.toFile(profileFileObject));
                }
            }
        }
        // The profile key is removed from the properties in memory only; it reaches disk with the
        // next saveProperties call.
        if (activeProfile == null && profile != null) {
            // unset invalid bind previously
            this.setProfile(null);
        }

        //  project profile file listener
        
        FileChangeListener profileFileChangeListener = new FileChangeListener() {
            // Listens recursively on the working directory. Renaming the bound profile file moves
            // the binding to the new name, deleting it clears the binding and activeProfile, and
            // both save the properties. A newly created .profile file gets this same listener
            // attached directly.
            @Override
            public void fileRenamed(FileRenameEvent fe) {
                // fe.getName() is the name before the rename, which is why it is compared with the
                // stored binding.
                if (fe.getExt().equalsIgnoreCase("profile")) {
                    String oldName = fe.getName();
                    if (oldName.equals(getProfile())) {
                        FileObject file = fe.getFile();
                        setProfile(file.getName());
                        saveProperties();
                    }
                }
            }
            @Override
            public void fileDeleted(FileEvent fe) {
                if (fe.getFile().getExt().equalsIgnoreCase("profile")) {
                    FileObject file = fe.getFile();
                    String name = file.getName();
                    if (name.equals(getProfile())) {
                        setProfile(null);
                        activeProfile = null;
                        saveProperties();
                    }
                }
            }
            @Override
            public void fileFolderCreated(FileEvent fe) { }
            @Override
            public void fileDataCreated(FileEvent fe) {
                // Only data files with the .profile extension get the listener; folders and other
                // files are ignored.
                if (fe.getFile().getExt().equalsIgnoreCase("profile")) {
                    fe.getFile().addFileChangeListener(this);
                }
            }
            @Override
            public void fileChanged(FileEvent fe) { }
            @Override
            public void fileAttributeChanged(FileAttributeEvent fe) { }
        };
        
        RBProjectFiles.workDir.get(projectFile).addRecursiveListener(profileFileChangeListener);
        
        // These objects are created last; setModified and getLookup use them, so neither may run
        // from the code above.
        instanceContent = new InstanceContent();
        modifiedNodes = new ArrayList<>();
        undoRedoManager = new UndoRedo.Manager();
    }
    
    /**
     * Sleeps two seconds on the calling thread, then returns at once if the working directory
     * still passes isWorkingDirectoryValid. Otherwise it repeats the constructor's
     * decrypt-and-load steps into a fresh temp folder. Unsaved edits are lost, because
     * editableConfiguration is replaced by a new clone of the reloaded file.
     */
    public void verifyWorkingDir() throws CloneNotSupportedException, IOException, GeneralSecurityException, BACnetException {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        if (this.isWorkingDirectoryValid()) {
            return;
        }
        
        
        // projectFile is normally already set by the constructor, so the search below runs only
        // when it is null.
        Enumeration<? extends FileObject> files = projectDir.getData(true);
        if (projectFile == null) {
            int numOfProjectFiles = 0;
            while (files.hasMoreElements()) {
                FileObject file = files.nextElement();
                if (file.getExt().equalsIgnoreCase("rbtproject")) {
                    projectFile = FileUtil.toFile(file);
                    numOfProjectFiles++;
                }
            }
            if (numOfProjectFiles > 1) {
                throw new RuntimeException("There is more than one project in directory: " + projectDir.getPath() + ".");
            }
        }
        if (projectFile == null) {
            throw new RuntimeException("Invalid project directory!");
        }
        
        //temp directory for encrypted and unencrypted files
        File tmpDirectory = Files.createTempDirectory(projectDir.getName()).toFile();
        
        // Here the new folder is registered as working directory before decryption, so
        // getWorkingDirectory already points at it while the keys are tried.
        RBProjectFiles.updateWorkingDir(projectFile, FileUtil.toFileObject(FileUtil.normalizeFile(tmpDirectory)));
        FileObject workDirectory = RBProjectFiles.workDir.get(projectFile);
        
        //decrypted zip
        File tmpZip = new File(tmpDirectory, "project.zip"); 
        
        //create and unzip all folder to temp
        boolean success = false;
        // Any GeneralSecurityException or IOException moves on to the next key without printing
        // anything.
        List<byte[]> keys = DongleUtils.getKeys(); 
        for (byte[] key: keys) {
            try {
                AESUtils.decrypt(projectFile, tmpZip, key);
                success = true;
                projectKey = key;
                break;
            } catch (GeneralSecurityException  | IOException ex) {
                
            }
        }
        
        if (!success) {
            throw new RuntimeException("Invalid key");
        }
        
        ZIPUtils.unzip(tmpZip, tmpDirectory);
        //delete zip
        tmpZip.delete(); 
        
        files = workDirectory.getData(false);
        File configurationFile = null;
        while (files.hasMoreElements()) {
            FileObject file = files.nextElement();
            if (file.getExt().equalsIgnoreCase("rbproject")) {
                configurationFile = FileUtil.toFile(file);
                break;
            }
        }
        if (configurationFile == null) {
            throw new RuntimeException("Invalid project directory!");
        }
        configuration = Configuration.load(configurationFile);
        BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
        
        for (Ring ring: configuration.getRings()) {
            if (ring.getCpuType() < 1) {
                try {
                    BACnetCommunicator bacnetComm = BACnetCommunicator.getDefault();
                    String cpuID  = bacnetComm.readCPUId(ring.getHost());
                    int cpuType = RingTypes.findTypeFromCPUID(cpuID);
                    ring.setCpuType(cpuType);
                } catch (BACnetException | NullPointerException ex) {
                    //tool can proceed to work even if ring BACnet object devices are not read
                    break;
                }
            }
        }
        
        if (configuration == null) {
            throw new RuntimeException("Invalid project directory!");
        }
        
        // Replaces the editable copy, dropping any changes made since the last save.
        editableConfiguration = configuration.clone();
        
        properties = new Properties();
        FileObject propertiesFile = workDirectory.getFileObject("project", "properties");
        if (propertiesFile != null) {
            try {
                properties.load(new FileInputStream(FileUtil.toFile(propertiesFile)));
            } catch (IOException ex) {
                // internal corruption, could just rewrite the file
                saveProperties();
            }
        }
        String profile = properties.getProperty("profile");
        if (profile != null) {
            FileObject profilesFolder = workDirectory.getFileObject("profiles");
            if (profilesFolder != null) {
                FileObject profileFileObject = profilesFolder.getFileObject(profile, "profile");
                if (profileFileObject != null) {
                    activeProfile = Profile.readFromFile(FileUtil.toFile(profileFileObject));
                }
            }
        }
        if (activeProfile == null && profile != null) {
            // unset invalid bind previously
            this.setProfile(null);
        }
    }
    
    @Override
    public FileObject getProjectDirectory() {
        return projectDir;
    } 
    
    @Override
    public FileObject getWorkingDirectory() {
        // Resolved on each call from the shared map, so callers see the folder registered most
        // recently for this project file, including after verifyWorkingDir.
        return RBProjectFiles.workDir.get(projectFile);
    }

    public File getProjectFile() {
        return projectFile;
    }
    
    public ProjectState getProjectState() {
        return projectState;
    }
    
    /**
     * Built once, on first use: a ProxyLookup of the dynamic instanceContent, which carries the
     * savable, and a fixed set of project services with this project itself. If construction
     * throws, lookup stays null and a later call tries again.
     */
    @Override
    public Lookup getLookup() {
        if (lookup == null) {
            try {
                lookup = new ProxyLookup(new Lookup[]{
                            new AbstractLookup(instanceContent),
                            Lookups.fixed(new Object[]{
                                this,
                                new RBProjectInfo(this),
                                new RBProjectLogicalView(this),
                                new RBProjectActionsProvider(this),
                                new RBProjectMoveOrRenameOperation(this),
                                new RBProjectCopyOperation(this),
                                new RBProjectDeleteOperation(this),
                                new RBProjectPrivilegedTemplates(),
                                new RBProjectRecommendedTemplates(),
                                new RBProjectOpenedHook(this),
                                new RBProjectCustomizerProvider(this)
                            })
                        });
            } catch (Exception ex) {
            }
        }
        return lookup;
    }
    
    /**
     * Project metadata lives in properties. Only setProjectName fires a change event; none of
     * these setters writes the file, which saveProperties does.
     */
    public String getProjectName() {
        return properties.getProperty("name");
    }
    
    public void setProjectName(String projectName) {
        String oldProjectName = properties.getProperty("name");
        properties.setProperty("name", projectName);
        firePropertyChanged("projectName", oldProjectName, projectName);
    }
    
    public void setDescription(String description) {
        properties.setProperty("description", description);
    }
    
    public String getDescription() {
        return properties.getProperty("description");
    }
    
    public String getVersion() {
        return properties.getProperty("version");
    }
    
    public void setVersion(String version) {
        properties.setProperty("version", version);
    }
    
    public String getProfile() {
        return properties.getProperty("profile");
    }
    
    /**
     * A null profile removes the key rather than storing an empty value. Listeners receive
     * "profile" with the old and new names.
     */
    public final void  setProfile(String profile) {
        String oldProfile = properties.getProperty("profile");
        if (profile != null) {
            properties.setProperty("profile", profile);
        } else {
            properties.remove("profile");
        }
        firePropertyChanged("profile", oldProfile, profile);
    }
    
    /**
     * Creates project.properties in the working directory if it is missing. This must happen
     * before saveEncrypted, whose validity check requires a .properties file. The stored file is
     * then sealed into the encrypted project. I/O failures are ignored; security failures are
     * printed.
     */
    public final void saveProperties() {
        FileObject propertiesFile = RBProjectFiles.workDir.get(projectFile).getFileObject("project", "properties");
        if (propertiesFile == null) {
            try {
                propertiesFile = RBProjectFiles.workDir.get(projectFile).createData("project", "properties");
            } catch (IOException ex) {
            }
        }
        try {
            if (properties != null && propertiesFile != null && FileUtil.toFile(propertiesFile) != null) {
                properties.store(new FileOutputStream(FileUtil.toFile(propertiesFile)), null);
                saveEncrypted();
            }
        } catch (IOException ex) {
        } catch (GeneralSecurityException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * The loaded or last-saved configuration. The getters that follow read from
     * editableConfiguration instead.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
    
    public Configuration getEditableConfiguration() {
        return editableConfiguration;
    }
         
    @Override
    public java.util.List<Ring> getEditableRings() {
        return editableConfiguration.getRings();
    }
    
    public java.util.List<Zone> getEditableZones() {
        return editableConfiguration.getZones();
    }
    
    /**
     * Maps come from MapUtils for this project, not from either configuration.
     */
    public java.util.List<Map> getMaps() {
        return MapUtils.getInstance().getMapsForProject(this);
    }
    
    @Override
    public List<Element> getEditableElements() {
        return editableConfiguration.getElements();
    }
    
    @Override
    public List<Alarm> getEditableAlarms() {
        return editableConfiguration.getAlarms();
    }
    
    public List<AuxiliaryElement> getEditableAuxiliaryElements() {
        return editableConfiguration.getAuxiliaryElements();
    }
    
    public List<BACnetElement> getEditableBacnetElements() {
        return editableConfiguration.getBacnetElements();
    }
    
    public List<BACnetBinaryObject> getEditableBacnetBinaryObjects() {
        return editableConfiguration.getBacnetBinaryObjects();
    }
    
    public List<BACnetMultistateObject> getEditableBacnetMultistateObjects() {
        return editableConfiguration.getBacnetMultistateObjects();
    }
    
    public java.util.List<RingView> getEditableRingViews() {
        return editableConfiguration.getRingViews();
    }
    
    public java.util.List<Gateway> getEditableGateways() {
        return editableConfiguration.getGateways();
    }
   
    public List<User> getEditableUsers() {
        return editableConfiguration.getUsers();
    }
    
    public int getEditableBACnetPort() {
        return editableConfiguration.getBACnetPort();
    }
    
    public void setEditableBACnetPort(int bacnetPort) {
        editableConfiguration.setBACnetPort(bacnetPort);
    }
    
    public int getEditableBACnetNet() {
        return editableConfiguration.getBACnetNet();
    }
    
    public void setEditableBACnetNet(int bacnetNet) {
        editableConfiguration.setBACnetNet(bacnetNet);
    }
    
    /**
     * Marks the project modified and records the node type once; a second edit of the same type
     * adds nothing.
     */
    public void setModified(NodeId nodeId) {
        setModified(true);
        if (!modifiedNodes.contains(nodeId.getType())) {
            modifiedNodes.add(nodeId.getType());
        }
    }
    
    /**
     * true adds a savable only if the lookup has none, so repeated calls fire PROP_MODIFIED once
     * per clean-to-dirty change. false removes and unregisters the savable, empties modifiedNodes
     * and fires the change back.
     */
    private void setModified(boolean modified) {
        if (modified) {
            if (getLookup().lookup(ProjectSavable.class) == null) {
                savable = new ProjectSavable(this);
                instanceContent.add(savable);
                firePropertyChanged(PROP_MODIFIED, false, true);
            }
        } else {
            instanceContent.remove(savable);
            savable.unregisterMe();
            savable = null;
            modifiedNodes.clear();
            firePropertyChanged(PROP_MODIFIED, true, false);
        }
    }
    
    public void setModified() {
        setModified(true);
    }
    
    /**
     * Modified means a ProjectSavable is in the lookup, the same test used by save() and
     * discardChanges().
     */
    public boolean isModified() {
        return getLookup().lookup(ProjectSavable.class) != null;
    }
    
    public boolean isModified(NodeId nodeId) {
        return modifiedNodes.contains(nodeId.getType());
    }
    
    /**
     * True only while the project is modified and an alarms edit is among the recorded node types.
     */
    public boolean areAlarmsModified() {
        return isModified() && modifiedNodes.contains(NodeType.ALARMS);
    }
    
    /**
     * Does nothing unless modified. The clone loses the target file, so the old configuration's
     * File is carried over before writing. configuration.save() writes the .rbproject into the
     * working directory first, so saveEncrypted then packs the new version.
     */
    public void save() throws CloneNotSupportedException, GeneralSecurityException, IOException {
        if (getLookup().lookup(ProjectSavable.class) != null) {
            File file = configuration.getFile();
            configuration = editableConfiguration.clone();
            configuration.setFile(file);
            configuration.save();
            saveEncrypted();
            setModified(false);
        }
    }
    
    /**
     * Skipped while the working directory fails isWorkingDirectoryValid. Otherwise its contents
     * are zipped to tmpProject.zip in the project folder, encrypted over projectFile with
     * projectKey, and the temporary zip is deleted.
     */
    public void saveEncrypted() throws GeneralSecurityException, IOException {
        if (isWorkingDirectoryValid()) {
            File tmpProjectZip = new File(FileUtil.toFile(projectDir), "tmpProject.zip");
            ZIPUtils.zipFolderContents(tmpProjectZip, FileUtil.toFile(RBProjectFiles.workDir.get(projectFile)));
            AESUtils.encrypt(tmpProjectZip, projectFile, projectKey);
            tmpProjectZip.delete();
        }
    }
    
    /**
     * Only the savable is withdrawn from the lookup and unregistered. The savable field,
     * modifiedNodes and editableConfiguration keep their state, and no PROP_MODIFIED event is
     * fired.
     */
    public void discardChanges() {
        if (getLookup().lookup(ProjectSavable.class) != null) {
            instanceContent.remove(savable);
            savable.unregisterMe();
        }
    }
    
    public byte[] getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(byte[] projectKey) {
        this.projectKey = projectKey;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        listeners.add(pcl);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        listeners.remove(pcl);
    }
    
    /**
     * Listeners are copied to an array first, so a listener may add or remove listeners while the
     * event is being delivered; each listener gets its own event object.
     */
    private void firePropertyChanged(String propertyName, Object old, Object nue) {
        PropertyChangeListener[] pcls = (PropertyChangeListener[]) listeners.toArray(new PropertyChangeListener[0]);
        for (PropertyChangeListener pcl : pcls) {
            pcl.propertyChange(new PropertyChangeEvent(this, propertyName, old, nue));
        }
    }

    /**
     * Records the edit with the table model as event source; null from the implementation means
     * the node type has no undo support.
     */
    @Override
    public void rowsInserted(AbstractEditorTableModel model, int firstRow, int lastRow, List addedIndexValuePairs) {
        UndoableEdit undoableEdit = rowsInsertedImpl(model, firstRow, lastRow, addedIndexValuePairs);
        if (undoableEdit != null) {
            undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, undoableEdit));
        }
    }
    
    /**
     * Builds the plain insert edit and, per node type, the follow-up changes in dependent lists,
     * returning one compound edit. The rows are already in editableConfiguration when this runs,
     * so the new objects are read back by row index. Node types not listed return null.
     */
    private UndoableEdit rowsInsertedImpl(AbstractEditorTableModel model, int firstRow, int lastRow, List addedIndexValuePairs) {
        TableUndoableEdit insertEdit = TableUndoableEdit.Factory.createUndoableEditForInsertRows(model, model.getTableName(), firstRow, lastRow, addedIndexValuePairs);
        switch (model.getNodeType()) {
            // For each inserted ring: free BACnet device ids, plus thirteen system BACnet elements
            // inserted just before the elements of the ring that follows the inserted block, or
            // appended when the block is at the end.
            case RINGS:
                TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(insertEdit);
                for (int row = firstRow; row <= lastRow; row++) {
                    Ring ring = editableConfiguration.getRings().get(row);
                    // True when the row lies in the last (count) positions of the ring list. With
                    // 5 rings after inserting rows 3 to 4, 3 >= 5 - 2 is true, so the elements are
                    // appended. With rows 1 to 2, 1 >= 3 is false, so they go before the elements
                    // of ring 3.
                    boolean end = row >= editableConfiguration.getRings().size() - (lastRow - firstRow + 1);

                    // initialize BACnet device
                    BACnetDevice bacnetDevice = ring.getBacnetDevice();
                    // Each lookup is given editableConfiguration as updated by the earlier rows of
                    // this same loop.
                    bacnetDevice.setInstanceId(BACnetUtils.findFreeDeviceInstanceId(editableConfiguration));
                    bacnetDevice.setStartingInstanceId(BACnetUtils.findFreeDeviceStartingInstanceId(editableConfiguration));
                    bacnetDevice.setNetworkNumber(BACnetUtils.findFreeDeviceNetworkNumber(editableConfiguration));
                    // create corresponding system BACnet elements
                    ArrayList<BACnetElement> newElements = new ArrayList<>(13);
                    int instanceId = 1;
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "OK", instanceId++, 3, 6));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "BUS-BROKEN-LEFT", instanceId++, 3, 7));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "BUS-BROKEN-RIGHT", instanceId++, 3, 8));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "SHORT-CIRCUIT-LEFT", instanceId++, 3, 9));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "SHORT-CIRCUIT-RIGHT", instanceId++, 3, 10));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "BUS-ALL", instanceId++, 3, 11));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "EXT-ALL", instanceId++, 3, 12));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "NO-TIMEOUT", instanceId++, 3, 13));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "NO-END-SWITCH-ERROR", instanceId++, 3, 14));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "IBUS", instanceId++, 3, 15));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "APP-STATUS", 1, 13, 16));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "BROKEN-LEFT", 1, 45, 17));
                    newElements.add(BACnetElement.Factory.createSystemBACnetElement(ring, "BROKEN-RIGHT", 2, 45, 18));
                    List<BACnetElement> bacnetElements = editableConfiguration.getBacnetElements();
                    // With several rings inserted mid-list, each row's elements go in at the same
                    // index, before the next ring's first element, so they end up ordered like the
                    // inserted rings.
                    if (!end) {
                        Ring nextRing = editableConfiguration.getRings().get(lastRow + 1);
                        for (int i = 0; i < bacnetElements.size(); i++) {
                            if (bacnetElements.get(i).getRing() == nextRing) {
                                bacnetElements.addAll(i, newElements);
                                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, i, newElements, editableConfiguration.getBacnetElements()));
                                break;
                            }
                        }
                    } else {
                        int bElemsSize = bacnetElements.size();
                        bacnetElements.addAll(newElements);
                        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, bElemsSize, newElements, editableConfiguration.getBacnetElements()));
                    }
                }
                compoundEdit.end();
                refreshOtherTables(NodeType.RINGS, 1);
                return compoundEdit;
            // Each new element gets its BACnet objects, and FIO entries are brought in line on
            // every row.
            case ELEMENTS:
                compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(insertEdit);
                for (int row = firstRow; row <= lastRow; row++) {
                    Element element = editableConfiguration.getElements().get(row);
                    elementAddedOrUpdated(element, compoundEdit, true);
                }
                compoundEdit.end();
                refreshOtherTables(NodeType.ELEMENTS, 1);
                return compoundEdit;
            // Keeps each ring's alarm value pairs and each element's control matrix parallel to
            // the alarm list. An inserted alarm adds a true pair to every ring and a -1 pair to
            // every non-null matrix at the same row. For example, ring pairs [A, B, C] with an
            // alarm inserted at row 1 become [A, new, B, C]; a row past the end appends.
            case ALARMS:
                compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(insertEdit);
                for (int row = firstRow; row <= lastRow; row++) {
                    Alarm alarm = editableConfiguration.getAlarms().get(row);
                    for (Ring ring : editableConfiguration.getRings()) {
                        AlarmValuePair<Boolean> alarmValuePair = new AlarmValuePair(alarm, true);
                        if (row >= ring.getAlarmValuePairs().size()) {
                            ring.getAlarmValuePairs().add(alarmValuePair);
                        } else {
                            ring.getAlarmValuePairs().add(row, alarmValuePair);
                        }
                        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, row, alarmValuePair, ring.getAlarmValuePairs()));
                    }
                    for (Element element : editableConfiguration.getElements()) {
                        if (element.getControlMatrix() != null) {
                            AlarmValuePair<Integer> alarmValuePair = new AlarmValuePair(alarm, -1);
                            if (row >= element.getControlMatrix().size()) {
                                element.getControlMatrix().add(alarmValuePair);
                            } else {
                                element.getControlMatrix().add(row, alarmValuePair);
                            }
                            compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, row, alarmValuePair, element.getControlMatrix()));
                        }
                    }
                }
                compoundEdit.end();
                refreshOtherTables(NodeType.ALARMS, 1);
                return compoundEdit;
            // Zones have no dependent lists; the model reloads its data before the other editors
            // refresh.
            case ZONES:
                compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(insertEdit);
                compoundEdit.end();
                model.updateTableData();
                refreshOtherTables(NodeType.ZONES, 1);
                return compoundEdit;
            // These tables get the plain insert edit with no cascade and no refresh of other
            // editors.
            case BACNET_DEVICES:
            case BACNET_ELEMENTS:
            case BACNET_BINARY_OBJECTS:
            case BACNET_MULTISTATE_OBJECTS:
            case RINGVIEWS:
            case GATEWAYS:
            case USERS:
                return insertEdit;
        }
        return null;
    }

    /**
     * One undo step for an insert plus the cell updates that came with it, labelled by
     * undoRedoString. For the elements table, FIO handling is turned off per cell and run once
     * after all updates. The event source here is the project, not the model.
     */
    @Override
    public void rowsInsertedAndUpdated(AbstractEditorTableModel model, int firstRow, int lastRow, List addedIndexValuePairs, List<CellUpdate> updates, String undoRedoString) {
        TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
        UndoableEdit rowsInsertedEdit = rowsInsertedImpl(model, firstRow, lastRow, addedIndexValuePairs);
        if (rowsInsertedEdit != null) {
            compoundEdit.addEdit(rowsInsertedEdit);
        }
        for (CellUpdate update : updates) {
            UndoableEdit cellUpdateEdit = cellUpdatedImpl(model, update.getRow(), update.getColumn(), update.getOldValue(), update.getNewValue(), model.getNodeType() != NodeId.NodeType.ELEMENTS);
            if (cellUpdateEdit != null) {
                compoundEdit.addEdit(cellUpdateEdit);
            }
        }
        if (model.getNodeType() == NodeId.NodeType.ELEMENTS) {
            fixFIOs(compoundEdit);
        }
        compoundEdit.end();
        compoundEdit.setPresentationName(undoRedoString);
        undoRedoManager.undoableEditHappened(new UndoableEditEvent(this, compoundEdit));
    }
    
    @Override
    public void rowsDeleted(AbstractEditorTableModel model, List deletedIndexValuePairs) {
        UndoableEdit undoableEdit = rowsDeletedImpl(model, deletedIndexValuePairs);
        if (undoableEdit != null) {
            undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, undoableEdit));
        }
    }

    /**
     * The rows are already gone from editableConfiguration when this runs. Each case sweeps
     * dependent lists for entries that point at something no longer present and records every
     * removal in the compound edit.
     */
    private UndoableEdit rowsDeletedImpl(AbstractEditorTableModel model, List deletedIndexValuePairs) {
        TableUndoableEdit deleteEdit = TableUndoableEdit.Factory.createUndoableEditForDeleteRows(model, model.getTableName(), deletedIndexValuePairs);
        switch (model.getNodeType()) {
            // Sweeps elements, auxiliary elements, alarms, BACnet elements, binary and multistate
            // objects for entries whose ring is gone. Elements are swept before zones, so zone
            // entries of elements removed here are dropped too. Elements and alarms with no ring
            // are kept.
            case RINGS:
                TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(deleteEdit);
                List<Ring> rings = editableConfiguration.getRings();
                List<Element> elements = editableConfiguration.getElements();
                List<Pair<Integer, ? extends Object>> removed = new ArrayList<>();
                // Removal during a forward scan is followed by i--, so the next entry, now at the
                // same index, is not skipped. Each pair stores the index at removal time: deleting
                // ring x from [a(x), b(x), c(y)] records (0, a) and then (0, b).
                for (int i = 0; i < elements.size(); i++) {
                    if (elements.get(i).getRing() != null) {
                        if (!rings.contains(elements.get(i).getRing())) {
                            Element remove = elements.remove(i);
                            removed.add(Pair.of(i, remove));
                            i--;
                        }
                    }
                }
                if (!removed.isEmpty()) {
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed, elements));
                }
                List<AuxiliaryElement> auxElements = editableConfiguration.getAuxiliaryElements();
                removed = new ArrayList<>();
                for (int i = 0; i < auxElements.size(); i++) {
                    if (!rings.contains(auxElements.get(i).getRing())) {
                        AuxiliaryElement remove = auxElements.remove(i);
                        removed.add(Pair.of(i, remove));
                        i--;
                    }
                }
                if (!removed.isEmpty()) {
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed, auxElements));
                }
                List<Alarm> alarms = editableConfiguration.getAlarms();
                removed = new ArrayList<>();
                for (int i = 0; i < alarms.size(); i++) {
                    if (alarms.get(i).getRing() != null) {
                        if (!rings.contains(alarms.get(i).getRing())) {
                            Alarm remove = alarms.remove(i);
                            removed.add(Pair.of(i, remove));
                            i--;
                        }
                    }
                }
                if (!removed.isEmpty()) {
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed, alarms));
                }
                List<BACnetElement> bElements = editableConfiguration.getBacnetElements();
                removed = new ArrayList<>();
                for (int i = 0; i < bElements.size(); i++) {
                    if (!rings.contains(bElements.get(i).getRing())) {
                        BACnetElement remove = bElements.remove(i);
                        removed.add(Pair.of(i, remove));
                        i--;
                    }
                }
                if (!removed.isEmpty()) {
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed, bElements));
                }
                List<BACnetBinaryObject> binaryObjects = editableConfiguration.getBacnetBinaryObjects();
                removed = new ArrayList<>();
                for (int i = 0; i < binaryObjects.size(); i++) {
                    if (!rings.contains(binaryObjects.get(i).getRing())) {
                        BACnetBinaryObject remove = binaryObjects.remove(i);
                        removed.add(Pair.of(i, remove));
                        i--;
                    }
                }
                if (!removed.isEmpty()) {
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed, binaryObjects));
                }
                List<BACnetMultistateObject> multistateObjects = editableConfiguration.getBacnetMultistateObjects();
                removed = new ArrayList<>();
                for (int i = 0; i < multistateObjects.size(); i++) {
                    if (!rings.contains(multistateObjects.get(i).getRing())) {
                        BACnetMultistateObject remove = multistateObjects.remove(i);
                        removed.add(Pair.of(i, remove));
                        i--;
                    }
                }
                if (!removed.isEmpty()) {
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed, multistateObjects));
                }
                List<Zone> zones = editableConfiguration.getZones();
                for (Zone zone : zones) {
                    List<Element> zoneElements = zone.getElements();
                    removed = new ArrayList<>();
                    for (int j = 0; j < zoneElements.size(); j++) {
                        Element element = zoneElements.get(j);
                        if (!elements.contains(element)) {
                            Element remove = zoneElements.remove(j);
                            removed.add(Pair.of(j, remove));
                            j--;
                        }
                    }
                    if (!removed.isEmpty()) {
                        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed, zoneElements));
                    }
                }
        
                compoundEdit.end();
                
                // The rings table structure is rebuilt before the other editors refresh with event
                // type -1.
                model.fireTableStructureChanged();
                NodeEditorUtils.refreshEditors(this, true, NodeId.NodeType.RINGS);
                refreshOtherTables(NodeId.NodeType.RINGS, -1);
                return compoundEdit;
            // BACnet elements of deleted elements are removed, except FIO entries that can be
            // rebound to another element on the same ring and unit. Deleted elements are also
            // dropped from every zone.
            case ELEMENTS:
                compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(deleteEdit);
                elements = editableConfiguration.getElements();
                List<BACnetElement> bacnetElements = editableConfiguration.getBacnetElements();
                for (int i = 0; i < bacnetElements.size(); i++) {
                    BACnetElement bacnetElement = bacnetElements.get(i);
                    if (bacnetElement.getElement() != null) {
                        if (!elements.contains(bacnetElement.getElement())) {
                            if (bacnetElement.isFio()) {
                                Element element = findElementForFIO(elements, bacnetElement);
                                if (element != null) {
                                    bacnetElement.setElement(element);
                                    continue;
                                }
                            }
                            BACnetElement remove = bacnetElements.remove(i);
                            compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, i, remove, bacnetElements));
                            i--;
                        }
                    }
                }
                zones = editableConfiguration.getZones();
                for (Zone zone : zones) {
                    for (int i = 0; i < zone.getElements().size(); i++) {
                        if (!elements.contains(zone.getElements().get(i))) {
                            Element remove = zone.getElements().remove(i);
                            compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, i, remove, zone.getElements()));
                            i--;
                        }
                    }
                }
                compoundEdit.end();
                
                // After the compound edit ends, the function blocks of the deleted elements are
                // saved and closed; this step is not part of the undo.
                for (Object deletedIndexValuePair : deletedIndexValuePairs) {
                    // For the elements table the deleted pairs are (row, Element); the cast is
                    // unchecked.
                    Pair<Integer, Element> pair = (Pair<Integer, Element>) deletedIndexValuePair;
                    Element element = pair.second();
                    if (element.getFbFilenameConditional() != null) {
                        FBUtils.Elements.saveAndClose(this, element, true);
                    }
                    if (element.getFbFilenameMaster() != null) {
                        FBUtils.Elements.saveAndClose(this, element, false);
                    }
                }
        
                refreshOtherTables(NodeId.NodeType.ELEMENTS, -1);
                return compoundEdit;
            // Removes from every ring's value pairs and every control matrix the pairs whose alarm
            // is gone. One edit per ring or matrix is added even when nothing was removed.
            case ALARMS:
                compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(deleteEdit);
                alarms = editableConfiguration.getAlarms();
                for (Ring ring : editableConfiguration.getRings()) {
                    List<Pair<Integer, ? extends Object>> removed2 = new ArrayList<>(deletedIndexValuePairs.size());
                    for (int i = 0; i < ring.getAlarmValuePairs().size(); i++) {
                        if (!alarms.contains(ring.getAlarmValuePairs().get(i).getAlarm())) {
                            AlarmValuePair<Boolean> remove = ring.getAlarmValuePairs().remove(i);
                            removed2.add(Pair.of(i, remove));
                            i--;
                        }
                    }
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed2, ring.getAlarmValuePairs()));
                }
                for (Element element : editableConfiguration.getElements()) {
                    if (element.getControlMatrix() != null) {
                        List<Pair<Integer, ? extends Object>> removed2 = new ArrayList<>(deletedIndexValuePairs.size());
                        for (int i = 0; i < element.getControlMatrix().size(); i++) {
                            if (!alarms.contains(element.getControlMatrix().get(i).getAlarm())) {
                                AlarmValuePair<Integer> remove = element.getControlMatrix().remove(i);
                                removed2.add(Pair.of(i, remove));
                                i--;
                            }
                        }
                        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, removed2, element.getControlMatrix()));
                    }
                }
                compoundEdit.end();
                
                // Function blocks of deleted alarms are saved and closed after the edit ends,
                // outside the undo.
                for (Object deletedIndexValuePair : deletedIndexValuePairs) {
                    Pair<Integer, Alarm> pair = (Pair<Integer, Alarm>) deletedIndexValuePair;
                    Alarm alarm = pair.second();
                    if (alarm.getFbFilename() != null) {
                        FBUtils.Alarms.saveAndClose(this, alarm);
                    }
                }
                
                refreshOtherTables(NodeId.NodeType.ALARMS, -1);
                return compoundEdit;
            // Each element of a deleted zone has that zone removed from it. The edit records old
            // value true and new value false; the handler adds the zone back for true and removes
            // it for false.
            case ZONES:
                compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(deleteEdit);
                List<Pair<Integer, Zone>> removedZones = deletedIndexValuePairs;
                for (Pair<Integer, Zone> pair : removedZones) {
                    final Zone removedZone = pair.second();
                    List<Element> zoneElements = removedZone.getElements();
                    if (zoneElements != null && !zoneElements.isEmpty()) {
                        for (final Element element : zoneElements) {
                            element.removeZone(removedZone);
                            compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, -1, -1, true, false,
                                    new TableUndoableEdit.SetValueHandler<Boolean>() {
                                        @Override
                                        public void setValue(Boolean value) {
                                            if (value) {
                                                element.addZone(removedZone);
                                            } else {
                                                element.removeZone(removedZone);
                                            }
                                        }
                                    }));
                        }
                    }
                }
                compoundEdit.end();
                model.updateTableData();
                refreshOtherTables(NodeId.NodeType.ZONES, -1);
                return compoundEdit;
            // Deleting BACnet devices or elements touches no other table.
            case BACNET_DEVICES:
            case BACNET_ELEMENTS:
                return deleteEdit;
            // Deleted objects that own a function-block file have it saved and closed; the plain
            // delete edit is returned.
            case BACNET_BINARY_OBJECTS:
                for (Object deletedIndexValuePair : deletedIndexValuePairs) {
                    Pair<Integer, BACnetBinaryObject> pair = (Pair<Integer, BACnetBinaryObject>) deletedIndexValuePair;
                    BACnetBinaryObject binaryObject = pair.second();
                    if (binaryObject.getFbFilename() != null) {
                        FBUtils.BACnetBinaryObjects.saveAndClose(this, binaryObject);
                    }
                }
                return deleteEdit;
            case BACNET_MULTISTATE_OBJECTS:
                for (Object deletedIndexValuePair : deletedIndexValuePairs) {
                    Pair<Integer, BACnetMultistateObject> pair = (Pair<Integer, BACnetMultistateObject>) deletedIndexValuePair;
                    BACnetMultistateObject multistateObject = pair.second();
                    if (multistateObject.getFbFilenames() != null && !multistateObject.getFbFilenames().isEmpty()) {
                        FBUtils.BACnetMultistateObjects.saveAndClose(this, multistateObject);
                    }
                }
                return deleteEdit;
            case RINGVIEWS:
            case GATEWAYS:
            case USERS:
                return deleteEdit;
        }
        return null;
    }

    /**
     * Same shape as rowsInsertedAndUpdated: delete cascade, then cell updates, then one FIO pass
     * for the elements table, all as a single labelled undo step.
     */
    @Override
    public void rowsDeletedAndUpdated(AbstractEditorTableModel model, List deletedIndexValuePairs, List<CellUpdate> updates, String undoRedoString) {
        TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
        UndoableEdit rowsDeeletedEdit = rowsDeletedImpl(model, deletedIndexValuePairs);
        if (rowsDeeletedEdit != null) {
            compoundEdit.addEdit(rowsDeeletedEdit);
        }
        for (CellUpdate update : updates) {
            UndoableEdit cellUpdateEdit = cellUpdatedImpl(model, update.getRow(), update.getColumn(), update.getOldValue(), update.getNewValue(), model.getNodeType() != NodeId.NodeType.ELEMENTS);
            if (cellUpdateEdit != null) {
                compoundEdit.addEdit(cellUpdateEdit);
            }
        }
        if (model.getNodeType() == NodeId.NodeType.ELEMENTS) {
            fixFIOs(compoundEdit);
        }
        compoundEdit.end();
        compoundEdit.setPresentationName(undoRedoString);
        undoRedoManager.undoableEditHappened(new UndoableEditEvent(this, compoundEdit));
    }
    
    /**
     * Single cell edit, with FIO handling done immediately for element updates.
     */
    @Override
    public void cellUpdated(AbstractEditorTableModel model, int row, int column, Object oldValue, Object newValue) {
        UndoableEdit undoableEdit = cellUpdatedImpl(model, row, column, oldValue, newValue, true);
        if (undoableEdit != null) {
            undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, undoableEdit));
        }
    }
    
    /**
     * fixFIOs false lets batch callers run fixFIOs once after all cells. Most ring-table branches
     * push their own compound edit to the undo manager and fall through to return null, so a ring
     * rename or type change inside a batch is its own undo step.
     */
    private UndoableEdit cellUpdatedImpl(AbstractEditorTableModel model, int row, int column, Object oldValue, Object newValue, boolean fixFIOs) {
        TableUndoableEdit cellEdit = TableUndoableEdit.Factory.createUndoableEditForUpdateCell(model, model.getObjectName(), row, column, oldValue, newValue);
        switch (model.getNodeType()) {
            case RINGS:
                // Ring renamed: offers to rename the BACnet device object and the ring's FIO
                // elements to match, then to rewrite function-block inputs that use the old name.
                // Each confirmed rename is recorded so undo restores the old object name.
                if (column == ((RingsEditorTableModel) model).COLUMN_NAME) {
                    TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                    compoundEdit.addEdit(cellEdit);
                    Ring ring = editableConfiguration.getRings().get(row);
                    BACnetDevice device = ring.getBacnetDevice();
                    String deviceObjName = device.getName();
                    // The dialog shows the row one-based; nothing is asked when the device has no
                    // name yet or already matches.
                    if (deviceObjName != null && !deviceObjName.equals(ring.getName())) {
                        if (DialogUtils.showYesNoDialog(Bundle.Q_BACNET_DEVICE_NAME(row + 1, deviceObjName, ring.getName()))) {
                            device.setName(ring.getName());
                            compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, row, BACnetDevicesEditorTableModel.COLUMN_OBJ_NAME, deviceObjName, ring.getName(), 
                                new TableUndoableEdit.SetValueHandler<String>() {
                                    @Override
                                    public void setValue(String value) {
                                        device.setName(value);
                                    }
                                }));
                        }
                    }
                    for (BACnetElement element : editableConfiguration.getBacnetElements()) {
                        if (element.isFio() && element.getRing() == ring) {
                            String elementObjName = element.getName();
                            // FIO object names follow "<ring>-FIO-<unit>"; ring North with unit 4
                            // gives North-FIO-4.
                            String newObjName = ring.getName() + "-FIO-" + element.getUnit();
                            if (elementObjName != null && !elementObjName.equals(newObjName)) {
                                if (DialogUtils.showYesNoDialog(Bundle.Q_BACNET_FIO_NAME(row + 1, elementObjName, newObjName))) {
                                    element.setName(newObjName);
                                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, row, BACnetElementsEditorTableModel.COLUMN_OBJ_NAME, elementObjName, newObjName, 
                                        new TableUndoableEdit.SetValueHandler<String>() {
                                            @Override
                                            public void setValue(String value) {
                                                element.setName(value);
                                            }
                                        }));
                                }
                            }
                        }
                    }
                    // The old name must be non-blank, since a ring that had no name has no inputs
                    // to rewrite. The rewrite runs in the background after the user confirms.
                    String oldName = (String) oldValue;
                    if (oldName != null && !oldName.trim().isEmpty()) {
                        if (DialogUtils.showYesNoDialog(Bundle.FB_RING_NAME_CHANGED())) {
                            applyRenameOnFB(this, oldName, ring.getName());
                        }
                    }
                    compoundEdit.end();
                    undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, compoundEdit));
                    refreshOtherTables(NodeType.RINGS, 0);
                } else if (column == ((RingsEditorTableModel) model).COLUMN_TYPE && RingTypes.getTypeName(5).equals(oldValue)) {
                    if (DialogUtils.showOkCancelWarningDialog(Bundle.WARNING_DIO2_REMOVE())) {
                        Ring ring = editableConfiguration.getRings().get(row);
                        TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                        compoundEdit.addEdit(cellEdit);
                        Ring410Utils.removeDIN2DOM2(this, ring, compoundEdit);
                        compoundEdit.end();
                        refreshOtherTables(NodeType.RINGS, 0);
                        refreshOtherTables(NodeType.ELEMENTS, 0);
                        refreshOtherTables(NodeType.BACNET_ELEMENTS, 0);
                        undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, compoundEdit));
                    } else {
                        shouldChange410Value = false;
                        model.setValueAt(oldValue, row, column);
                    }
                } else if (((column == ((RingsEditorTableModel) model).COLUMN_TYPE) && 
                    RingTypes.isStarBusRing(editableConfiguration.getRings().get(row).getCpuType())))   {
                    try {
                        Ring ring = editableConfiguration.getRings().get(row);
                        StarBusUtils.checkRingExistsInProject(this, ring);
                        TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                        compoundEdit.addEdit(cellEdit);
                        StarBusUtils.createStarBusRing(this, ring, compoundEdit);
                        compoundEdit.end();
                        refreshOtherTables(NodeType.RINGS, 0);
                        refreshOtherTables(NodeType.ELEMENTS, 0);
                        refreshOtherTables(NodeType.BACNET_ELEMENTS, 0);
                        undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, compoundEdit));
                    }
                    catch (ExceededStarBusRingsPerProjectException ex) {
                        SwingUtilities.invokeLater( () -> 
                                DialogUtils.showErrorDialog(ex.getMessage())); 
                        Ring ring = editableConfiguration.getRings().get(row);
                        ring.setCpuType(-1);
                        model.updateTableData();
                        return null;
                    }   
                } else if ((column == ((RingsEditorTableModel) model).COLUMN_TYPE) && 
                        (5 == editableConfiguration.getRings().get(row).getCpuType())) {
                    if(!shouldChange410Value) {
                        shouldChange410Value = true;
                    } else {
                        Ring ring = editableConfiguration.getRings().get(row);
                        TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                        compoundEdit.addEdit(cellEdit);
                        Ring410Utils.createDIN2DOM2Ring410(this, ring, compoundEdit);
                        compoundEdit.end();
                        refreshOtherTables(NodeType.RINGS, 0);
                        refreshOtherTables(NodeType.ELEMENTS, 0);
                        refreshOtherTables(NodeType.BACNET_ELEMENTS, 0);
                        refreshOtherTables(NodeType.ZONES, 0);
                        undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, compoundEdit));
                    }
                } else {
                    // Other ring columns need no cascade and go back to the caller as a plain cell
                    // edit.
                    return cellEdit;
                }
                break;
            // Element edits always return a compound edit and refresh the BACnet elements and
            // zones editors.
            case ELEMENTS:
                TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                compoundEdit.addEdit(cellEdit);
                List<Element> elements = editableConfiguration.getElements();
                Element element = elements.get(row);
                // Renamed element: open function-block editors get new titles, except for types 0,
                // 3 and 5. Function-block inputs are offered for rewriting, map entries are
                // renamed in the background, and the element's BACnet objects are brought in line.
                if (column == ((ElementsEditorTableModel) model).COLUMN_NAME) {
                    String oldName = (String) oldValue;
                    if (oldName != null && !oldName.trim().isEmpty()) {
                        if (element.getType() != 0 && element.getType() != 3 && element.getType() != 5) {
                            if (element.getFbFilenameConditional() != null) {
                                FBUtils.Elements.updateTitle(this, element, true);
                            }
                            if (element.getFbFilenameMaster() != null) {
                                FBUtils.Elements.updateTitle(this, element, false);
                            }
                        }
                    }
                    if (oldName != null && !oldName.trim().isEmpty()) {
                        if (DialogUtils.showYesNoDialog(Bundle.FB_ELEMENT_NAME_CHANGED())) {
                            applyRenameOnFB(this, oldName, element.getName());
                        }
                    }
                    applyRenameOnMap(oldName, element.getName());
                    elementAddedOrUpdated(element, compoundEdit, fixFIOs);
                } else if (column == ((ElementsEditorTableModel) model).COLUMN_TYPE || column == ((ElementsEditorTableModel) model).COLUMN_DEVICE || column == ((ElementsEditorTableModel) model).COLUMN_RING) {
                    if (element.getType() == 2 || element.getType() == 6 || element.getType() == 7 || element.getType() == 8 || element.getType() == 3) {
                        // The previous value is recorded so undo restores it.
                        int oldBae = element.getBaeZone();
                        element.setBaeZone(0);
                        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, row, -1, oldBae, 0,
                            new TableUndoableEdit.SetValueHandler<Integer>() {
                                @Override
                                public void setValue(Integer value) {
                                    element.setBaeZone(value);
                                }
                            }));
                    }
                    if (element.getType() == 3) {
                        List<Integer> oldOpenZones = element.getOpenZones();
                        element.setOpenZones(null);
                        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, row, -1, oldOpenZones, null,
                            new TableUndoableEdit.SetValueHandler<List>() {
                                @Override
                                public void setValue(List value) {
                                    element.setOpenZones(value);
                                }
                            }));
                    }
                    elementAddedOrUpdated(element, compoundEdit, fixFIOs);
                } else if (column == ((ElementsEditorTableModel) model).COLUMN_UNIT) {
                    if (fixFIOs) {
                        fixFIOs(compoundEdit);
                    }
                }
                compoundEdit.end();
                refreshOtherTables(NodeType.ELEMENTS, 0);
                return compoundEdit;
            case ALARMS:
                // Alarm renamed: an open function-block editor gets the new title, and inputs
                // naming the old alarm may be rewritten after confirmation. The plain cell edit is
                // returned.
                if (column == ((AlarmsEditorTableModel) model).COLUMN_NAME) {
                    Alarm alarm = editableConfiguration.getAlarms().get(row);
                    String oldName = (String) oldValue;
                    if (oldName != null && !oldName.trim().isEmpty()) {
                        if (alarm.getFbFilename() != null) {
                            FBUtils.Alarms.updateTitle(this, alarm);
                        }
                        if (DialogUtils.showYesNoDialog(Bundle.FB_ALARM_NAME_CHANGED())) {
                            applyRenameOnFB(this, oldName, alarm.getName());
                        }
                    }
                }
                return cellEdit;
            case ZONES:
                // Only changes to a zone's element list refresh the elements editor, through a
                // compound edit; other zone columns return the plain edit.
                if (column == ((ZonesEditorTableModel) model).COLUMN_ELEMENTS) {
                    compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
                    compoundEdit.addEdit(cellEdit);
                    compoundEdit.end();
                    refreshOtherTables(NodeType.ZONES, 0);
                    return compoundEdit;
                }
                return cellEdit;
            case BACNET_DEVICES:
            case BACNET_ELEMENTS:
            case RINGVIEWS:
            case GATEWAYS:
            case USERS:
                return cellEdit;
            case BACNET_BINARY_OBJECTS:
                // A renamed binary object only updates the title of its open function-block
                // editor.
                if (column == ((BACnetBinaryObjectsEditorTableModel) model).COLUMN_OBJ_NAME) {
                    BACnetBinaryObject binaryObject = editableConfiguration.getBacnetBinaryObjects().get(row);
                    String oldName = (String) oldValue;
                    if (oldName != null && !oldName.trim().isEmpty()) {
                        if (binaryObject.getFbFilename() != null) {
                            FBUtils.BACnetBinaryObjects.updateTitle(this, binaryObject);
                        }
                    }
                }
                return cellEdit;
            case BACNET_MULTISTATE_OBJECTS:
                if (column == ((BAcnetMultistateObjectsEditorTableModel) model).COLUMN_OBJ_NAME) {
                    BACnetMultistateObject multistateObject = editableConfiguration.getBacnetMultistateObjects().get(row);
                    String oldName = (String) oldValue;
                    if (oldName != null && !oldName.trim().isEmpty()) {
                        if (multistateObject.getFbFilenames() != null && !multistateObject.getFbFilenames().isEmpty()) {
                            FBUtils.BACnetMultistateObjects.updateTitle(this, multistateObject);
                        }
                    }
                } else if (column == ((BAcnetMultistateObjectsEditorTableModel) model).COLUMN_STATES) {
                    // Each state dropped by this edit is taken as a function block file name, and
                    // that block is saved and closed. removeAll works on a copy of the list
                    // passed as oldValue, which the undo step keeps.
                    BACnetMultistateObject multistateObject = editableConfiguration.getBacnetMultistateObjects().get(row);
                    List<String> oldStates = new ArrayList<>((List<String>) oldValue);
                    List<String> newStates = (List<String>) newValue;
                    oldStates.removeAll(newStates);
                    for (String filename : oldStates) {
                        FBUtils.BACnetMultistateObjects.saveAndClose(this, filename);
                    }
                    // The remaining states' editors get their titles updated after the dropped
                    // ones are closed.
                    FBUtils.BACnetMultistateObjects.updateTitle(this, multistateObject);
                }
                return cellEdit;
        }
        return null;
    }
    
    /**
     * Runs in the background with a progress handle and returns at once. It walks the editable
     * alarms, element conditional and master blocks, binary objects and multistate objects,
     * rewrites inputs named after oldName in each block file, and lists the owners of changed
     * blocks in one dialog. An element can appear twice, once per block.
     */
    private void applyRenameOnFB(final RBProject project, final String oldName, final String newName) {
        final ProgressHandle progressHandle = ProgressHandleFactory.createHandle("Applying changes on FB...");
        REQUEST_PROCESSOR.post(new Runnable() {
            @Override
            public void run() {
                progressHandle.start();
                List<String> listOfFB = new ArrayList<>();
            
                FileObject fbMainFolder = project.getWorkingDirectory().getFileObject("fb");
                // Without an fb folder there are no function blocks to update.
                if (fbMainFolder == null) {
                    progressHandle.finish();
                    return;
                }

                for (Alarm alarm : project.getEditableAlarms()) {
                    if (alarm == null  || alarm.getName() == null || alarm.getName().isEmpty()) {
                        continue;
                    }
                    String fbFilename = alarm.getFbFilename();
                    FileObject fbFolder = fbMainFolder.getFileObject("alarms");
                    if (applyOnFBInputs(fbFolder, fbFilename, oldName, newName)) {
                        listOfFB.add(alarm.getName());
                    }
                }

                for (Element element : project.getEditableElements()) {
                    if (element == null  || element.getName() == null || element.getName().isEmpty()) {
                        continue;
                    }
                    String fbFilenameConditional = element.getFbFilenameConditional();
                    FileObject fbFolder = fbMainFolder.getFileObject("conditional");
                    if (applyOnFBInputs(fbFolder, fbFilenameConditional, oldName, newName)) {
                        listOfFB.add(element.getName());
                    }

                    String fbFilenameMaster = element.getFbFilenameMaster();
                    fbFolder = fbMainFolder.getFileObject("master");
                    if (applyOnFBInputs(fbFolder, fbFilenameMaster, oldName, newName)) {
                        listOfFB.add(element.getName());
                    }
                }

                for (BACnetBinaryObject binaryObject : project.getEditableBacnetBinaryObjects()) {
                    String fbFilename = binaryObject.getFbFilename();
                    FileObject fbFolder = fbMainFolder.getFileObject("udbi");
                    if (applyOnFBInputs(fbFolder, fbFilename, oldName, newName)) {
                        listOfFB.add(binaryObject.getName());
                    }
                }
                
                for (BACnetMultistateObject multistateObject : project.getEditableBacnetMultistateObjects()) {
                    List<String> fbFilenames = multistateObject.getFbFilenames();
                    if (fbFilenames == null) {
                        continue;
                    }
                    for (String fbName : fbFilenames) {
                        FileObject fbFolder = fbMainFolder.getFileObject("udmsi");
                        if (applyOnFBInputs(fbFolder, fbName, oldName, newName)) {
                            listOfFB.add(multistateObject.getName());
                        }
                    }
                }
                
                // With two changed blocks the message reads "The change is applied to 2 blocks:"
                // followed by one indented line per owner name.
                if (!listOfFB.isEmpty()) {
                    String message = "<html>The change is applied to " + listOfFB.size();
                    if (listOfFB.size() == 1) {
                        message += " block:";
                    } else {
                        message += " blocks:";
                    }
                    message += "<br/><br/>";
                    for (String fb : listOfFB) {
                        message += "&nbsp;&nbsp;&nbsp;- " + fb + "<br/>";
                    }
                    DialogUtils.showScrollableInformationDialog(message);
                }
                
                progressHandle.finish();
            }
        
        });
    }

    /**
     * Background pass over all maps of the project. Every map entry whose element is named oldName
     * takes newName, and the map is saved once per matching entry, so a map with two matches is
     * written twice.
     */
    private void applyRenameOnMap(String oldName, String newName) {
        final ProgressHandle progressHandle = ProgressHandleFactory.createHandle("Applying changes on maps...");
        REQUEST_PROCESSOR.post(() -> {
            progressHandle.start();
            List<Map> maps = getMaps();
            maps.forEach(map -> {
                map.getMapElements()
                        .stream()
                        .filter(mew -> mew.getElement().getName().equals(oldName))
                        .forEachOrdered(mew -> {
                            mew.setName(newName);
                            MapUtils.getInstance().saveMap(this, map);
                        });
            });
            progressHandle.finish();
        });
    }
    
    /**
     * Returns true when the block was handed to its open editor or its file was changed. A null
     * file name or a missing file gives false. An open editor gets the rename applied in memory
     * and counts as changed whether or not any input matched.
     */
    private boolean applyOnFBInputs(FileObject fbFolder, String fbFilename, String oldName, String newName) {
        try {
            if (fbFilename == null) { 
                return false;
            }
            
            FileObject fileObject = fbFolder.getFileObject(fbFilename, "rbfb");
            if (fileObject != null) {
                FunctionBlockDataObject dataObject = (FunctionBlockDataObject) DataObject.find(fileObject);
                if (dataObject != null) {
                    TopComponent tc = FBUtils.getOpenedTopComponent(dataObject);
                    if (tc != null) {
                        FunctionBlockTopComponent fbtc = (FunctionBlockTopComponent) tc;
                        fbtc.applyInputUpdates(oldName, newName);
                        return true;
                    } else {
                        // A closed block is read from its XML file and written back only if at
                        // least one input was renamed.
                        FunctionBlock funcBlock = MarshallUtils.xmlUnmarshall(fileObject);
                        if (funcBlock != null) {
                            boolean renamed = false;
                            List<ViewableIn> ins = funcBlock.getIns();
                            for (ViewableIn in : ins) {
                                String currentInName = in.getIn().getName();
                                // Inputs are named "<object>.<operand>" and split at the first
                                // dot. With oldName Pump1 and newName Pump2, "Pump1.state" becomes
                                // "Pump2.state". Names without a dot are left alone. Every matching
                                // input is renamed, then the file is written once.
                                int indexOfDot = currentInName.indexOf(".");
                                if (indexOfDot != -1) {
                                    String inputName = currentInName.substring(0, indexOfDot);
                                    String inputOperand = currentInName.substring(indexOfDot + 1);
                                    
                                    if (inputName.equals(oldName)) {
                                        in.getIn().setName(newName + "." + inputOperand);
                                        renamed = true;
                                    }
                                }
                            }
                            if (renamed) {
                                MarshallUtils.xmlMarshall(funcBlock, fileObject);
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
            
        } catch (DataObjectNotFoundException | DuplicateNameException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Several cells as one undo step labelled undoRedoString. For the elements table, FIO handling
     * runs once at the end instead of per cell.
     */
    @Override
    public void cellsUpdated(AbstractEditorTableModel model, java.util.List<CellUpdate> cellUpdates, String undoRedoString) {
        TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
        for (CellUpdate update: cellUpdates) {
            UndoableEdit cellUpdateEdit = cellUpdatedImpl(model, update.getRow(), update.getColumn(), update.getOldValue(), update.getNewValue(), model.getNodeType() != NodeId.NodeType.ELEMENTS);
            if (cellUpdateEdit != null) {
                compoundEdit.addEdit(cellUpdateEdit);
            }
        }
        if (model.getNodeType() == NodeId.NodeType.ELEMENTS) {
            fixFIOs(compoundEdit);
        }
        compoundEdit.end();
        compoundEdit.setPresentationName(undoRedoString);
        undoRedoManager.undoableEditHappened(new UndoableEditEvent(this, compoundEdit));
    }
    
    /**
     * The model has already reordered its list. Dependent lists are sorted by their own ordering
     * before the move edit is built, so they follow the new order and take part in undo. Other
     * node types, including BACnet devices and BACnet elements, produce no edit.
     */
    @Override
    public void rowsMoved(AbstractEditorTableModel model, List<? extends Object> oldOrder, List<? extends Object> newOrder) {
        TableUndoableEdit edit = null;
        List<Ring> rings = editableConfiguration.getRings();
        List<Element> elements = editableConfiguration.getElements();
        switch (model.getNodeType()) {
            case RINGS:
                // Elements and BACnet elements are re-sorted after a ring move, and both lists are
                // passed to the edit.
                Collections.sort(editableConfiguration.getElements());
                Collections.sort(editableConfiguration.getBacnetElements());
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, rings, editableConfiguration.getElements(), editableConfiguration.getBacnetElements());
                refreshOtherTables(NodeType.RINGS, 2);
                break;
            case ELEMENTS:
                Collections.sort(editableConfiguration.getBacnetElements());
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, elements, editableConfiguration.getBacnetElements());
                refreshOtherTables(NodeType.ELEMENTS, 2);
                break;
            case ALARMS:
                int i = 0;
                // The array has one slot per ring and per element; elements without a control
                // matrix take no slot, so the trailing slots stay null.
                List[] otherLists = new List[rings.size() + elements.size()];
                for (Ring ring : rings) {
                    List<AlarmValuePair<Boolean>> alarmValuePairs = ring.getAlarmValuePairs();
                    Collections.sort(alarmValuePairs);
                    otherLists[i++] = alarmValuePairs;
                }
                for (Element element : elements) {
                    if (element.getControlMatrix() != null) {
                        List<AlarmValuePair<Integer>> controlMatrix = element.getControlMatrix();
                        Collections.sort(controlMatrix);
                        otherLists[i++] = controlMatrix;
                    }
                }
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, editableConfiguration.getAlarms(), otherLists);
                refreshOtherTables(NodeType.ALARMS, 2);
                break;
            case ZONES:
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, editableConfiguration.getZones());
                break;
            case BACNET_BINARY_OBJECTS:
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, editableConfiguration.getBacnetBinaryObjects());
                break;
            case BACNET_MULTISTATE_OBJECTS:
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, editableConfiguration.getBacnetMultistateObjects());
                break;
            case RINGVIEWS:
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, editableConfiguration.getRingViews());
                break;
            case GATEWAYS:
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, editableConfiguration.getGateways());
                break;
            case USERS:
                edit = TableUndoableEdit.Factory.createUndoableEditForMoveRows(model, oldOrder, newOrder, editableConfiguration.getUsers());
                break;
        }
        if (edit != null) {
            TableCompoundEdit compoundEdit = new TableCompoundEdit(model.getNodeType(), this);
            compoundEdit.addEdit(edit);
            compoundEdit.end();
            undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, compoundEdit));
        }
    }
    
    /**
     * Brings the BACnet elements linked to one element in line with its type: type 3 maps to "di",
     * 4 to "do", any other type to a damper_A plus damper_B pair. Nothing happens until name,
     * type, device type and ring are all set. If no linked di, do or damper_A entry exists, new
     * objects are created.
     */
    private void elementAddedOrUpdated(Element element, TableCompoundEdit compoundEdit, boolean fixFIOs) {
        List<Element> elements = editableConfiguration.getElements();
        String name = element.getName();
        int type = element.getType();
        int deviceType = element.getDeviceType();
        Ring ring = element.getRing();
        if (name != null && !name.isEmpty() && type != 0 && deviceType != 0 && ring != null) {
            List<BACnetElement> bacnetElements = editableConfiguration.getBacnetElements();
            boolean found = false;
            for (int i = 0; i < bacnetElements.size(); i++) {
                final BACnetElement bacnetElement = bacnetElements.get(i);
                if (bacnetElement.getElement() == element) {
                    // Every BACnet element linked to this element is visited, since a damper
                    // element has two entries and FIO entries may also point at it.
                    switch (bacnetElement.getElementType()) {
                        case "di":
                            switch (type) {
                                case 3:
                                    break;
                                case 4:
                                    bacnetElement.setElementType("do");
                                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, "di", "do",
                                             new TableUndoableEdit.SetValueHandler<String>() {
                                                @Override
                                                public void setValue(String value) {
                                                    bacnetElement.setElementType(value);
                                                }
                                            }));
                                    break;
                                default:
                                    convertToDamperBACnetElement(bacnetElement, compoundEdit, i, element, bacnetElements);
                                    // The damper_B just inserted at i + 1 is stepped over so the
                                    // loop does not visit it.
                                    i++;
                                    break;
                            }
                            found = true;
                            break;
                        case "do":
                            switch (type) {
                                case 3:
                                    bacnetElement.setElementType("di");
                                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, "do", "di",
                                             new TableUndoableEdit.SetValueHandler<String>() {
                                                @Override
                                                public void setValue(String value) {
                                                    bacnetElement.setElementType(value);
                                                }
                                            }));
                                    break;
                                case 4:
                                    break;
                                default:
                                    convertToDamperBACnetElement(bacnetElement, compoundEdit, i, element, bacnetElements);
                                    i++;
                                    break;
                            }
                            found = true;
                            break;
                        // A damper_A whose element became type 3 or 4 turns into di or do with
                        // object type 3. Its damper_B partner is removed when the loop reaches
                        // that entry.
                        case "damper_A":
                            if (type == 3) {
                                bacnetElement.setElementType("di");
                                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, "damper_A", "di",
                                         new TableUndoableEdit.SetValueHandler<String>() {
                                            @Override
                                            public void setValue(String value) {
                                                bacnetElement.setElementType(value);
                                            }
                                        }));
                                int oldObjectType = bacnetElement.getObjectType();
                                bacnetElement.setObjectType(3);
                                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, oldObjectType, 3,
                                         new TableUndoableEdit.SetValueHandler<Integer>() {
                                            @Override
                                            public void setValue(Integer value) {
                                                bacnetElement.setObjectType(value);
                                            }
                                        }));
                            } else if (type == 4) {
                                bacnetElement.setElementType("do");
                                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, "damper_A", "do", 
                                        new TableUndoableEdit.SetValueHandler<String>() {
                                            @Override
                                            public void setValue(String value) {
                                                bacnetElement.setElementType(value);
                                            }
                                        }));
                                int oldObjectType = bacnetElement.getObjectType();
                                bacnetElement.setObjectType(3);
                                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, oldObjectType, 3,
                                         new TableUndoableEdit.SetValueHandler<Integer>() {
                                            @Override
                                            public void setValue(Integer value) {
                                                bacnetElement.setObjectType(value);
                                            }
                                        }));
                            }
                            found = true;
                            break;
                        case "damper_B":
                            // i-- keeps the scan on the entry that moved into the freed index.
                            if (type == 3 || type == 4) {
                                BACnetElement remove = bacnetElements.remove(i);
                                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, i, remove, bacnetElements));
                                i--;
                            }
                            break;
                        // An FIO entry whose element no longer qualifies is moved to another
                        // qualifying element on the same ring and unit, or removed if none exists.
                        // It does not set found, so the element still gets its own objects.
                        case "fio":
                            if ((type != 3 && type != 4) || !DeviceTypes.isFIODevice(deviceType)) {
                                Element elementForFIO = findElementForFIO(elements, bacnetElement);
                                if (elementForFIO != null) {
                                    Element oldElement = bacnetElement.getElement();
                                    bacnetElement.setElement(elementForFIO);
                                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, oldElement, elementForFIO, 
                                            new TableUndoableEdit.SetValueHandler<Element>() {
                                                @Override
                                                public void setValue(Element value) {
                                                    bacnetElement.setElement(value);
                                                }
                                            }));
                                } else {
                                    BACnetElement remove = bacnetElements.remove(i);
                                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, i, remove, bacnetElements));
                                    i--;
                                }
                            }
                        default:
                            break;
                    }
                }
            }
            if (!found) {
                createBACNetObjectForElement(element, compoundEdit);
            }
            if (fixFIOs) {
                fixFIOs(compoundEdit);
            }
        }
    }
    
    /**
     * New objects are appended to the end of the BACnet element list. di and do look up a free
     * instance id with 3, dampers with 13. damper_B's lookup runs after damper_A is added, so it
     * sees that id as taken.
     */
    public void createBACNetObjectForElement(Element element, TableCompoundEdit compoundEdit) {
        List<BACnetElement> bacnetElements = editableConfiguration.getBacnetElements();
        switch (element.getType()) {
            case 3:
                BACnetElement newBACnetElement = BACnetElement.Factory.createBACnetElement(element, "di",  BACnetUtils.findFreeObjectInstanceId(editableConfiguration, element.getRing(), 3));
                bacnetElements.add(newBACnetElement);
                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, bacnetElements.size() - 1, newBACnetElement, bacnetElements));
                break;
            case 4:
                newBACnetElement = BACnetElement.Factory.createBACnetElement(element, "do",  BACnetUtils.findFreeObjectInstanceId(editableConfiguration, element.getRing(), 3));
                bacnetElements.add(newBACnetElement);
                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, bacnetElements.size() - 1, newBACnetElement, bacnetElements));
                break;
            default:
                BACnetElement newBACnetElementA = BACnetElement.Factory.createBACnetElement(element, "damper_A",  BACnetUtils.findFreeObjectInstanceId(editableConfiguration, element.getRing(), 13));
                bacnetElements.add(newBACnetElementA);
                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, bacnetElements.size() - 1, newBACnetElementA, bacnetElements));
                BACnetElement newBACnetElementB = BACnetElement.Factory.createBACnetElement(element, "damper_B",  BACnetUtils.findFreeObjectInstanceId(editableConfiguration, element.getRing(), 13));
                bacnetElements.add(newBACnetElementB);
                compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, bacnetElements.size() - 1, newBACnetElementB, bacnetElements));
                break;
        }
    }
    
    /**
     * Turns an existing di or do entry into damper_A with object type 13 in place, and inserts a
     * new damper_B right after it. With the entry at index 4 of a five-entry list, damper_B is
     * appended at index 5. Both changes are recorded for undo.
     */
    private void convertToDamperBACnetElement(final BACnetElement bacnetElement, TableCompoundEdit compoundEdit, int i, Element element, List<BACnetElement> bacnetElements) {
        String oldElementType = bacnetElement.getElementType();
        bacnetElement.setElementType("damper_A");
        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, oldElementType, "damper_A",
                new TableUndoableEdit.SetValueHandler<String>() {
                    @Override
                    public void setValue(String value) {
                        bacnetElement.setElementType(value);
                    }
                }));
        int oldObjectType = bacnetElement.getObjectType();
        bacnetElement.setObjectType(13);
        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForUpdateOtherTables(this, i, -1, oldObjectType, 13,
                 new TableUndoableEdit.SetValueHandler<Integer>() {
                    @Override
                    public void setValue(Integer value) {
                        bacnetElement.setObjectType(value);
                    }
                }));
        BACnetElement damperB = BACnetElement.Factory.createBACnetElement(element, "damper_B", BACnetUtils.findFreeObjectInstanceId(editableConfiguration, element.getRing(), 13));
        if (i == bacnetElements.size() - 1) {
            bacnetElements.add(damperB);
        } else {
            bacnetElements.add(i + 1, damperB);
        }
        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, i + 1, damperB, bacnetElements));
    }
    
    /**
     * Returns the first element on the same ring and unit whose type is 3 or 4 and whose device is
     * an FIO device, or null.
     */
    private Element findElementForFIO(List<Element> elements, BACnetElement bacnetElement) {
        int unit = bacnetElement.getUnit();
        for (Element element : elements) {
            if (element.getRing() == bacnetElement.getRing()) {
                if (element.getUnit() == unit) {
                    if (element.getType() == 3 || element.getType() == 4) {
                        if (DeviceTypes.isFIODevice(element.getDeviceType())) {
                            return element;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Three passes. Duplicate FIO entries with the same (ring, unit) are removed, keeping the
     * first. Each named element of type 3 or 4 on an FIO device gets an FIO entry if its (ring,
     * unit) has none. The list is then sorted and the reorder recorded. Two such elements on ring
     * R unit 2 share one FIO entry.
     */
    private void fixFIOs(TableCompoundEdit compoundEdit) {
        List<Element> elements = editableConfiguration.getElements();
        List<BACnetElement> bacnetElements = editableConfiguration.getBacnetElements();
        // remove duplicates
        List<Pair<Ring, Integer>> fios = new ArrayList<>();
        for (int i = 0; i < bacnetElements.size(); i++) {
            BACnetElement be = bacnetElements.get(i);
            if (be.isFio()) {
                Pair<Ring, Integer> fio = Pair.of(be.getRing(), be.getUnit());
                if (fios.contains(fio)) {
                    BACnetElement remove = bacnetElements.remove(i);
                    compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(this, i, remove, bacnetElements));
                    i--;
                } else {
                    fios.add(fio);
                }
            }
        }
        // add FIOs
        for (Element element : elements) {
            if (element.getName() != null && !element.getName().isEmpty()) {
                if (element.getRing() != null) {
                    if (element.getType() == 3 || element.getType() == 4) {
                        if (DeviceTypes.isFIODevice(element.getDeviceType())) {
                            Pair<Ring, Integer> fio = Pair.of(element.getRing(), element.getUnit());
                            if (!fios.contains(fio)) {
                               BACnetElement fioBACnetElement = BACnetElement.Factory.createFIOBACnetElement(element.getRing(), element, BACnetUtils.findFreeObjectInstanceId(editableConfiguration, element.getRing(), 13));
                               bacnetElements.add(fioBACnetElement);
                               compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(this, bacnetElements.size() - 1, fioBACnetElement, bacnetElements));
                               fios.add(fio);
                            }
                        }
                    }
                }
            }
        }
        // resort
        List<BACnetElement> oldOrder = new ArrayList<>(bacnetElements.size());
        for (BACnetElement be : bacnetElements) {
            oldOrder.add(be);
        }
        Collections.sort(bacnetElements);
        List<BACnetElement> newOrder = new ArrayList<>(bacnetElements.size());
        for (BACnetElement be : bacnetElements) {
            newOrder.add(be);
        }
        compoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForMoveRows(null, oldOrder, newOrder, bacnetElements));
    }
    
    /**
     * Adds the insert-column edit and updates profiles. The event codes used with
     * updateProfileColumns are 3 for add, 4 for remove and 5 for rename; undo calls it with the
     * opposite code.
     */
    @Override
    public void columnAdded(final AbstractEditorTableModel model, final String columnName, int index) {
        TableUndoableEdit insertColumnEdit = TableUndoableEdit.Factory.createUndoableEditForInsertColumn(model, model.getTableName(), columnName, index, 
                new TableUndoableEdit.UndoRedoActionListener() {
                    @Override
                    public void undo() {
                        updateProfileColumns(model.getNodeType(), 4, columnName, null);
                    }

                    @Override
                    public void redo() {
                        updateProfileColumns(model.getNodeType(), 3, columnName, null);
                    }
                });
        undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, insertColumnEdit));
        
        updateProfileColumns(model.getNodeType(), 3, columnName, null);
    }
    
    /**
     * The removed cells are handed to the edit for restoring on undo; profiles drop the column now
     * and get it back on undo.
     */
    @Override
    public void columnRemoved(final AbstractEditorTableModel model, final String columnName, int index, HashMap<CustomColumnsHandler, CustomColumn> values) {
        TableUndoableEdit removeColumnEdit = TableUndoableEdit.Factory.createUndoableEditForDeleteColumn(model, model.getTableName(), columnName, index, values, 
                new TableUndoableEdit.UndoRedoActionListener() {
                    @Override
                    public void undo() {
                        updateProfileColumns(model.getNodeType(), 3, columnName, null);
                    }

                    @Override
                    public void redo() {
                        updateProfileColumns(model.getNodeType(), 4, columnName, null);
                    }
                });
        undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, removeColumnEdit));
        
        updateProfileColumns(model.getNodeType(), 4, columnName, null);
    }
    
    /**
     * Undo renames the column in profiles from newColumnName back to oldColumnName.
     */
    @Override
    public void columnRenamed(final AbstractEditorTableModel model, int index, final String oldColumnName, final String newColumnName) {
        TableUndoableEdit renameColumnEdit = TableUndoableEdit.Factory.createUndoableEditForRenameColumn(model, model.getTableName(), oldColumnName, newColumnName, index, 
                new TableUndoableEdit.UndoRedoActionListener() {
                    @Override
                    public void undo() {
                        updateProfileColumns(model.getNodeType(), 5, newColumnName, oldColumnName);
                    }

                    @Override
                    public void redo() {
                        updateProfileColumns(model.getNodeType(), 5, oldColumnName, newColumnName);
                    }
                });
        undoRedoManager.undoableEditHappened(new UndoableEditEvent(model, renameColumnEdit));
        
        updateProfileColumns(model.getNodeType(), 5, oldColumnName, newColumnName);
    }
    
    /**
     * Both methods refresh the editor of the added rows and then its dependent editors with event
     * type 1.
     */
    public void refreshOnRingsAdd() {
        NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.RINGS);
        refreshOtherTables(NodeId.NodeType.RINGS, 1);
    }
    
    public void refreshOnElementsAdd() {
        NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.ELEMENTS);
        NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.BACNET_ELEMENTS);
        refreshOtherTables(NodeId.NodeType.ELEMENTS, 1);
    }

    /**
     * Call sites pass -1 after deletes, 0 after updates, 1 after inserts and 2 after moves. Only
     * RINGS looks at the event type; for 2 it refreshes ELEMENTS and then falls through to the 0
     * and 1 group, which refreshes ELEMENTS again. Node types without a case, such as
     * BACNET_ELEMENTS, refresh nothing.
     */
    @Override
    public void refreshOtherTables(NodeId.NodeType nodeType, int tableChangeEventType) {
        switch (nodeType) {
            case RINGS:
                switch (tableChangeEventType) {
                    case -1:
                        NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.ALARMS, NodeId.NodeType.ZONES, NodeId.NodeType.BACNET_DEVICES, NodeId.NodeType.BACNET_ELEMENTS, NodeId.NodeType.BACNET_BINARY_OBJECTS, NodeId.NodeType.BACNET_MULTISTATE_OBJECTS);
                        NodeEditorUtils.refreshEditors(this, true, NodeId.NodeType.ELEMENTS);
                        return;
                    case 2:
                        NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.ELEMENTS);
                    case 0:
                    case 1:
                        NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.BACNET_DEVICES, NodeId.NodeType.BACNET_ELEMENTS, NodeId.NodeType.ELEMENTS);
                        return;
                    default:
                        return;
                }
            case ELEMENTS:
                NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.BACNET_ELEMENTS, NodeId.NodeType.ZONES);
                return;
            case ALARMS:
                NodeEditorUtils.refreshEditors(this, true, NodeId.NodeType.RINGS, NodeId.NodeType.ELEMENTS);
                return;
            case ZONES:
                NodeEditorUtils.refreshEditors(this, false, NodeId.NodeType.ELEMENTS);
                return;
            default:
                return;
        }
    }
    
    public UndoRedo.Manager getUndoRedoManager() {
        return undoRedoManager;
    }
    
    public List<SyntaxMessage> syntaxCheck(ProgressHandle progressHandle, boolean globalSyntax) {
        return syntaxCheck(progressHandle, null, globalSyntax);
    }
    
    public List<SyntaxMessage> syntaxCheck(ProgressListener progressListener, boolean globalSyntax) {
        return syntaxCheck(null, progressListener, globalSyntax);
    }
    
    /**
     * Checks the saved configuration, not the editable one. An alarm without a ring returns that
     * single message at once. Otherwise rings are prepared, functions rebuilt, and each node type
     * checked in enum order. A local check opens the first failing table, shows its first message
     * and returns that type's messages; a global check collects all and runs XML validation only
     * when none were found.
     */
    private List<SyntaxMessage> syntaxCheck(ProgressHandle progressHandle, ProgressListener progressListener, boolean globalSyntax) {
        List<SyntaxMessage> listOfErrors = new  ArrayList<>();
        
        for (Alarm alarm : configuration.getAlarms()) {
            if (alarm.getRing() == null) {
                StringBuilder message = new StringBuilder();
                message.append("<html>Alarm ").append(alarm.getName()).append(" : Invalid ring</html>");
                listOfErrors.add(new SyntaxMessage(message.toString()));
                return listOfErrors;
            }
        }

        // Each ring gets its devices built and the project and local BACnet ports before the
        // checks read them.
        configuration.getRings().stream().forEach(ring -> {
            ring.initDevices(configuration);
            ring.setBACnetPort(configuration.getBACnetPort());
            ring.setInternalBacnetPort(BACnetOptions.getPort());
        });  
        
        setFunctions();
        
        for (NodeType nodeType : NodeType.values()) {
            List<SyntaxMessage> messages = null;
            boolean hasFixedColumns = false;
            
            switch (nodeType) {
                case RINGS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_RINGS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_RINGS());
                    }
                    messages = SyntaxChecker.syntaxCheckRings(this, !globalSyntax);
                    hasFixedColumns = true;
                    break;
                case ELEMENTS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_ELEMENTS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_ELEMENTS());
                    }
                    messages = SyntaxChecker.syntaxCheckElements(this, !globalSyntax);
                    hasFixedColumns = true;
                    break;
                case ALARMS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_ALARMS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_ALARMS());
                    }
                    messages = SyntaxChecker.syntaxCheckAlarms(this, !globalSyntax);
                    break;
                case ZONES:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_ZONES());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_ZONES());
                    }
                    messages = SyntaxChecker.syntaxCheckZones(this, !globalSyntax);
                    break;
                case BACNET_DEVICES:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_BACNET_DEVICES());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_BACNET_DEVICES());
                    }
                    messages = SyntaxChecker.syntaxCheckBACnetDevices(this, !globalSyntax);
                    break;
                case BACNET_ELEMENTS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_BACNET_ELEMENTS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_BACNET_ELEMENTS());
                    }
                    messages = SyntaxChecker.syntaxCheckBACnetElements(this, !globalSyntax);
                    break;
                case BACNET_BINARY_OBJECTS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_BACNET_BIN_OBJS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_BACNET_BIN_OBJS());
                    }
                    messages = SyntaxChecker.syntaxCheckBACnetBinaryObjects(this, !globalSyntax);
                    break;
                case BACNET_MULTISTATE_OBJECTS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_BACNET_MS_OBJS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_BACNET_MS_OBJS());
                    }
                    messages = SyntaxChecker.syntaxCheckBACnetMultistateObject(this, !globalSyntax);
                    break;
                case RINGVIEWS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_RINGVIEWS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_RINGVIEWS());
                    }
                    messages = SyntaxChecker.syntaxCheckRingViews(this, !globalSyntax);
                    break;
                case GATEWAYS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_GATEWAYS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_GATEWAYS());
                    }
                    messages = SyntaxChecker.syntaxCheckGateways(this, !globalSyntax);
                    break;
                case USERS:
                    if (progressHandle != null) {
                        progressHandle.progress(Bundle.S_CHECK_USERS());
                    }
                    if (progressListener != null) {
                        progressListener.setRunningAction(Bundle.S_CHECK_USERS());
                    }
                    messages = SyntaxChecker.syntaxCheckUsers(this, !globalSyntax);
                    break;
            }
        
            if (progressHandle != null) {
                progressHandle.progress(Bundle.S_CHECK_DONE());
            }
            if (progressListener != null) {
                progressListener.setPreviousActionStatus(messages != null ? ProgressListener.ProgressStatus.ERROR : ProgressListener.ProgressStatus.OK);
            }

            // Every message is tagged with its node type and whether the table has fixed columns,
            // so an editor can locate the cell.
            if (messages != null && !messages.isEmpty()) {
                if (!globalSyntax) {
                    NodeEditorTopComponent editor = openNodeEditor(nodeType, true);
                    SyntaxMessage syntaxMsg = messages.get(0);
                    syntaxMsg.setNodeType(nodeType.toString());
                    syntaxMsg.setTableHasFixedColumns(hasFixedColumns);
                    editor.showError(syntaxMsg, true);
                    return messages;
                }
                
                for (SyntaxMessage message : messages) {
                    message.setNodeType(nodeType.toString());
                    message.setTableHasFixedColumns(hasFixedColumns);
                    listOfErrors.add(message);
                }
            }
        }

        if (globalSyntax && listOfErrors.isEmpty()) {
            if (progressHandle != null) {
                progressHandle.progress(Bundle.S_VALIDATING());
            }
            if (progressListener != null) {
                progressListener.setRunningAction(Bundle.S_VALIDATING());
            }
            List<Ring> failedRings = XMLConfigUtils.validate(this);
            if (failedRings != null)  {
                // List brackets are stripped, so failed rings [R1, R2] appear as "R1, R2".
                listOfErrors.add(new SyntaxMessage(Bundle.VALIDATE_FAILED_MSG(failedRings.toString().replace("[", "")).replace("]", "")));
            }
            if (progressHandle != null) {
                progressHandle.progress(Bundle.S_CHECK_DONE());
            }
            if (progressListener != null) {
                progressListener.setPreviousActionStatus(failedRings != null ? ProgressListener.ProgressStatus.ERROR : ProgressListener.ProgressStatus.OK);
            }
        }
        
        return listOfErrors;
    }
    
    /**
     * Finds the first entry named inputName, searching elements, then alarms, then rings. The row
     * counter includes blank entries, so it matches the table row. With toOpen it opens that
     * editor, selects the row and returns null even when nothing matched. Otherwise it returns the
     * HTML details, or an empty string.
     */
    public String findInputInTableEditor(String inputName, String operand, boolean toOpen) {
        NodeId.NodeType nodeType = null;
        int row = 0;
        boolean found = false;
        StringBuilder inputDetails = new StringBuilder();
    
        for (Element element : getEditableElements()) {
            if (element == null || element.getName() == null || element.getName().isEmpty()) {
                row++;
                continue;
            }
            if (element.getName().equals(inputName)) {
                nodeType = NodeId.NodeType.ELEMENTS;
                found = true;
                
                inputDetails.append("<html>");
                inputDetails.append(Bundle.NAME()).append(":  ").append(element.getName()).append("<br/>");
                inputDetails.append(Bundle.OPERAND()).append(":  ").append(operand).append("<br/>");
                inputDetails.append(Bundle.RING()).append(":  ").append(element.getRing()).append("<br/>");
                inputDetails.append(Bundle.EL_TYPE()).append(":  ").append(element.getTypeAsString()).append("<br/>");
                inputDetails.append(Bundle.DEV_TYPE()).append(":  ").append(element.getDeviceTypeAsString()).append("<br/>");
                inputDetails.append("</html>");
                break;
            }
            row++;
        }
        if (!found) {
            row = 0;
            //call this loop through tableModel after refactoring alarmTableModel
            for (Alarm alarm : getEditableAlarms()) {
                if (alarm != null && alarm.getName() != null && !alarm.getName().isEmpty()) {
                    if (alarm.getName().equals(inputName)) {
                        nodeType = NodeId.NodeType.ALARMS;
                        found = true;

                        inputDetails.append("<html>");
                        inputDetails.append(Bundle.NAME()).append(":  ").append(alarm.getName()).append("<br/>");
                        inputDetails.append(Bundle.OPERAND()).append(":  ").append(operand).append("<br/>");
                        inputDetails.append("</html>");
                        break;
                    }
                }
                row++;
            }
        }
        if (!found) {
            row = 0;
            for (Ring ring : getEditableRings()) {
                if (ring != null && ring.getName() != null && !ring.getName().isEmpty()) {
                    if (ring.getName().equals(inputName)) {
                        nodeType = NodeId.NodeType.RINGS;
                        found = true;
                        
                        inputDetails.append("<html>");
                        inputDetails.append(Bundle.NAME()).append(":  ").append(ring.getName()).append("<br/>");
                        inputDetails.append(Bundle.OPERAND()).append(":  ").append(operand).append("<br/>");
                        inputDetails.append("</html>");

                        break;
                    }
                }
                row++;
            }
        }

        if (toOpen) {
            if (found) {
                NodeEditorTopComponent editor = openNodeEditor(nodeType, true);
                editor.selectRow(row);
            }
            return null;
        }

        return inputDetails.toString();
    }
    
    /**
     * Opens or finds the editor for the given table of this project and casts it to
     * NodeEditorTopComponent.
     */
    private NodeEditorTopComponent openNodeEditor(NodeType nodeType, boolean requestActive) {
        NodeId nodeId = new NodeId(getProjectDirectory().getPath(), nodeType);
        NodeEditorTopComponent editor = (NodeEditorTopComponent) NodeEditorUtils.openEditorForNode(nodeId, requestActive);
        return editor;
    }
    
    /**
     * Rebuilds the function expressions of the saved configuration from the function-block files:
     * alarms, elements under ring units and DIO devices, binary objects and multistate states.
     * FBManager.FB_FOLDER is static and set only while null, so the first project with an
     * fb/custom folder sets it for all.
     */
    public void setFunctions() {
        if (FBManager.FB_FOLDER == null) {
            FileObject fbFolder = getWorkingDirectory().getFileObject("fb");
            if (fbFolder != null) {
                FileObject folderFBCustom = fbFolder.getFileObject("custom");
                if (folderFBCustom != null) {
                    FBManager.FB_FOLDER = folderFBCustom;
                }
            }
        }
        
        // Auxiliary elements are emptied before the functions are rebuilt.
        configuration.getAuxiliaryElements().clear();

        for (Alarm alarm : configuration.getAlarms()) {
            Function function = FunctionSetter.setFunctionExpression(this, alarm.getFbFilename(), alarm.getRing(), "alarms");
            alarm.setFunction(function);
        }

        for (Ring r : configuration.getRings()) {
            List<Device> units = r.getUnits();
            if (units != null) {
                for (Device device : units) {
                    List<? extends Element> elements = device.getElements();
                    if (elements == null) {
                        continue;
                    }
                    for (Element element : elements) {
                        setElementFunctions(element);
                    }
                }
            }

            DIODevices dioDevices = r.getDioDevices();
            if (dioDevices == null) {
                continue;
            }
            
            for (DINDevice dINDevice : dioDevices.getDinDevices()) {
                List<DI> diElements = dINDevice.getDiElements();
                if (diElements == null) {
                    continue;
                }
                for (DI diElem : diElements) {
                    setElementFunctions(diElem);
                }
            }

            for (DOM16Device dOM16Device : dioDevices.getDom16Devices()) {
                List<DO> doElements = dOM16Device.getDoElements();
                if (doElements == null) {
                    continue;
                }
                for (DO doElem : doElements) {
                    setElementFunctions(doElem);
                }
            }

            for (DOM12Device dOM12Device : dioDevices.getDom12Devices()) {
                List<DO> doElements = dOM12Device.getDoElements();
                if (doElements == null) {
                    continue;
                }
                for (DO doElem : doElements) {
                    setElementFunctions(doElem);
                }
            }

            for (DOM8Device dOM8Device : dioDevices.getDom8Devices()) {
                List<DO> doElements = dOM8Device.getDoElements();
                if (doElements == null) {
                    continue;
                }
                for (DO doElem : doElements) {
                    setElementFunctions(doElem);
                }
            }

            for (DOM2Device dom2Device : dioDevices.getDom2Devices()) {
                List<DO> doElements = dom2Device.getDoElements();
                if (doElements == null) {
                    continue;
                }
                for (DO doElem : doElements) {
                    setElementFunctions(doElem);
                }
            }
        }
        
        for (BACnetBinaryObject binaryObject : configuration.getBacnetBinaryObjects()) {
            Function function = FunctionSetter.setFunctionExpression(this, binaryObject.getFbFilename(), binaryObject.getRing(), "udbi");
            binaryObject.setFunction(function);
        }
        for (BACnetMultistateObject multistateObject : configuration.getBacnetMultistateObjects()) {
            List<String> fbFilenames = multistateObject.getFbFilenames();
            States states = new States();
            // A null file list counts as empty; a multistate object with no functions gets null
            // states, not an empty list.
            for (String fbName : fbFilenames == null ? Collections.<String>emptyList() : fbFilenames) {
                Function function = FunctionSetter.setFunctionExpression(this, fbName, multistateObject.getRing(), "udmsi");
                states.add(function);
            }
            if (states.isEmpty()) {
                multistateObject.setStates(null);
            } else {
                multistateObject.setStates(states);
            }
        }
    }
    
    /**
     * Each element carries two independent expressions, read from its conditional and master block
     * files.
     */
    private void setElementFunctions(Element element) {
        Function function = FunctionSetter.setFunctionExpression(this, element.getFbFilenameConditional(), element.getRing(), "conditional");
        element.setConditionalExpression(function);
        function = FunctionSetter.setFunctionExpression(this, element.getFbFilenameMaster(), element.getRing(), "master");
        element.setMasterExpression(function);
    }
    
    /**
     * The custom column handlers come from the editable configuration, so column changes follow
     * the same save path as the rows.
     */
    public CustomColumnsHandler getRingsTableCustomColumns() {
        return editableConfiguration.getRingsTableCustomColumns();
    }
    
    public CustomColumnsHandler getElementsTableCustomColumns() {
        return editableConfiguration.getElementsTableCustomColumns();
    }
    
    public CustomColumnsHandler getAlarmsTableCustomColumns() {
        return editableConfiguration.getAlarmsTableCustomColumns();
    }
    
    public CustomColumnsHandler getZonesTableCustomColumns() {
        return editableConfiguration.getZonesTableCustomColumns();
    }
    
    public CustomColumnsHandler getBacnetBinaryObjectsTableCustomColumns() {
        return editableConfiguration.getBacnetBinaryObjectsTableCustomColumns();
    }
    
    public CustomColumnsHandler getBacnetMultistateObjectsTableCustomColumns() {
        return editableConfiguration.getBacnetMultistateObjectsTableCustomColumns();
    }
    
    public CustomColumnsHandler getRingViewsTableCustomColumns() {
        return editableConfiguration.getRingViewsTableCustomColumns();
    }
    
    public CustomColumnsHandler getGatewaysTableCustomColumns() {
        return editableConfiguration.getGatewaysTableCustomColumns();
    }
    
    public CustomColumnsHandler getUsersTableCustomColumns() {
        return editableConfiguration.getUsersViewsTableCustomColumns();
    }
    
    /**
     * For elements on the ring with host ringIP, finds a triple whose a equals the unit and b
     * equals the device type, and stores its c as unit id. Matched triples are removed from the
     * caller's list, leaving only those that matched no element. With element unit 3, device type
     * 7 and triple (3, 7, "X"), the unit id becomes "X".
     */
    public void setUnitIds(String ringIP, List<Triple<Integer, Integer, String>> unitTypeIdTriples) {
        boolean modified = false;
        List<Triple<Integer, Integer, String>> found = new ArrayList<>();
        for (Element element : getEditableElements()) {
            Ring ring = element.getRing();
            if (ring != null) {
                if (ring.getHost().equals(ringIP)) {
                    Optional<Triple<Integer, Integer, String>> optional = unitTypeIdTriples.stream().filter(t -> t.a == element.getUnit() && t.b == element.getDeviceType()).findAny();
                    if (optional.isPresent()) {
                        if (!Objects.equals(optional.get().c, element.getUnitId())) {
                            modified = true;
                            element.setUnitId(optional.get().c);
                        }
                        found.add(optional.get());
                    }
                }
            }
        }
        // ELEMENTS is marked modified once only if some unit id actually changed; the editor is
        // refreshed only while it is showing.
        if (modified) {
            setModified(new NodeId(getProjectDirectory().getPath(), NodeType.ELEMENTS));
        }
        NodeEditorTopComponent elementsEditor = NodeEditorUtils.findEditorForNode(this, NodeId.NodeType.ELEMENTS);
        if (elementsEditor != null) {
            if (elementsEditor.isShowing()) {
                elementsEditor.refreshTable(false);
            }
        }
        unitTypeIdTriples.removeAll(found);
    }
    
    /**
     * Binds the profile file, or unbinds it for null, saves project.properties (which re-encrypts
     * the project) and pushes the active profile to every open table editor.
     */
    public void applyProfile(DataObject profileDataObject) {
        if (profileDataObject != null) {
            FileObject fileObject = profileDataObject.getPrimaryFile();
            activeProfile = Profile.readFromFile(FileUtil.toFile(fileObject));
            setProfile(fileObject.getName());
        } else {
            activeProfile = null;
            setProfile(null);
        }
        saveProperties();
        for (NodeId.NodeType nodeType : NodeId.NodeType.values()) {
            NodeEditorTopComponent nodeEditorTopComponent = NodeEditorUtils.findEditorForNode(this, nodeType);
            if (nodeEditorTopComponent != null) {
                nodeEditorTopComponent.applyProfile(activeProfile);
            }
        }
    }
    
    /**
     * Every open profile editor of this project is told about the column change. For codes other
     * than 3, each closed profile file is also read, changed and written back, and the project is
     * re-encrypted once if any file was written. A table type with no case, such as GATEWAYS, has
     * its profile written back as read.
     */
    private void updateProfileColumns(NodeId.NodeType tableType, int TableEventType, String column, String newColumnName) {
        Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();
        List<FileObject> openedProfiles = new ArrayList<>();
        
        for (TopComponent tc : openTopComponents) {
            if (tc instanceof ProfileTopComponent) {
                RBProjectBase projectBase = (RBProjectBase) tc.getLookup().lookup(RBProjectBase.class);
                if (projectBase != null) {
                    // Profile editors of other open projects are skipped.
                    if (projectBase.equals(this)) {
                        ((ProfileTopComponent) tc).columnsListChanged(tableType.ordinal(), TableEventType, column, newColumnName);
                        
                        DataObject dataObject = (DataObject) tc.getLookup().lookup(DataObject.class);
                        openedProfiles.add(dataObject.getPrimaryFile());
                    }
                }
            }
        }
        
        //update profiles which are not opened
        if (TableEventType != 3) {
            FileObject profilesFolder = RBProjectFiles.workDir.get(projectFile).getFileObject("profiles");
            if (profilesFolder != null) {
                boolean changed = false;
                Enumeration<? extends FileObject> profiles = profilesFolder.getData(false);
                while (profiles.hasMoreElements()) {
                    FileObject profile = profiles.nextElement();

                    // skip the opened profiles (that was proccessed earlier)
                    if (!openedProfiles.contains(profile)) {
                        File file = FileUtil.toFile(profile);
                        Profile p = Profile.readFromFile(file);
                        switch(tableType) {
                            case RINGS:
                                if (TableEventType == 4) {
                                    p.removeRingsColumn(column);
                                } else {
                                    p.renameRingsColumn(column, newColumnName);
                                }
                                break;
                            case ELEMENTS:
                                if (TableEventType == 4) {
                                    p.removeElementsColumn(column);
                                } else {
                                    p.renameElementsColumn(column, newColumnName);
                                }
                                break;
                            case ALARMS:
                                if (TableEventType == 4) {
                                    p.removeAlarmsColumn(column);
                                } else {
                                    p.renameAlarmsColumn(column, newColumnName);
                                }
                                break;
                            case ZONES:
                                if (TableEventType == 4) {
                                    p.removeZonesColumn(column);
                                } else {
                                    p.renameZonesColumn(column, newColumnName);
                                }
                                break;
                            case BACNET_DEVICES:
                                if (TableEventType == 4) {
                                    p.removeBacnetDevicesColumn(column);
                                } else {
                                    p.renameBacnetDevicesColumn(column, newColumnName);
                                }
                                break;
                            case BACNET_ELEMENTS:
                                if (TableEventType == 4) {
                                    p.removeBacnetElementsColumn(column);
                                } else {
                                    p.renameBacnetElementsColumn(column, newColumnName);
                                }
                                break;
                            case BACNET_BINARY_OBJECTS:
                                if (TableEventType == 4) {
                                    p.removeBacnetBinaryObjectsColumn(column);
                                } else {
                                    p.renameBacnetBinaryObjectsColumn(column, newColumnName);
                                }
                                break;
                            case BACNET_MULTISTATE_OBJECTS:
                                if (TableEventType == 4) {
                                    p.removeBacnetMultistateObjectsColumn(column);
                                } else {
                                    p.renameBacnetMultistateObjectsColumn(column, newColumnName);
                                }
                                break;
                            case RINGVIEWS:
                                if (TableEventType == 4) {
                                    p.removeRingviewsColumn(column);
                                } else {
                                    p.renameRingviewsColumn(column, newColumnName);
                                }
                                break;
                            case USERS:
                                if (TableEventType == 4) {
                                    p.removeUsersColumn(column);
                                } else {
                                    p.renameUsersColumn(column, newColumnName);
                                }
                                break;
                        }
                        p.writeToFile(file);
                        changed = true;
                    }
                }

                if (changed) {
                    try {
                        saveEncrypted();
                    } catch (GeneralSecurityException | IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

        }
    }
    
    public Profile getActiveProfile() {
        return activeProfile;
    }
    
    /**
     * Renames the .rbproject in the working directory to projectName, then the encrypted file. If
     * the old configuration file still exists after the first rename, the file named after
     * oldProjectName is renamed; otherwise the one named after the project folder's first child.
     * The old path is marked for deletion at exit.
     */
    public void renameProjectFiles(String oldProjectName, String projectName) {
        File oldConfFile = configuration.getFile();
        File newConfFile = new File(oldConfFile.getParentFile() + File.separator + projectName +"." + "rbproject");
        oldConfFile.renameTo(newConfFile);
        
        File oldRbtFile = new File(projectDir.getPath() + File.separator + oldProjectName +"." + "rbtproject"); 
        File newRbtFile = new File(projectDir.getPath() + File.separator + projectName +"." + "rbtproject"); 
        
        FileObject oldRbt = this.projectDir.getChildren()[0];

        if (oldConfFile.exists()) {
            oldRbtFile.renameTo(newRbtFile);
        } else {
            oldRbtFile = new File(projectDir.getPath() + File.separator + oldRbt.getName() +"." + "rbtproject");
            oldRbtFile.renameTo(newRbtFile);
        }

        oldRbtFile.deleteOnExit();
    }
    
    /**
     * Savable registered on construction; saving runs project.save() under a progress handle.
     * equals and hashCode are keyed on the project directory, as AbstractSavable requires of
     * subclasses, so savables of the same project compare equal. The icon is the project's icon.
     */
    private static class ProjectSavable extends AbstractSavable implements Icon {

        private final RBProject project;
        private final Icon icon;

        public ProjectSavable(RBProject project) {
            this.project = project;
            this.icon = ProjectUtils.getInformation(project).getIcon();
            register();
        }

        @Override
        protected String findDisplayName() {
            return ProjectUtils.getInformation(project).getName();
        }

        /**
         * I/O errors reach the caller; a security error is printed and shown in a dialog; the
         * progress handle always finishes.
         */
        @Override
        protected void handleSave() throws IOException {
            ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_SAVING(findDisplayName()));
            try {
                progressHandle.start();
                project.save();
            } catch (CloneNotSupportedException ex) {
                Exceptions.printStackTrace(ex);
            } catch (GeneralSecurityException ex) {
                Exceptions.printStackTrace(ex);
                DialogUtils.showErrorDialog(Bundle.SAVING_ERROR(findDisplayName()));
            } finally {
                progressHandle.finish();
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj.getClass() != this.getClass()) {
                return false;
            }
            final ProjectSavable other = (ProjectSavable) obj;
            return this.project.getProjectDirectory().equals(other.project.getProjectDirectory());
        }

        @Override
        public int hashCode() {
            return this.project.getProjectDirectory().hashCode();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            icon.paintIcon(c, g, x, y);
        }

        @Override
        public int getIconWidth() {
            return icon.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return icon.getIconHeight();
        }

        /**
         * Exposes the protected unregister to setModified(false) and discardChanges.
         */
        public void unregisterMe() {
            super.unregister();
        }
    }
    
    /**
     * Valid means the working directory still exists and holds a .rbproject file and some
     * .properties file at top level. It also needs an fb folder when an alarm or element of the
     * saved configuration references a function block; BACnet object blocks are not counted.
     */
    public boolean isWorkingDirectoryValid() {
        if (!RBProjectFiles.workDir.get(projectFile).isValid()) {
            return false;
        }
        // rbproject exists
        Enumeration<? extends FileObject> files = RBProjectFiles.workDir.get(projectFile).getData(false);
        File configurationFile = null;
        boolean hasProjectProperties = false;
        
        while (files.hasMoreElements()) {
            FileObject file = files.nextElement();
            if (file.getExt().equalsIgnoreCase("rbproject")) {
                configurationFile = FileUtil.toFile(file);
            } else if (file.getExt().equalsIgnoreCase("properties")) {
                hasProjectProperties  = true;
            }
        }
        if (configurationFile == null) {
            return false;
        }
        // project.properties exists
        if (!hasProjectProperties) {
            return false;
        }
        // fb directory has to exist only if there are any FB-s in the project
        boolean hasFB = false;
        for (Alarm alarm : configuration.getAlarms()) {
            if (alarm.getFbFilename() != null) {
                hasFB = true;
                break;
            }
        }
        if (!hasFB) {
            for (Element element : configuration.getElements()) {
                if (element.getFbFilenameConditional() != null || element.getFbFilenameMaster() != null) {
                    hasFB = true;
                    break;
                }
            }
        }
        if (hasFB) {
            FileObject mainFbFolder = getWorkingDirectory().getFileObject("fb");
            if (mainFbFolder == null) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Only stored here; this class never reads or sets it itself.
     */
    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

}
