/*
 * Holds per-table column visibility for a profile and reads and writes it as XML through JAXB,
 * with root element "profile" and fields mapped directly. Each of the ten tables has its own map
 * from column name to a visible flag, and four methods per table delegate to shared helpers. Maps
 * start null and are created only when a column's visibility is first set, so a missing map or
 * entry means the column is visible. A typical cycle is readFromFile, then set, remove and rename
 * calls as columns change, then writeToFile.
 */
package com.velvefen.rbtool.profiles.model;

import com.velvefen.ringbus.config.utils.JAXBUtils;

import java.io.File;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "profile")
@XmlAccessorType(XmlAccessType.FIELD)
public class Profile
{
    /**
     * Null until the first setRingsColumnVisible, and the nine maps below behave the same way.
     * JAXB omits null fields by default, so a table that was never touched writes no element.
     */
    private HashMap<String, Boolean> rings;
    private HashMap<String, Boolean> elements;
    private HashMap<String, Boolean> alarms;
    private HashMap<String, Boolean> zones;
    private HashMap<String, Boolean> bacnetDevices;
    private HashMap<String, Boolean> bacnetElements;
    private HashMap<String, Boolean> bacnetBinaryObjects;
    private HashMap<String, Boolean> bacnetMultistateObjects;
    private HashMap<String, Boolean> ringviews;
    private HashMap<String, Boolean> users;

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling, and all
     * maps start null.
     */
    public Profile()
    {
    }

    public boolean isRingsColumnVisible(String column)
    {
        // A missing map or a missing entry reports the column as visible, so a new Profile returns
        // true for any column name.
        return isColumnVisible(rings, column);
    }

    public void setRingsColumnVisible(String column, boolean visible)
    {
        // Creates the map on the first write. Later calls overwrite the flag for the same column,
        // so setting false and then true leaves a single entry with true.
        if (rings == null)
        {
            rings = new HashMap<>();
        }
        rings.put(column, visible);
    }

    public void removeRingsColumn(String column)
    {
        // Removing the entry restores the default, so the column reads as visible again.
        removeColumn(rings, column);
    }

    public void renameRingsColumn(String column, String newColumnName)
    {
        // Keeps the column's flag under its new name. A column with no entry is recorded as
        // visible under the new name.
        renameColumn(rings, column, newColumnName);
    }

    /**
     * Elements and the eight tables after it repeat the rings pattern exactly, and each method
     * touches only its own map.
     */
    public boolean isElementsColumnVisible(String column)
    {
        return isColumnVisible(elements, column);
    }

    public void setElementsColumnVisible(String column, boolean visible)
    {
        if (elements == null)
        {
            elements = new HashMap<>();
        }
        elements.put(column, visible);
    }

    public void removeElementsColumn(String column)
    {
        removeColumn(elements, column);
    }

    public void renameElementsColumn(String column, String newColumnName)
    {
        renameColumn(elements, column, newColumnName);
    }

    public boolean isAlarmsColumnVisible(String column)
    {
        return isColumnVisible(alarms, column);
    }

    public void setAlarmsColumnVisible(String column, boolean visible)
    {
        if (alarms == null)
        {
            alarms = new HashMap<>();
        }
        alarms.put(column, visible);
    }

    public void removeAlarmsColumn(String column)
    {
        removeColumn(alarms, column);
    }

    public void renameAlarmsColumn(String column, String newColumnName)
    {
        renameColumn(alarms, column, newColumnName);
    }

    public boolean isZonesColumnVisible(String column)
    {
        return isColumnVisible(zones, column);
    }

    public void setZonesColumnVisible(String column, boolean visible)
    {
        if (zones == null)
        {
            zones = new HashMap<>();
        }
        zones.put(column, visible);
    }

    public void removeZonesColumn(String column)
    {
        removeColumn(zones, column);
    }

    public void renameZonesColumn(String column, String newColumnName)
    {
        renameColumn(zones, column, newColumnName);
    }
    
    /**
     * The four BACnet tables keep separate maps, so a column name hidden in one of them stays
     * visible in the others.
     */
    public boolean isBacnetDevicesColumnVisible(String column)
    {
        return isColumnVisible(bacnetDevices, column);
    }
    
    public void setBacnetDevicesColumnVisible(String column, boolean visible)
    {
        if (bacnetDevices == null)
        {
            bacnetDevices = new HashMap<>();
        }
        bacnetDevices.put(column, visible);
    }
    
    public void removeBacnetDevicesColumn(String column)
    {
        removeColumn(bacnetDevices, column);
    }

    public void renameBacnetDevicesColumn(String column, String newColumnName)
    {
        renameColumn(bacnetDevices, column, newColumnName);
    }
    
