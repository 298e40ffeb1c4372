@TemplateRegistration(folder = "Profiles", content = "Profile.profile",
        displayName = "#ProfileWizardIterator_displayName")
package com.velvefen.rbtool.profiles.newfile;

import org.netbeans.api.templates.TemplateRegistration;
