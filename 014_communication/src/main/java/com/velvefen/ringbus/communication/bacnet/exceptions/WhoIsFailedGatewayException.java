package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Gateway;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.util.List;

/**
 * Holds a list of Gateway objects even though its field and getter are named failedRings. The list
 * is stored and returned without copying.
 */
public class WhoIsFailedGatewayException extends BACnetException {

	private final List<Gateway> failedRings;

	public WhoIsFailedGatewayException(List<Gateway> failedRings) {
		this.failedRings = failedRings;
	}

	public List<Gateway> getFailedRings() {
		return failedRings;
	}

}
