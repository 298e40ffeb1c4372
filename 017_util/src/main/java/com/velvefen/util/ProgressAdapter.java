/*
 * Gives an empty body for every ProgressListener method, so a subclass overrides only the calls it
 * wants to show; being abstract, the class is only used through a subclass.
 */
package com.velvefen.util;

/**
 * A {@link ProgressListener} that ignores everything; subclasses override what they show.
 */
public abstract class ProgressAdapter implements ProgressListener {

    @Override
    public void setAction(String msg) {
    }

    @Override
    public void setRunningAction(String msg, Object... parameters) {
    }

    @Override
    public void setPreviousActionStatus(ProgressStatus status) {
    }

    @Override
    public void setActionStatus(String action, ProgressStatus status, Object... parameters) {
    }

    @Override
    public void progress(int done) {
    }
}
