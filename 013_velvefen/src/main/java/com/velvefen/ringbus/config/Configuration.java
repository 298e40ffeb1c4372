/*
 * Holds the whole configuration model: rings, zones, elements, alarms, auxiliary elements, BACnet
 * devices and objects, ring views, gateways, users, and one custom column handler per table. It
 * moves that model between Java serialization files, folders of CSV files and in-memory copies.
 * load reads a stored object and repairs it: it renumbers, fills in defaults and tops up alarm
 * lists. CSV import runs one loader per file in a fixed order, so later files can refer to rings,
 * zones, alarms and elements already loaded. updateBACnetObjects then rebuilds the BACnet devices
 * and elements from rings and elements, reusing equal existing entries so their instance IDs
 * survive. clone copies the graph and re-points ring, element, zone and alarm references at their
 * copies.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetDevice;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.loaders.CsvLoader;
import com.velvefen.ringbus.config.loaders.CsvLoader.CsvError;
import com.velvefen.ringbus.config.types.DeviceTypes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a model corresponding to configuration file content.
 *
 */
public class Configuration implements Serializable, Cloneable {

    /**
     * Part of the serialized form: a stored file is read back only while this value matches the
     * one it was written with, so changing it stops load from reading earlier files.
     */
    private static final long serialVersionUID = 1324815749702932266L;

    /**
     * Fixed names resolved inside the folder given to initFromCsvFiles, as new File(folder, name),
     * so they are always relative to that folder.
     */
    public static final String CSV_FILE_RINGS = "rings.csv";
    public static final String CSV_FILE_ZONES = "zones.csv";
    public static final String CSV_FILE_ELEMENTS = "elements.csv";
    public static final String CSV_FILE_ALARMS = "alarms.csv";
    public static final String CSV_FILE_AUXILIARY_ELEMENTS = "auxilaryElements.csv";
    public static final String CSV_FILE_BACNET_DEVICES = "bacnet_rings.csv";
    public static final String CSV_FILE_BACNET_ELEMENTS = "bacnet_elements.csv";
    public static final String CSV_FILE_BACNET_BINARY_OBJECTS = "bacnet_binary_objects.csv";
    public static final String CSV_FILE_BACNET_MULTISTATE_OBJECTS = "bacnet_multistate_objects.csv";

    /**
     * Every CSV name the import can read; the four BACnet files are read only when the BACnet part
     * of the import is enabled.
     */
    public static final String[] CSV_FILES = {
        CSV_FILE_RINGS, CSV_FILE_ZONES, CSV_FILE_ELEMENTS, CSV_FILE_ALARMS, CSV_FILE_AUXILIARY_ELEMENTS,
        CSV_FILE_BACNET_DEVICES, CSV_FILE_BACNET_ELEMENTS, CSV_FILE_BACNET_BINARY_OBJECTS, CSV_FILE_BACNET_MULTISTATE_OBJECTS
    };

    /**
     * Raw key bytes, left out of hashCode, equals and equalsTo; clone gives the copy its own
     * array, so changing one copy's bytes leaves the other unchanged.
     */
    private byte[] signatureKey;

    /**
     * BACnet server port number.
     */
    private Integer bacnetPort;

    /**
     * BACnet server net number.
     */
    private Integer bacnetNet;

    /**
     * Rings.
     */
    private List<Ring> rings;

    /**
     * Zones.
     */
    private List<Zone> zones;

    /**
     * Elements.
     */
    private List<Element> elements;

    /**
     * Alarms.
     */
    private List<Alarm> alarms;

    /**
     * Auxiliary Elements.
     */
    private List<AuxiliaryElement> auxiliaryElements;

    /**
     * BACnet Elements.
     */
    private List<BACnetElement> bacnetElements;

    /**
     * BACnet Binary Objects.
     */
    private List<BACnetBinaryObject> bacnetBinaryObjects;

    /**
     * BACnet Multistate Objects.
     */
    private List<BACnetMultistateObject> bacnetMultistateObjects;

    /**
     * Ring views.
     */
    private List<RingView> ringViews;

    /**
     * Gateways.
     */
    private List<Gateway> gateways;

    /**
     * Users.
     */
    private List<User> users;

    /**
     * Per-table column handlers. The constructor creates only the first six; the ring views,
     * gateways and users handlers start null. Like any handler that is null, each is created on
     * the first call to its getter.
     */
    private CustomColumnsHandler ringsTableCustomColumns;
    private CustomColumnsHandler elementsTableCustomColumns;
    private CustomColumnsHandler alarmsTableCustomColumns;
    private CustomColumnsHandler zonesTableCustomColumns;
    private CustomColumnsHandler bacnetBinaryObjectsTableCustomColumns;
    private CustomColumnsHandler bacnetMultistateObjectsTableCustomColumns;
    private CustomColumnsHandler ringViewsTableCustomColumns;
    private CustomColumnsHandler gatewaysTableCustomColumns;
    private CustomColumnsHandler usersViewsTableCustomColumns;

    /**
     * File with this configuration.
     * <p>
     * This field is transient, it does not have to be serialized.
     * </p>
     */
    private transient File file;

