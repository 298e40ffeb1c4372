/*
 * Registers a RingBus project template that runs the ZIP-project wizard of its parent class,
 * overriding only the step titles and the properties set up front.
 */
package com.velvefen.rbtool.project.wizards.project.cpu;

import com.velvefen.rbtool.project.wizards.project.NewProjectWizardConstants;
import com.velvefen.rbtool.project.wizards.project.zip.RingBusProjectFromProjectZipWizardIterator;

import org.netbeans.api.templates.TemplateRegistration;

@TemplateRegistration(folder = "Project/RingBus", displayName = "#RingBusProject_displayName", iconBase = "com/velvefen/rbtool/project/icons/project.png", position = 200)
public class RingBusProjectFromCPUWizardIterator extends RingBusProjectFromProjectZipWizardIterator {

    @Override
    protected String[] createSteps() {
        // The titles come from this package's Bundle, not the parent's.
        return new String[]{
                    Bundle.STEP1(),
                    Bundle.STEP2(),
                    Bundle.STEP3()
                };
    }

    @Override
    protected void setType() {
        wizard.putProperty("NewProjectWizard_Title", Bundle.RingBusProject_displayName());
        // Under the shared constant keys, ringview is turned off and the not-new and ZIP-file
        // flags are turned on for the panels to read.
        wizard.putProperty(NewProjectWizardConstants.PROP_RINGVIEW, false);
        wizard.putProperty(NewProjectWizardConstants.PROP_NOT_NEW, true);
        wizard.putProperty(NewProjectWizardConstants.PROP_ZIP_FILE, true);
    }
}
