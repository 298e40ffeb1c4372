/*
 * Connects one project-wizard step to the NetBeans wizard. The wizard's calls to readSettings,
 * isValid, validate and storeSettings are passed on to a lazily created RingBusProjectPanelVisual,
 * together with the shared WizardDescriptor. Because the step is a FinishablePanel, the visual
 * panel also decides whether Finish is offered here.
 */
package com.velvefen.rbtool.project.wizards.project;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Wizard half of {@link RingBusProjectPanelVisual}: the visual panel checks, reads and stores the wizard properties,
 * and calls fireChangeEvent whenever the wizard must ask isValid again.
 */
public class RingBusProjectWizardPanel implements WizardDescriptor.FinishablePanel<WizardDescriptor>,
        WizardDescriptor.ValidatingPanel<WizardDescriptor> {

    /**
     * Set only by readSettings. Until then isValid and validate hand null to the visual panel.
     */
    private WizardDescriptor wizardDescriptor;
    private RingBusProjectPanelVisual component;
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @Override
    public Component getComponent() {
        // Built once, on first use. Every delegating method except storeSettings calls
        // getComponent first, so storeSettings relies on readSettings having already created it.
        if (component == null) {
            component = new RingBusProjectPanelVisual(this);
            component.setName(NbBundle.getMessage(RingBusProjectWizardPanel.class, "STEP_NAME"));
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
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

    /**
     * Notifies the listeners added through addChangeListener, which then ask isValid again.
     */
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
        component.store(settings);
    }

    @Override
    public void validate() throws WizardValidationException {
        getComponent();
        component.validate(wizardDescriptor);
    }

    @Override
    public boolean isFinishPanel() {
        getComponent();
        return component.isFinishPanel();
    }

}
