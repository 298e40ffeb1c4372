/*
 * Wraps a ring-bus element, a ring's FIO entry or a ring-level system entry as one BACnet point.
 * Its XML name, description, type and role are worked out from the point's kind, not only read
 * from stored fields. The nested Factory sets the kind through elementType ("sys", "fio" or a type
 * the caller gives) and the fio flag, and the getters branch on these. JAXB writes only the
 * annotated members. compareTo sorts points by ring, then system entries, ordinary elements and
 * FIO entries.
 */
package com.velvefen.ringbus.config.bacnet;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With XmlAccessType.NONE only the annotated instance field and the annotated getters reach the
 * XML. Ring, element and the type strings stay out of it, and name, type, role and description are
 * written from computed getters.
 */
@XmlAccessorType(value = XmlAccessType.NONE)
@XmlRootElement(name = "legacy")
@XmlType(propOrder = {"name", "description", "objectType", "instanceID", "role"})
public class BACnetElement extends CustomColumnsHandler implements Serializable, Cloneable, Comparable<BACnetElement> {

    private static final long serialVersionUID = 5816879098727310490L;
    
    // BACnet
    @XmlElement(name = "instance")
    private int instanceID;
    // The stored role and objectType are returned only for kinds with no fixed value, such as
    // "sys" entries. They are -1 unless a factory or a setter gave a value.
    private int role;
    private int objectType;

    // RingBus
    private Ring ring;
    // For non-FIO, non-system points the element supplies the ring, name, description, unit and
    // index. The system factories leave it null.
    private Element element;
    // Only an FIO point can hold a custom name, because setName rejects all others. When it is
    // null, getName builds the FIO name instead.
    private String name;

    // Kind selector: the getters test for "sys", "fio", "damper_A", "damper_B", "do" and "di", and
    // any other value uses the stored type and role and the element's own name and description.
    // getName, getDescription and the type and role switches dereference it, so it must be
    // non-null before they are called.
    private String elementType;
    // Set only by the system factories. A non-null value marks a system entry for
    // isSystemElementType and compareTo.
    private String systemElementType;

    /**
     * flag indicating whether the BACNetElement represents FIO
     */
    private boolean fio;

    // Gives JAXB the no-argument constructor it requires. It leaves elementType null, so the
    // computed getters cannot run on such an instance until setElementType is called.
    private BACnetElement() {
        super();
    }

    // Only the Factory methods call this. Setters can still change fio and elementType later,
    // which changes the getters' branches.
    private BACnetElement(Ring ring, Element element, int objectType, String elementType, String systemElementType, int instanceID, boolean fio, int role) {
        super();
        this.ring = ring;
        this.element = element;
        this.objectType = objectType;
        this.elementType = elementType;
        this.systemElementType = systemElementType;
        this.instanceID = instanceID;
        this.fio = fio;
        this.role = role;
    }

    // FIO points return the ring they were given. Other points follow their element, so moving the
    // element to another ring shows up here, and fall back to the stored ring only when there is
    // no element, as for system entries.
    public Ring getRing() {
        if (isFio()) {
            return ring;
        }

        return element != null ? element.getRing() : ring;
    }

