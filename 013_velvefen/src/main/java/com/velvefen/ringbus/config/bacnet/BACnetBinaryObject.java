/*
 * Describes a user-defined binary input tied to a ring, with a name, BACnet instance number,
 * optional description and a Function that supplies its expression. JAXB writes only the annotated
 * members: a generated id string, name, description, the fixed binary-input type, instance, the
 * fixed user role and the expression XML. Equality and hashing cover ring, name, instanceID,
 * fbFilename and description, while sorting uses ring id and then the local id. Cloning rebuilds
 * the custom columns for the copy.
 */
package com.velvefen.ringbus.config.bacnet;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.functions.Function;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "legacy")
@XmlType(propOrder = {
        "idAsString",
        "name",
        "description",
        "type",
        "instanceID",
        "role",
        "functionExpressionAsXML"
})
public class BACnetBinaryObject extends CustomColumnsHandler implements Serializable, Cloneable, Comparable<BACnetBinaryObject> {
	private static final long serialVersionUID = -2704654961567672089L;
	@XmlElement
    private String name;
    @XmlElement(name = "instance")
    private int instanceID;
    @XmlElement
	private String description;
    // Local id used by getIdAsString and compareTo. The no-argument constructor sets it to -1, and
    // the other constructors leave it at 0 until setId is called.
    private int id;
    // Ring, function and fbFilename carry no annotation, so with access type NONE JAXB neither
    // writes nor reads them.
    private Ring ring;
    private Function function;
	private String fbFilename;

    // JAXB calls this on unmarshalling. It sets id and instanceID to -1, and ring stays null until
    // setRing.
    public BACnetBinaryObject() {
        this.id = -1;
        this.instanceID = -1;
    }

    public BACnetBinaryObject(Ring ring, String name, Function function, int instanceID) {
        this.ring = ring;
        this.name = name;
        this.function = function;
        this.instanceID = instanceID;
    }

	public BACnetBinaryObject(Ring ring, String name, Function function, int instanceID, String description) {
		this.ring = ring;
		this.name = name;
		this.function = function;
		this.instanceID = instanceID;
		this.description = description;
	}

    public Ring getRing() {
        return ring;
    }

    public void setRing(Ring ring) {
        this.ring = ring;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public int getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(int instanceID) {
        this.instanceID = instanceID;
    }

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

	public String getFbFilename() {
		return fbFilename;
	}

	public void setFbFilename(String fbFilename) {
		this.fbFilename = fbFilename;
	}

	// Type and role are constants written for every instance, not stored fields.
	@XmlElement
    public int getType() {
        return BACnetConstants.ObjectType.BINARY_INPUT;
    }

    @XmlElement
    public int getRole() {
        return BACnetConstants.Roles.ROLE_USER_BI;
    }

	@XmlElement(name = "expr")
    public String getFunctionExpressionAsXML() {
        // A missing function gives null, and JAXB then leaves the element out.
        return function == null ? null : function.getAsXML();
    }

    @XmlElement(name = "id")
    public String getIdAsString() {
        // Needs a ring. For ring id 2 and id 5 this yields UDBI_2_5, and a null ring throws
        // NullPointerException.
        return "UDBI_" + ring.getId() + "_" + id;
    }


    @Override
    public String toString() {
        return "BinaryObject{" + "ring=" + ring + ", name=" + name + ", instanceID=" + instanceID + ", function=" + function + ", description=" + description + '}';
    }

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal objects hash alike. Id and
		// function are left out, so objects that differ only there are equal.
		int hash = 7;
		hash = 23 * hash + (this.ring != null ? this.ring.hashCode() : 0);
		hash = 23 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 23 * hash + this.instanceID;
		hash = 23 * hash + (this.fbFilename != null ? this.fbFilename.hashCode() : 0);
		hash = 23 * hash + (this.description != null ? this.description.hashCode() : 0);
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
		final BACnetBinaryObject other = (BACnetBinaryObject) obj;
		if (this.ring == null ? other.ring != null : !this.ring.equals(other.ring)) {
			return false;
		}
		if (this.name == null ? other.name != null : !this.name.equals(other.name)) {
			return false;
		}
		if (this.instanceID != other.instanceID) {
			return false;
		}
		// The reference check covers both null and the same instance. Otherwise a null on this
		// side, or a differing string, fails the comparison.
		if (this.fbFilename != other.fbFilename && (this.fbFilename == null || !this.fbFilename.equals(other.fbFilename))) {
			return false;
		}
		if (this.description == null ? other.description != null : !this.description.equals(other.description)) {
			return false;
		}
		return true;
	}

	// Repeats the equals checks field for field.
	public boolean equalsTo(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final BACnetBinaryObject other = (BACnetBinaryObject) obj;
		if (this.ring == null ? other.ring != null : !this.ring.equals(other.ring)) {
			return false;
		}
		if (this.name == null ? other.name != null : !this.name.equals(other.name)) {
			return false;
		}
		if (this.instanceID != other.instanceID) {
			return false;
		}
		if (this.fbFilename != other.fbFilename && (this.fbFilename == null || !this.fbFilename.equals(other.fbFilename))) {
			return false;
		}
		if (this.description == null ? other.description != null : !this.description.equals(other.description)) {
			return false;
		}
		return true;
	}

	@Override
	public BACnetBinaryObject clone() throws CloneNotSupportedException {
		BACnetBinaryObject binaryObject = (BACnetBinaryObject) super.clone();
		if (this.customColumns != null) {
			binaryObject.customColumns = new HashMap<>(this.customColumns.size());
			for (CustomColumn cc : this.customColumns.values()) {
				CustomColumn customColumn = new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue());
				binaryObject.addCustomColumn(customColumn);
			}
		}
		return binaryObject;
	}

	@Override
	public int compareTo(BACnetBinaryObject other) {

		// Rings are compared by reference. When they differ, the difference of the ring ids
		// decides, with a null ring counted as -1: ring id 3 against null gives 3 - (-1) = 4, so
		// this object sorts after. Two distinct Ring objects with the same id give 0 here without
		// reaching the id tie-break.
		if (this.getRing() != other.getRing())
			return (this.getRing() != null ? this.getRing().getId() : -1) - (other.getRing() != null ? other.getRing().getId() : -1);

		// Reached when both share the same ring instance or both have none; the local id then
		// decides the order.
		return Integer.compare(this.id, other.id);

	}
}
