package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.functions.Function;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an alarm. 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="al")
@XmlType(propOrder={"id", "name", "description", "functionExpressionAsXML"})
public class Alarm extends CustomColumnsHandler implements Comparable<Alarm>, Serializable, Cloneable {
    // Only annotated members are bound because of XmlAccessType.NONE, so ring, function and
    // fbFilename never appear in the XML. The id and name are bound on their fields, and the
    // description and expression through their getters.
    private static final long serialVersionUID = -2985990595921980567L;
    @XmlElement(name="id")
    protected int id;
	@XmlElement
    private String name;
    private String description;
    private Ring ring;
    private Function function;
    private String fbFilename;
    /** Must the printExperession be set at the time of marshalling or not. */
    private transient boolean printExpression;
	
	/**
	 * Constructs an Alarm object.
	 */
	public Alarm() {
        // An id of -1 marks an alarm that has not been assigned an id. The description starts
        // empty, and the getter turns that into null, so no description element is written.
        id = -1;
		function = new Function();
        description = "";
	}
	
	/**
	 * Gets the id.
	 * @return The id.
	 */
	public int getId() {
		return id;
	}
	
	/**
     * Sets the id of the alarm
	 * @param id The id of the alarm.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
     * Gets the name of the alarm.
	 * @return The name of the alarm.
	 */
	public String getName() {
		return name;
	}
	
	/**
     * Sets the name of the alarm.
	 * @param name The name of the alarm.
	 */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * Gets the description of the Alarm.
     * @return the description of the Alarm.
     */
    @XmlElement
    public String getDescription() {
        // A null or empty description both come back as null here. equals and hashCode still use
        // the raw field, so "" and null count as different.
        return (description != null && !description.isEmpty()) ? description : null;
    }

    /**
     * Sets the description of the Alarm.
     * @param description the new description of the Alarm.
     */
    public void setDescription(String description) {
        this.description = description;
    }
	
	/**
     * Gets the ring associated with the alarm.
	 * @return The ring associated with the alarm.
	 */
	public Ring getRing() {
		return ring;
	}
	
	/**
     * Sets the ring associated with the alarm.
	 * @param ring The ring associated with the alarm.
	 */
	public void setRing(Ring ring) {
		this.ring = ring;
	}
	
	/**
     * Gets the function that governs the behaviour of the alarm.
	 * @return The function that governs the alarm.
	 */
	public Function getFunction() {
		return function;
	}
	
	/**
     * Sets the function that governs the behaviour of the alarm.
	 * @param function The function that governs the alarm.
	 */
	public void setFunction(Function function) {
		this.function = function;
	}

    /**
     * Gets the filename of the alarm as it appears in the function block.
     * @return The filename of the alarm.
     */
    public String getFbFilename() {
        return fbFilename;
    }

    /**
     * Sets <b>the filename</b> of the alarm as it appears in the function block.
     * @param fbFilename The filename of the alarm as it appears in the function block.
     */
    public void setFbFilename(String fbFilename) {
        this.fbFilename = fbFilename;
    }

    /**
     * Sets wether the expression (or function) of the alarm will be printed or not.
     * @param printExpression Wether the expression (or function) of the alarm will
     * be printed or not.
     */

    public void setPrintExpression(boolean printExpression) {
        this.printExpression = printExpression;
    }

    // This is written as the "expr" element only after setPrintExpression(true) and while a
    // function is set. Otherwise the null return drops the element. The flag is transient, so it
    // resets to false after deserialization.
    @XmlElement(name="expr")
    public String getFunctionExpressionAsXML() {
        return ((printExpression) && (function != null)? function.getAsXML(): null);
    }

    /**
     * Overrides the toString() method.
     * @return the name of the alarm.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Compares two alarms by their id.
     * @param o The alarm to be compared.
     * @return The result of the comparison.
     */
    @Override
    public int compareTo(Alarm o) {
        // Only the id is compared, so a sorted set or map holds one alarm per id even when the
        // names differ.
        if (this.id - o.id < 0)
            return -1;
        else if (this.id == o.id)
            return 0;
        else
            return 1;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + this.id;
        hash = 37 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 37 * hash + (this.description != null ? this.description.hashCode() : 0);
        hash = 37 * hash + (this.ring != null ? this.ring.hashCode() : 0);
        hash = 37 * hash + (this.fbFilename != null ? this.fbFilename.hashCode() : 0);
        return hash;
    }

    // Equality covers id, name, description, ring and fbFilename. The function and the custom
    // columns are not compared. The getClass check means a subclass instance never equals an
    // Alarm.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Alarm other = (Alarm) obj;
        if (this.id != other.id) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        if (this.ring != other.ring && (this.ring == null || !this.ring.equals(other.ring))) {
            return false;
        }
        if (this.fbFilename != other.fbFilename && (this.fbFilename == null || !this.fbFilename.equals(other.fbFilename))) {
            return false;
        }
        return true;
    }

    // This runs the same checks in the same order as equals.
    public boolean equalsTo(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Alarm other = (Alarm) obj;
        if (this.id != other.id) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        if (this.ring != other.ring && (this.ring == null || !this.ring.equals(other.ring))) {
            return false;
        }
        if (this.fbFilename != other.fbFilename && (this.fbFilename == null || !this.fbFilename.equals(other.fbFilename))) {
            return false;
        }
        return true;
    }

    @Override
    public Alarm clone() throws CloneNotSupportedException {
        // The shallow copy shares the ring and the function object with the original. Only the
        // custom columns are copied below. When customColumns is null, the clone keeps null.
        Alarm alarm = (Alarm) super.clone();
        if (customColumns != null) {
            // The new map is sized to the original's column count.
            alarm.customColumns = new HashMap<String,CustomColumn>(customColumns.size());
            /* Create a new CustomColumn instance for every CustomColumn,
             * because they must be independent.
             */
            for (CustomColumn cc : customColumns.values()) {
                CustomColumn customColumn = new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue());
                // Each copy is added to the clone, so later edits to one alarm's columns do not
                // reach the other.
                alarm.addCustomColumn(customColumn);
            }
        }
        return alarm;
    }
}
