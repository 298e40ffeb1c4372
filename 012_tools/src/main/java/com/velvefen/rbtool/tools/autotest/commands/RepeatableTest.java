/*
 * Base for steps whose execute runs the subclass's repeatableCommands a fixed number of times.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public abstract class RepeatableTest extends CommandDecorator implements Command {

    private final int repeatNum;

    public RepeatableTest(Command nextCommand, int repeatNum) {
        super(nextCommand);
        this.repeatNum = repeatNum;
    }

    @Override
    public void execute() {
        // With repeatNum 3 the body runs three times; zero or a negative count never runs it.
        for (int i = 0; i < repeatNum; i++) {
            repeatableCommands();
        }
    }

    public abstract void repeatableCommands();
}
