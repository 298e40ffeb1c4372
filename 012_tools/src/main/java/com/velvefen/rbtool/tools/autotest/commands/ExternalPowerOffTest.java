/*
 * A chain link that calls externalPowerOff and then passes control to its next command, holding
 * the unit number given at construction.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public class ExternalPowerOffTest extends CommandDecorator implements Command {

    private final int unitNo;

    public ExternalPowerOffTest(Command nextCommand, int unitNo) {
        super(nextCommand);
        this.unitNo = unitNo;
    }

    @Override
    public void execute() {
        externalPowerOff();
        // Runs only after externalPowerOff returns, so an exception there stops the rest of the
        // chain.
        runNextCommand();
    }

    private void externalPowerOff() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
