/*
 * Digital input/output device variant that inherits all element handling from FIODevice and sets
 * only the XML root name "fio_3.02" and type code 3.
 */
package com.velvefen.ringbus.config.devices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "fio_3.02")
public class FIO_3_02_Device extends FIODevice {

    protected FIO_3_02_Device() {
    }

    public FIO_3_02_Device(int order, int instanceId, int ringId) {
        super(order, instanceId, ringId);
    }

    @Override
    public int getType() {
        return 3;
    }
}
