/*
 * Plugs profiles into the shared new-file wizard: the base iterator takes the name step from
 * createPanel and later calls create with the project and the finished wizard.
 */
package com.velvefen.rbtool.profiles.newfile;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.NameWizardPanel;
import com.velvefen.rbtool.core.utils.NewFileWizardIterator;
import com.velvefen.rbtool.profiles.nodes.ProfilesNode;

import java.io.IOException;

import org.netbeans.api.templates.TemplateRegistration;
import org.openide.WizardDescriptor;
import org.openide.loaders.DataObject;

/**
 * New File wizard of a profile: the name step, then the profile is made in the profiles folder as
 * the Profiles node makes it.
 */
@TemplateRegistration(folder = "Profiles", content = "Profile.profile",
        displayName = "#ProfileWizardIterator_displayName")
public class ProfileWizardIterator extends NewFileWizardIterator {

    @Override
    protected WizardDescriptor.Panel<WizardDescriptor> createPanel() {
        // The step's texts come from this module's Bundle, and the profiles folder name and
        // profile extension are handed to the shared panel.
        return new NameWizardPanel(Bundle.STEP1(), "profiles", "profile", Bundle.ERR_EMPTY(), Bundle.ERR_EXISTS());
    }

    @Override
    protected DataObject create(RBProjectBase project, WizardDescriptor wizard) throws IOException {
        // The name stored under the "filename" property goes to ProfilesNode.createProfile, so the
        // wizard and the Profiles node make profiles the same way.
        return ProfilesNode.createProfile(project, (String) wizard.getProperty("filename"));
    }
}
