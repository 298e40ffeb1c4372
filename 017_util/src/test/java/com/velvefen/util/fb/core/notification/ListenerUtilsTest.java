/*
 * Checks that ListenerUtils delivers an event only to listeners registered for that exact source
 * and event name, and that registering a listener with no matching handler throws.
 */
package com.velvefen.util.fb.core.notification;

import java.util.ArrayList;
import java.util.List;

import org.netbeans.junit.NbTestCase;

/**
 * Named model events reach the "on&lt;Event&gt;" handlers of the registered listeners.
 */
public class ListenerUtilsTest extends NbTestCase {

    public ListenerUtilsTest(String name) {
        super(name);
    }

    /**
     * Both the class and onInAdd are public, since handlers are looked up among public methods
     * only.
     */
    public static class Listener {

        final List<Object> received = new ArrayList<>();

        public void onInAdd(Object event) {
            received.add(event);
        }
    }

    public void testEventReachesHandlerOfItsName() throws Exception {
        Object model = new Object();
        Listener listener = new Listener();
        ListenerUtils.addListener(model, listener, "inAdd");

        ListenerUtils.fireEvent(model, "inAdd", "e1");
        // Neither another event name on the same model nor the same name on another source may
        // reach the listener.
        ListenerUtils.fireEvent(model, "outAdd", "e2");
        ListenerUtils.fireEvent(new Object(), "inAdd", "e3");

        assertEquals(1, listener.received.size());
        assertEquals("e1", listener.received.get(0));
    }

    public void testListenerWithoutHandlerIsRefused() {
        try {
            ListenerUtils.addListener(new Object(), new Listener(), "blockChange");
            fail();
        } catch (ListenerListException expected) {
        }
    }
}
