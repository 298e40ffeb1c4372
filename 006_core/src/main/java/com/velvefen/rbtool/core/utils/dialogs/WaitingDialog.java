/*
 * Keeps at most one modal, undecorated dialog in a static field. The dialog is built on the Swing
 * event thread and disposed there by close(), so both methods touch the field only on that thread.
 * A showDialog call from another thread is reposted and returns at once.
 */
package com.velvefen.rbtool.core.utils.dialogs;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.openide.windows.WindowManager;

/**
 * Modal dialog with a message and a running progress bar, shown while the program waits for
 * something it cannot go on without. The user cannot close it; close() does.
 */
public class WaitingDialog {

    /**
     * A null value means no dialog is up. showDialog sets the field and close() clears it, both on
     * the event thread, so they never run at the same time.
     */
    private static JDialog dialog;

    /**
     * Shows the dialog over the main window. Called on the event thread it returns only once the
     * dialog is closed, so close() must come from another thread, through the event queue.
     *
     * @param message text shown above the progress bar
     */
    public static void showDialog(String message) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // The caller does not wait here; the dialog is built later, when the event thread
            // reaches this call.
            SwingUtilities.invokeLater(() -> showDialog(message));
            return;
        }
        // A second call while a dialog is shown does nothing, so its message is never displayed.
        if (dialog != null) {
            return;
        }
        dialog = new JDialog(WindowManager.getDefault().getMainWindow(), true);
        dialog.setUndecorated(true);
        // Together with the missing window decorations, this leaves the user no way to close the
        // dialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(12, 16, 12, 16)));
        panel.add(new JLabel(message), BorderLayout.CENTER);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        panel.add(progressBar, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        // Blocks here (modal) while the event queue goes on, so a queued close() ends it.
        dialog.setVisible(true);
    }

    /**
     * Closes the dialog, from any thread.
     */
    public static void close() {
        // close() is queued like a reposted showDialog, so a close that follows such a call still
        // runs after the dialog is up and ends its modal wait. If no dialog is there when it runs,
        // it does nothing, and a show queued after it stays open.
        SwingUtilities.invokeLater(() -> {
            if (dialog != null) {
                dialog.dispose();
                dialog = null;
            }
        });
    }
}
