/*
 * Shows a modal information dialog with no parent window, and can wrap the text in html tags so
 * that Swing renders its markup.
 */
package com.velvefen.util.gui;

import javax.swing.JOptionPane;

/**
 * Simple message dialogs.
 */
public class MessageDialog {

    public static void showInformationMessage(String message) {
        showInformationMessage(message, false);
    }

    /**
     * @param html true when the message holds HTML markup (for example a "&lt;li&gt;" list)
     */
    public static void showInformationMessage(String message, boolean html) {
        JOptionPane.showMessageDialog(null, html ? "<html>" + message + "</html>" : message,
                null, JOptionPane.INFORMATION_MESSAGE);
    }
}
