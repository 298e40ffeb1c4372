/*
 * Opens the installed RBCPU web server user manual PDF in the desktop's default viewer from the
 * Help menu.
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
 * Placed last among the three manual entries at position 300, with its label taken from the
 * CTL_HelpWebAction bundle key.
 */
@ActionID(category = "Help", id = "com.velvefen.rbtool.help.actions.HelpWebAction")
@ActionRegistration(displayName = "#CTL_HelpWebAction")
@ActionReference(path = "Menu/Help", position = 300)
public final class HelpWebAction implements ActionListener {

    /**
     * The event is not read, so every invocation opens the same file.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // The name must match, spaces included, a file installed by module
        // com.velvefen.rbtool.help.
        File helpFile = InstalledFileLocator.getDefault()
                .locate("RBCPU Web Server User Manual.pdf", "com.velvefen.rbtool.help", false);
        // If the system cannot open the PDF, the IOException is only logged and the menu action
        // ends without further effect.
        try {
            Desktop.getDesktop().open(helpFile);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
