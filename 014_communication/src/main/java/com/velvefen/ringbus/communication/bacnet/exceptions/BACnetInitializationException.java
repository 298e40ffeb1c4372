/*
 * Wraps an underlying cause in a BACnetException, keeping the original throwable as its cause.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.serotonin.bacnet4j.exception.BACnetException;

public class BACnetInitializationException extends BACnetException {

	public BACnetInitializationException(Throwable cause) {
		super(cause);
	}
}
