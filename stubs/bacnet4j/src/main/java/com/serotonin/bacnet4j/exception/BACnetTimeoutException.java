// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.exception;

/**
 * No answer came from the addressed device.
 */
public class BACnetTimeoutException extends BACnetException {

    private static final long serialVersionUID = 1L;

    public BACnetTimeoutException(String message) {
        super(message);
    }
}
