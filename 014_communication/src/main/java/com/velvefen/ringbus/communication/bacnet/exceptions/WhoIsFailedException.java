/*
 * Carries a list of rings reported as failed. The constructor's list reference is returned
 * unchanged by getFailedRings, with no copy and no null check.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Ring;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.util.List;

public class WhoIsFailedException extends BACnetException {

	private final List<Ring> failedRings;

	public WhoIsFailedException(List<Ring> failedRings) {
		this.failedRings = failedRings;
	}

	public List<Ring> getFailedRings() {
		return failedRings;
	}

}
