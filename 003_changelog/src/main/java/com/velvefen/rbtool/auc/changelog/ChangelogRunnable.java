/*
 * Runs at module startup and, once the window system is ready, shows the changelog whenever the
 * stored version differs from the current one.
 */
package com.velvefen.rbtool.auc.changelog;

import org.openide.modules.OnStart;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

@OnStart
public class ChangelogRunnable implements Runnable {

    private static final String CURRENT_VERSION = "1.4.1";

    @Override
    public void run() {
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            final String appVersion = NbPreferences.forModule(ChangelogRunnable.class).get("appVersion", "");
            // A first run stores an empty value, which also differs. Saving before showing means
            // each version triggers the dialog only once.
            if (!appVersion.equals(CURRENT_VERSION)) {
                NbPreferences.forModule(ChangelogRunnable.class).put("appVersion", CURRENT_VERSION);
                ChangelogAction.showChangelog();
            }
        });
    }
}
