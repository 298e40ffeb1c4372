// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.exception;

public class BACnetException extends Exception {

    private static final long serialVersionUID = 1L;

    public BACnetException() {
    }

    public BACnetException(String message) {
        super(message);
    }

    public BACnetException(Throwable cause) {
        super(cause);
    }

    public BACnetException(String message, Throwable cause) {
        super(message, cause);
    }
}
