/*
 * Supplies a New File wizard that adds one step, from the subclass, after the file type choice;
 * create makes the file. initialize must run before the other calls: it keeps the wizard, creates
 * the step and puts it as the last entry of the step list. The iterator has one panel and no next
 * or previous step, so Finish goes straight to instantiate. It fires no change events.
 */
package com.velvefen.rbtool.core.utils;

import com.velvefen.rbtool.core.project.RBProjectBase;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.netbeans.spi.project.ui.templates.support.Templates;
import org.openide.WizardDescriptor;
import org.openide.loaders.DataObject;

/**
 * The New File wizard of a project file with one step after the choice of the file type; the
 * subclass gives the step and creates the file in the project's working directory.
 */
public abstract class NewFileWizardIterator implements WizardDescriptor.InstantiatingIterator<WizardDescriptor> {

    /**
     * Kept from initialize for instantiate, which reads the project and the step's settings from
     * it.
     */
    private WizardDescriptor wizard;
    /**
     * Created in initialize and dropped in uninitialize; current and name need it set.
     */
    private WizardDescriptor.Panel<WizardDescriptor> panel;

    /**
     * Called once per initialize; the component's name is the step's title.
     */
    protected abstract WizardDescriptor.Panel<WizardDescriptor> createPanel();

    /**
     * Creates the file from the settings that the step stored in the wizard.
     */
    protected abstract DataObject create(RBProjectBase project, WizardDescriptor wizard) throws IOException;

    @Override
    public void initialize(WizardDescriptor wizard) {
        this.wizard = wizard;
        panel = createPanel();
        // The New File wizard lists its own steps and a placeholder last; this step replaces it.
        String[] before = (String[]) wizard.getProperty(WizardDescriptor.PROP_CONTENT_DATA);
        // Example: {"Choose File Type", "..."} gives {"Choose File Type", name}, with index 1
        // selected. A null or empty list gives {name}.
        String[] steps = before == null ? new String[1] : Arrays.copyOf(before, Math.max(before.length, 1));
        steps[steps.length - 1] = panel.getComponent().getName();
        JComponent component = (JComponent) panel.getComponent();
        // The step's component carries the step list and its position.
        component.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
        component.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, steps.length - 1);
    }

    @Override
    public Set<DataObject> instantiate() throws IOException {
        // The project is the one the wizard was opened for; the one created object is returned as
        // the result.
        return Collections.singleton(create((RBProjectBase) Templates.getProject(wizard), wizard));
    }

    @Override
    public void uninitialize(WizardDescriptor wizard) {
        // The panel is dropped; the wizard reference is kept until the next initialize.
        panel = null;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panel;
    }

    @Override
    public String name() {
        return panel.getComponent().getName();
    }

    @Override
    public boolean hasNext() {
        // One step only: no next or previous panel.
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void nextPanel() {
        // Never valid here, since hasNext and hasPrevious are always false.
        throw new NoSuchElementException();
    }

    @Override
    public void previousPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