    /**
     * Opens a {@link File configuration file} and returns a configuration if it
     * was loaded successfully.
     *
     * @param file File to load configuration from.
     * @return {@code Configuration} instance if the load was successful and
     * {@code null} in other cases.
     */
    public static Configuration load(File file) {

        // Declared outside the try so the finally block can close the stream after a successful
        // read and after any caught exception alike; a failure while closing is ignored.
        ObjectInputStream ois = null;
        try {

            // Reads exactly one object and casts it. The transient file field is not restored by
            // deserialization, so it is set straight after reading; this lets a later save() write
            // back to the same file.
            ois = new DecompressibleInputStream(new BufferedInputStream(new FileInputStream(file)));
            Configuration configuration = (Configuration) ois.readObject();
            configuration.setFile(file);

            // Binary and multistate objects get their ids renumbered from their 1-based list
            // position on every load: three binary objects become ids 1, 2 and 3 whatever was
            // stored. A null list is skipped here and not replaced.
            if (configuration.getBacnetBinaryObjects() != null) {
                for (int i = 0; i < configuration.getBacnetBinaryObjects().size(); i++) {
                    configuration.getBacnetBinaryObjects().get(i).setId(i + 1);
                }
            }
            if (configuration.getBacnetMultistateObjects() != null) {
                for (int i = 0; i < configuration.getBacnetMultistateObjects().size(); i++) {
                    configuration.getBacnetMultistateObjects().get(i).setId(i + 1);
                }
            }

            // Per-ring repair: every ring ends up with a BACnetDevice, and its alarm value pairs
            // are topped up so that each alarm of the configuration is present.
            for (int i = 0; i < configuration.getRings().size(); i++) {
                Ring ring = configuration.getRings().get(i);

                if (ring.getBacnetDevice() == null) {
                    ring.setBacnetDevice(new BACnetDevice(ring));
                }

                ring.setupXiIncludes();

                // Missing alarms are appended with value true and the list is then sorted.
                // Example: with alarms A, B and C and a ring holding only a pair for B, pairs for
                // A and C are added before sorting. This runs only when the ring has fewer pairs
                // than there are alarms, so a ring with as many pairs or more is left alone.
                // Matching uses Alarm.equals.
                if (!configuration.getAlarms().isEmpty()) {
                    if (ring.alarmValuePairs == null) {
                        ring.alarmValuePairs = new ArrayList<>();
                    }
                    if (ring.alarmValuePairs.size() < configuration.getAlarms().size()) {
                        for (Alarm alarm : configuration.getAlarms()) {
                            boolean found = false;
                            for (AlarmValuePair<Boolean> pair : ring.alarmValuePairs) {
                                if (pair.getAlarm().equals(alarm)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                ring.alarmValuePairs.add(new AlarmValuePair<>(alarm, true));
                            }
                        }
                        Collections.sort(ring.alarmValuePairs);
                    }
                }

            }

            // Zones list their member elements; each member is told about its zone through
            // addZone, so the element-to-zone link is rebuilt from the zone side on every load.
            if (configuration.getZones() != null) {
                for (Zone zone : configuration.getZones()) {

                    List<Element> zoneElements = zone.getElements();
                    if (zoneElements != null) {
                        for (Element element : zoneElements) {
                            element.addZone(zone);
                        }
                    }
                }
            }

            for (Element element : configuration.getElements()) {

                // The safe field is kept only for type 4 elements on FIO devices, and defaults to
                // "stay" there when unset. Every other element has it cleared to null, so a stored
                // value on those elements never survives a load.
                if ((element.getType() == 4 && DeviceTypes.isFIODevice(element.getDeviceType()))) {
                    if (element.getSafe() == null) {
                        element.setSafe("stay");
                    }
                } else {
                    element.setSafe(null);
                }

                // DIO addresses of 32 and above are folded into 1..16. When unit is 0 it is
                // derived from the raw address: address 50 becomes (50 - 32) % 16 + 1 = 3, with
                // unit 50 / 16 - 2 + 1 = 2, and addresses 32..47 map to unit 1. The result is at
                // most 16, so loading again leaves it unchanged. A non-zero unit is kept.
                if (DeviceTypes.isDioDevice(element.getDeviceType())) {
                    int address = element.getAddress();
                    if (address >= 32) {
                        element.setAddress((address - 32) % 16 + 1);
                        if (element.getUnit() == 0) {
                            element.setUnit(address / 16 - 2 + 1);
                        }
                    }
                }

                // Types 0, 3 and 5 are skipped, and so is every element when there are no alarms.
                // For the rest the control matrix is topped up like the ring alarm pairs, with -1
                // for each absent alarm. This happens only when the matrix has fewer entries than
                // there are alarms, and the matrix is sorted afterwards.
                if ((element.getType() == 0 || element.getType() == 3 || element.getType() == 5 || configuration.getAlarms().isEmpty())) {
                    continue;
                }
                if (element.controlMatrix == null) {
                    element.controlMatrix = new ArrayList<>();
                }
                if (element.controlMatrix.size() < configuration.getAlarms().size()) {
                    for (Alarm alarm : configuration.getAlarms()) {
                        boolean found = false;
                        for (AlarmValuePair<Integer> pair : element.controlMatrix) {
                            if (pair.getAlarm().equals(alarm)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            element.controlMatrix.add(new AlarmValuePair<>(alarm, -1));
                        }
                    }
                    Collections.sort(element.controlMatrix);
                }
            }

            // BACnet elements whose system type is BROKEN-LEFT or BROKEN-RIGHT are forced to
            // object type 45, the same type updateBACnetObjects gives them; every other BACnet
            // element keeps its stored object type.
            if (configuration.getBacnetElements() != null) {
                for (BACnetElement bacnetElement : configuration.getBacnetElements()) {

                    if (!"BROKEN-LEFT".equals(bacnetElement.getSystemElementType()) && !"BROKEN-RIGHT".equals(bacnetElement.getSystemElementType())) {
                        continue;
                    }
                    if (bacnetElement.getObjectType() == 45) {
                        continue;
                    }

                    bacnetElement.setObjectType(45);
                }
            }

            // Lists and BACnet settings absent from a stored object get the same defaults the
            // constructor uses: empty lists, port 0xBAC0 (decimal 47808) and net 1.
            if (configuration.getRingViews() == null) {
                configuration.setRingViews(new ArrayList<>());
            }

            if (configuration.getGateways() == null) {
                configuration.setGateways(new ArrayList<>());
            }

            if (configuration.getUsers() == null) {
                configuration.setUsers(new ArrayList<>());
            }

            if (configuration.bacnetPort == null) {
                configuration.bacnetPort = 0xBAC0;
            }
            if (configuration.bacnetNet == null) {
                configuration.bacnetNet = 1;
            }

            return configuration;

        } catch (FileNotFoundException ex) {
            // A file that cannot be opened is logged at SEVERE, and control then reaches the final
            // return null, so callers must check the result.
            Logger.getLogger(Configuration.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException | ClassNotFoundException ex) {
            // Stream errors and classes that cannot be resolved during deserialization are handled
            // the same way: logged, then null.
            Logger.getLogger(Configuration.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after a caught exception; a successful read returns from inside the try.
        return null;
    }

    /**
     * Public CSV entry point; it always includes the BACnet files. The returned map is keyed by
     * CSV file name and holds each loader's errors.
     */
    public static HashMap<String, List<CsvError>> initFromCsvFiles(File folder, Configuration configuration) throws IllegalArgumentException {
        return initFromCsvFiles(folder, configuration, true);
    }

    /**
     * Fills the given configuration from the CSV files in folder, replacing its lists with newly
     * built ones. Loaders run in a fixed order because later ones receive lists built earlier.
     * Alarms and auxiliary elements need rings, and elements need rings, zones and alarms. The
     * BACnet loaders need rings, and bacnet_elements.csv also needs elements. Null arguments are
     * rejected before any file is read.
     */
    private static HashMap<String, List<CsvError>> initFromCsvFiles(File folder, Configuration configuration, boolean bacnet) throws IllegalArgumentException {
        if (folder == null) {
            throw new IllegalArgumentException("Argument folder can not be null!");
        }
        if (configuration == null) {
            throw new IllegalArgumentException("Argument configuration can not be null!");
        }

        // One entry per file read, keyed by its CSV_FILE_* name; with bacnet false the four BACnet
        // names are absent from the map.
        HashMap<String, List<CsvError>> errors = new HashMap<>();
        CsvLoader csvLoader = CsvLoader.getInstance();

        //***rings.csv**
        List<Ring> rings = new ArrayList<>();
        // Each list starts empty, is filled by its loader and is then stored in the configuration
        // whether or not the loader reported errors, so partly loaded data is kept.
        List<CsvError> ringsErrors = csvLoader.loadRings(new File(folder, CSV_FILE_RINGS), rings);
        errors.put(CSV_FILE_RINGS, ringsErrors);
        configuration.setRings(rings);
        //**zones.csv**
        List<Zone> zones = new ArrayList<>();
        List<CsvError> zonesErrors = csvLoader.loadZones(new File(folder, CSV_FILE_ZONES), zones);
        errors.put(CSV_FILE_ZONES, zonesErrors);
        configuration.setZones(zones);
        //**alarms.csv**
        List<Alarm> alarms = new ArrayList<>();
        List<CsvError> alarmsErrors = csvLoader.loadAlarms(new File(folder, CSV_FILE_ALARMS), alarms, rings);
        errors.put(CSV_FILE_ALARMS, alarmsErrors);
        configuration.setAlarms(alarms);
        //**elements.csv**
        List<Element> elements = new ArrayList<>();
        List<CsvError> elementsErrors = 
        		  csvLoader.loadElements(
        				  new File(folder, CSV_FILE_ELEMENTS), 
        				  elements, 
        				  rings, 
        				  zones, 
        				  alarms
        				);
        errors.put(CSV_FILE_ELEMENTS, elementsErrors);
        configuration.setElements(elements);
        //**auxilary elements**
        List<AuxiliaryElement> auxiliaryElements = new ArrayList<>();
        List<CsvError> auxElementsErrors = 
        		  csvLoader.loadAuxiliaryElements(
        				  new File(folder, CSV_FILE_AUXILIARY_ELEMENTS), 
        				  auxiliaryElements, 
        				  rings
        				);
        errors.put(CSV_FILE_AUXILIARY_ELEMENTS, auxElementsErrors);
        configuration.setAuxiliaryElements(auxiliaryElements);

        // Lines up every ring's alarm value pairs with the alarm list by position. Pair i is
        // re-pointed at alarm i, and missing positions are appended with value true. Example:
        // three alarms and a ring with one pair give that pair alarm 0, then add pairs for alarms
        // 1 and 2. The list from getAlarmValuePairs is written to directly, so it must not be
        // null. Extra pairs beyond the alarm count stay as they are.
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            for (Ring ring : rings) {
                if (i < ring.getAlarmValuePairs().size()) {
                    ring.getAlarmValuePairs().get(i).setAlarm(alarm);
                } else {
                    ring.getAlarmValuePairs().add(new AlarmValuePair<>(alarm, true));
                }
            }
        }
        // With bacnet false, no BACnet file is read and updateBACnetObjects is not called, so the
        // configuration keeps whatever BACnet lists it already had. The device loader gets only
        // rings and no output list, and nothing from it is stored on the configuration.
        if (bacnet) {
        	//**BACnet structure**
            //**bacnet_rings.csv**
            List<CsvError> loadBACnetDevicesErrors = 
            		  csvLoader.loadBACnetDevices(
            				  new File(folder, CSV_FILE_BACNET_DEVICES), 
            				  rings
            				);
            errors.put(CSV_FILE_BACNET_DEVICES, loadBACnetDevicesErrors);
            //**bacnet_elements.csv**
            List<BACnetElement> bacnetElements = new ArrayList<>(elements.size() + rings.size() * 13);
            // The list capacity allows one entry per element plus 13 per ring, the number of
            // system BACnet elements updateBACnetObjects creates for each ring; it is only a size
            // hint.
            List<CsvError> loadBACnetElementsErrors = 
            		csvLoader.loadBACnetElements(
            				new File(folder, CSV_FILE_BACNET_ELEMENTS), 
            				bacnetElements, 
            				rings,
            				elements
            			);
            errors.put(CSV_FILE_BACNET_ELEMENTS, loadBACnetElementsErrors);
            // Stored so that updateBACnetObjects below can read instance IDs from these CSV rows
            // by name before it replaces the list.
            configuration.setBacnetElements(bacnetElements);
            //**bacnet_binary_objects.csv**
            List<BACnetBinaryObject> bacnetBinaryObjects = new ArrayList<>();
            List<CsvError> loadBACnetBinObjectsErrors = 
            		csvLoader.loadBACnetBinaryObjects(
            				new File(folder, CSV_FILE_BACNET_BINARY_OBJECTS),
            				bacnetBinaryObjects, 
            				rings
            			);
            errors.put(CSV_FILE_BACNET_BINARY_OBJECTS, loadBACnetBinObjectsErrors);
            configuration.setBacnetBinaryObjects(bacnetBinaryObjects);
            //**bacnet_multistate_objects.csv**
            List<BACnetMultistateObject> bacnetMultistateObjects = new ArrayList<>();
            List<CsvError> loadBACnetMultistateObjectsErrors = 
            		csvLoader.loadBACnetMultistateObjects(
            				new File(folder, CSV_FILE_BACNET_MULTISTATE_OBJECTS), 
            				bacnetMultistateObjects, 
            				rings
            		);
            errors.put(CSV_FILE_BACNET_MULTISTATE_OBJECTS, loadBACnetMultistateObjectsErrors);
            configuration.setBacnetMultistateObjects(bacnetMultistateObjects);

            // Runs last, once rings, elements and the CSV BACnet elements are all present. The
            // argument true makes it copy instance IDs from the CSV rows by element name rather
            // than hand out free ones.
            configuration.updateBACnetObjects(true);
        }
        return errors;
    }

    /**
     * Builds a new configuration from a CSV folder, including BACnet data. The per-file errors are
     * discarded; callers that need them should call initFromCsvFiles on their own instance. A null
     * folder throws IllegalArgumentException.
     */
    public static Configuration createConfigurationFromCsvFiles(File folder) {
        Configuration configuration = new Configuration();
        initFromCsvFiles(folder, configuration);
        return configuration;
    }
    
    /**
     * Like createConfigurationFromCsvFiles but skips the BACnet files and updateBACnetObjects, so
     * the BACnet lists stay the empty ones the constructor made.
     */
    public static Configuration createConfigurationFromCsvFilesWithoutBACnet(File folder) {
        Configuration configuration = new Configuration();
        initFromCsvFiles(folder, configuration, false);
        return configuration;
    }

    /**
     * Shared by save and saveAs. Writes the whole object graph with standard Java serialization
     * and replaces any existing content of the file; the transient file field is not written. It
     * returns true only after the write and flush complete. A null file throws
     * IllegalArgumentException instead of returning false. I/O failures are logged at SEVERE and
     * give false; an exception from close is swallowed and does not change the result.
     */
    private static boolean save(Configuration configuration, File file) {
        if (file == null) {
            throw new IllegalArgumentException("File can not be null!");
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            oos.writeObject(configuration);
            oos.flush();
            return true;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Configuration.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Configuration.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * No file is associated, so save() throws until setFile is called; saveAs works without one.
     */
    public Configuration() {
        this(null);
    }

    /**
     * Starts with empty lists, port 0xBAC0 and net 1, the same defaults load gives a stored object
     * that lacks them.
     */
    public Configuration(File file) {
        this.file = file;
        bacnetPort = 0xBAC0;
        bacnetNet = 1;
        rings = new ArrayList<>();
        zones = new ArrayList<>();
        elements = new ArrayList<>();
        alarms = new ArrayList<>();
        auxiliaryElements = new ArrayList<>();
        bacnetElements = new ArrayList<>();
        bacnetBinaryObjects = new ArrayList<>();
        bacnetMultistateObjects = new ArrayList<>();
        ringViews = new ArrayList<>();
        gateways = new ArrayList<>();
        users = new ArrayList<>();
        ringsTableCustomColumns = new CustomColumnsHandler();
        elementsTableCustomColumns = new CustomColumnsHandler();
        alarmsTableCustomColumns = new CustomColumnsHandler();
        zonesTableCustomColumns = new CustomColumnsHandler();
        bacnetBinaryObjectsTableCustomColumns = new CustomColumnsHandler();
        bacnetMultistateObjectsTableCustomColumns = new CustomColumnsHandler();
    }

    public byte[] getSignatureKey() {
        return signatureKey;
    }

    public void setSignatureKey(byte[] signatureKey) {
        this.signatureKey = signatureKey;
    }

    /**
     * Unboxes the stored Integer; the constructor and load both give it a value, and the setter
     * only accepts an int.
     */
    public int getBACnetPort() {
        return bacnetPort;
    }

    public void setBACnetPort(int bacnetPort) {
        this.bacnetPort = bacnetPort;
    }

    public Integer getBACnetNet() {
        return bacnetNet;
    }

    public void setBACnetNet(Integer bacnetNet) {
        this.bacnetNet = bacnetNet;
    }

    public List<Ring> getRings() {
        return rings;
    }

    /**
     * The setters keep the list reference they are given without copying it, so later changes made
     * through the caller's reference show up in this configuration.
     */
    public void setRings(List<Ring> rings) {
        this.rings = rings;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public List<Element> getElements() {
        return elements;
    }

    public void setElements(List<Element> elements) {
        this.elements = elements;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    public List<AuxiliaryElement> getAuxiliaryElements() {
        return auxiliaryElements;
    }

    public void setAuxiliaryElements(List<AuxiliaryElement> auxiliaryElements) {
        this.auxiliaryElements = auxiliaryElements;
    }

    public List<BACnetElement> getBacnetElements() {
        return bacnetElements;
    }

    public void setBacnetElements(List<BACnetElement> bacnetElements) {
        this.bacnetElements = bacnetElements;
    }

    public List<BACnetBinaryObject> getBacnetBinaryObjects() {
        return bacnetBinaryObjects;
    }

    public void setBacnetBinaryObjects(List<BACnetBinaryObject> bacnetBinaryObjects) {
        this.bacnetBinaryObjects = bacnetBinaryObjects;
    }

    public List<BACnetMultistateObject> getBacnetMultistateObjects() {
        return bacnetMultistateObjects;
    }

    public void setBacnetMultistateObjects(List<BACnetMultistateObject> bacnetMultistateObjects) {
        this.bacnetMultistateObjects = bacnetMultistateObjects;
    }

    public List<RingView> getRingViews() {
        return ringViews;
    }

    public void setRingViews(List<RingView> ringViews) {
        this.ringViews = ringViews;
    }

    public List<Gateway> getGateways() {
        return gateways;
    }

    public void setGateways(List<Gateway> gateways) {
        this.gateways = gateways;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public File getFile() {
        return file;
    }

    /**
     * Only the target used by save(); the field is transient and never written to the file.
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Rebuilds BACnet devices and BACnet elements from rings and elements.
     * This function also assigns object type and role to the BACnet elements.
     *
     * @param initFromCSV {@code true} to take instance IDs from the current
     * {@code bacnetElements} by name, {@code false} to assign free instance IDs
     * to elements that have none.
     */
    public void updateBACnetObjects(boolean initFromCSV) {
        // Both result lists are built fresh on each call. Existing BACnet elements come back only
        // through the equality lookups in the two helper methods, which is how their instance IDs
        // survive.
        List<BACnetDevice> newDevices = new ArrayList<>(rings.size());
        List<BACnetElement> newElements = new LinkedList<>();
        //<editor-fold desc="Reserved ID for System BACnet Objects" defaultstate="collapsed">
        HashMap<Ring, List<Integer>> usedBinID = new HashMap<>();
        // Per-ring lists of instance IDs already taken, one per pool: binary (object type 3),
        // multistate (13) and the pool for type 45. They are filled while objects are gathered and
        // consulted when free IDs are handed out.
        HashMap<Ring, List<Integer>> usedMulID = new HashMap<>();
        HashMap<Ring, List<Integer>> usedIntID = new HashMap<>();
        for (Ring r : rings) {
            usedBinID.put(r, new LinkedList<>());
            usedMulID.put(r, new LinkedList<>());
            usedIntID.put(r, new LinkedList<>());
        }
        //</editor-fold>
        List<Integer> devIDs = new LinkedList<>();

        // Each ring gets exactly one device, created with instance id -1 when it has none. Only
        // positive device ids count as taken and are collected, so fresh ids skip them later.
        // newDevices keeps ring order, which decides the network number and starting instance id
        // each device gets below.
        for (int i = 0; i < rings.size(); i++) {
            Ring ring = rings.get(i);
            BACnetDevice device;
            if (ring.getBacnetDevice() == null) {
                device = new BACnetDevice(ring, null, -1);
                ring.setBacnetDevice(device);
            } else {
                device = ring.getBacnetDevice();
            }
            if (device.getInstanceId() > 0) {
                devIDs.add(device.getInstanceId());
            }
            newDevices.add(i, device);

            //<editor-fold desc="Ring System Elements" defaultstate="collapsed">
            BACnetElement element = getBACnetElementForSystemStatus(rings.get(i), "OK");
            // Thirteen system objects per ring in a fixed order, with roles 6 to 18: ten binary
            // ones (roles 6-15), APP-STATUS as multistate (role 16), and BROKEN-LEFT and
            // BROKEN-RIGHT as type 45 (roles 17 and 18). Each positive id goes into the pool that
            // matches the type the object is given.
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            // Object type and role are overwritten even on a reused element, so any stored values
            // for them are always replaced.
            element.setObjectType(3);
            element.setRole(6);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "BUS-BROKEN-LEFT");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(7);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "BUS-BROKEN-RIGHT");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(8);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "SHORT-CIRCUIT-LEFT");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(9);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "SHORT-CIRCUIT-RIGHT");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(10);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "BUS-ALL");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(11);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "EXT-ALL");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(12);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "NO-TIMEOUT");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(13);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "NO-END-SWITCH-ERROR");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(14);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "IBUS");
            if (element.getInstanceID() > 0) {
                usedBinID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(3);
            element.setRole(15);
            newElements.add(element);

            // APP-STATUS is the only multistate system object, so its id goes into the multistate
            // pool rather than the binary one.
            element = getBACnetElementForSystemStatus(rings.get(i), "APP-STATUS");
            if (element.getInstanceID() > 0) {
                usedMulID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(13);
            element.setRole(16);
            newElements.add(element);

            // Both BROKEN objects use type 45 and the third pool; load also coerces stored BACnet
            // elements with these system types to 45.
            element = getBACnetElementForSystemStatus(rings.get(i), "BROKEN-LEFT");
            if (element.getInstanceID() > 0) {
                usedIntID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(45);
            element.setRole(17);
            newElements.add(element);

            element = getBACnetElementForSystemStatus(rings.get(i), "BROKEN-RIGHT");
            if (element.getInstanceID() > 0) {
                usedIntID.get(rings.get(i)).add(element.getInstanceID());
            }
            element.setObjectType(45);
            element.setRole(18);
            newElements.add(element);
            //</editor-fold>
        }

        //<editor-fold desc="Elements" defaultstate="collapsed">
        Collections.sort(elements);

        // The sort just above reorders the configuration's own element list by Element's natural
        // order. indexInRing is then numbered from 1 within each ring in that order, matched by
        // ring id: ring 1 holding e1 and e2 and ring 2 holding e3 give 1, 2 and 1.
        for (Ring ring : rings) {
            int elementCount = 1;
            for (Element element : elements) {
                if (element.getRingId() == ring.getId()) {
                    element.setIndexInRing(elementCount++);
                }
            }
        }

        // Keeps the first element seen for each pair of ring id and unit on FIO devices, so each
        // FIO unit gets one BACnet object however many of its elements exist.
        List<Element> fios = new LinkedList<>();

        // Ring ids are used as 1-based positions in rings: with three rings only ids 1 to 3 are
        // handled, and any element outside that range gets no BACnet objects at all.
        for (Element element : elements) {
            //<editor-fold desc="Element: element loop" defaultstate="collapsed">
            if (element.getRingId() - 1 < 0 || element.getRingId() - 1 >= rings.size()) {
                continue;
            }

            //<editor-fold desc="Find or create DI/DO BACnet element" defaultstate="collapsed">
            if (element.getType() == 3 || element.getType() == 4) {
                // Type 3 and 4 elements get a single binary object with role 2, named with "di"
                // for type 3 and "do" for type 4; the continue below keeps them out of the damper
                // objects.
                BACnetElement bacnetElement = getBACnetElement(element, element.getType() == 3 ? "di" : "do", false);
                if (bacnetElement.getInstanceID() > 0) {
                    usedBinID.get(element.getRing()).add(bacnetElement.getInstanceID());
                }
                bacnetElement.setObjectType(3);
                bacnetElement.setRole(2);
                newElements.add(bacnetElement);

                // The FIO collection sees only these type 3 and 4 elements; duplicates are found
                // by ring id and unit, not by element identity.
                if (DeviceTypes.isFIODevice(element.getDeviceType())) {
                    boolean found = false;
                    for (Element fio : fios) {
                        if (fio.getRingId() == element.getRingId() && fio.getUnit() == element.getUnit()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        fios.add(element);
                    }
                }

                continue; // terminal element
            }
            //</editor-fold>

            if ((DeviceTypes.isLocalDevice(element.getDeviceType()) && !element.isEnabled())) {
                // Disabled local devices get no damper objects; disabled devices that are not
                // local still get them.
                continue;
            }

            //<editor-fold desc="Find or create DA/DB" defaultstate="collapsed">
            BACnetElement damper_A = getBACnetElement(element, "damper_A", false);
            // Every remaining element gets two multistate objects: damper_A with role 1 and
            // damper_B with role 0. Both ids go into the multistate pool of the element's ring.
            if (damper_A.getInstanceID() > 0) {
                usedMulID.get(element.getRing()).add(damper_A.getInstanceID());
            }
            damper_A.setObjectType(13);
            damper_A.setRole(1);
            newElements.add(damper_A);

            BACnetElement damper_B = getBACnetElement(element, "damper_B", false);
            if (damper_B.getInstanceID() > 0) {
                usedMulID.get(element.getRing()).add(damper_B.getInstanceID());
            }
            damper_B.setObjectType(13);
            damper_B.setRole(0);
            newElements.add(damper_B);
            //</editor-fold>

            //</editor-fold>
        }

        // FIO objects are added after all element objects. Each is built by the FIO factory from
        // the representative element and its ring, and uses the multistate pool with role 3.
        for (Element fio : fios) {
            //<editor-fold desc="FIO element" defaultstate="collapsed">
            BACnetElement bacnetElement = getBACnetElement(fio, null, true);
            if (bacnetElement.getInstanceID() > 0) {
                usedMulID.get(fio.getRing()).add(bacnetElement.getInstanceID());
            }
            bacnetElement.setObjectType(13);
            bacnetElement.setRole(3);
            newElements.add(bacnetElement);
            //</editor-fold>
        }

        //</editor-fold>

        Collections.sort(newElements, new Comparator<BACnetElement>() {
            // Orders by ring id, then by indexInRing. Collections.sort is stable, so entries with
            // equal keys keep the order they were added in.
            @Override
            public int compare(BACnetElement e1, BACnetElement e2) {
                int ringID1 = e1.getRing().getId();
                int ringID2 = e2.getRing().getId();
                if (ringID1 != ringID2) {
                    return ringID1 - ringID2;
                } else {
                    return e1.getIndexInRing() - e2.getIndexInRing();
                }
            }
        });

        // The previous list, whether from CSV or an earlier call, now serves only as an id source.
        // From here on the field holds the rebuilt list, so any old BACnet element that no new one
        // equals is dropped.
        List<BACnetElement> bacnetElementsFromCSV = bacnetElements;
        bacnetElements = newElements;
        // CSV mode matches ids by name alone. If two old elements share a name, the later one's id
        // wins because HashMap.put overwrites. New elements whose name is not found keep the id
        // they already had.
        if (initFromCSV) {
            Map<String, Integer> instanceIdsFromCSV = new HashMap<>();
            bacnetElementsFromCSV.stream().forEach((element) -> {
                Integer integer = instanceIdsFromCSV.put(element.getName(), element.getInstanceID());
            });

            bacnetElements.forEach((bacnetElement) -> {
                String elementName = bacnetElement.getName();
                if (instanceIdsFromCSV.containsKey(elementName)) {
                    bacnetElement.setInstanceID(instanceIdsFromCSV.get(elementName));
                }
            });
        } else {
            // Allocation mode keeps three counters per ring, one per pool, each starting at 1.
            // Only objects with an id below 1 get one. The counter skips ids already in that
            // pool's used list, the chosen id is recorded as used, and the counter moves past it.
            // Example: a ring with used binary ids 1, 2 and 4 gives the next new binary object 3
            // and the one after it 5.
            HashMap<Ring, Integer> binID = new HashMap<>();
            HashMap<Ring, Integer> mulID = new HashMap<>();
            HashMap<Ring, Integer> intID = new HashMap<>();

            for (Ring r : rings) {
                binID.put(r, 1);
                mulID.put(r, 1);
                intID.put(r, 1);
            }

            for (BACnetElement element : bacnetElements) {
                if (element.getInstanceID() < 1) {
                    List<Integer> used = null;
                    int lastID = 0;
                    switch (element.getObjectType()) {
                        case 3:
                            used = usedBinID.get(element.getRing());
                            lastID = binID.get(element.getRing());
                            break;
                        case 13:
                            used = usedMulID.get(element.getRing());
                            lastID = mulID.get(element.getRing());
                            break;
                        case 45:
                            used = usedIntID.get(element.getRing());
                            lastID = intID.get(element.getRing());
                            break;
                    }

                    // Object types other than 3, 13 and 45 have no pool, so such objects keep an
                    // id below 1.
                    if (used == null || lastID <= 0) {
                        continue;
                    }

                    while (used.contains(lastID)) {
                        lastID++;
                    }
                    used.add(lastID);

                    // Post-increment: the object gets lastID, and the counter saved below becomes
                    // lastID + 1.
                    element.setInstanceID(lastID++);

                    switch (element.getObjectType()) {
                        case 3:
                            binID.put(element.getRing(), lastID);
                            break;
                        case 13:
                            mulID.put(element.getRing(), lastID);
                            break;
                        case 45:
                            intID.put(element.getRing(), lastID);
                            break;
                    }
                }
            }

        }

        // Devices without a positive instance id get the smallest free id counting up from 1:
        // existing ids 1 and 3 give new devices 2 and then 4. On every call, every device is given
        // a new network number and starting instance id in ring order: 536, 537, … and 10000,
        // 11000, ….
        int id = 1;
        int networkNumber = 536;
        int startingInstanceId = 10000;

        for (BACnetDevice d : newDevices) {
            if (d.getInstanceId() < 1) {
                while (devIDs.contains(id)) {
                    id++;
                }
                devIDs.add(id);
                d.setInstanceId(id++);
            }
            d.setNetworkNumber(networkNumber++);
            d.setStartingInstanceId(startingInstanceId);
            startingInstanceId += 1000;
        }

        // Only creates absent lists; this method never changes the binary or multistate objects
        // themselves.
        if (bacnetBinaryObjects == null) {
            bacnetBinaryObjects = new ArrayList<>();
        }
        if (bacnetMultistateObjects == null) {
            bacnetMultistateObjects = new ArrayList<>();
        }
    }

    /**
     * Builds the candidate system object for the ring and type. If an equal object is already in
     * bacnetElements (List.indexOf compares with equals), that one is returned, so its instance id
     * and other state survive the rebuild. Otherwise the new candidate is returned.
     */
    private BACnetElement getBACnetElementForSystemStatus(Ring ring, String systemElementType) {
        BACnetElement element = BACnetElement.Factory.createSystemBACnetElement(ring, systemElementType);

        if (bacnetElements == null) {
            return element;
        }

        int indexOf = bacnetElements.indexOf(element);
        return (indexOf == -1) ? element : bacnetElements.get(indexOf);
    }

    /**
     * Same lookup for element objects. The FIO factory is used when isFIO is true, and elementType
     * is then ignored. Otherwise the plain factory gets elementType, which the callers here pass
     * as "di", "do", "damper_A" or "damper_B".
     */
    private BACnetElement getBACnetElement(Element element, String elementType, boolean isFIO) {
        Ring ring = element.getRing();
        BACnetElement bacnetElement = isFIO ? BACnetElement.Factory.createFIOBACnetElement(ring, element) : BACnetElement.Factory.createBACnetElement(element, elementType);
        if (bacnetElements == null) {
            return bacnetElement;
        }

        int indexOf = bacnetElements.indexOf(bacnetElement);
        return (indexOf == -1) ? bacnetElement : bacnetElements.get(indexOf);
    }

    //<editor-fold desc="getLegacyBACnetElement(s)" defaultstate="collapsed">
    public List<BACnetElement> getLegacyBACnetElements(Element element) {
        // Finds non-FIO BACnet objects whose element is this exact instance. Type 3 and 4 elements
        // get the first match alone. Other elements need two matches, returned as soon as the
        // second is found in list order. With fewer than two, or none for type 3 and 4, the result
        // is null.
        List<BACnetElement> be = null;
        for (BACnetElement b : bacnetElements) {
            if (!b.isFio() && b.getElement() == element) {
                if (element.getType() == 3
                        || element.getType() == 4) {
                    return Collections.singletonList(b);
                }
                if (be == null) {
                    be = new ArrayList<>(2);
                    be.add(b);
                } else {
                    be.add(b);
                    return be;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first FIO object whose unit equals unitIndex and whose ring equals ring, or
     * null; the ring is compared with equals, not identity.
     */
    public BACnetElement getLegacyBACnetElementForFIO(Ring ring, int unitIndex) {
        for (BACnetElement b : bacnetElements) {
            if (b.isFio() && b.getUnit() == unitIndex && b.getRing().equals(ring)) {
                return b;
            }
        }
        return null;
    }
    //</editor-fold>

    /**
     * Get custom columns handler for Rings table from this application.
     */
    public CustomColumnsHandler getRingsTableCustomColumns() {
        // Created on demand so callers never get null, including for a deserialized object whose
        // handler field is null.
        if (ringsTableCustomColumns == null) {
            ringsTableCustomColumns = new CustomColumnsHandler();
        }
        return ringsTableCustomColumns;
    }

    /**
     * Get custom columns handler for Elements table from this application.
     */
    public CustomColumnsHandler getElementsTableCustomColumns() {
        if (elementsTableCustomColumns == null) {
            elementsTableCustomColumns = new CustomColumnsHandler();
        }
        return elementsTableCustomColumns;
    }

    /**
     * Get custom columns handler for Alarms table from this application.
     */
    public CustomColumnsHandler getAlarmsTableCustomColumns() {
        if (alarmsTableCustomColumns == null) {
            alarmsTableCustomColumns = new CustomColumnsHandler();
        }
        return alarmsTableCustomColumns;
    }

    /**
     * Get custom columns handler for Zones table from this application.
     */
    public CustomColumnsHandler getZonesTableCustomColumns() {
        if (zonesTableCustomColumns == null) {
            zonesTableCustomColumns = new CustomColumnsHandler();
        }
        return zonesTableCustomColumns;
    }

    /**
     * Get custom columns handler for BACnet Binary Objects table from this
     * application.
     */
    public CustomColumnsHandler getBacnetBinaryObjectsTableCustomColumns() {
        if (bacnetBinaryObjectsTableCustomColumns == null) {
            bacnetBinaryObjectsTableCustomColumns = new CustomColumnsHandler();
        }
        return bacnetBinaryObjectsTableCustomColumns;
    }

    /**
     * Get custom columns handler for BACnet Multistate Objects table from this
     * application.
     */
    public CustomColumnsHandler getBacnetMultistateObjectsTableCustomColumns() {
        if (bacnetMultistateObjectsTableCustomColumns == null) {
            bacnetMultistateObjectsTableCustomColumns = new CustomColumnsHandler();
        }
        return bacnetMultistateObjectsTableCustomColumns;
    }

    /**
     * Get custom columns handler for Ring Views table from this application.
     */
    public CustomColumnsHandler getRingViewsTableCustomColumns() {
        // The constructor does not create this handler, so on a new instance the first call always
        // creates it.
        if (ringViewsTableCustomColumns == null) {
            ringViewsTableCustomColumns = new CustomColumnsHandler();
        }
        return ringViewsTableCustomColumns;
    }

    /**
     * Get custom columns handler for Gateways table from this application.
     */
    public CustomColumnsHandler getGatewaysTableCustomColumns() {
        if (gatewaysTableCustomColumns == null) {
            gatewaysTableCustomColumns = new CustomColumnsHandler();
        }
        return gatewaysTableCustomColumns;
    }

    /**
     * Get custom columns handler for Users table from this application.
     */
    public CustomColumnsHandler getUsersViewsTableCustomColumns() {
        if (usersViewsTableCustomColumns == null) {
            usersViewsTableCustomColumns = new CustomColumnsHandler();
        }
        return usersViewsTableCustomColumns;
    }

    @Override
    public int hashCode() {
        // Combines port, net and the eleven model lists; the signature key, file and column
        // handlers are left out, in step with equals.
        int hash = 3;
        hash = 61 * hash + Objects.hashCode(this.bacnetPort);
        hash = 61 * hash + Objects.hashCode(this.bacnetNet);
        hash = 61 * hash + Objects.hashCode(this.rings);
        hash = 61 * hash + Objects.hashCode(this.zones);
        hash = 61 * hash + Objects.hashCode(this.elements);
        hash = 61 * hash + Objects.hashCode(this.alarms);
        hash = 61 * hash + Objects.hashCode(this.auxiliaryElements);
        hash = 61 * hash + Objects.hashCode(this.bacnetElements);
        hash = 61 * hash + Objects.hashCode(this.bacnetBinaryObjects);
        hash = 61 * hash + Objects.hashCode(this.bacnetMultistateObjects);
        hash = 61 * hash + Objects.hashCode(this.ringViews);
        hash = 61 * hash + Objects.hashCode(this.gateways);
        hash = 61 * hash + Objects.hashCode(this.users);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only for the same runtime class with equal port, net and lists; lists compare with
        // List.equals, so order matters.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Configuration other = (Configuration) obj;
        if (!Objects.equals(this.bacnetPort, other.bacnetPort)) {
            return false;
        }
        if (!Objects.equals(this.bacnetNet, other.bacnetNet)) {
            return false;
        }
        if (!Objects.equals(this.rings, other.rings)) {
            return false;
        }
        if (!Objects.equals(this.zones, other.zones)) {
            return false;
        }
        if (!Objects.equals(this.elements, other.elements)) {
            return false;
        }
        if (!Objects.equals(this.alarms, other.alarms)) {
            return false;
        }
        if (!Objects.equals(this.auxiliaryElements, other.auxiliaryElements)) {
            return false;
        }
        if (!Objects.equals(this.bacnetElements, other.bacnetElements)) {
            return false;
        }
        if (!Objects.equals(this.bacnetBinaryObjects, other.bacnetBinaryObjects)) {
            return false;
        }
        if (!Objects.equals(this.bacnetMultistateObjects, other.bacnetMultistateObjects)) {
            return false;
        }
        if (!Objects.equals(this.ringViews, other.ringViews)) {
            return false;
        }
        if (!Objects.equals(this.gateways, other.gateways)) {
            return false;
        }
        if (!Objects.equals(this.users, other.users)) {
            return false;
        }
        return true;
    }

    /**
     * Saves this configuration to the file to which it is currently associated.
     *
     * @return {@code true} if a configuration was saved to file and
     * {@code false} if something went wrong.
     */
    public boolean save() {

        // Writes to the associated file; with no file set, the shared save throws
        // IllegalArgumentException.
        return save(this, file);
    }

    /**
     * Saves this configuration to provided {@code file}.
     *
     * @param file File to save configuration.
     *
     * @return {@code true} if a configuration was saved to file and
     * {@code false} if something went wrong.
     */
    public boolean saveAs(File file) {

        return save(this, file);
    }

    /**
     * Returns a deep clone of this configuration.
     *
     * @return A deep clone of this configuration.
     * @throws CloneNotSupportedException This should never happen...
     */
    @Override
    public Configuration clone() throws CloneNotSupportedException {

        // super.clone copies every field by reference, file included; the blocks below replace
        // each shared list with a copy. Order matters: rings come first because elements, alarms,
        // auxiliary elements and BACnet objects re-point their ring by its index in the original
        // list, and elements come before zones because zone members are re-pointed the same way.
        Configuration configuration = (Configuration) super.clone();

        // A new array holding the same bytes, so the copy's key can change without touching this
        // one.
        if (signatureKey != null) {
            byte[] clonedSignatureKey = new byte[signatureKey.length];
            System.arraycopy(signatureKey, 0, clonedSignatureKey, 0, signatureKey.length);
            configuration.setSignatureKey(clonedSignatureKey);
        }

        if (rings != null) {
            List<Ring> cloned = new ArrayList<>(rings.size());
            for (Ring ring : rings) {
                cloned.add(ring.clone());
            }
            configuration.rings = cloned;
        }

        // A referenced ring found in the original list by equals is swapped for the clone at the
        // same index; a ring not in the list gets its own clone. Example: an element on
        // rings.get(1) ends up on configuration.getRings().get(1).
        if (elements != null) {
            List<Element> cloned = new ArrayList<>(elements.size());
            for (Element element : elements) {
                Element clone = element.clone();
                if (clone.getRing() != null) {
                    int indexOf = rings.indexOf(clone.getRing());
                    if (indexOf != -1) {
                        clone.setRing(configuration.getRings().get(indexOf));
                    } else {
                        clone.setRing(clone.getRing().clone());
                    }
                }
                // openZones is copied into a new list so the two configurations do not share it.
                if (clone.getOpenZones() != null) {
                    List<Integer> clonedOpenZones = new ArrayList<>(clone.getOpenZones().size());
                    clonedOpenZones.addAll(clone.getOpenZones());
                    clone.setOpenZones(clonedOpenZones);
                }
                cloned.add(clone);
            }
            configuration.elements = cloned;
        }

        // Zone members are mapped to the cloned elements by index, and each cloned member is
        // registered on the cloned zone with addZone. A member not in the list is cloned on its
        // own, and a null member list becomes an empty one.
        if (zones != null) {
            List<Zone> cloned = new ArrayList<>(zones.size());
            for (Zone zone : zones) {
                Zone clone = zone.clone();
                List<Element> zoneElements = zone.getElements();
                if (zoneElements != null) {
                    List<Element> clonedZoneElements = new ArrayList<>(zoneElements.size());
                    for (Element e : zoneElements) {
                        int indexOf = elements.indexOf(e);
                        if (indexOf != -1) {
                            Element clonedElement = configuration.getElements().get(indexOf);
                            clonedElement.addZone(clone);
                            clonedZoneElements.add(clonedElement);
                        } else {
                            Element clonedElement = e.clone();
                            clonedElement.addZone(clone);
                            clonedZoneElements.add(clonedElement);
                        }
                    }
                    clone.setElements(clonedZoneElements);
                } else {
                    clone.setElements(new ArrayList<>());
                }
                cloned.add(clone);
            }
            configuration.zones = cloned;
        }

        // Alarms get the same ring re-pointing as elements; they must be cloned before the pair
        // lists below are rebuilt.
        if (alarms != null) {
            List<Alarm> cloned = new ArrayList<>(alarms.size());
            for (Alarm alarm : alarms) {
                Alarm clone = alarm.clone();
                if (clone.getRing() != null) {
                    int indexOf = rings.indexOf(clone.getRing());
                    if (indexOf != -1) {
                        clone.setRing(configuration.getRings().get(indexOf));
                    } else {
                        clone.setRing(clone.getRing().clone());
                    }
                }
                cloned.add(clone);
            }
            configuration.alarms = cloned;
        }

        // Rebuilds ring alarm pairs against the cloned alarms. Each original pair gives a new pair
        // with the same value, pointing at the alarm at the same index in the cloned list, or at a
        // fresh alarm clone if it is not in the list. The list is then sorted. Rings are matched
        // by position, so both rings lists must line up.
        if (rings != null) {
            for (int i = 0; i < rings.size(); i++) {
                Ring ring = rings.get(i);
                Ring cloned = configuration.rings.get(i);
                for (int j = 0; j < ring.getAlarmValuePairs().size(); j++) {
                    AlarmValuePair<Boolean> pair = ring.alarmValuePairs.get(j);
                    AlarmValuePair<Boolean> clonedPair;
                    int indexOf = alarms.indexOf(pair.getAlarm());
                    if (indexOf != -1) {
                        clonedPair = new AlarmValuePair<>(configuration.getAlarms().get(indexOf), pair.getValue());
                    } else {
                        clonedPair = new AlarmValuePair<>(pair.getAlarm().clone(), pair.getValue());
                    }
                    cloned.alarmValuePairs.add(clonedPair);
                }
                if (cloned.alarmValuePairs != null) {
                    Collections.sort(cloned.alarmValuePairs);
                }
            }
        }
        // Same rebuild for each element's control matrix, skipped when the original element has
        // none.
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                Element element = elements.get(i);
                Element cloned = configuration.elements.get(i);
                if (element.getControlMatrix() != null) {
                    for (int j = 0; j < element.getControlMatrix().size(); j++) {
                        AlarmValuePair<Integer> pair = element.controlMatrix.get(j);
                        AlarmValuePair<Integer> clonedPair;
                        int indexOf = alarms.indexOf(pair.getAlarm());
                        if (indexOf != -1) {
                            clonedPair = new AlarmValuePair<>(configuration.getAlarms().get(indexOf), pair.getValue());
                        } else {
                            clonedPair = new AlarmValuePair<>(pair.getAlarm().clone(), pair.getValue());
                        }
                        cloned.controlMatrix.add(clonedPair);
                    }
                }
                if (cloned.controlMatrix != null) {
                    Collections.sort(cloned.controlMatrix);
                }
            }
        }

        // Auxiliary elements get the same ring re-pointing as elements.
        if (auxiliaryElements != null) {
            List<AuxiliaryElement> cloned = new ArrayList<>(auxiliaryElements.size());
            for (AuxiliaryElement auxiliaryElement : auxiliaryElements) {
                AuxiliaryElement clone = auxiliaryElement.clone();
                if (clone.getRing() != null) {
                    int indexOf = rings.indexOf(clone.getRing());
                    if (indexOf != -1) {
                        clone.setRing(configuration.getRings().get(indexOf));
                    } else {
                        clone.setRing(clone.getRing().clone());
                    }
                }
                cloned.add(clone);
            }
            configuration.auxiliaryElements = cloned;
        }

        if (bacnetElements != null) {
            List<BACnetElement> cloned = new ArrayList<>(bacnetElements.size());
            for (BACnetElement element : bacnetElements) {
                BACnetElement clone = element.clone();
                // Only FIO and system objects keep a ring of their own; the others follow their element.
                if (clone.getRing() != null && (clone.isFio() || clone.getElement() == null)) {
                    int indexOf = rings.indexOf(clone.getRing());
                    if (indexOf != -1) {
                        clone.setRing(configuration.getRings().get(indexOf));
                    } else {
                        clone.setRing(clone.getRing().clone());
                    }
                }

                // A referenced element is mapped to its clone by index, or cloned on its own when
                // not in the list; this runs whether or not the ring was re-pointed above.
                if (clone.getElement() != null) {
                    int indexOf = elements.indexOf(clone.getElement());
                    if (indexOf != -1) {
                        clone.setElement(configuration.getElements().get(indexOf));
                    } else {
                        clone.setElement(clone.getElement().clone());
                    }
                }

                cloned.add(clone);
            }
            configuration.bacnetElements = cloned;
        }

        // Binary objects, and multistate objects below, get the same ring re-pointing.
        if (bacnetBinaryObjects != null) {
            List<BACnetBinaryObject> cloned = new ArrayList<>(bacnetBinaryObjects.size());
            for (BACnetBinaryObject binaryObject : bacnetBinaryObjects) {
                BACnetBinaryObject clone = binaryObject.clone();
                if (clone.getRing() != null) {
                    int indexOf = rings.indexOf(clone.getRing());
                    if (indexOf != -1) {
                        clone.setRing(configuration.getRings().get(indexOf));
                    } else {
                        clone.setRing(clone.getRing().clone());
                    }
                }
                cloned.add(clone);
            }
            configuration.bacnetBinaryObjects = cloned;
        }

        if (bacnetMultistateObjects != null) {
            List<BACnetMultistateObject> cloned = new ArrayList<>(bacnetMultistateObjects.size());
            for (BACnetMultistateObject multistateObject : bacnetMultistateObjects) {
                BACnetMultistateObject clone = multistateObject.clone();
                if (clone.getRing() != null) {
                    int indexOf = rings.indexOf(clone.getRing());
                    if (indexOf != -1) {
                        clone.setRing(configuration.getRings().get(indexOf));
                    } else {
                        clone.setRing(clone.getRing().clone());
                    }
                }
                cloned.add(clone);
            }
            configuration.bacnetMultistateObjects = cloned;
        }

        // Ring views and gateways are cloned one by one; no references inside them are re-pointed
        // here.
        if (ringViews != null) {
            List<RingView> cloned = new ArrayList<>(ringViews.size());
            for (RingView ring : ringViews) {
                cloned.add(ring.clone());
            }
            configuration.ringViews = cloned;
        }

        if (gateways != null) {
            List<Gateway> cloned = new ArrayList<>(gateways.size());
            for (Gateway gateway : gateways) {
                cloned.add(gateway.clone());
            }
            configuration.gateways = cloned;
        }

        // A user's zones are mapped to the cloned zones by index. Zones not in the list get their
        // own clone, and a null list becomes an empty one.
        if (users != null) {
            List<User> cloned = new ArrayList<>(users.size());
            for (User user : users) {
                User clone = user.clone();
                List<Zone> userZones = clone.getZones();
                if (userZones != null) {
                    List<Zone> clonedZones = new ArrayList<>(userZones.size());
                    for (Zone z : userZones) {
                        int indexOf = zones.indexOf(z);
                        if (indexOf != -1) {
                            Zone clonedZone = configuration.getZones().get(indexOf);
                            clonedZones.add(clonedZone);
                        } else {
                            Zone clonedZone = z.clone();
                            clonedZones.add(clonedZone);
                        }
                    }
                    clone.setZones(clonedZones);
                } else {
                    clone.setZones(new ArrayList<>());
                }
                cloned.add(clone);
            }
            configuration.users = cloned;
        }

        // Each non-null handler is cloned; a null handler stays null in the copy, and the getter
        // creates it on first use.
        if (ringsTableCustomColumns != null) {
            configuration.ringsTableCustomColumns = ringsTableCustomColumns.clone();
        }

        if (elementsTableCustomColumns != null) {
            configuration.elementsTableCustomColumns = elementsTableCustomColumns.clone();
        }

        if (alarmsTableCustomColumns != null) {
            configuration.alarmsTableCustomColumns = alarmsTableCustomColumns.clone();
        }

        if (zonesTableCustomColumns != null) {
            configuration.zonesTableCustomColumns = zonesTableCustomColumns.clone();
        }

        if (bacnetBinaryObjectsTableCustomColumns != null) {
            configuration.bacnetBinaryObjectsTableCustomColumns = bacnetBinaryObjectsTableCustomColumns.clone();
        }

        if (bacnetMultistateObjectsTableCustomColumns != null) {
            configuration.bacnetMultistateObjectsTableCustomColumns = bacnetMultistateObjectsTableCustomColumns.clone();
        }

        if (ringViewsTableCustomColumns != null) {
            configuration.ringViewsTableCustomColumns = ringViewsTableCustomColumns.clone();
        }

        if (gatewaysTableCustomColumns != null) {
            configuration.gatewaysTableCustomColumns = gatewaysTableCustomColumns.clone();
        }

        if (usersViewsTableCustomColumns != null) {
            configuration.usersViewsTableCustomColumns = usersViewsTableCustomColumns.clone();
        }

        return configuration;
    }

    /**
     * Compare this configuration with other configuration ignoring
     * configuration file.
     *
     * @param o Other configuration.
     *
     * @return {@code true} if two configurations equals.
     */
    public boolean equalsTo(Configuration o) {

        // Compares each list pairwise with the items' own equalsTo, in order. A null list on
        // either side gives false, even when both are null. Port, net, auxiliary elements, the key
        // and the column handlers are not compared, and o must not be null.
        if (rings == null || o.rings == null) {
            return false;
        } else {
            if (rings.size() != o.rings.size()) {
                return false;
            }
            for (int i = 0; i < rings.size(); i++) {
                if (!rings.get(i).equalsTo(o.rings.get(i))) {
                    return false;
                }
            }
        }

        if (zones == null || o.zones == null) {
            return false;
        } else {
            if (zones.size() != o.zones.size()) {
                return false;
            }
            for (int i = 0; i < zones.size(); i++) {
                if (!zones.get(i).equalsTo(o.zones.get(i))) {
                    return false;
                }
            }
        }

        if (elements == null || o.elements == null) {
            return false;
        } else {
            if (elements.size() != o.elements.size()) {
                return false;
            }
            for (int i = 0; i < elements.size(); i++) {
                if (!elements.get(i).equalsTo(o.elements.get(i))) {
                    return false;
                }
            }
        }

        if (alarms == null || o.alarms == null) {
            return false;
        } else {
            if (alarms.size() != o.alarms.size()) {
                return false;
            }
            for (int i = 0; i < alarms.size(); i++) {
                if (!alarms.get(i).equalsTo(o.alarms.get(i))) {
                    return false;
                }
            }
        }

        if (bacnetElements == null || o.bacnetElements == null) {
            return false;
        } else {
            if (bacnetElements.size() != o.bacnetElements.size()) {
                return false;
            }
            for (int i = 0; i < bacnetElements.size(); i++) {
                if (!bacnetElements.get(i).equalsTo(o.bacnetElements.get(i))) {
                    return false;
                }
            }
        }

        if (bacnetBinaryObjects == null || o.bacnetBinaryObjects == null) {
            return false;
        } else {
            if (bacnetBinaryObjects.size() != o.bacnetBinaryObjects.size()) {
                return false;
            }
            for (int i = 0; i < bacnetBinaryObjects.size(); i++) {
                if (!bacnetBinaryObjects.get(i).equalsTo(o.bacnetBinaryObjects.get(i))) {
                    return false;
                }
            }
        }

        if (bacnetMultistateObjects == null || o.bacnetMultistateObjects == null) {
            return false;
        } else {
            if (bacnetMultistateObjects.size() != o.bacnetMultistateObjects.size()) {
                return false;
            }
            for (int i = 0; i < bacnetMultistateObjects.size(); i++) {
                if (!bacnetMultistateObjects.get(i).equalsTo(o.bacnetMultistateObjects.get(i))) {
                    return false;
                }
            }
        }

        if (ringViews == null || o.ringViews == null) {
            return false;
        } else {
            if (ringViews.size() != o.ringViews.size()) {
                return false;
            }
            for (int i = 0; i < ringViews.size(); i++) {
                if (!ringViews.get(i).equalsTo(o.ringViews.get(i))) {
                    return false;
                }
            }
        }

        if (gateways == null || o.gateways == null) {
            return false;
        } else {
            if (gateways.size() != o.gateways.size()) {
                return false;
            }
            for (int i = 0; i < gateways.size(); i++) {
                if (!gateways.get(i).equalsTo(o.gateways.get(i))) {
                    return false;
                }
            }
        }

        if (users == null || o.users == null) {
            return false;
        } else {
            if (users.size() != o.users.size()) {
                return false;
            }
            for (int i = 0; i < users.size(); i++) {
                if (!users.get(i).equalsTo(o.users.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same checks as equals minus users and the class check; other must not be null, since its
     * fields are read directly.
     */
    public boolean equalsWithoutUsers(Configuration other) {
        if (!Objects.equals(this.bacnetPort, other.bacnetPort)) {
            return false;
        }
        if (!Objects.equals(this.bacnetNet, other.bacnetNet)) {
            return false;
        }
        if (!Objects.equals(this.rings, other.rings)) {
            return false;
        }
        if (!Objects.equals(this.zones, other.zones)) {
            return false;
        }
        if (!Objects.equals(this.elements, other.elements)) {
            return false;
        }
        if (!Objects.equals(this.alarms, other.alarms)) {
            return false;
        }
        if (!Objects.equals(this.auxiliaryElements, other.auxiliaryElements)) {
            return false;
        }
        if (!Objects.equals(this.bacnetElements, other.bacnetElements)) {
            return false;
        }
        if (!Objects.equals(this.bacnetBinaryObjects, other.bacnetBinaryObjects)) {
            return false;
        }
        if (!Objects.equals(this.bacnetMultistateObjects, other.bacnetMultistateObjects)) {
            return false;
        }
        if (!Objects.equals(this.ringViews, other.ringViews)) {
            return false;
        }
        if (!Objects.equals(this.gateways, other.gateways)) {
            return false;
        }
        return true;
    }

}
