/*
 * JAXB-mapped key element with a fixed algorithm, type and encryption key, plus a caller-supplied
 * signature key held as uppercase hex.
 */
package com.velvefen.rbtool.config.xml.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "key")
@XmlType(propOrder = {"algorithm", "type", "encryptionKey", "signatureKey"})
public class Key {
    @XmlElement
    private final int algorithm=1;
    
    @XmlElement
    private final int type=6;
    
    @XmlElement(name = "encryption_key")
    private final String encryptionKey= "00112233445566778899AABBCCDDEEFF";;
    
    @XmlElement(name = "signature_key")
    private String signatureKey;
    
    private Key(){
    }
    
    public Key(String signatureKey){
        // The length is counted in hex characters, so 64 characters encode the 32 bytes named in
        // the message.
        if(signatureKey.length() != 64)
            throw new IllegalArgumentException("Signature key must be 32B long!");
        
        this.signatureKey = signatureKey;
    }
    
    public Key(byte[] key){
        if(key.length != 32)
            throw new IllegalArgumentException("Signature key must be 32B long!");
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two hex digits, so the result is always 64 characters; for example,
        // 0x0A gives "A" and is padded to "0A", and -1 gives "FF" through the unsigned conversion.
        for(byte b: key){
                String s = Integer.toHexString(Byte.toUnsignedInt(b)).toUpperCase();
                if(s.length() == 1)
                    sb.append("0");
                sb.append(s);
            }
        signatureKey = sb.toString();
    }
}
