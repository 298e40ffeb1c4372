/*
 * A repeated test step in which each pass calls open and then close, for the repeat count given at
 * construction.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public class MotorTest extends RepeatableTest {

    public MotorTest(Command nextCommand, int repeatNum) {
        super(nextCommand, repeatNum);
    }

    @Override
    public void repeatableCommands() {
        open();
        close();
    }

    private void open() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void close() {

    }

}
