/*
 * A chain link whose execute calls writeToCSV. TestExecutor constructs it with the barcode command
 * as its next link.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public class WriteToCSVCommand extends CommandDecorator implements Command {

    public WriteToCSVCommand(Command nextCommand) {
        super(nextCommand);
    }

    @Override
    public void execute() {
        writeToCSV();
    }

    private void writeToCSV() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
