/*
 * Gateway variant of the comm element that adds the port passed as bacnetPort; it is written as
 * net_number, bip_port and then key_set.
 */
package com.velvefen.rbtool.config.xml.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "comm")
@XmlType(propOrder = {"netNumber", "bipPort", "keySets"})
public class GatewayComm {
    @XmlElement(name = "net_number")
    private int netNumber;
    @XmlElement(name = "key_set")
    private KeySet[] keySets;
    // This field has no annotation, so it is mapped through the annotated getter below, because
    // access type NONE maps only annotated members.
    private int bipPort;
    
    private GatewayComm(){
    }    
       
    public GatewayComm(int netNumber, int bacnetPort, byte[] signatureKey, KeySet... keySets){
        this.netNumber = netNumber;
        this.bipPort = bacnetPort;
        // An empty key set list falls back to one set built from signatureKey, which must then be
        // 32 bytes.
        if(keySets.length == 0)
            this.keySets = new KeySet[] {new KeySet(new Key(signatureKey))};
        else
            this.keySets = keySets;
        
    }

    @XmlElement(name = "bip_port")
    public int getBipPort() {
        return bipPort;
    }

    public void setBipPort(int port) {
        this.bipPort = port;
    }
}
