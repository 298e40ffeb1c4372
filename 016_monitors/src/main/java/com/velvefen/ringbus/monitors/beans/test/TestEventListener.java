/*
 * Listener through which both enable or disable events and result events are delivered.
 */
package com.velvefen.ringbus.monitors.beans.test;

import java.util.EventListener;

public interface TestEventListener extends EventListener {

    void test(TestEvent testEvent);
}
