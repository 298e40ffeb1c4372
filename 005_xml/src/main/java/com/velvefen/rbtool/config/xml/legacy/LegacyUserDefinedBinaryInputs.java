package com.velvefen.rbtool.config.xml.legacy;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;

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
@XmlRootElement(name = "legacyUDBI")
@XmlType(propOrder = "bacnetBinaryObjects")
public class LegacyUserDefinedBinaryInputs {

    @XmlElement(name = "legacy", type = BACnetBinaryObject.class)
    private List<BACnetBinaryObject> bacnetBinaryObjects;

    private LegacyUserDefinedBinaryInputs() {
        // blank constructor for JAXB
    }


    /**
     * The list is filtered to contain only BACnet BI objects for the
     * specified ring.
     *
     * @param bacnetBinaryObjects Unfiltered list of BACnetBinaryObject instances
     * @param ring Ring to filter elements by
     */
    public LegacyUserDefinedBinaryInputs(List<BACnetBinaryObject> bacnetBinaryObjects, Ring ring) {
        // A new list, so the caller's list is never modified. The input order is kept because
        // nothing sorts it.
        this.bacnetBinaryObjects = new ArrayList<>();

        // filters out elements which refer to other rings
        for (BACnetBinaryObject bacnetBinaryObject : bacnetBinaryObjects) {
            // Every object must have a ring, because a null ring throws here.
            if (bacnetBinaryObject.getRing().equals(ring)) {
                this.bacnetBinaryObjects.add(bacnetBinaryObject);
            }
        }
    }

}
