/*
 * Reports a reconfiguration across several rings, carrying both the rings that succeeded and those
 * that failed. Both list references are stored as passed, so a caller's later changes to them show
 * through the getters.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Ring;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.util.List;

public class ReconfigureFailedException extends BACnetException {

    private final List<Ring> succededRings;
    private final List<Ring> failedRings;

    public ReconfigureFailedException(List<Ring> succededRings, List<Ring> failedRings) {
	this.succededRings = succededRings;
	this.failedRings = failedRings;
    }

    public List<Ring> getSuccededRings() {
	return succededRings;
    }

    public List<Ring> getFailedRings() {
	return failedRings;
    }

}
