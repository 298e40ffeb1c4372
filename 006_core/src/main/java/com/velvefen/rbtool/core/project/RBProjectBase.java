/*
 * Declares what a project of this tool offers on top of the platform Project: named properties,
 * the configuration and its table contents, saving, syntax checking, per-table custom columns and
 * its folders. Accessors marked for edit mode give the rows, maps and BACnet settings being
 * edited, while getConfiguration returns the configuration itself. Implementations announce
 * changes through the property-change listener pair and keep an opened flag that callers set
 * themselves.
 */
package com.velvefen.rbtool.core.project;

import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.util.ProgressListener;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

import org.antlr.v4.runtime.misc.Triple;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

public interface RBProjectBase extends Project {
    /**
     * Identifying strings shared by callers of this interface.
     */
    String PROJECT_TYPE = "com-velvefen-rbtool-project";
    String PROP_PROJECT_NAME = "projectName";
    String PROP_PROFILE = "profile";
    String PROJECT_FILE_EXTENSION = "rbtproject"; // Define project file extension
    /**
     * ProjectUtils treats a folder as a project folder when it directly holds a file with this
     * extension, compared case-insensitively. It is a different string from
     * PROJECT_FILE_EXTENSION.
     */
    String PROJECT_CONFIG_FILE_EXTENSION = "rbproject";
    
    String getProjectName();
    void setProjectName(String value);
    
    void setDescription(String value);
    String getDescription();
    
    String getVersion();
    void setVersion(String version);
    
    void setProfile(String value);
    String getProfile();
    
    Configuration getConfiguration();
    
    Configuration getEditableConfiguration(); // Get configuration for edit mode
    
    List<Ring> getEditableRings(); // Get rings for edit mode
    
    List<Zone> getEditableZones(); // Get zones for edit mode
    
    List<Map> getMaps();
    
    List<Element> getEditableElements(); // Get elements for edit mode
    
    List<Alarm> getEditableAlarms(); // Get alarms for edit mode

    List<AuxiliaryElement> getEditableAuxiliaryElements(); // Get auxiliary elements for edit mode
    
    List<BACnetElement> getEditableBacnetElements(); // Get BACnet elements for edit mode
    List<BACnetBinaryObject> getEditableBacnetBinaryObjects(); // Get BACnet binary objects for edit mode
    List<BACnetMultistateObject> getEditableBacnetMultistateObjects(); // Get BACnet multistate objects for edit mode

    int getEditableBACnetPort();

    int getEditableBACnetNet();
    
    void setFunctions();
    
    /**
     * Declares CloneNotSupportedException on top of the exceptions saveEncrypted declares, so
     * callers of save must handle it as well.
     */
    void save() throws CloneNotSupportedException, GeneralSecurityException, IOException; // Save configuration
    
    void saveEncrypted() throws GeneralSecurityException, IOException; // Save configuration encrypted
    
    void setModified();
    
    void discardChanges(); // Load actual values and discard all changes
    
    byte[] getProjectKey();
    
    /**
     * The two overloads differ only in how progress is reported, through a platform ProgressHandle
     * or a ProgressListener. Both return the messages found and are told whether a user action
     * started the check.
     */
    List<SyntaxMessage> syntaxCheck(ProgressHandle progressHandle, boolean fromUserAction);
    List<SyntaxMessage> syntaxCheck(ProgressListener l, boolean fromUserAction);

    /**
     * Looks up the input in the named table's editor, with the flag selecting whether to add it,
     * and answers with a String.
     */
    String findInputInTableEditor(String tableName, String input, boolean add);

    void addPropertyChangeListener(PropertyChangeListener listener); // Add property change listener
    
    void removePropertyChangeListener(PropertyChangeListener listener); // Remove property change listener
    
    /**
     * Each Triple carries two Integers and a String, in that order, for the named table.
     */
    void setUnitIds(String tableName, List<Triple<Integer, Integer, String>> unitIds);
    
    /**
     * Nine table kinds each have their own custom-column handler, so a new table kind needs its
     * own getter here.
     */
    CustomColumnsHandler getRingsTableCustomColumns();
    CustomColumnsHandler getElementsTableCustomColumns();
    CustomColumnsHandler getAlarmsTableCustomColumns();
    CustomColumnsHandler getZonesTableCustomColumns();
    CustomColumnsHandler getBacnetBinaryObjectsTableCustomColumns();
    CustomColumnsHandler getBacnetMultistateObjectsTableCustomColumns();
    CustomColumnsHandler getRingViewsTableCustomColumns();
    CustomColumnsHandler getGatewaysTableCustomColumns();
    CustomColumnsHandler getUsersTableCustomColumns();

    /**
     * Takes the profile as a platform DataObject rather than the String used by setProfile.
     */
    void applyProfile(DataObject profileObject);

    void refreshOnRingsAdd();
    void refreshOnElementsAdd();
    
    /**
     * ProjectUtils.findProjectForFileObject compares this folder, not getProjectDirectory, against
     * the folder holding the config file.
     */
    FileObject getWorkingDirectory();

    File getProjectFile();

    boolean isOpened();

    void setOpened(boolean opened);
    
    
}
