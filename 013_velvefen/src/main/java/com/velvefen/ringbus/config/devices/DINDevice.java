/*
 * Models a device that holds a list of DI elements, bound to XML so that only the annotated di
 * children are read and written. addElement wraps each given element in a new DI and creates the
 * list on first use. getElements returns that same list, which stays null until an element is
 * added or a list is set.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.elements.DI;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "din")
@XmlType(propOrder = {"diElements"})
public class DINDevice extends Device {

	@XmlElement(name = "di")
	private List<DI> diElements;

	public DINDevice() {
	}

	public DINDevice(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}

	public DINDevice(List<DI> diElements, int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
		this.diElements = diElements;
	}

	public List<DI> getDiElements() {
		return diElements;
	}

	public void setDiElements(List<DI> diElements) {
		this.diElements = diElements;
	}
	
	@Override
	public String getId() {
		// For ringId 2 and order 5 the id is DIN_R2_5, and subclasses such as DIN2Device inherit
		// this id format.
		return "DIN_R" + this.ringId + "_" + this.order;
	}

	@Override
	public void addElement(Element element) {
		if (diElements == null) {
			diElements = new ArrayList<>();
		}
		diElements.add(new DI(element));
	}

	@Override
	public List<? extends Element> getElements() {
		return diElements;
	}

	@Override
	public int getType() {
		return 6;
	}
	
	@Override
	public Element getElement(int elementInstanceId) {
		throw new UnsupportedOperationException("Method not supported yet. DINDevice.getElement()");
	}
}
