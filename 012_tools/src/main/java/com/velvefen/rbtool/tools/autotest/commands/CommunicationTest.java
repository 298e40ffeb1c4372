/*
 * A repeated test step in which each pass runs the left communication check, stops the ring, and
 * then runs the right check, in that order.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public class CommunicationTest extends RepeatableTest {

    private String ipAddress;

    /**
     * The next command and the repeat count go to RepeatableTest, which runs repeatableCommands
     * that many times.
     */
    public CommunicationTest(Command nextCommand, String ipAddress, int repeatNum) {
        super(nextCommand, repeatNum);
    }

    @Override
    public void repeatableCommands() {
        checkLeftCommunication();
        stopRing();
        checkRightCommunication();
    }

    private void checkLeftCommunication() {

    }

    private void checkRightCommunication() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void stopRing() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
