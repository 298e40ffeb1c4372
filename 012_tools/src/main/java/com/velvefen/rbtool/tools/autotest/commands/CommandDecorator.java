/*
 * Base for chain links: it holds a next command, which the constructor rejects if null, and
 * runNextCommand hands control to it.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public abstract class CommandDecorator {

    protected Command nextCommand;

    public CommandDecorator(Command nextCommand) {
        if (nextCommand == null) {
            throw new RuntimeException("nextCommand Cannot be null");
        }

        this.nextCommand = nextCommand;
    }

    public void runNextCommand() {
        nextCommand.execute();
    }

}
