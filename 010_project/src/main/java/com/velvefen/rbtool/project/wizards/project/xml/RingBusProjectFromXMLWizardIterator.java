/*
 * Registers a second New Project template in Project/RingBus that reuses the project ZIP wizard
 * iterator; its position of 400 lists it after the RingView template at 300.
 */
package com.velvefen.rbtool.project.wizards.project.xml;

import com.velvefen.rbtool.project.wizards.project.zip.RingBusProjectFromProjectZipWizardIterator;

import org.netbeans.api.templates.TemplateRegistration;

/**
 * Wizard for creating a new RING Bus project by downloading the XML
 * files from the CPU.
 */
@TemplateRegistration(folder = "Project/RingBus", displayName = "#RingBusProject_displayName", iconBase = "com/velvefen/rbtool/project/icons/project.png", position = 400)
public class RingBusProjectFromXMLWizardIterator extends RingBusProjectFromProjectZipWizardIterator {
    @Override
    protected String[] createSteps() {
        // The step titles resolve through this package's Bundle, so they can differ from the
        // RingView steps despite the same key names.
        return new String[] {
            Bundle.STEP1(),
            Bundle.STEP2(),
            Bundle.STEP3()
        };
    }

    @Override
    protected void setType() {
        wizard.putProperty("NewProjectWizard_Title", Bundle.RingBusProject_displayName());
        // Both flags are false here, while the RingView variant sets them to true; notNewProject
        // is true in both.
        wizard.putProperty("ringview", false);
        wizard.putProperty("notNewProject", true);
        wizard.putProperty("zipFile", false);
    }
}
