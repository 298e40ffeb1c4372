/*
 * Describes one RingView panel by name, IP address, instance id, time-server flag and optional
 * description. It binds these values to the ringView XML element in that order through the
 * annotated getters, because field access is turned off. Equality and hashing cover the same five
 * fields and leave custom columns out. clone gives the copy its own custom column objects.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A RingView panel: it shows the rings and receives the configuration for its display.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ringView")
@XmlType(propOrder = {"name", "IP", "instanceId", "timeServer", "description"})
public class RingView extends CustomColumnsHandler implements Serializable, Cloneable {

    private static final long serialVersionUID = 4468230315287315601L;

    private String name;
    private String ip;
    // Starts at 0, so a panel whose id was never set still writes an instanceId element.
    private Integer instanceId = 0;
    private boolean timeServer;
    private String description;

    public RingView() {
    }

    @XmlElement
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlElement(name = "ip")
    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    @XmlElement
    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * @return true when this RingView is the time server of the rings
     */
    @XmlElement
    public boolean isTimeServer() {
        return timeServer;
    }

    // The Boolean must not be null, since it is unboxed into a primitive field.
    public void setTimeServer(Boolean timeServer) {
        this.timeServer = timeServer;
    }

    // An empty description is written as no element.
    @XmlElement
    public String getDescription() {
        return (description != null && !description.isEmpty()) ? description : null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(this.name);
        hash = 29 * hash + Objects.hashCode(this.ip);
        hash = 29 * hash + Objects.hashCode(this.instanceId);
        // A set flag adds 1 and a cleared flag adds 0, which matches the == comparison in sameAs.
        hash = 29 * hash + (this.timeServer ? 1 : 0);
        hash = 29 * hash + Objects.hashCode(this.description);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Any subclass instance with the same five fields counts as equal here.
        if (obj == null || !(obj instanceof RingView)) {
            return false;
        }
        return sameAs((RingView) obj);
    }

    // Like equals, but the two objects must be of exactly the same class.
    public boolean equalsTo(RingView obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return sameAs(obj);
    }

    private boolean sameAs(RingView other) {
        // description is compared as stored, so null and an empty string differ even though
        // getDescription writes both as no element.
        return Objects.equals(this.name, other.name)
                && Objects.equals(this.ip, other.ip)
                && Objects.equals(this.instanceId, other.instanceId)
                && this.timeServer == other.timeServer
                && Objects.equals(this.description, other.description);
    }

    @Override
    public RingView clone() throws CloneNotSupportedException {
        RingView ringView = (RingView) super.clone();
        // super.clone copies only the map reference; building a new map of new CustomColumn
        // objects lets the clone's column values change without touching the source. A null map
        // stays null.
        if (customColumns != null) {
            ringView.customColumns = new HashMap<String, CustomColumn>(customColumns.size());
            for (CustomColumn cc : customColumns.values()) {
                ringView.addCustomColumn(new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue()));
            }
        }
        return ringView;
    }
}
