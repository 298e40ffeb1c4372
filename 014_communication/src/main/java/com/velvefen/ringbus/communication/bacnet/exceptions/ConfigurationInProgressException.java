/*
 * Raised with a Ring, whose final reference is fixed at construction and returned by getRing.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Ring;
import com.serotonin.bacnet4j.exception.BACnetException;

public class ConfigurationInProgressException extends BACnetException {

	private final Ring ring;

	public ConfigurationInProgressException(Ring ring) {
		this.ring = ring;

	}

	public Ring getRing() {
		return ring;
	}

}
