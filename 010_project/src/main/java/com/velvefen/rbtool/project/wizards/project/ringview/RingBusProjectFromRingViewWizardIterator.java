/*
 * Registers a New Project template under Project/RingBus that reuses the project ZIP wizard
 * iterator, overriding only its step titles and the properties it puts on the wizard.
 */
package com.velvefen.rbtool.project.wizards.project.ringview;

import com.velvefen.rbtool.project.wizards.project.zip.RingBusProjectFromProjectZipWizardIterator;

import org.netbeans.api.templates.TemplateRegistration;

/**
 * Wizard for creating a new RING Bus project by downloading the project
 * ZIP file through RingView.
 */
@TemplateRegistration(folder = "Project/RingBus", displayName = "#RingBusProject_displayName", iconBase = "com/velvefen/rbtool/project/icons/project.png", position = 300)
public class RingBusProjectFromRingViewWizardIterator extends RingBusProjectFromProjectZipWizardIterator {
    @Override
    protected String[] createSteps() {
        // The keys are the same as in the XML variant, but Bundle resolves to this package's
        // class, so the titles come from this package's resources.
        return new String[] {
            Bundle.STEP1(),
            Bundle.STEP2(),
            Bundle.STEP3()
        };
    }

    @Override
    protected void setType() {
        wizard.putProperty("NewProjectWizard_Title", Bundle.RingBusProject_displayName());
        // Differs from the XML variant only in setting ringview and zipFile to true.
        wizard.putProperty("ringview", true);
        wizard.putProperty("notNewProject", true);
        wizard.putProperty("zipFile", true);
    }
}
