/*
 * An EventObject that also carries optional strings naming what changed.
 */
package com.velvefen.util.core.notification;

import java.util.EventObject;

/**
 * A change of state of its source. The optional event info names what changed, its first entry
 * being the tag of the event.
 */
public class StateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String[] eventInfo;

    public StateEvent(Object source, String... eventInfo) {
        super(source);
        // Null and empty are both stored as null, so readers need only one check; a non-empty
        // array is kept as passed, not copied.
        this.eventInfo = (eventInfo == null || eventInfo.length == 0) ? null : eventInfo;
    }

    /**
     * @return the event info, null when the event has none
     */
    public String[] getEventInfo() {
        return eventInfo;
    }
}
