/*
 * Variant of SmokeDamperDevice that inherits its element handling and changes only the XML root
 * name to "localSmokeDamper" and the type code to 22.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "localSmokeDamper")
public class LocalSmokeDamperDevice extends SmokeDamperDevice{

    public LocalSmokeDamperDevice() {
    }

    public LocalSmokeDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    @Override
    public int getType() {
        return 22;
    }
}
