/*
 * When the module is restored, it calls loadKeys, which fills DongleUtils' static key map and key
 * lists.
 */
package com.velvefen.rbtool.core.dongle;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;

import org.openide.modules.ModuleInstall;

public class CoreModuleInstall extends ModuleInstall {

    @Override
    public void restored() {
        DongleUtils.loadKeys();
    }
    
}
