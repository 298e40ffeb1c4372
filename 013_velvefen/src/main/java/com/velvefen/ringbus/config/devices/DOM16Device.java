/*
 * Declares a concrete DO module bound to the dom16 XML element. It inherits the DO element list
 * and the id format from DOMDevice and reports type code 21.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "dom16")
public class DOM16Device extends DOMDevice {

	public DOM16Device() {
		super();
	}

	public DOM16Device(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}

	@Override
	public int getType() {
		return 21;
	}
	
	
	
}
