/*
 * A smoke damper device bound to the smokeDamperOpen XML element; it inherits the single damper
 * element from SmokeDamperDevice and changes only the reported type, to 10.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "smokeDamperOpen")
public class SmokeDamperOpenDevice extends SmokeDamperDevice {
    /**
     * JAXB needs this no-arg constructor to create instances when unmarshalling.
     */
    public SmokeDamperOpenDevice() {
    }

    public SmokeDamperOpenDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    @Override
    public int getType() {
        return 10;
    }

}
