// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.service.acknowledgement;

/**
 * The answer of a device to a confirmed request.
 */
public abstract class AcknowledgementService {
}
