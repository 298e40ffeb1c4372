/*
 * Holds a ring-level BACnet multistate object: a name, an instance number, a description and a
 * States list of functions. It also keeps function-block file names and an internal id used only
 * for ordering. JAXB writes the annotated fields, fixed type and role values, and one expr entry
 * per state made by each Function's getAsXML. Equality and hashing cover ring, name, states,
 * instance and file names, and sorting uses ring id, then the internal id.
 */
package com.velvefen.ringbus.config.bacnet;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Under XmlAccessType.NONE only the name, instance and description fields and the type, role and
 * expr getters reach the XML. Ring, id and fbFilenames do not.
 */
@XmlAccessorType(value = XmlAccessType.NONE)
@XmlRootElement(name = "legacy")
@XmlType(propOrder = {"name", "description", "type", "instanceID", "role", "statesAsXML"})
public class BACnetMultistateObject extends CustomColumnsHandler implements Serializable, Cloneable, Comparable<BACnetMultistateObject> {

    private static final long serialVersionUID = 8877354832538377789L;

    @XmlElement     private String name;
    @XmlElement(name="instance") private int instanceID;
    @XmlElement     private String description;
                    // Starts at -1 and changes only through setId. compareTo orders objects within
                    // a ring by it, but equals and hashCode ignore it.
                    private int id = -1;
    private Ring ring;
    private States states;
    // Not written to the XML, yet part of equals and hashCode, and given its own list by clone.
    private List<String> fbFilenames;

    // Starts with an empty States list and instance -1, so getStatesAsXML works without further
    // setup.
    public BACnetMultistateObject() {
        this.states = new States();
        this.fbFilenames = new ArrayList<String>();
        this.instanceID = -1;
    }

    // The given States list is stored as is, so later changes to it show here. It must be
    // non-null, since its size sets the initial capacity of the file-name list, which starts
    // empty.
    public BACnetMultistateObject(Ring ring, String name, States states, int instanceID) {
        this.ring = ring;
        this.name = name;
        this.states = states;
        this.fbFilenames = new ArrayList<String>(states.size());
        this.instanceID = instanceID;
    }

    // Same as the four-argument constructor, and also sets the description.
    public BACnetMultistateObject(Ring ring, String name, States states, int instanceID, String description) {
        this.ring = ring;
        this.name = name;
        this.states = states;
        this.fbFilenames = new ArrayList<String>(states.size());
        this.instanceID = instanceID;
        this.description = description;
    }

    public Ring getRing() { return ring; }
    public void setRing(Ring ring) { this.ring = ring; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public States getStates() { return states; }
    public void setStates(States states) { this.states = states; }

    public int getInstanceID() { return instanceID; }
    public void setInstanceID(int instanceID) { this.instanceID = instanceID; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public List<String> getFbFilenames() { return fbFilenames; }
    public void setFbFilenames(List<String> fbFilenames) { this.fbFilenames = fbFilenames; }

    /**
     * Get multistate object type defined for BACnet standard.
     *
     * @return type as integer, always 13
     */
    @XmlElement
    public int getType() {
        // Fixed value with no setter. BACnetUtils.findFreeObjectInstanceId adds these objects'
        // instance ids when searching type 13.
        return 13;
    }

    /**
     * Get multistate object role.
     *
     * @return role for BACnet, always 5
     */
    @XmlElement
    public int getRole() {
        // Fixed role with no setter, the same for every multistate object.
        return 5;
    }

    @XmlElement(name = "expr")
    public List<String> getStatesAsXML() {
        // Each state becomes one string, in list order. JAXB writes a List property as one expr
        // element per entry.
        List<String> statesAsXML = new ArrayList<>(states.size());
        for (Function state : states) {
            statesAsXML.add(state.getAsXML());
        }
        return statesAsXML;
    }

    @Override
    public String toString() {
        return "MultistateObject{"
                + "ring=" + ring
                + ", name=" + name
                + ", states=" + states
                + ", instanceID=" + instanceID
                + ", description=" + description
                + '}';
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Uses the same fields as equals. Description and id are left out, so objects that differ
        // only there hash alike and are equal.
        hash = 43 * hash + (this.ring != null ? this.ring.hashCode() : 0);
        hash = 43 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 43 * hash + (this.states != null ? this.states.hashCode() : 0);
        hash = 43 * hash + this.instanceID;
        hash = 43 * hash + (this.fbFilenames != null ? this.fbFilenames.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final BACnetMultistateObject other = (BACnetMultistateObject) obj;
        // Ring uses equals, with null matching only null. States also matches when both sides
        // refer to the same list.
        if (this.ring == null ? other.ring != null : !this.ring.equals(other.ring)) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.states != other.states && (this.states == null || !this.states.equals(other.states))) {
            return false;
        }
        if (this.instanceID != other.instanceID) {
            return false;
        }

        if ((this.fbFilenames == null) ? (other.fbFilenames != null) : !this.fbFilenames.equals(other.fbFilenames)) {
            return false;
        }

        return true;
    }

    
    /**
     * Compares this object with another one field by field.
     *
     * @param obj object to compare with
     * @return true if fields are equals otherwise false
     */
    public boolean equalsTo(Object obj) {
        // Runs exactly the same checks as equals.
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final BACnetMultistateObject other = (BACnetMultistateObject) obj;
        if (this.ring == null ? other.ring != null : !this.ring.equals(other.ring)) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.states != other.states && (this.states == null || !this.states.equals(other.states))) {
            return false;
        }
        if (this.instanceID != other.instanceID) {
            return false;
        }

        if ((this.fbFilenames == null) ? (other.fbFilenames != null) : !this.fbFilenames.equals(other.fbFilenames)) {
            return false;
        }

        return true;
    }

    @Override
    public BACnetMultistateObject clone() throws CloneNotSupportedException {
        // fbFilenames gets its own list, though the strings in it are shared, and custom columns
        // are rebuilt into a new map. This method does not copy states.
        BACnetMultistateObject m = (BACnetMultistateObject) super.clone();
        if (fbFilenames != null) {
            m.fbFilenames = new ArrayList<>(fbFilenames);
        }
        if (customColumns != null) {
            m.customColumns = new HashMap<>(customColumns.size());
            for (CustomColumn cc : customColumns.values()) {
                CustomColumn customColumn = new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue());
                m.addCustomColumn(customColumn);
            }
        }
        return m;
    }

    /**
     * Compares this MultistateObject with another. Compares it according to
     * ring ID, if they are equal then according to my internal ID.
     *
     * @param other the object to compare with
     * @return negative if the other object should appear after this object in
     * sorted list, positive if vice versa.
     */
    @Override
    public int compareTo(BACnetMultistateObject other) {
        // Rings are compared by identity, and distinct rings by id with a missing ring counted as
        // -1. Two distinct rings with the same id give 0.
        if (getRing() != other.getRing()) {
            int thisRingId = (getRing() != null) ? getRing().getId() : -1;
            int otherRingId = (other.getRing() != null) ? other.getRing().getId() : -1;
            return thisRingId - otherRingId;
        }
        // The boxed compare avoids overflow from subtraction. Objects never given an id all have
        // -1 and compare equal.
        return ((Integer) id).compareTo((Integer) other.id);
    }

}
