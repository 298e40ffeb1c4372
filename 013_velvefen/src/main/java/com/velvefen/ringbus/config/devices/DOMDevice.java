/*
 * Serves as the shared base for the DO module classes and holds a list of DO elements that JAXB
 * writes as do children under each subclass's root element. addElement wraps each element in a new
 * DO and creates the list on first use. getElements returns that same list, or null before any
 * element is added.
 */
package com.velvefen.ringbus.config.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.elements.DO;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"doElements"})
abstract class DOMDevice extends Device {

	@XmlElement(name = "do")
	private List<DO> doElements;

	protected DOMDevice() {
	}

	public DOMDevice(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}

	public List<DO> getDoElements() {
		return doElements;
	}

	public void setDoElements(List<DO> doElements) {
		this.doElements = doElements;
	}

	@Override
	public String getId() {
		// For ringId 3 and order 2 the id is DOM_R3_2, and every DOM subclass uses this same
		// format.
		return "DOM_R" + this.ringId + "_" + this.order;
	}

	@Override
	public void addElement(Element element) {
		if (doElements == null) {
			doElements = new ArrayList<>();
		}
		doElements.add(new DO(element));
	}

	@Override
	public List<? extends Element> getElements() {
		return doElements;
	}
	
	@Override
	public Element getElement(int elementInstanceId) {
		throw new UnsupportedOperationException("Method not supported yet. DINDevice.getElement()");
	}
}
