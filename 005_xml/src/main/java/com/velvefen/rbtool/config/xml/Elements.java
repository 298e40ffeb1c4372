/*
 * Builds the "conf" root for a single ring: comm settings, the ring, its foreign rings and
 * XInclude references to companion files. Foreign rings are not a field: the getter and setter
 * read and replace the map held by the ring. So ring must be non-null before either is used. The
 * propOrder fixes the element sequence in the output.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.rbtool.config.xml.security.Comm;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.rings.ForeignRing;
import com.velvefen.ringbus.config.xml.xinclude.XiInclude;

import java.beans.Transient;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "conf")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"comm", "ring", "foreignRings", "xiIncludes"})
public class Elements {

    @XmlElement
    private Comm comm;

    @XmlElement(name = "ring", type = Ring.class)
    private Ring ring;

    // The XInclude namespace makes these elements write as standard include directives, which an
    // XInclude-aware reader can resolve into the named files.
    @XmlElement(type = XiInclude.class, namespace = "http://www.w3.org/2001/XInclude", name = "include", required = true)
    protected XiInclude[] xiIncludes;

    private Elements() {
    }

    public Elements(Comm comm, Ring ring) {
        // The four file names are fixed, and their include elements are written in this order,
        // after the foreign rings.
        xiIncludes = new XiInclude[4];
        xiIncludes[0] = new XiInclude("alarms.xml");
        xiIncludes[1] = new XiInclude("auxiliary.xml");
        xiIncludes[2] = new XiInclude("zones.xml");
        xiIncludes[3] = new XiInclude("users.xml");

        this.comm = comm;
        this.ring = ring;
    }

    @XmlElement(name = "foreignRing")
    public Collection<ForeignRing> getForeignRings() {
        // Returns the ring's map values, so foreign rings are written in that map's iteration
        // order.
        return ring.getForeignRings().values();
    }

    public void setForeignRings(Collection<ForeignRing> foreignRings) {
        // Rebuilds the ring's whole map, keyed by each foreign ring's own getRing(). If two
        // entries share a key, the later one replaces the earlier one.
        HashMap<Ring, ForeignRing> map = new HashMap<>(foreignRings.size());
        for (ForeignRing foreignRing : foreignRings) {
            map.put(foreignRing.getRing(), foreignRing);
        }
        ring.setForeignRings(map);
    }

    @Transient
    public Ring getRing() {
        return ring;
    }
}
