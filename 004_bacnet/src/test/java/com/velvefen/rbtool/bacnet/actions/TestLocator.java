/*
 * Resolves every installed-file lookup against the core module's release folder beside this
 * module, whatever module name is given.
 */
package com.velvefen.rbtool.bacnet.actions;

import java.io.File;

import org.openide.modules.InstalledFileLocator;

/**
 * Installed files of the modules for tests: the service key that the core module ships.
 */
public class TestLocator extends InstalledFileLocator {

    @Override
    public File locate(String relativePath, String codeNameBase, boolean localized) {
        return new File("../006_core/src/main/release", relativePath).getAbsoluteFile();
    }
}
