/*
 * Permission queries for the current user: whether someone is logged in, the system and command
 * rights, and zone limits.
 */
package com.velvefen.util;

/**
 * Tells the monitor panels what the logged-in user may do.
 */
public interface UsersHandler {

    boolean isLogged();

    boolean isSystem();

    boolean isCommands();

    /**
     * @return true when the user may act only in his zones
     */
    boolean isZoneLimited();

    /**
     * @return true when the user may act in the zone
     */
    boolean isAllowedInZone(Object zone);
}
