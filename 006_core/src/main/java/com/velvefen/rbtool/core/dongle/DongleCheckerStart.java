/*
 * At platform start, waits until the main window is ready and then starts dongle polling. If
 * projects are still being opened, it shows a waiting dialog, and a helper thread closes that
 * dialog when opening finishes.
 */
package com.velvefen.rbtool.core.dongle;

import com.velvefen.rbtool.core.utils.dialogs.WaitingDialog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.modules.OnStart;
import org.openide.util.Exceptions;
import org.openide.windows.WindowManager;

@OnStart
public class DongleCheckerStart implements Runnable {

    @Override
    public void run() {
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            @Override
            public void run() {
                DongleChecker.getInstance().start();
                // show a waiting dialog until the projects being opened are ready
                Future<Project[]> openProjects = OpenProjects.getDefault().openProjects();
                // The dialog appears only while the open-projects future is unfinished. The helper
                // thread blocks on the future and closes the dialog in its finally block, so the
                // dialog closes on success, on failure and on interruption.
                if(!openProjects.isDone()){
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                openProjects.get();
                            } catch (InterruptedException | ExecutionException ex) {
                                Exceptions.printStackTrace(ex);
                                return;
                            } finally {
                                WaitingDialog.close();
                            }
                        }
                    }.start();
                    WaitingDialog.showDialog(Bundle.WAIT_PROJECTS_OPENED());
                }
            }
        });

    }
}
