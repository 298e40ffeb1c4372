/*
 * Holds one configured element on a ring (its type and device type, unit and address, zones, alarm
 * control matrix and expressions) and writes it to XML through JAXB. Only the annotated field and
 * getters are written, in the propOrder sequence, and many of those getters return null to leave a
 * tag out, depending on type, device type or zero values. checkControlMatrix keeps the control
 * matrix in step with an alarm list by pairing each alarm with an integer value by position.
 * compareTo orders elements by ring, device kind, unit and address, and equals and hashCode use
 * the same set of fields.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.elements.ControlMatrixWrapper;
import com.velvefen.ringbus.config.functions.Function;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * With access type NONE, JAXB writes only members that carry an XML annotation. The propOrder
 * entries name the properties taken from the annotated getters, so zonesForXML comes from
 * getZonesForXML and baeZoneXML from getBaeZoneXML.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"id", "name", "description", "zonesForXML", "default", "conditional", "master", "alarmMatrix", "polarity", "legacyBacnetElements","safe",
                      "openZoneXML","openZonesXML", "baeZoneXML"})
public class Element extends CustomColumnsHandler implements Comparable<Element>, Serializable, Cloneable {

    private static final long serialVersionUID = -3798429150390305524L;
    @XmlElement
    private String  name;
    // Element type code. getTypeAsString uses it as an index into ElementTypes.elementTypes, and
    // several XML getters below branch on the values 3, 4 and 5.
    private int     type;
    private Ring    ring;
    private int     unitIndex;
    protected int   deviceType;
    // Stored one higher than the XML addressOnUnit value: an address of 5 is written as
    // addressOnUnit 4.
    private int     address;
    private int     baeZone;
    // Zone numbers that this element opens. An entry of 0 is treated as no zone by both XML
    // getters.
    private List<Integer> openZones;
    private int     indexInRing;
    private boolean invert;
    private boolean normalOpen;
    private String description;
    private Function conditionalExpression;
    private Function masterExpression;

    private String alarmFunction;
    private String safe;

    // One pair for each alarm, in the order of the alarm list it was built from. This stays null
    // after the no-argument and (name, type) constructors until createControlMatrix or
    // checkControlMatrix runs.
    protected List<AlarmValuePair<Integer>> controlMatrix;
    private String fbFilenameMaster;
    private String fbFilenameConditional;
    private String unitId;

    // Transient, so Java serialization skips the zone list. It is also left out of equals and
    // hashCode.
    private transient List<Zone> zones;
    private transient List<BACnetElement> legacyBacnetElements;

    // Not used by equals, hashCode or any XML getter.
    private boolean enabled;

    // Every constructor sets the same defaults: alarm function "AND", safe "stay" and normally
    // open. This one leaves type, deviceType and controlMatrix at their zero or null values.
    public Element() {
       alarmFunction = "AND";
        safe = "stay";
        normalOpen = true;
        controlMatrix = null;
        zones = new ArrayList<Zone>();
    }

    public Element(String name, int type) {
        alarmFunction = "AND";
        safe = "stay";
        normalOpen = true;
        this.type = type;
        this.name = name;
        this.deviceType = 0;
        zones = new ArrayList<Zone>();
    }

    public Element(String name, List<Alarm> alarms) {
        alarmFunction = "AND";
        safe = "stay";
        normalOpen = true;
        this.name = name;
        this.deviceType = 0;
        // Builds one pair for each alarm, and each value starts at -1, which is the same as
        // createControlMatrix.
        controlMatrix = new ArrayList<AlarmValuePair<Integer>>(alarms.size());
        for (Alarm alarm : alarms) {
            controlMatrix.add(new AlarmValuePair<Integer>(alarm, -1));
        }
        zones = new ArrayList<Zone>();
    }

    public Element(String name, int type, List<Alarm> alarms) {
        alarmFunction = "AND";
        safe = "stay";
        normalOpen = true;
        this.type = type;
        this.name = name;
        this.deviceType = 0;
        controlMatrix = new ArrayList<AlarmValuePair<Integer>>(alarms.size());
        for (Alarm alarm : alarms) {
            controlMatrix.add(new AlarmValuePair<Integer>(alarm, -1));
        }
        zones = new ArrayList<Zone>();
    }

    // Sets all placement fields at once and builds a matrix entry for each alarm. The alarms list
    // must not be null, because its size is read directly.
    public Element(String name, Ring ring, int deviceType, int type, int unit, int address, List<Alarm> alarms) {
        this.name = name;
        this.ring = ring;
        this.deviceType = deviceType;
        this.type = type;
        this.unitIndex = unit;
        this.address = address;
        this.alarmFunction = "AND";
        this.safe = "stay";
        this.normalOpen = true;
        this.controlMatrix = new ArrayList<AlarmValuePair<Integer>>(alarms.size());
        for (Alarm alarm : alarms) {
            controlMatrix.add(new AlarmValuePair<Integer>(alarm, -1));
        }
        zones = new ArrayList<Zone>();
    }

    // Copies references and not contents. The openZones, controlMatrix, zones and legacy lists,
    // and both expressions, are shared with the source, so a change made through one element shows
    // in the other.
    protected Element(Element element) {
        this.name = element.name;
        this.type = element.type;
        this.ring = element.ring;
        this.unitIndex = element.unitIndex;
        this.deviceType = element.deviceType;
        this.address = element.address;
        this.baeZone = element.baeZone;
        this.openZones = element.openZones;
        this.description = element.description;
        this.indexInRing = element.indexInRing;
        this.invert = element.invert;
        this.normalOpen = element.normalOpen;
        this.conditionalExpression = element.conditionalExpression;
        this.masterExpression = element.masterExpression;
        this.alarmFunction = element.alarmFunction;
        this.safe = element.safe;
        this.controlMatrix = element.controlMatrix;
        this.fbFilenameMaster = element.fbFilenameMaster;
        this.fbFilenameConditional = element.fbFilenameConditional;
        this.unitId = element.unitId;
        this.zones = element.zones;
        this.legacyBacnetElements = element.legacyBacnetElements;
        this.enabled = element.enabled;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public String getAlarmFunction() {
        return alarmFunction;
    }

    public void setAlarmFunction(String alarmFunction) {
        this.alarmFunction = alarmFunction;
    }

    // Gives a value only for type 4 on a device that DeviceTypes.isFIODevice accepts. For any
    // other element it returns null, which leaves the safe tag out of the XML, even though the
    // field keeps its "stay" default.
    @XmlElement
    public String getSafe() {
        if (type == 4 && DeviceTypes.isFIODevice(deviceType)) {
            return safe;
        }else{
            return null;
        }
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public int getBaeZone() {
        return baeZone;
    }

    public void setBaeZone(int baeZone) {
        this.baeZone = baeZone;
    }

    public Function getConditionalExpression() {
        return conditionalExpression;
    }

    public void setConditionalExpression(Function conditionalExpresson) {
        this.conditionalExpression = conditionalExpresson;
    }

    @XmlElement
    public String getConditional() {
        // A missing expression and one whose function text is empty or only whitespace both give
        // null, so no conditional tag is written.
        if (conditionalExpression == null) {
            return null;
        } else if ((conditionalExpression.getFunction() == null) || (conditionalExpression.getFunction().trim().isEmpty())) {
            return null;
        } else {
            return conditionalExpression.getAsXML();
        }        
    }

    @XmlElement(name = "desc")
    public String getDescription() {
        // Trims on the way out and turns a blank description into null. The setter still stores
        // the text untrimmed, and equals compares that untrimmed value.
        if (description != null) {
            String s = description.trim();
            return s.isEmpty() ? null : s;
        } else {
            return null;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeAsString() {
        return DeviceTypes.getDeviceTypeName(deviceType);
    }

    // Searches the device type names in index order and stores the index of the first exact match.
    // If nothing matches, deviceType is reset to 0 and false is returned, so the old value is
    // lost.
    public boolean setDeviceTypeAsString(String deviceType) {
        for(int i = 0; i < DeviceTypes.getDeviceTypesLenght(); i++) {
            if(DeviceTypes.getDeviceTypeName(i).equals(deviceType)) {
                this.deviceType = i;
                return true;
            }
        }
        this.deviceType = 0;
        return false;
    }

    public int getIndexInRing() {
        return indexInRing;
    }

    public void setIndexInRing(int indexInRing) {
        this.indexInRing = indexInRing;
    }

    public Function getMasterExpression() {
        return masterExpression;
    }

    public void setMasterExpression(Function masterExpresssion) {
        this.masterExpression = masterExpresssion;
    }

    @XmlElement
    public String getMaster() {
        // Uses the same null and blank rules as getConditional, applied to the master expression.
        if (masterExpression == null) {
            return null;
        } else if ((masterExpression.getFunction() == null) || (masterExpression.getFunction().trim().isEmpty())) {
            return null;
        } else {
            return masterExpression.getAsXML();
        }
    }

    public List<AlarmValuePair<Integer>> getControlMatrix() {
        return controlMatrix;
    }

    public void setControlMatrix(List<AlarmValuePair<Integer>> controlMatrix) {
        this.controlMatrix = controlMatrix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getOpenZones() {
        return openZones;
    }

    public void setOpenZones(List<Integer> openZones) {
        this.openZones = openZones;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // A null name sets both type and deviceType to 0 and counts as success. Otherwise the name's
    // position in ElementTypes.elementTypes becomes the type, and the switch picks the matching
    // device type. For example, a match at index 4 sets type 4 and deviceType 3. An unknown name
    // returns false and leaves both fields as they were.
    public boolean setTypeAsString(String type) {
        if (type == null) {
            this.type = 0;
            deviceType = 0;
            return true;
        }
        int count = 0;
        for (String type1 : ElementTypes.elementTypes) {
            if (type.equals(type1)) {
                this.type = count;
                // each element type implies its default device type
                switch (getType()) {
                    case 1:
                        deviceType = 1;
                        break;
                    case 2:
                        deviceType = 2;
                        break;
                    case 3:
                        deviceType = 3;
                        break;
                    case 4:
                        deviceType = 3;
                        break;
                    case 5:
                        deviceType = 5;
                        break;
                    case 6:
                        deviceType = 10;
                        break;
                    case 7:
                        deviceType = 11;
                        break;
                    case 8:
                        deviceType = 12;
                        break;
                    default:
                        deviceType = 0;
                   }
                           
                return true;
            }
            count++;
        }
        return false;
    }

    public String getTypeAsString() {
        int t = getType();
        // An out-of-range type code, such as -1 or a value past the end of the array, falls back
        // to the name at index 2 instead of throwing.
        if (t >= 0 && t < ElementTypes.elementTypes.length) {
            return ElementTypes.elementTypes[t];
        } else {
            return ElementTypes.elementTypes[2];
        }
    }

    public String getTypeAsSymbol() {
        String ret;
        // Only codes 0 to 4 have symbols; every other code, including 5 to 8 from setTypeAsString,
        // shows "?".
        switch (getType()) {
            case 0:
                ret = "F";
                break;
            case 1:
                ret = "S";
                break;
            case 2:
                ret = "IN";
                break;
            case 3:
                ret = "OUT";
                break;
            case 4:
                ret = "M";
                break;
            default:
                ret = "?";
                break;
        }
        return ret;
    }

    public int getUnit() {
        return unitIndex;
    }

    public void setUnit(int unit) {
        this.unitIndex = unit;
    }

    public boolean isNormalOpen() {
        return normalOpen;
    }

    public void setNormalOpen(boolean normalOpen) {
        this.normalOpen = normalOpen;
    }

    // The index must fall inside the matrix, and the matrix must already exist. Calling this,
    // getMatrixValue or getMatrixSize while controlMatrix is null throws a NullPointerException.
    public void setMatrixValue(int index, int value) {
        controlMatrix.get(index).setValue(value);
    }

    public Integer getMatrixValue(int index) {
        return controlMatrix.get(index).getValue();
    }

    public int getMatrixSize() {
        return controlMatrix.size();
    }

    public void setRing(Ring ring) {
        this.ring = ring;
    }

    public Ring getRing() {
        return ring;
    }

    public int getRingId() {
        // Returns -1 when no ring is set, so compareTo sorts elements without a ring ahead of any
        // ring that has a non-negative id.
        return ring != null ? ring.getId() : -1;
    }

    public boolean isInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    // Creates the list if it is missing. It skips a zone that the list already contains according
    // to Zone.equals, so each zone is added at most once.
    public void addZone(Zone zone) {
        if (zones == null) {
            zones = new ArrayList<Zone>();
            zones.add(zone);
        } else {
            if (!zones.contains(zone)) {
                zones.add(zone);
            }
        }        
    }

    public void removeZone(Zone zone) {
        if (zones != null) {
            zones.remove(zone);
        }
    }

    /**
     * This method returns sorted list of zones.
     */
    public List<Zone> getZones() {
        // Sorts the live list in place and returns that same list, so the caller sees and can
        // change the element's own zones.
        if (zones != null) {
            Collections.sort(zones);
        }
        return zones;
    }

    // Sorts the zones in place, then joins their ids with ", ". For example, zones with ids 3 and
    // 1 give "1, 3". A null list gives an empty string.
    public String getZonesList() {
        if (zones != null) {
            Collections.sort(zones);
            StringBuilder sb = new StringBuilder();
            for (Zone zone : zones) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(zone.getId());
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    // Adjusts the matrix only when its size differs from the alarm count. If the sizes are equal,
    // nothing changes, even if the alarms themselves are different.
    public void checkControlMatrix(List<Alarm> alarms) {
        if (controlMatrix == null) {
            createControlMatrix(alarms);
        } else {
            if (controlMatrix.size() != alarms.size()) {
                List<AlarmValuePair<Integer>> newControlMatrix = new ArrayList<AlarmValuePair<Integer>>(alarms.size());

                {
                    // Values are kept by position and paired with the new alarm at the same index.
                    // For example, old values [1, 0, 1] with 5 alarms become [1, 0, 1, -1, -1],
                    // and with 2 alarms they become [1, 0].
                    int i = 0;
                    for (Alarm alarm : alarms) {
                        int value = -1;
                        if (controlMatrix.size() > i) {
                            value = controlMatrix.get(i).getValue();
                        }
                        newControlMatrix.add(new AlarmValuePair<Integer>(alarm, value));
                        i++;
                    }
                }
                controlMatrix = newControlMatrix;
            }
        }
    }

    // Replaces any existing matrix, so every value already set is reset to -1.
    public void createControlMatrix(List<Alarm> alarms) {
        controlMatrix = new ArrayList<AlarmValuePair<Integer>>(alarms.size());
        for (Alarm alarm : alarms) {
            controlMatrix.add(new AlarmValuePair<Integer>(alarm, -1));
        }
    }

    public void printControlMatrix() {
        // Prints only for type 4 elements: a header with the name and the matrix size, then the
        // values on one line. controlMatrix must not be null at this point.
        if (type == 4) {
            System.out.println(this.name + ":\t\t(" +this.controlMatrix.size() + ")");

            for (AlarmValuePair<Integer> alarmValuePair : controlMatrix) {
                System.out.print(" " + alarmValuePair.getValue());
            }
            System.out.println("");
        }
    }

    public String getFbFilenameMaster() {
        return fbFilenameMaster;
    }

    public void setFbFilenameMaster(String fbFilenameMaster) {
        this.fbFilenameMaster = fbFilenameMaster;
    }

    public String getFbFilenameConditional() {
        return fbFilenameConditional;
    }

    public void setFbFilenameConditional(String fbFilenameConditional) {
        this.fbFilenameConditional = fbFilenameConditional;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @XmlAttribute(name = "addressOnUnit")
    public int getAddressOnUnit() {
        // Converts the stored address to the value written as the addressOnUnit attribute, which
        // is one lower. setAddressOnUnit reverses this step.
        return address - 1;        
    }

    public void setAddressOnUnit(int address) {
        this.address = address + 1;
    }

    @XmlElementWrapper(name = "zones")
    @XmlElement(name = "zone")
    public List<Zone> getZonesForXML() {
        // Before writing, stores on each zone the position of this element in that zone's element
        // list. List.indexOf gives -1 if the element is not in that list. This changes the zones
        // as a side effect of writing XML.
        if (zones != null && !zones.isEmpty()) {
            for (Zone zone : zones) {
                zone.setOrder(zone.getElements().indexOf(this));                    
            }
        }
        // Returns an empty list instead of null, so the zones wrapper tag is still written with no
        // entries.
        return zones == null ? Collections.EMPTY_LIST : zones;
    }

    @XmlElement
    public String getDefault() {
        // Types 3 and 5 have no default tag. Every other type writes "on" when normally open and
        // "off" otherwise.
        if(type == 3 || type == 5)
            return null;

        return normalOpen ? "on" : "off";
    }

    @XmlElement
    public String getId() {
        // Builds an id of the form E_R<ring id>_<index in ring>. For example, ring 2 and index 7
        // give E_R2_7. The ring must be set, because ring.getId() is called without a null check.
        return "E_R" + ring.getId() + "_" + indexInRing;
    }

    @XmlElement(name = "alMatrix")
    public ControlMatrixWrapper getAlarmMatrix() {
        // Types 3 and 5 have no alMatrix tag. For every other type, a new wrapper is built around
        // this element on each call.
        if(type == 3 || type == 5)
            return null;
        
        return new ControlMatrixWrapper(this);
    }
  
    @XmlElement(name = "openZone")
    public Integer getOpenZoneXML() {
        // Damper devices write their zones through getOpenZonesXML instead. For other devices,
        // only the first entry is written, and only when it is not 0.
        if(DeviceTypes.isDamper(deviceType)) {
            return null;
        }
        return (openZones == null || openZones.isEmpty() || openZones.get(0) == 0) ? null : openZones.get(0);
    }
    
    @XmlElementWrapper(name = "openZones")
    @XmlElement(name = "openZone")
    public List<Integer> getOpenZonesXML() {
        // Only damper devices write the openZones list, so at most one of openZone and openZones
        // appears for an element.
        if(!DeviceTypes.isDamper(deviceType)) {
            return null;
        }
        if (openZones != null && !openZones.isEmpty()) {
            // zone 0 means "no zone" and is dropped from the list
            int i = 0;
            // Removes the zero entries from the stored list itself. Stepping i back after each
            // removal makes the loop check the entry that has just moved into that slot. For
            // example, [0, 0, 4] becomes [4].
            while(i < openZones.size()) {
                if (openZones.get(i) == 0) {
                    openZones.remove(i);
                    i--;
                }
                i++;
            }
            return openZones.isEmpty() ? null : openZones;
        }else
        return null;
    }

    @XmlElement(name = "baeZone")
    public Integer getBaeZoneXML() {
        // A BAE zone of 0 gives null, which leaves the tag out.
        return baeZone == 0 ? null : baeZone;
    }

    @XmlElement
    public String getPolarity() {
        // Only types 3 and 4 write a polarity tag: "reverse" when invert is set and "normal"
        // otherwise.
        if(type == 3 || type == 4)
            return invert ? "reverse" : "normal";
        return null;
    }

    @XmlElement(name = "legacy")
    public List<BACnetElement> getLegacyBacnetElements() {
        return legacyBacnetElements;
    }

    public void setLegacyBacnetElements(List<BACnetElement> legacyBacnetElements) {
        this.legacyBacnetElements = legacyBacnetElements;
    }

    public int getInstanceId() {
        // Types 3 and 4 use the XML address, and other types use the stored address. For example,
        // with a stored address of 5, type 3 gives 4 and type 2 gives 5.
        switch (type) {
            case 3:
            case 4: {
                return getAddressOnUnit();
            }
            default:
                return getAddressOnUnit() + 1;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Element element) {
        // Orders by ring id first, with lower ids first. Within a ring, elements that
        // DeviceTypes.isDioDevice accepts come before all others.
        if (element == this) {
            return 0;
        } else if (element.getRingId() > getRingId()) {
            return -1;
        } else if (element.getRingId() == getRingId()) {
            if (DeviceTypes.isDioDevice(element.getDeviceType()) || DeviceTypes.isDioDevice(this.deviceType)) {
                if (DeviceTypes.isDioDevice(element.getDeviceType()) && !DeviceTypes.isDioDevice(this.deviceType)) { // other element is on DIO device and this is not
                    return 1;
                } else if (!DeviceTypes.isDioDevice(element.getDeviceType()) && DeviceTypes.isDioDevice(this.deviceType)) { // other element is not on DIO device and this is
                    return -1;
                } else {
                    // When both elements are on DIO devices, they are ordered by unit and then by
                    // address, using subtraction of the two values.
                    if(element.getUnit() == unitIndex) return address - element.getAddress();
                    else return unitIndex - element.getUnit();
                }
            } else {
                // For other devices, the lower unit comes first. On the same unit, when both are
                // FIO devices, a type 3 element comes before a type 4 element, and the address
                // then decides the order.
                if (element.getUnit() > getUnit()) {
                    return -1;
                } else if (element.getUnit() == getUnit()) {
                    if (DeviceTypes.isFIODevice(element.getDeviceType()) && DeviceTypes.isFIODevice(this.deviceType)) {
                        if (element.getType() == 3 && this.getType() == 4) {
                            return 1;
                        }
                        if (element.getType() == 4 && this.getType() == 3) {
                            return -1;
                        }
                    }
                    if (element.getAddress() > getAddress()) {
                        return -1;
                    } else if (element.getAddress() < getAddress()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                // Reached when the other element's unit is lower, so this element sorts after it.
                return 1;
            }
        } else {
            // Reached when the other element's ring id is lower.
            return 1;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, using the usual multiply-by-37 step.
        // Zones, the legacy list, enabled, the two expressions and custom columns are left out of
        // both.
        int hash = 7;
        hash = 37 * hash + Objects.hashCode(this.name);
        hash = 37 * hash + this.type;
        hash = 37 * hash + Objects.hashCode(this.ring);
        hash = 37 * hash + this.unitIndex;
        hash = 37 * hash + this.deviceType;
        hash = 37 * hash + this.address;
        hash = 37 * hash + this.baeZone;
        hash = 37 * hash + Objects.hashCode(this.openZones);
        hash = 37 * hash + Objects.hashCode(this.description);
        hash = 37 * hash + this.indexInRing;
        hash = 37 * hash + (this.invert ? 1 : 0);
        hash = 37 * hash + (this.normalOpen ? 1 : 0);
        hash = 37 * hash + Objects.hashCode(this.fbFilenameMaster);
        hash = 37 * hash + Objects.hashCode(this.fbFilenameConditional);
        hash = 37 * hash + Objects.hashCode(this.alarmFunction);
        hash = 37 * hash + Objects.hashCode(this.safe);
        hash = 37 * hash + Objects.hashCode(this.controlMatrix);
        hash = 37 * hash + Objects.hashCode(this.unitId);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Element)) {
            return false;
        }
        final Element other = (Element) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (this.ring == null ? other.ring != null : !this.ring.equals(other.ring)) {
            return false;
        }
        if (this.unitIndex != other.unitIndex) {
            return false;
        }
        if (this.deviceType != other.deviceType) {
            return false;
        }
        if (this.address != other.address) {
            return false;
        }
        if (this.baeZone != other.baeZone) {
            return false;
        }
        // The two lists are equal if they are the same reference, including both being null, or if
        // List.equals finds them equal.
        if (this.openZones != other.openZones && (this.openZones == null || !this.openZones.equals(other.openZones))) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        if (this.indexInRing != other.indexInRing) {
            return false;
        }
        if (this.invert != other.invert) {
            return false;
        }
        if (this.normalOpen != other.normalOpen) {
            return false;
        }
        if ((this.fbFilenameConditional == null) ? (other.fbFilenameConditional != null) : !this.fbFilenameConditional.equals(other.fbFilenameConditional)) {
            return false;
        }
        if ((this.fbFilenameMaster == null) ? (other.fbFilenameMaster != null) : !this.fbFilenameMaster.equals(other.fbFilenameMaster)) {
            return false;
        }
        if ((this.alarmFunction == null) ? (other.alarmFunction != null) : !this.alarmFunction.equals(other.alarmFunction)) {
            return false;
        }
        if ((this.safe == null) ? (other.safe != null) : !this.safe.equals(other.safe)) {
            return false;
        }
        // Compares the matrices pair by pair through List.equals, so the result depends on how
        // AlarmValuePair defines equality.
        if (this.controlMatrix != other.controlMatrix && (this.controlMatrix == null || !this.controlMatrix.equals(other.controlMatrix))) {
            return false;
        }
        if ((this.unitId == null) ? (other.unitId != null) : !this.unitId.equals(other.unitId)) {
            return false;
        }
       return true;
    }

    // Checks the same fields, in the same order, as equals, so it returns the same result for any
    // argument.
    public boolean equalsTo(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Element)) {
            return false;
        }
        final Element other = (Element) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (this.ring == null ? other.ring != null : !this.ring.equals(other.ring)) {
            return false;
        }
        if (this.unitIndex != other.unitIndex) {
            return false;
        }
        if (this.deviceType != other.deviceType) {
            return false;
        }
        if (this.address != other.address) {
            return false;
        }
        if (this.baeZone != other.baeZone) {
            return false;
        }
        if (this.openZones != other.openZones && (this.openZones == null || !this.openZones.equals(other.openZones))) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        if (this.indexInRing != other.indexInRing) {
            return false;
        }
        if (this.invert != other.invert) {
            return false;
        }
        if (this.normalOpen != other.normalOpen) {
            return false;
        }
        if ((this.fbFilenameConditional == null) ? (other.fbFilenameConditional != null) : !this.fbFilenameConditional.equals(other.fbFilenameConditional)) {
            return false;
        }
        if ((this.fbFilenameMaster == null) ? (other.fbFilenameMaster != null) : !this.fbFilenameMaster.equals(other.fbFilenameMaster)) {
            return false;
        }
        if ((this.alarmFunction == null) ? (other.alarmFunction != null) : !this.alarmFunction.equals(other.alarmFunction)) {
            return false;
        }
        if ((this.safe == null) ? (other.safe != null) : !this.safe.equals(other.safe)) {
            return false;
        }
        if (this.controlMatrix != other.controlMatrix && (this.controlMatrix == null || !this.controlMatrix.equals(other.controlMatrix))) {
            return false;
        }
        if ((this.unitId == null) ? (other.unitId != null) : !this.unitId.equals(other.unitId)) {
            return false;
        }
        return true;
    }

    @Override
    public Element clone() throws CloneNotSupportedException {
        // Object.clone gives a field-by-field copy, so ring, openZones, both expressions and the
        // legacy list stay shared with this element.
        Element element = (Element)super.clone();
        if (controlMatrix != null) {
            List<AlarmValuePair<Integer>> cloned = new ArrayList<AlarmValuePair<Integer>>(controlMatrix.size());
            element.controlMatrix = cloned;
        }

        if (zones != null) {
            element.zones = new ArrayList<Zone>(zones.size());
        }

        // Gives the clone its own map, filled with new CustomColumn objects made from each entry's
        // name, index and value, so the custom columns of the two elements can be edited
        // separately.
        if (customColumns != null) {
            element.customColumns = new HashMap<String, CustomColumn>(customColumns.size());
            for (CustomColumn cc : customColumns.values()) {
                CustomColumn customColumn = new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue());
                element.addCustomColumn(customColumn);            
            }
        }        

        return element;
    }

    // Only changed through setEnabled. The copy constructor and clone carry it over.
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
