/*
 * Holds a user's login name, password string, four permission flags and assigned zones. It binds
 * the fields directly to the user XML element and writes the zones through getZonesForXML as a
 * list of zone ids. Equality compares all of these, with zones compared by id in list order. The
 * hash leaves zones out, which still keeps equal users on equal hashes. clone gives the copy its
 * own zone list and custom column objects, while the Zone objects themselves stay shared.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A user of the RingViews and gateways. The password is kept as its MD5 hash. A system user may
 * do everything; a reset user may reset; a command user may give commands in his zones, and is
 * also a report user.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "user")
@XmlType(propOrder = {"username", "password", "system", "reset", "command", "report", "zonesForXML"})
public class User extends CustomColumnsHandler implements Serializable, Cloneable {

    private static final long serialVersionUID = 2385532094183606772L;

    @XmlElement
    private String username;
    @XmlElement
    private String password;
    @XmlElement
    private boolean system;
    @XmlElement
    private boolean reset;
    @XmlElement
    private boolean command;
    @XmlElement
    private boolean report;
    private List<Zone> zones;

    public User() {
        // Starts as an empty list so getZones and sameAs have a list to work on; setZones may
        // still replace it with null, which getZonesForXML and clone handle.
        zones = new ArrayList<>();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSystem() {
        return system;
    }

    // This setter and the other three flag setters need a non-null Boolean, since each value is
    // unboxed into a primitive field.
    public void setSystem(Boolean system) {
        this.system = system;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(Boolean reset) {
        this.reset = reset;
    }

    public boolean isCommand() {
        return command;
    }

    public void setCommand(Boolean command) {
        this.command = command;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(Boolean report) {
        this.report = report;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    // The zones are written by id.
    @XmlElementWrapper(name = "zones")
    @XmlElement(name = "zone")
    public List<Integer> getZonesForXML() {
        // Builds a new list on every call, so changing the returned ids does not change the zones.
        // A null zones list gives an empty list, and an unset zone id of -1 is written as it is.
        List<Integer> ids = new ArrayList<>();
        if (zones != null) {
            for (Zone zone : zones) {
                ids.add(zone.getId());
            }
        }
        return ids;
    }

    @Override
    public String toString() {
        return username;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Zones are left out of the hash. Two users that differ only in zones may collide, but
        // equal users always hash the same, because every hashed field is also compared in sameAs.
        hash = 67 * hash + Objects.hashCode(this.username);
        hash = 67 * hash + Objects.hashCode(this.password);
        hash = 67 * hash + (this.system ? 1 : 0);
        hash = 67 * hash + (this.reset ? 1 : 0);
        hash = 67 * hash + (this.command ? 1 : 0);
        hash = 67 * hash + (this.report ? 1 : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof User)) {
            return false;
        }
        return sameAs((User) obj);
    }

    // Like equals, but the two objects must be of exactly the same class.
    public boolean equalsTo(User obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return sameAs(obj);
    }

    // The zones are compared by id, in order.
    private boolean sameAs(User other) {
        // Zones are compared through getZonesForXML, so ids [3, 5] and [5, 3] differ, while two
        // distinct Zone objects with the same id match.
        return Objects.equals(this.username, other.username)
                && Objects.equals(this.password, other.password)
                && this.system == other.system
                && this.reset == other.reset
                && this.command == other.command
                && this.report == other.report
                && getZonesForXML().equals(other.getZonesForXML());
    }

    // The clone gets its own zones list holding the same zones, and its own custom columns.
    @Override
    public User clone() throws CloneNotSupportedException {
        User user = (User) super.clone();
        if (zones != null) {
            user.zones = new ArrayList<>(zones);
        }
        if (customColumns != null) {
            user.customColumns = new HashMap<String, CustomColumn>(customColumns.size());
            for (CustomColumn cc : customColumns.values()) {
                user.addCustomColumn(new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue()));
            }
        }
        return user;
    }
}
