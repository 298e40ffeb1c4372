/*
 * Adapts a lazily created visual panel to the wizard's validating panel contract; the visual panel
 * does all reading, checking and storing. The descriptor given to readSettings is kept and later
 * passed to valid and validate, so both see null until readSettings has run. Change listeners live
 * in a ChangeSupport, and fireChangeEvent tells them to ask isValid again.
 */
package com.velvefen.rbtool.tools.wiringtest.newproject;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Wizard half of {@link NewProjectLoadingPanelVisual}: the visual panel builds the configuration
 * from the monitored ring and calls fireChangeEvent whenever the wizard must ask isValid again.
 */
public class NewProjectLoadingWizardPanel implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    private WizardDescriptor wizardDescriptor;
    private NewProjectLoadingPanelVisual component;
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @Override
    public Component getComponent() {
        if (component == null) {
            // Created once and then reused; it is given this panel so it can call fireChangeEvent.
            component = new NewProjectLoadingPanelVisual(this);
            component.setName(Bundle.STEP1());
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // Creates the visual panel if the wizard asks for validity before it asks for the
        // component.
        getComponent();
        return component.valid(wizardDescriptor);
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    protected final void fireChangeEvent() {
        changeSupport.fireChange();
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        wizardDescriptor = settings;
        getComponent();
        component.read(wizardDescriptor);
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // The component is not created here, so it must already exist from an earlier getComponent
        // or readSettings call.
        component.store(settings);
    }

    @Override
    public void validate() throws WizardValidationException {
        getComponent();
        component.validate(wizardDescriptor);
    }
}
