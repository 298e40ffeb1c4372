/*
 * String keys under which the new-project wizard panels store and read values in the wizard's
 * shared property map. The literal strings, not the constant names, are what match between writer
 * and reader, so changing a value breaks the hand-over between panels.
 */
package com.velvefen.rbtool.project.wizards.project;

public interface NewProjectWizardConstants {

    // Identifiers used for storing and controlling data interchange between project wizard panels
    static final String PROP_NOT_NEW = "notNewProject";
    static final String PROP_PROJECT_NAME = "projectName";
    static final String PROP_PROJECT_VERSION = "projectVersion";
    static final String PROP_PROJECT_DIR = "projDir";
    static final String PROP_PROJECT_DESCRIPTION = "projDesc";
    static final String PROP_PROJECT_TYPE = "projType";
    static final String PROP_PROJECT_KEY = "projKey";
    static final String PROP_CSV_FOLDER_LOCAL = "local";
    /**
     * The CPU wizard iterator stores a Boolean under this key, not a path.
     */
    static final String PROP_ZIP_FILE = "zipFile";
    static final String PROP_ZIP_FOLDER = "zipFolder";
    static final String PROP_HOST = "host";
    static final String PROP_USERNAME = "username";
    static final String PROP_PASSWORD = "password";
    static final String PROP_RINGVIEW = "ringview";
    static final String PROP_CSV_FOLDER = "csvFolder";
    static final String PROP_CONFIGURATION = "configuration";
    static final String PROP_TMP_FB_FOLDER = "tmpFbFolder";
    static final String PROP_OLD_FOLDER = "oldFolder";
    static final String PROP_NEW_FOLDER = "newFolder";
}
