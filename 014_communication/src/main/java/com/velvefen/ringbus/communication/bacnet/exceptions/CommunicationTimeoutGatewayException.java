/*
 * Timeout exception carrying either a ring or a ring view, never both. Each constructor fills one
 * field, so only the matching getter returns non-null.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingView;
import com.serotonin.bacnet4j.exception.BACnetException;

public class CommunicationTimeoutGatewayException extends BACnetException {

	private Ring ring;
	private RingView ringview;

	public CommunicationTimeoutGatewayException(Ring ring) {
		this.ring = ring;
	}

	public CommunicationTimeoutGatewayException(RingView ringview) {
		this.ringview = ringview;
	}

	public Ring getRing() {
		return ring;
	}

	public RingView getRingview() {
		return ringview;
	}

}
