/*
 * Signals a communication timeout tied to a ring, a ring view or a gateway. Each constructor sets
 * exactly one of the three fields and leaves the other two null.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingView;
import com.serotonin.bacnet4j.exception.BACnetException;

public class CommunicationTimeoutException extends BACnetException {

    private Ring ring;
    private RingView ringview;
    private Gateway gateway;

    public CommunicationTimeoutException(Ring ring) {
	this.ring = ring;
    }

    public CommunicationTimeoutException(RingView ringview) {
	this.ringview = ringview;
    }
    public CommunicationTimeoutException(Gateway gateway) {
	this.gateway = gateway;
    }

    /**
     * Null when the exception was built from a RingView or a Gateway.
     */
    public Ring getRing() {
	return ring;
    }

    public RingView getRingview() {
	return ringview;
    }

}
