/*
 * Presents a Zone as the zoneDef root element, with id, name and description elements in that
 * order. Each property reads and writes straight through to the wrapped Zone instead of keeping
 * its own copy. Because the access type is NONE, only the getters marked with XmlElement are
 * bound, and their matching setters fill the Zone on reading.
 */
package com.velvefen.ringbus.config.zones;

import com.velvefen.ringbus.config.Zone;

import java.beans.Transient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "zoneDef")
@XmlType(propOrder = {"id", "name", "description"})
public class ZoneDef {
    
    private Zone zone;
    
    // Lets JAXB create instances; reading fills a new Zone through the setters.
    private ZoneDef() {
        this.zone = new Zone();
    }

    // The given zone is shared rather than copied, so the setters change it in place; a null zone
    // makes every property accessor throw.
    public ZoneDef(Zone zone) {
        this.zone = zone;
    }
    
    @XmlElement
    public int getId() {
        return this.zone.getId();
    }

    public void setId(int id) {
        this.zone.setId(id);
    }

    @XmlElement
    public String getName() {
        return this.zone.getName();
    }

    public void setName(String name) {
        this.zone.setName(name);
    }

    @XmlElement
    public String getDescription() {
        return this.zone.getDescription();
    }

    public void setDescription(String description) {
        this.zone.setDescription(description);
    }
    
    // This getter has no XmlElement, so the NONE access type leaves it unbound; the java.beans
    // Transient only affects bean tools.
    @Transient
    public Zone getZone() {
        return zone;
    }
}
