package com.velvefen.rbtool.project.templates;

import org.netbeans.spi.project.ui.PrivilegedTemplates;

/**
 * Specifies which templates should be selected by default in the New File wizard.
 */
public class RBProjectPrivilegedTemplates implements PrivilegedTemplates {

    /**
     * Paths are relative to the Templates folder root, so they must match where each template is
     * registered.
     */
    private static final String[] PRIVILEGED_NAMES = new String[]{
        "Templates/FunctionBlocks/FunctionBlock.rbfb",
        "Templates/Profiles/Profile.profile",
        "Templates/Maps/Map.map"
    };

    @Override
    public String[] getPrivilegedTemplates() {
        return PRIVILEGED_NAMES;
    }

}
