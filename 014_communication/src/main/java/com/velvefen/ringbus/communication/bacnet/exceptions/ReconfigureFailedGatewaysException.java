/*
 * Reports a reconfiguration across several gateways, with separate lists of succeeded and failed
 * gateways. The constructor stores both references without copying or null checks, and the getters
 * return those same lists.
 */
package com.velvefen.ringbus.communication.bacnet.exceptions;

import com.velvefen.ringbus.config.Gateway;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.util.List;

public class ReconfigureFailedGatewaysException extends BACnetException {

	private final List<Gateway> succededGateways;
	private final List<Gateway> failedGateways;

	public ReconfigureFailedGatewaysException(List<Gateway> succededGateways, List<Gateway> failedGateways) {
		this.succededGateways = succededGateways;
		this.failedGateways = failedGateways;
	}

	public List<Gateway> getSuccededGateways() {
		return succededGateways;
	}

	public List<Gateway> getFailedGateways() {
		return failedGateways;
	}
}
