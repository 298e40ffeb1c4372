/*
 * Zones are written under a "zonesDef" root as "zoneDef" elements, through ZoneDef wrappers. The
 * constructor wraps each Zone, and the getter unwraps them back into a plain list.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.zones.ZoneDef;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "zonesDef")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"zones"})
public class Zones {

    @XmlElement(name = "zoneDef", type = ZoneDef.class)
    private List<ZoneDef> zones;

    private Zones() {
    }

    public Zones(List<Zone> zones) {
        // The list is presized to the input count, and the wrappers keep the input order.
        this.zones = new ArrayList<>(zones.size());
        for (Zone z : zones) {
            this.zones.add(new ZoneDef(z));
        }

    }

    @Transient
    public List<Zone> getZones() {
        // A fresh list is built on every call, so changes to it never reach the stored
        // definitions. It is empty when nothing was unmarshalled.
        List<Zone> zonesList = new ArrayList<>();
        if (zones != null) {
            zones.forEach(zd -> zonesList.add(zd.getZone()));
        }
        return zonesList;
    }

}
