/*
 * At platform shutdown, cancels the shared dongle polling timer.
 */
package com.velvefen.rbtool.core.dongle;

import org.openide.modules.OnStop;

@OnStop
public class DongleCheckerStop implements Runnable {

    @Override
    public void run() {
        DongleChecker.getInstance().stop();
    }
}
