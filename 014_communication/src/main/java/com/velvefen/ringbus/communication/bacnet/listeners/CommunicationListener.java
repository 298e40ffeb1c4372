package com.velvefen.ringbus.communication.bacnet.listeners;

import com.velvefen.ringbus.config.Ring;

import java.util.EventListener;

/**
 * Receives a ring's busy/idle communication changes; extends EventListener so it fits standard
 * Java listener registration.
 */
public interface CommunicationListener extends EventListener {
  /**
   * Will be called if the communication status of the passed ring object is changed between busy
   * and idle.
   *
   * @param ring {@link Ring} that communication status changed.
   * @param busy indicates if the ring is currently busy.
   * @param time the most recent message exchange time of the ring.
   */
  void commStateChanged(Ring ring, boolean busy, long time);
}
