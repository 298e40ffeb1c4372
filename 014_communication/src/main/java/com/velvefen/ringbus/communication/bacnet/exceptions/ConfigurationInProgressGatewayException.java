/*
 * Raised with a Gateway, stored in a final field at construction and handed back unchanged by
 * getGateway for callers to inspect.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Gateway;
import com.serotonin.bacnet4j.exception.BACnetException;

public class ConfigurationInProgressGatewayException extends BACnetException {

	private final Gateway gateway;

	public ConfigurationInProgressGatewayException(Gateway gateway) {
		this.gateway = gateway;
	}

	public Gateway getGateway() {
		return gateway;
	}
}
