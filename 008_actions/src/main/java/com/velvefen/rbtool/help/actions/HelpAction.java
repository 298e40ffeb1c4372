/*
 * Opens the installed RingBusTool user manual PDF in the desktop's default viewer when the user
 * picks it from the Help menu.
 */
package com.velvefen.rbtool.help.actions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;

/**
 * Registers this listener as a Help menu item at position 100, so it sits above the RingView (200)
 * and web server (300) manuals.
 */
@ActionID(category = "Help", id = "com.velvefen.rbtool.help.actions.HelpAction")
@ActionRegistration(displayName = "#CTL_HelpAction")
@ActionReference(path = "Menu/Help", position = 100)
public final class HelpAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // The name must match, spaces included, a file installed by module
        // com.velvefen.rbtool.help.
        File helpFile = InstalledFileLocator.getDefault()
                .locate("RingBusTool User Manual.pdf", "com.velvefen.rbtool.help", false);
        
        try {
            // Hands the file to the system's default application; an IOException, such as no
            // viewer being associated, is only logged.
            Desktop.getDesktop().open(helpFile);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
