/*
 * The command with no next link: execute creates a barcode and then saves it. It sits last in the
 * chain that TestExecutor builds.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public class CreateBarcodeCommand implements Command {

    @Override
    public void execute() {
        createBarCode();
        saveBarCode();
    }

    private void createBarCode() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void saveBarCode() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
