/*
 * Declares a concrete DO module bound to the dom12 XML element. It inherits the DO element list
 * and the id format from DOMDevice and reports type code 7.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "dom12")
public class DOM12Device extends DOMDevice {

	public DOM12Device() {
		super();
	}

	public DOM12Device(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}

	@Override
	public int getType() {
		return 7;
	}

}
