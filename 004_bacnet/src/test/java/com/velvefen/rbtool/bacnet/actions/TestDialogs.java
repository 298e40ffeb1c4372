/*
 * Stands in for the platform's dialog displayer so that no question waits for a user. notify
 * records each message, then answers it in one of two ways. A dialog with a button listener has
 * that listener fired with OK and returns the descriptor's value. Any other question is answered
 * Yes or OK. createDialog only records its descriptor. Tests read the shared static fields
 * MESSAGES, beforeOk and created, and await polls MESSAGES from another thread.
 */
package com.velvefen.rbtool.bacnet.actions;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Dialogs for tests: every question is answered with OK or Yes (a descriptor with a button listener
 * gets the OK button pressed), and every message is kept in {@link #MESSAGES}.
 */
public class TestDialogs extends DialogDisplayer {

    /**
     * Written by notify and notifyLater and iterated by await on another thread; copy-on-write
     * lets await iterate while messages arrive. Nothing in this class clears it.
     */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();
    /** Fills in the dialog's panel before OK is pressed. */
    public static java.util.function.Consumer<Object> beforeOk;
    /** The descriptor of the last dialog created. */
    public static DialogDescriptor created;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        MESSAGES.add(String.valueOf(descriptor.getMessage()));
        // Only a DialogDescriptor that has a button listener gets pressed. beforeOk runs first, so
        // the listener sees the panel as the test filled it.
        if (descriptor instanceof DialogDescriptor && ((DialogDescriptor) descriptor).getButtonListener() != null) {
            if (beforeOk != null) {
                beforeOk.accept(descriptor.getMessage());
            }
            ((DialogDescriptor) descriptor).getButtonListener().actionPerformed(new ActionEvent(NotifyDescriptor.OK_OPTION, 0, null));
            // The listener may set the descriptor's value, so that value is returned rather than a
            // fixed OK_OPTION.
            return descriptor.getValue();
        }
        // A yes/no question gets YES_OPTION and anything else gets OK_OPTION, so confirmations
        // always go ahead.
        return descriptor.getOptionType() == NotifyDescriptor.YES_NO_OPTION ? NotifyDescriptor.YES_OPTION : NotifyDescriptor.OK_OPTION;
    }

    @Override
    public void notifyLater(NotifyDescriptor descriptor) {
        MESSAGES.add(String.valueOf(descriptor.getMessage()));
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        created = descriptor;
        // without a display this throws HeadlessException after the panel is set up
        return new JDialog();
    }

    /** Waits until a message containing the text was shown. */
    public static String await(String text) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, which is about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (String m : MESSAGES) {
                if (m.contains(text)) {
                    return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message with \"" + text + "\" in " + MESSAGES);
    }
}
