/*
 * JAXB-mapped key_set element with a fixed revision attribute of 1 and one key element per Key.
 */
package com.velvefen.rbtool.config.xml.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "key_set")
@XmlType(propOrder = "keys")
public class KeySet {
    @XmlAttribute
    private final int revision = 1;
    
    @XmlElement(name = "key")
    private Key[] keys;
    
    private KeySet(){
    }
    
    public KeySet(Key... keys){
        // The varargs array is stored as given, so a call with no arguments yields a set with no
        // key elements.
        this.keys = keys;
    }
    
}
