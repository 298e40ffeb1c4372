/*
 * Collects the digital input and output modules of one ring under a single XML element, dio, with
 * one list per module kind plus a list of RBM devices. One constructor derives the RBM devices
 * from a Ring, and the other accepts every list ready-made. In both constructors the module lists
 * passed in are stored as the same objects, not copied. The getters and setters hand these lists
 * out and replace them directly, so changes made through them are what JAXB later marshals.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "dio")
@XmlType(propOrder = {"rbms", "dom16Devices", "dom12Devices","dom8Devices", "dinDevices", "din2Devices", "dom2Devices"})
public class DIODevices {
	@XmlElement(name = "rbm")
	private List<RBMDevice> rbms;

	@XmlElement(name = "dom16")
	private List<DOM16Device> dom16Devices;

	@XmlElement(name = "dom12")
	private List<DOM12Device> dom12Devices;

	@XmlElement(name = "dom8")
	private List<DOM8Device> dom8Devices;

	@XmlElement(name = "dom2")
	private List<DOM2Device> dom2Devices;
	
	@XmlElement(name = "din2")
	private List<DIN2Device> din2Devices;
	
	@XmlElement(name = "din")
	private List<DINDevice> dinDevices;

	// JAXB needs a no-argument constructor to unmarshal, and it can use a private one.
	private DIODevices() {
	}

	
	public DIODevices(Ring ring, List<DOM16Device> dom16Devices, List<DOM12Device> dom12Devices, List<DOM8Device> dom8Devices, List<DOM2Device> dom2Devices, List<DIN2Device> din2Devices,  List<DINDevice> dinDevices) {
		this.rbms = new ArrayList<>();
		
		// Add RBM devices only for non-star-bus rings
		if (!RingTypes.isStarBusRing(ring.getCpuType())) {
			// For example, with a starting instance id of 1000 the two RBM devices get orders 1
			// and 2 and instance ids 1001 and 1002. A star-bus ring gets an empty rbms list rather
			// than null.
			this.rbms.add(new RBMDevice(ring, 1, ring.getBacnetDevice().getStartingInstanceId() + 1));
			this.rbms.add(new RBMDevice(ring, 2, ring.getBacnetDevice().getStartingInstanceId() + 2));
		}
		this.dom16Devices = dom16Devices;
		this.dom12Devices = dom12Devices;
		this.dom8Devices = dom8Devices;
		this.dom2Devices = dom2Devices;
		this.din2Devices = din2Devices;
		this.dinDevices = dinDevices;
	}

	public DIODevices(List<RBMDevice> rbmDevices, List<DOM16Device> dom16Devices, List<DOM12Device> dom12Devices, List<DOM8Device> dom8Devices, List<DOM2Device> dom2Devices, List<DIN2Device> din2Devices,  List<DINDevice> dinDevices) {
		// Unlike the Ring constructor, this one takes rbms exactly as passed, so the list may be
		// null.
		this.rbms = rbmDevices;
		this.dom16Devices = dom16Devices;
		this.dom12Devices = dom12Devices;
		this.dom8Devices = dom8Devices;
		this.dom2Devices = dom2Devices;
		this.din2Devices = din2Devices;
		this.dinDevices = dinDevices;
	}

	public List<RBMDevice> getRbms() {
		return rbms;
	}

	public void setRbms(List<RBMDevice> rbms) {
		this.rbms = rbms;
	}

	public List<DOM12Device> getDom12Devices() {
		return dom12Devices;
	}

	public void setDom12Devices(List<DOM12Device> dom12Devices) {
		this.dom12Devices = dom12Devices;
	}

	public List<DOM8Device> getDom8Devices() {
		return dom8Devices;
	}

	public void setDom8Devices(List<DOM8Device> dom8Devices) {
		this.dom8Devices = dom8Devices;
	}

	public List<DINDevice> getDinDevices() {
		return dinDevices;
	}

	public void setDinDevices(List<DINDevice> dinDevices) {
		this.dinDevices = dinDevices;
	}

	public List<DOM16Device> getDom16Devices() {
		return dom16Devices;
	}

	public void setDom16Devices(List<DOM16Device> dOM16Devices) {
		this.dom16Devices = dOM16Devices;
	}

	public List<DOM2Device> getDom2Devices() {
		return dom2Devices;
	}

	public void setDom2Devices(List<DOM2Device> dom2Devices) {
		this.dom2Devices = dom2Devices;
	}
	
	public List<DIN2Device> getDin2Devices() {
		return din2Devices;
	}

	public void setDin2Devices(List<DIN2Device> din2Devices) {
		this.din2Devices = din2Devices;
	}
}
