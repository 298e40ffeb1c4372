/*
 * Builds the "conf" root for a gateway setup. The output holds the gateways first, then the comm
 * settings, then the rings wrapped as GatewayRing, and finally one XInclude for the users file.
 * Each ring is wrapped and given its device data from the whole configuration before it is stored.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.rbtool.config.xml.security.GatewayComm;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.GatewayRing;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.xml.xinclude.XiInclude;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "conf")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"gateways", "comm", "rings", "xiIncludes"})
public class GatewayElements {

    @XmlElement
    private GatewayComm comm;

    @XmlElement(name = "ring", type = GatewayRing.class)
    private List<GatewayRing> rings;

    @XmlElement(name = "gateway", type = Gateway.class)
    private List<Gateway> gateways;

    @XmlElement(type = XiInclude.class, namespace = "http://www.w3.org/2001/XInclude", name = "include", required = true)
    protected XiInclude[] xiIncludes;

    private GatewayElements() {
    }

    // The gateways list is stored by reference, but the rings list is copied into new GatewayRing
    // wrappers. Later changes to the caller's rings list therefore don't reach the output.
    public GatewayElements(GatewayComm comm, List<Ring> rings, List<Gateway> gateways, Configuration conf) {
        // Only the users file is included here, unlike the four includes of the per-ring
        // configuration.
        xiIncludes = new XiInclude[1];
        xiIncludes[0] = new XiInclude("users.xml");

        this.comm = comm;
        this.rings = new ArrayList<>();
        for (Ring r : rings) {
            GatewayRing gatewayRing = new GatewayRing(r);
            // initDevices(conf) runs once per ring, in input order, before the wrapper is added to
            // the list.
            gatewayRing.initDevices(conf);
            this.rings.add(gatewayRing);
        }
        this.gateways = gateways;
    }
}
