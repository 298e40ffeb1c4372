/*
 * Declares a DIN device bound to the din2 XML element. It inherits the DI element list and the id
 * format from DINDevice and reports type code 23.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "din2")
public class DIN2Device extends DINDevice {

	public DIN2Device() {
		super();
	}

	public DIN2Device(int order, int instanceId, int ringId) {
		super(order, instanceId, ringId);
	}

	@Override
	public int getType() {
		return 23;
	}

}
