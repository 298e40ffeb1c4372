/*
 * Holds the BACnet device settings of one ring: an optional custom name, an instance id, a
 * starting instance id and a network number, each number -1 until set. JAXB writes the name,
 * falling back to the ring's name, plus the fixed device type, the instance and the fixed device
 * role. Equality and hashing use the raw name and the three numbers but not the ring, while
 * sorting uses only the ring id. Cloning rebuilds the custom columns for the copy.
 */
package com.velvefen.ringbus.config.bacnet;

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

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "legacy")
@XmlType(propOrder = {
		"name",
		"type",
		"instanceId",
		"role"
})
public class BACnetDevice extends CustomColumnsHandler implements Serializable, Cloneable, Comparable<BACnetDevice> {

	private static final long serialVersionUID = 4389730695708659989L;
	// Null means no custom name; getName then falls back to the ring's name, and hasCustomName
	// returns false.
	private String name;
	private Ring ring;
	@XmlElement(name = "instance")
	private int instanceId;
	// Starting instance id and network number are not annotated, so they do not appear in the XML.
	private int startingInstanceId;
	private int networkNumber;

	// Leaves ring null, so setRing must be called before compareTo, or before getName on a device
	// without a custom name.
	public BACnetDevice() {
		this.instanceId = -1;
		this.startingInstanceId = -1;
		this.networkNumber = -1;
	}

	public BACnetDevice(Ring ring) {
		this.ring = ring;
		this.instanceId = -1;
		this.startingInstanceId = -1;
		this.networkNumber = -1;
	}

	public BACnetDevice(Ring ring, String name, int instanceID) {
		this.ring = ring;
		this.name = name;
		this.instanceId = instanceID;
		this.startingInstanceId = -1;
		this.networkNumber = -1;
	}

	public Ring getRing() {
		return ring;
	}

	public void setRing(Ring ring) {
		this.ring = ring;
	}

	@XmlElement
	public String getName() {
		// With both name and ring null, this throws NullPointerException.
		return name == null ? ring.getName() : name;
	}

	/**
	 * 
	 * @param name
	 *            custom name for BACnet device
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public int getStartingInstanceId() {
		return startingInstanceId;
	}

	public void setStartingInstanceId(int startingInstanceId) {
		this.startingInstanceId = startingInstanceId;
	}

	public int getNetworkNumber() {
		return networkNumber;
	}

	public void setNetworkNumber(int networkNumber) {
		this.networkNumber = networkNumber;
	}

	@XmlElement
	public int getType() {
		return BACnetConstants.ObjectType.DEVICE;
	}

	@XmlElement
	public int getRole() {
		return BACnetConstants.Roles.ROLE_SYS_DEVICE;
	}

	public boolean hasCustomName() {
		return name != null;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		// Hashes the raw name field, not getName, so a device without a custom name contributes 0
		// here whatever its ring's name is.
		hash = 23 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 23 * hash + this.instanceId;
		hash = 23 * hash + this.startingInstanceId;
		hash = 23 * hash + this.networkNumber;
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
		final BACnetDevice other = (BACnetDevice) obj;
		// Ring is not compared, so devices on different rings with the same name and numbers are
		// equal.
		if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
			return false;
		}
		if (this.instanceId != other.instanceId) {
			return false;
		}
		if (this.startingInstanceId != other.startingInstanceId) {
			return false;
		}
		if (this.networkNumber != other.networkNumber) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Device{" + "ring=" + ring + ", name=" + name + ", instanceID=" + instanceId + '}';
	}

	@Override
	public int compareTo(BACnetDevice other) {
		// Orders by the difference of the ring ids: ring 4 against ring 2 gives 2, so this device
		// sorts after. Both rings must be non-null.
		return this.ring.getId() - other.ring.getId();
	}

	@Override
	public BACnetDevice clone() throws CloneNotSupportedException {
		// The copy gets a new customColumns map, filled through addCustomColumn with new
		// CustomColumn objects built from each entry's name, index and value.
		BACnetDevice device = (BACnetDevice) super.clone();
		if (this.customColumns != null) {
			device.customColumns = new HashMap<>(this.customColumns.size());
			for (CustomColumn cc : this.customColumns.values()) {
				CustomColumn customColumn = new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue());
				device.addCustomColumn(customColumn);
			}
		}
		return device;
	}
}
