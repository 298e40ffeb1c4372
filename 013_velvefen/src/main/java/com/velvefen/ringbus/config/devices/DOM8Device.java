/*
 * Declares a concrete DO module bound to the dom8 XML element. It inherits the DO element list and
 * the id format from DOMDevice and reports type code 15.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "dom8")
public class DOM8Device extends DOMDevice {

	public DOM8Device() {
		super();
	}

	public DOM8Device(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}

	@Override
	public int getType() {
		return 15;
	}

}
