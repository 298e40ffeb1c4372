/*
 * Declares a double fire damper device that maps to the XML element bknDoubleFireDamper. It keeps
 * all of its parent's behavior except the type code from getType, which is 19.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "bknDoubleFireDamper")
public class BKNDoubleFireDamperDevice extends DoubleFireDamperDevice{

	public BKNDoubleFireDamperDevice() {
		super();
	}

	public BKNDoubleFireDamperDevice(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}
	
	@Override
	public int getType() {
		return 19;
	}

}