    public void setRing(Ring ring) {
        this.ring = ring;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    // Unlike getName, this adds no damper suffix and gives a system entry only the ring name.
    // Example: an FIO point in ring "R1" with unit 3 gives "R1-FIO-3".
    public String getElementName() {
        if (elementType.equals("sys")) {
            return ring.getName();
        }

        if (fio) {
            return ring.getName() + "-FIO-" + getUnit();
        } else {
            return element.getName();
        }
    }

    /**
     * Get name for XML.
     *
     * @return name for XML
     */
    @XmlElement(name = "name")
    public String getName() {
        // System entry: ring name, "-" and system type. For example, ring "R1" with type "T" gives
        // "R1-T", and a null ring name gives "-T".
        if (elementType.equals("sys")) {
            String ringName = getRing().getName();
            return (ringName == null) ? ("-" + systemElementType) : ringName + "-" + systemElementType;
        } else if (fio) {
            String ringName = getRing().getName();
            // FIO: a custom name wins. Otherwise the name is the ring name (empty if null),
            // "-FIO-" and the unit, e.g. "R1-FIO-3".
            return ((name == null) ? ((ringName == null) ? "" : ringName) + "-FIO-" + getUnit() : name);
        } else if (elementType == null ? "damper_A" == null : elementType.equals("damper_A")) {
            return element.getName() + "_A";
        } else if (elementType == null ? "damper_B" == null : elementType.equals("damper_B")) {
            return element.getName() + "_B";
        } else {
            return element.getName();
        }
    }

    /**
     * Set name (must be sure if called on FIO element).
     *
     * @param name name to set
     * @throws UnsupportedOperationException if this is not an FIO element
     */
    public void setName(String name) {
        // The guard keeps non-FIO names derived from their element, so hasCustomName can be true
        // only for FIO points.
        if (!fio) {
            throw new UnsupportedOperationException("Only FIO BACnet elements can change name!");
        }
        this.name = name;
    }

    @XmlElement(name = "type")
    public int getObjectType() {
        // FIO and damper points report 13 and do/di points report 3, whatever setObjectType
        // stored. BACnetUtils.findFreeObjectInstanceId filters on this computed value.
        if (isFio()) {
            return 13;
        }

        // A switch on a String throws NullPointerException when elementType is null. "sys" and any
        // other kind fall through to the stored value.
        switch (elementType) {
            case "damper_A":
            case "damper_B":
                return 13;
            case "do":
            case "di":
                return 3;
        }

        return objectType;
    }

    public void setObjectType(int type) {
        this.objectType = type;
    }

    public int getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(int instanceID) {
        this.instanceID = instanceID;
    }

    @XmlElement(name = "role")
    public int getRole() {
        // Same override pattern as getObjectType: FIO gives 3, damper_A 1, damper_B 0 and do/di 2,
        // and everything else gives the stored role.
        if (isFio()) {
            return 3;
        }

        switch (elementType) {
            case "damper_A":
                return 1;
            case "damper_B":
                return 0;
            case "do":
            case "di":
                return 2;
        }

        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Get index of the underlying element in its ring.
     *
     * @return index in ring, or 0 if there is no element
     */
    public int getIndexInRing() {
        // System entries have no element, so they report index 0 and, through getUnit, unit 0.
        return element == null ? 0 : element.getIndexInRing();
    }

    public boolean isFio() {
        return fio;
    }

    public void setFio(boolean fio) {
        this.fio = fio;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public int getUnit() {
        return element == null ? 0 : element.getUnit();
    }

    @XmlElement(name = "description")
    public String getDescription() {
        // A system entry gets ring name, "-" and system type, like getName but without its
        // null-name handling. All FIO points share one fixed text. Only damper_A gets "Alarm",
        // while damper_B falls through to the element's description.
        if (elementType.equals("sys")) {
            return ring.getName() + "-" + this.systemElementType;
        } else if (fio) {
            return "FIO Errors";
        } else if (elementType.equals("damper_A")) {
            return "Alarm";
        } else {
            return element.getDescription();
        }
    }

    public boolean hasCustomName() {
        // Because setName throws for non-FIO points, only an FIO point can have a name here.
        return fio ? name != null : false;
    }

    public boolean isSystemElementType() {
        return this.systemElementType != null;
    }

    public String getSystemElementType() {
        return this.systemElementType;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares. Role is left out of both, so points that
        // differ only in role are equal and hash alike.
        int hash = 7;
        hash = 97 * hash + (ring != null ? ring.hashCode() : 0);
        hash = 97 * hash + (element != null ? element.hashCode() : 0);
        hash = 97 * hash + (name != null ? name.hashCode() : 0);
        hash = 97 * hash + objectType;
        hash = 97 * hash + (elementType != null ? elementType.hashCode() : 0);
        hash = 97 * hash + (systemElementType != null ? systemElementType.hashCode() : 0);
        hash = 97 * hash + instanceID;
        hash = 97 * hash + (fio ? 1 : 0);
        return hash;
    }

    /**
     * Compares this element with another one field by field.
     *
     * @param obj object to compare with
     * @return true if fields are equals otherwise false
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final BACnetElement other = (BACnetElement) obj;
        // Each reference field matches when both sides are the same object, or when this side is
        // non-null and equal to the other. This reads the stored ring field, not getRing().
        if (this.ring != other.ring
                && (this.ring == null || !this.ring.equals(other.ring))) {
            return false;
        }
        if (this.element != other.element
                && (this.element == null || !this.element.equals(other.element))) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.objectType != other.objectType) {
            return false;
        }

        if ((this.elementType == null) ? (other.elementType != null) : !this.elementType.equals(other.elementType)) {
            return false;
        }

        if ((this.systemElementType == null) ? (other.systemElementType != null) : !this.systemElementType.equals(other.systemElementType)) {
            return false;
        }

        if (this.instanceID != other.instanceID) {
            return false;
        }

        return !(this.fio != other.fio);
    }

    /**
     * Compares this element with another one field by field.
     *
     * @param obj object to compare with
     * @return true if fields are equals otherwise false
     */
    public boolean equalsTo(Object obj) {
        // Runs exactly the same field checks as equals.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final BACnetElement other = (BACnetElement) obj;
        if (this.ring != other.ring
                && (this.ring == null || !this.ring.equals(other.ring))) {
            return false;
        }
        if (this.element != other.element
                && (this.element == null || !this.element.equals(other.element))) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.objectType != other.objectType) {
            return false;
        }

        if ((this.elementType == null) ? (other.elementType != null) : !this.elementType.equals(other.elementType)) {
            return false;
        }

        if ((this.systemElementType == null) ? (other.systemElementType != null) : !this.systemElementType.equals(other.systemElementType)) {
            return false;
        }

        if (this.instanceID != other.instanceID) {
            return false;
        }

        return !(this.fio != other.fio);
    }

    @Override
    public String toString() {
        // Prints stored fields rather than the computed name, type and role, so a damper shows its
        // stored objectType here.
        return "Element{"
                + "ring=" + ring + ", element=" + element
                + ", name=" + name + ", type=" + objectType
                + ", instanceID=" + instanceID + ", role=" + role
                + ", fio=" + fio + ", elementType=" + elementType + '}';
    }

    @Override
    public BACnetElement clone() throws CloneNotSupportedException {
        // Each custom column is rebuilt from its name, index and value into a fresh map, so the
        // clone's columns are separate from the original's. Ring and element are not copied in
        // this method.
        BACnetElement be = (BACnetElement) super.clone();
        if (customColumns != null) {
            be.customColumns = new HashMap<>(customColumns.size());
            for (CustomColumn cc : customColumns.values()) {
                CustomColumn customColumn = new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue());
                be.addCustomColumn(customColumn);
            }
        }
        return be;
    }

    /**
     * The class builds <code>BACnetElement</code> instances.
     */
    public final static class Factory {

        /**
         * System entries carry no element and the kind "sys", with -1 for any number not passed
         * in.
         */
        public static BACnetElement createSystemBACnetElement(Ring ring, String systemElementType) {
            return new BACnetElement(ring, null, -1, "sys", systemElementType, -1, false, -1);
        }

        public static BACnetElement createSystemBACnetElement(Ring ring, String systemElementType, int instanceId, int objectType) {
            return new BACnetElement(ring, null, objectType, "sys", systemElementType, instanceId, false, -1);
        }

        public static BACnetElement createSystemBACnetElement(Ring ring, String systemElementType, int instanceId, int objectType, int role) {
            return new BACnetElement(ring, null, objectType, "sys", systemElementType, instanceId, false, role);
        }

        /**
         * FIO points take both a ring and an element. getRing returns this ring, while the element
         * supplies the unit used in the generated name.
         */
        public static BACnetElement createFIOBACnetElement(Ring ring, Element element) {
            BACnetElement bacnetElement = new BACnetElement(ring, element, 13, "fio", null, -1, true, -1);
            return bacnetElement;
        }

        public static BACnetElement createFIOBACnetElement(Ring ring, Element element, int instanceId) {
            BACnetElement bacnetElement = new BACnetElement(ring, element, 13, "fio", null, instanceId, true, -1);
            return bacnetElement;
        }

        /**
         * Ordinary points take no ring, and getRing reads it from the element.
         */
        public static BACnetElement createBACnetElement(Element element, String elementType) {
            return new BACnetElement(null, element, -1, elementType, null, -1, false, -1);
        }

        public static BACnetElement createBACnetElement(Element element, String elementType, int instanceId) {
            return new BACnetElement(null, element, -1, elementType, null, instanceId, false, -1);
        }
        
        public static BACnetElement createBACnetElement(Element element, String elementType, int instanceId, int objectType) {
            return new BACnetElement(null, element, objectType, elementType, null, instanceId, false, -1);
        }
        
    }
    

    /**
     * Compares two BACNetElements. Elements are first compared by ring ID.
     * Within a ring, system elements come first (ordered by their position in
     * the list of system element types), then non-FIO elements, then FIO
     * elements; the latter two are compared by unit and then by name.
     *
     * @param other the element to compare
     * @return negative, if the other element should be displayed after this
     * one, positive if vice versa
     */
    @Override
    public int compareTo(BACnetElement other) {

        // Rings are compared by identity, and distinct rings are ordered by id, with a missing
        // ring counted as -1. Two distinct Ring objects with the same id give 0 here without
        // reaching the later keys.
        if (getRing() != other.getRing()) {
            int thisRingId = (getRing() != null) ? getRing().getId() : -1;
            int otherRingId = (other.getRing() != null) ? other.getRing().getId() : -1;
            return thisRingId - otherRingId;
        }

        // Within one ring, system entries sort first, and among themselves by their position in
        // BACnetConstants.SystemElementType.ALL_TYPES.
        if (this.systemElementType == null && other.systemElementType != null) {
            return 1;
        } else if (this.systemElementType != null && other.systemElementType == null) {
            return -1;
        } else if (this.systemElementType != null && other.systemElementType != null) {
            return BACnetConstants.SystemElementType.ALL_TYPES.indexOf(this.systemElementType)
                    - BACnetConstants.SystemElementType.ALL_TYPES.indexOf(other.systemElementType);
        }

        // FIO points sort after ordinary points.
        if (this.isFio() && !other.isFio()) {
            return 1;
        } else if ( !this.isFio() && other.isFio()) {
            return -1;
        }
        
        // Next come unit, then getName. For example, units 2 and 5 give -3, which places this
        // point first.
        int compare = this.getUnit() - other.getUnit();
        
        if (compare != 0) {
            return compare;
        }
        
        return this.getName().compareTo(other.getName());
    }

}
