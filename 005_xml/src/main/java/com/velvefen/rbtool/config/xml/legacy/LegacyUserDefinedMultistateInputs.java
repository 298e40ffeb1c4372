package com.velvefen.rbtool.config.xml.legacy;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With NONE, JAXB binds only the annotated field, which it reads directly since there is no
 * getter.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "legacyUDMSI")
@XmlType(propOrder = "bacnetMultistateObjects")
public class LegacyUserDefinedMultistateInputs {

    @XmlElement(name = "legacy", type = BACnetMultistateObject.class)
    private List<BACnetMultistateObject> bacnetMultistateObjects;

    private LegacyUserDefinedMultistateInputs() {
        // blank constructor for JAXB
    }


    /**
     * The list is filtered to contain only BACnet MI objects for the
     * specified ring.
     *
     * @param bacnetMultistateObjects Unfiltered list of BACnetMultistateObject instances
     * @param ring Ring to filter elements by
     */
    public LegacyUserDefinedMultistateInputs(List<BACnetMultistateObject> bacnetMultistateObjects, Ring ring) {
        // A new list, so the caller's list is never modified. The input order is kept because
        // nothing sorts it.
        this.bacnetMultistateObjects = new ArrayList<>();

        // filters out elements which refer to other rings
        for (BACnetMultistateObject multistateObject : bacnetMultistateObjects) {
            // Every object must have a ring, because a null ring throws here.
            if (multistateObject.getRing().equals(ring)) {
                this.bacnetMultistateObjects.add(multistateObject);
            }
        }
    }

}