    public boolean isBacnetElementsColumnVisible(String column)
    {
        return isColumnVisible(bacnetElements, column);
    }
    
    public void setBacnetElementsColumnVisible(String column, boolean visible)
    {
        if (bacnetElements == null)
        {
            bacnetElements = new HashMap<>();
        }
        bacnetElements.put(column, visible);
    }
    
    public void removeBacnetElementsColumn(String column)
    {
        removeColumn(bacnetElements, column);
    }
    
    public void renameBacnetElementsColumn(String column, String newColumnName)
    {
        renameColumn(bacnetElements, column, newColumnName);
    }

    public boolean isBacnetBinaryObjectsColumnVisible(String column)
    {
        return isColumnVisible(bacnetBinaryObjects, column);
    }
    
    public void setBacnetBinaryObjectsColumnVisible(String column, boolean visible)
    {
        if (bacnetBinaryObjects == null)
        {
            bacnetBinaryObjects = new HashMap<>();
        }
        bacnetBinaryObjects.put(column, visible);
    }
    
    public void removeBacnetBinaryObjectsColumn(String column)
    {
        removeColumn(bacnetBinaryObjects, column);
    }
    
    public void renameBacnetBinaryObjectsColumn(String column, String newColumnName)
    {
        renameColumn(bacnetBinaryObjects, column, newColumnName);
    }
    
    public boolean isBacnetMultistateObjectsColumnVisible(String column)
    {
        return isColumnVisible(bacnetMultistateObjects, column);
    }
    
    public void setBacnetMultistateObjectsColumnVisible(String column, boolean visible)
    {
        if (bacnetMultistateObjects == null)
        {
            bacnetMultistateObjects = new HashMap<>();
        }
        bacnetMultistateObjects.put(column, visible);
    }
    
    public void removeBacnetMultistateObjectsColumn(String column)
    {
        removeColumn(bacnetMultistateObjects, column);
    }
    
    public void renameBacnetMultistateObjectsColumn(String column, String newColumnName)
    {
        renameColumn(bacnetMultistateObjects, column, newColumnName);
    }

    public boolean isRingviewsColumnVisible(String column)
    {
        return isColumnVisible(ringviews, column);
    }

    public void setRingviewsColumnVisible(String column, boolean visible)
    {
        if (ringviews == null)
        {
            ringviews = new HashMap<>();
        }
        ringviews.put(column, visible);
    }

    public void removeRingviewsColumn(String column)
    {
        removeColumn(ringviews, column);
    }

    public void renameRingviewsColumn(String column, String newColumnName)
    {
        renameColumn(ringviews, column, newColumnName);
    }

    /**
     * Users is the last table and follows the same rules: null map or absent key means visible.
     */
    public boolean isUsersColumnVisible(String column)
    {
        return isColumnVisible(users, column);
    }

    public void setUsersColumnVisible(String column, boolean visible)
    {
        if (users == null)
        {
            users = new HashMap<>();
        }
        users.put(column, visible);
    }

    public void removeUsersColumn(String column)
    {
        removeColumn(users, column);
    }

    public void renameUsersColumn(String column, String newColumnName)
    {
        renameColumn(users, column, newColumnName);
    }

    /**
     * Returns the stored flag unboxed, and a missing map or key falls back to true, so only an
     * explicit false hides a column.
     */
    private boolean isColumnVisible(HashMap<String, Boolean> table, String column)
    {
        if (table == null)
        {
            return true;
        }
        Boolean b = table.get(column);
        return b == null ? true : b;
    }

    private void removeColumn(HashMap<String, Boolean> table, String column)
    {
        // tables are created lazily, so there may be nothing to remove yet
        if (table == null)
        {
            return;
        }
        table.remove(column);
    }

    private void renameColumn(HashMap<String, Boolean> table, String oldColumnName, String newColumnName)
    {
        // without a table every column is visible, renaming changes nothing
        if (table == null)
        {
            return;
        }
        // remove returns the old flag or null. For example, {A=false} renamed from A to B becomes
        // {B=false}, while renaming an absent C to D adds D=true. An existing entry under the new
        // name is overwritten, and equal names keep the flag.
        Boolean visible = table.remove(oldColumnName);
        table.put(newColumnName, visible != null ? visible : true );
    }

    public void writeToFile(File file)
    {
        // Serializes this object, with every non-null map, to the given file through JAXBUtils.
        JAXBUtils.writeToFile(this, file);
    }

    public static Profile readFromFile(File file)
    {
        // The result is cast to Profile. Tables missing from the file keep a null map and so read
        // as all visible.
        return (Profile) JAXBUtils.readFromFile(Profile.class, file);
    }
}
