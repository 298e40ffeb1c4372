/*
 * Low-cost variant of the double fire damper that reuses its two-element storage, XML mapping and
 * lookup, and changes only the root name and the type code, which is 14.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "lowCostDoubleFireDamper")
public class DoubleFireLowCostDamperDevice extends DoubleFireDamperDevice {

    public DoubleFireLowCostDamperDevice() {
    }

    public DoubleFireLowCostDamperDevice(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    @Override
    public int getType() {
        return 14;
    }
}
