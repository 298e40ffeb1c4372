/*
 * A chain link that calls externalPowerOn and then passes control to its next command, holding the
 * unit number given at construction.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public class ExternalPowerOnTest extends CommandDecorator implements Command {

    private final int unitNo;

    public ExternalPowerOnTest(Command nextCommand, int unitNo) {
        super(nextCommand);
        this.unitNo = unitNo;
    }

    @Override
    public void execute() {
        externalPowerOn();
        // Runs only after externalPowerOn returns, so an exception there stops the rest of the
        // chain.
        runNextCommand();
    }

    private void externalPowerOn() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
