/*
 * Registers a Tools menu entry that forwards its event to the action registered at a fixed config
 * path, after first asking the user whether to stop any monitoring that is active.
 */
package com.velvefen.rbtool.tools.wiringtest;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.ringview.MonitorsManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileUtil;

@ActionID(
        category = "Tools",
        id = "com.velvefen.rbtool.tools.WiringTestAction")
@ActionRegistration(
        displayName = "#CTL_WiringTestAction")
@ActionReference(path = "Menu/Tools", position = 150)
public final class WiringTestAction implements ActionListener {

    private final Action wiringTestOpenAction;

    public WiringTestAction() {
        // Looked up once per instance; FileUtil.getConfigObject returns null when nothing is
        // registered at that path, and actionPerformed would then fail on the call.
        wiringTestOpenAction = FileUtil.getConfigObject(
                "Actions/Tools/com-velvefen-rbtool-tools-WiringTestTopComponent.instance",
                Action.class);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // While monitoring is active the user must confirm: Cancel leaves monitoring running and
        // nothing opens, while OK stops it before the delegate action runs.
        if (MonitorsManager.getDefault().isMonitoringActive()) {
            if (!DialogUtils.showOkCancelDialog(Bundle.Q_STOP_MONITORING())) {
                return;
            }
            MonitorsManager.getDefault().stopMonitoring();
        }
        wiringTestOpenAction.actionPerformed(e);
    }
}
