/*
 * JAXB-mapped comm element carrying a network number and its key sets, written as net_number and
 * then key_set.
 */
package com.velvefen.rbtool.config.xml.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "comm")
@XmlType(propOrder = {"netNumber", "keySets"})
public class Comm {
    @XmlElement(name = "net_number")
    private int netNumber;
    @XmlElement(name = "key_set")
    private KeySet[] keySets;
    
    private Comm(){
    }    
       
    public Comm(int netNumber, byte[] signatureKey, KeySet... keySets){
        this.netNumber = netNumber;
        // When no key sets are passed, one set holding a single Key built from signatureKey is
        // used, so signatureKey must then be 32 bytes; otherwise signatureKey is ignored.
        if(keySets.length == 0)
            this.keySets = new KeySet[] {new KeySet(new Key(signatureKey))};
        else
            this.keySets = keySets;
        
    }
}
