/*
 * Adds an entry to the Tools menu, at position 160, that opens the auto-test window. Each click is
 * forwarded to the open action that AutoTestTopComponent registers under the same Tools category.
 */
package com.velvefen.rbtool.tools.autotest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileUtil;

@ActionID(category = "Tools", id = "com.velvefen.rbtool.tools.autotest.AutoTestAction")
@ActionRegistration(displayName = "#CTL_AutoTestAction")
@ActionReference(path = "Menu/Tools", position = 160)
public class AutoTestAction implements ActionListener {
    /**
     * The path is the configuration-filesystem form of AutoTestTopComponent's action ID, with dots
     * replaced by dashes. It is looked up once, when this listener is created.
     */
    private final Action autoTestOpenAction = FileUtil.getConfigObject("Actions/Tools/com-velvefen-rbtool-tools-AutoTestTopComponent.instance", Action.class);

    @Override
    public void actionPerformed(ActionEvent e) {
        autoTestOpenAction.actionPerformed(e);
    }
}
