/*
 * Adds a Help menu action that reads the packaged changelog.html resource into one string and
 * shows it in a scrollable information dialog. The static display routine is also called from the
 * startup check in the same package.
 */
package com.velvefen.rbtool.auc.changelog;

import com.velvefen.rbtool.core.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Exceptions;

@ActionID(category = "Help", id = "com.velvefen.rbtool.auc.changelog.ChangelogAction")
@ActionRegistration(displayName = "#CTL_ChangelogAction")
@ActionReference(path = "Menu/Help", position = 400)
public final class ChangelogAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        showChangelog();
    }

    static void showChangelog() {
        StringBuilder sb = new StringBuilder();
        // The resource is resolved relative to this class's package and decoded with the platform
        // default charset.
        try (InputStream inputStream = ChangelogAction.class.getResourceAsStream("changelog.html");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));) {

            // Lines are joined without separators, so layout depends on the HTML tags, not on line
            // breaks.
            bufferedReader.lines().forEach(l -> {
                sb.append(l);
            });
        } catch (IOException ex) {
            // After a read failure the dialog still opens with whatever text was read, possibly
            // none.
            Exceptions.printStackTrace(ex);
        }
        DialogUtils.showScrollableInformationDialog(Bundle.CTL_ChangelogAction(), sb.toString());
    }

}
