/*
 * Checked exception that ListenerUtils throws when it refuses a listener, either for null or empty
 * arguments or because the listener has no matching handler method.
 */
package com.velvefen.util.fb.core.notification;

/**
 * A listener cannot be registered for an event.
 */
public class ListenerListException extends Exception {

    private static final long serialVersionUID = 1L;

    public ListenerListException(String message) {
        super(message);
    }

    public ListenerListException(String message, Throwable cause) {
        super(message, cause);
    }
}
