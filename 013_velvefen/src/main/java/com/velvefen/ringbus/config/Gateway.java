/*
 * Describes one gateway by name, IP address, instance id and optional description, and binds those
 * four values to the gateway XML element in that order. Only the annotated getters are written
 * because field access is turned off. Equality and hashing cover the same four fields and leave
 * custom columns out. clone gives the copy its own custom column objects, so editing one copy's
 * columns does not change the other.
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
 * A gateway that receives the configuration of all rings.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "gateway")
@XmlType(propOrder = {"name", "IP", "instanceId", "description"})
public class Gateway extends CustomColumnsHandler implements Serializable, Cloneable {

    private static final long serialVersionUID = -3190425981436658311L;

    private String name;
    private String ip;
    // Starts at 0, so a gateway whose id was never set still writes an instanceId element.
    private Integer instanceId = 0;
    private String description;

    public Gateway() {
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
        hash = 29 * hash + Objects.hashCode(this.description);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Any subclass instance with the same four fields counts as equal here.
        if (obj == null || !(obj instanceof Gateway)) {
            return false;
        }
        return sameAs((Gateway) obj);
    }

    // Like equals, but the two objects must be of exactly the same class.
    public boolean equalsTo(Gateway obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return sameAs(obj);
    }

    private boolean sameAs(Gateway other) {
        // description is compared as stored, so null and an empty string differ here even though
        // both are written to XML as no element.
        return Objects.equals(this.name, other.name)
                && Objects.equals(this.ip, other.ip)
                && Objects.equals(this.instanceId, other.instanceId)
                && Objects.equals(this.description, other.description);
    }

    @Override
    public Gateway clone() throws CloneNotSupportedException {
        Gateway gateway = (Gateway) super.clone();
        // super.clone copies only the map reference; a fresh map filled with new CustomColumn
        // copies keeps the columns of the two objects apart. With no columns the clone keeps the
        // null.
        if (customColumns != null) {
            gateway.customColumns = new HashMap<String, CustomColumn>(customColumns.size());
            for (CustomColumn cc : customColumns.values()) {
                gateway.addCustomColumn(new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue()));
            }
        }
        return gateway;
    }
}
