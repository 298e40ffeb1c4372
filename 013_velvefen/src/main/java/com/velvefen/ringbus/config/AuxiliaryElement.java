package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.functions.Function;
import com.velvefen.ringbus.config.types.AuxiliaryElementsTypes;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents the auxiliary element.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder={"name"})
public class AuxiliaryElement implements Serializable, Cloneable {
    private static final long serialVersionUID = 5033481847462873562L;
    // The name is marshalled under the element name "id". Because of XmlAccessType.NONE, it is the
    // only bound member.
    @XmlElement(name="id")
    private String name;
    private Ring ring;
    protected int type;
    protected Function setFunction;
    protected Function resetFunction;
    protected int time;

    // Both functions start as empty Function objects. The type and time stay 0.
    protected AuxiliaryElement() {
        this.resetFunction = new Function();
        this.setFunction = new Function();
    }

    // The time is left at 0.
    protected AuxiliaryElement(String name, int type, Ring ring, Function setFunction,
            Function resetFunction) {
        this.name = name;
        this.type = type;
        this.ring = ring;
        this.setFunction = setFunction;
        this.resetFunction = resetFunction;
    }

    // The resetFunction stays null and the time stays 0. Callers must handle a null reset
    // function.
    protected AuxiliaryElement(String name, int type, Ring ring, Function setFunction) {
        this.name = name;
        this.type = type;
        this.ring = ring;
        this.setFunction = setFunction;
    }

    // The resetFunction stays null here.
    protected AuxiliaryElement(String name, int type, Ring ring, Function setFunction, int time) {
        this.name = name;
        this.type = type;
        this.ring = ring;
        this.setFunction = setFunction;
        this.time = time;
    }

    /**
     * Gets the name of the auxiliary element.
     * @return The name of the auxiliary element.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the auxiliary element.
     * @param name The name of the auxiliary element.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the type of the auxiliary element.
     * @return The type of the auxiliary element.
     */
    public int getType() {
        return type;
    }

    // There is no range check. getTypeAsString then needs a value that is a valid index into
    // AuxiliaryElementsTypes.auxilaryElementTypes.
    protected void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the ring associated with this auxiliary element.
     * @return The ring associated with this auxiliary element.
     */
    public Ring getRing() {
        return ring;
    }

    /**
     * Sets the ring associated with this auxiliary element.
     * @param ring The ring associated with this auxiliary element.
     */
    public void setRing(Ring ring) {
        this.ring = ring;
    }

    /**
     * Gets the function that governs the setting of this auxiliary element.
     * @return The function that governs the setting of this auxiliary element.
     */
    public Function getSetFunction() {
        return setFunction;
    }

    /**
     * Sets the function that governs the setting of this auxiliary element.
     * @param setFunction The function that governs the setting of this auxiliary element.
     */
    public void setSetFunction(Function setFunction) {
        this.setFunction = setFunction;
    }

    /**
     * Gets the function that governs the resetting of this auxiliary element.
     * @return The function that governs the resetting of this auxiliary element.
     */
    public Function getResetFunction() {
        return resetFunction;
    }

    /**
     * Sets the function that governs the resetting of this auxiliary element.
     * @param resetFunction The function that governs the resetting of this auxiliary
     * element.
     */
    public void setResetFunction(Function resetFunction) {
        this.resetFunction = resetFunction;
    }

    /**
     * Gets the time of the auxiliary element.
     * @return The time of the auxiliary element.
     */
    public int getTime() {
        return time;
    }

    /**
     * Sets the time of the auxiliary element.
     * @param time The time of the auxiliary element.
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Sets the type of this auxiliary element by using its string representation.
     * @param type The string representation of the type
     * @return <code>true</code> if the string representation of the type
     * is valid, <code>false</code> otherwise.
     */
    protected boolean setTypeAsString(String type) {
        // The stored type is the position of the first matching entry in auxilaryElementTypes. If
        // nothing matches, the type keeps its old value and false is returned. A null argument
        // throws NullPointerException.
        int count = 0;
        for (String tempType : AuxiliaryElementsTypes.auxilaryElementTypes) {
            if (type.equals(tempType)) {
                this.type = count;
                return true;
            }
            count++;
        }
        return false;
    }

    /**
     * Returns the type of this auxiliary element as a string.
     * @return The string represenation of the type of this auxiliary element.
     */
    public String getTypeAsString() {
        // An out-of-range type throws ArrayIndexOutOfBoundsException. The default of 0 maps to the
        // first entry.
        return AuxiliaryElementsTypes.auxilaryElementTypes[type];
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 67 * hash + this.type;
        hash = 67 * hash + (this.ring != null ? this.ring.hashCode() : 0);
        hash = 67 * hash + (this.setFunction != null ? this.setFunction.hashCode() : 0);
        hash = 67 * hash + (this.resetFunction != null ? this.resetFunction.hashCode() : 0);
        hash = 67 * hash + this.time;
        return hash;
    }

    // All six fields take part, matching the fields hashed above. The getClass check keeps
    // subclass instances unequal to this class.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AuxiliaryElement other = (AuxiliaryElement) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (this.ring != other.ring && (this.ring == null || !this.ring.equals(other.ring))) {
            return false;
        }
        if (this.setFunction != other.setFunction && (this.setFunction == null || !this.setFunction.equals(other.setFunction))) {
            return false;
        }
        if (this.resetFunction != other.resetFunction && (this.resetFunction == null || !this.resetFunction.equals(other.resetFunction))) {
            return false;
        }
        if (this.time != other.time) {
            return false;
        }
        return true;
    }

    @Override
    public AuxiliaryElement clone() throws CloneNotSupportedException {
        // super.clone copies the name, type and time directly. A null function stays null in the
        // clone.
        AuxiliaryElement auxiliaryElement = (AuxiliaryElement) super.clone();
        /* The ring is shared with the clone, only the functions are copied. */
        if (setFunction != null) {
            auxiliaryElement.setFunction = setFunction.clone();
        }
        if (resetFunction != null) {
            auxiliaryElement.resetFunction = resetFunction.clone();
        }

        return auxiliaryElement;
    }
}
