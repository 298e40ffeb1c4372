/*
 * A callback for signalling that a step has finished; StartTest resumes its chain from it.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public interface FinishHandle {

    public void onFinish();
}
