package com.velvefen.rbtool.bacnet.actions;

import java.io.File;

import org.openide.modules.InstalledFileLocator;

/**
 * Installed files of the modules for tests: the core module's service key is only passed on, so a
 * path to it is enough.
 */
public class TestLocator extends InstalledFileLocator {

    @Override
    public File locate(String relativePath, String codeNameBase, boolean localized) {
        return new File(System.getProperty("java.io.tmpdir"), relativePath);
    }
}
