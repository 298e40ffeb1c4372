/*
 * Wizard step that builds its visual form lazily, keeps the descriptor handed to readSettings and
 * asks the form whether the step is valid against that descriptor. Change listeners sit in a list
 * guarded by its own lock and are notified from a copy. isValid can only become true after
 * readSettings.
 */
package com.velvefen.rbtool.funcblocks.filetype.newfile;

import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step for the name and description of a new function block; its form is
 * FunctionBlockVisualPanel1, which decides whether the step is valid.
 */
public class FunctionBlockWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor> {

    private FunctionBlockVisualPanel1 component;
    private WizardDescriptor wizardDescriptor;
    private final List<ChangeListener> listeners = new ArrayList<>();

    @Override
    public FunctionBlockVisualPanel1 getComponent() {
        // The form is built on first use and kept, so every call returns the same form along with
        // the values typed into it.
        if (component == null) {
            component = new FunctionBlockVisualPanel1(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Valid once the settings were read and the form accepts the name.
     */
    @Override
    public boolean isValid() {
        // The check short-circuits, so before readSettings the step is invalid and isValid does
        // not even create the form.
        return wizardDescriptor != null && getComponent().isValid(wizardDescriptor);
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Tells the wizard that the form changed, so it checks isValid again.
     */
    protected final void fireChangeEvent() {
        List<ChangeListener> copy;
        synchronized (listeners) {
            // Listeners are called on a copy, outside the lock, so a listener may add or remove
            // listeners during the event without changing the list being walked.
            copy = new ArrayList<>(listeners);
        }
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : copy) {
            l.stateChanged(event);
        }
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        // The descriptor is kept for isValid, which hands it to the form.
        wizardDescriptor = wiz;
        getComponent().readSettings(wiz);
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        getComponent().storeSettings(wiz);
    }
}
