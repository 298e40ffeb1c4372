/*
 * Declares a concrete DO module bound to the dom2 XML element. It inherits the DO element list and
 * the id format from DOMDevice and reports type code 24.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "dom2")
public class DOM2Device extends DOMDevice {

	public DOM2Device() {
		super();
	}

	public DOM2Device(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}

	@Override
	public int getType() {
		return 24;
	}
}
