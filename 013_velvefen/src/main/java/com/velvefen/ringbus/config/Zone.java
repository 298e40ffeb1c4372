/*
 * A numbered, named group of elements with an optional description, sorted by id. For XML only the
 * id and a transient order value are bound, so a zone is written as a reference plus the position
 * that the caller stores with setOrder before marshalling. Equality covers id, name, description
 * and the element list. The hash uses the first three only, which keeps equal zones on equal
 * hashes. The protected copy constructor shares both the element list and the custom column map
 * with its source, while clone copies both containers.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A zone: a named group of elements. In an element's XML a zone is written by its id and the
 * position of the element in the zone.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "zone")
@XmlType(propOrder = {"id", "order"})
public class Zone extends CustomColumnsHandler implements Comparable<Zone>, Serializable, Cloneable {

    private static final long serialVersionUID = 6043925637346312851L;

    // -1 marks a zone created without an id; the id constructor and setId replace it.
    private int id = -1;
    private String name;
    private String description;
    protected List<Element> elements;
    /** Position of the element being written in this zone's element list. */
    private transient int order;

    public Zone() {
        elements = new ArrayList<>();
    }

    public Zone(int id, String name, String description) {
        // Calls the no-argument constructor first so the zone gets its empty element list.
        this();
        this.id = id;
        this.name = name;
        this.description = description;
    }

    // Shares the elements list with the source.
    protected Zone(Zone clone) {
        this.id = clone.id;
        this.name = clone.name;
        this.description = clone.description;
        this.elements = clone.elements;
        // The custom column map is shared as well, so a column added to either zone shows in both.
        this.customColumns = clone.customColumns;
    }

    @XmlElement
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Element> getElements() {
        return elements;
    }

    public void setElements(List<Element> elements) {
        this.elements = elements;
    }

    @XmlElement
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Zones are ordered by id.
     */
    @Override
    public int compareTo(Zone o) {
        // Integer.compare gives the sign without subtracting ids, so -1 against Integer.MAX_VALUE
        // still orders correctly.
        return Integer.compare(id, o.id);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // The id is added as it is; name and description add 0 when null, so the hash never
        // throws.
        hash = 41 * hash + this.id;
        hash = 41 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 41 * hash + (this.description != null ? this.description.hashCode() : 0);
        return hash;
    }

    // Compares id, name, description and the elements. Custom columns are not compared.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Zone)) {
            return false;
        }
        return sameAs((Zone) obj);
    }

    // Like equals, but the two objects must be of exactly the same class.
    public boolean equalsTo(Zone obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return sameAs(obj);
    }

    private boolean sameAs(Zone other) {
        if (this.id != other.id) {
            return false;
        }
        // Null-aware string comparison: two null names match, while a null name and a set name do
        // not.
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        // This check passes when both lists are the same object or both are null. Otherwise
        // List.equals compares the elements pairwise in order, so the same elements in another
        // order make the zones unequal.
        if (this.elements != other.elements && (this.elements == null || !this.elements.equals(other.elements))) {
            return false;
        }
        return true;
    }

    // The clone gets its own, still shared-content, elements list and its own custom columns.
    @Override
    public Zone clone() throws CloneNotSupportedException {
        Zone zone = (Zone) super.clone();
        if (elements != null) {
            zone.elements = new ArrayList<>(elements);
        }
        if (customColumns != null) {
            zone.customColumns = new HashMap<String, CustomColumn>(customColumns.size());
            for (CustomColumn cc : customColumns.values()) {
                zone.addCustomColumn(new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue()));
            }
        }
        return zone;
    }
}
