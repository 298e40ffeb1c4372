package com.velvefen.ringbus.config.bacnet;

import com.velvefen.ringbus.config.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * List of functions forming the states of a BACnet object.
 */
public class States extends ArrayList<Function> implements Serializable, Cloneable {

    private static final long serialVersionUID = -5284426005160705649L;

    public States() {
        super();
    }

    /**
     * Updates all function states after some element changed its name.
     * @param oldName previous element name
     * @param newName new element name
     */
    public void updateNames(String oldName, String newName) {
        // Each function updates itself; an empty list changes nothing.
        for (Function function : this) {
            function.updateNames(oldName, newName);
        }
    }
    
    /**
     * This is true if any function lists the element among its items, and false for an empty list.
     */
    public boolean isElemUsedAsExtern(String element){
        for(Function fcn:this)
            if(fcn.getItems().contains(element))
                return true;

        return false;
    }

    @Override
    public States clone() {
        States states = (States) super.clone();
        for (int i = 0; i < size(); i++) {
            try {
                // The ArrayList copy still shares each Function, so each one is replaced by its
                // own clone.
                states.set(i, get(i).clone());
            } catch (CloneNotSupportedException ex) {
                // A Function that cannot be cloned stays shared with the original.
                Logger.getLogger(States.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return states;
    }

}
