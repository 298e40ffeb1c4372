/*
 * A single-step unit of work that the test chain links together and runs through execute.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public interface Command {

    public void execute();
}
