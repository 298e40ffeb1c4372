package com.velvefen.ringbus.config.zones;

import com.velvefen.ringbus.config.Zone;

import java.beans.Transient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With NONE access only the annotated getters are written, so id, name and description come from
 * the wrapped Zone, not from a field.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "zoneDef")
@XmlType(propOrder = {"id", "name", "description"})
public class ZoneDef {
    
    private Zone zone;
    
    // Lets JAXB create instances; the getters dereference zone, so they need a Zone to be set.
    private ZoneDef() {}

    public ZoneDef(Zone zone) {
        this.zone = zone;
    }
    
    @XmlElement
    public int getId() {
        return this.zone.getId();
    }

    @XmlElement
    public String getName() {
        return this.zone.getName();
    }

    @XmlElement
    public String getDescription() {
        return this.zone.getDescription();
    }
    
    // java.beans.Transient, not a JAXB annotation; NONE access already leaves this getter out.
    @Transient
    public Zone getZone() {
        return zone;
    }
}
