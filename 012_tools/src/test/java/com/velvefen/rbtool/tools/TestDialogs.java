/*
 * Replaces the dialog displayer in tests. Plain notifications are recorded in MESSAGES and
 * answered at once, and a wizard descriptor is driven to its end by walk. projectDir must be set
 * before a wizard is shown, because walk reads its name. walk leaves the descriptor in wizard so a
 * test can read its properties afterwards. The copy-on-write list lets messages be added from any
 * thread while a test reads them.
 */
package com.velvefen.rbtool.tools;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;

/**
 * The user in front of the dialogs: notes each message, answers a question with its first option
 * and OK otherwise. A wizard is walked as the dialog presenter of the window system shows it: the
 * steps move on by themselves or by Next, the project is named in the details step, then Finish.
 */
public class TestDialogs extends DialogDisplayer {

    /**
     * The message of every notify and notifyLater call, in call order; wizards are not recorded.
     */
    public static final List<Object> MESSAGES = new CopyOnWriteArrayList<>();
    /** Folder of the project that the details step of a wizard is given. */
    public static volatile File projectDir;
    public static volatile WizardDescriptor wizard;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        if (descriptor instanceof WizardDescriptor) {
            return walk((WizardDescriptor) descriptor);
        }
        MESSAGES.add(descriptor.getMessage());
        Object[] options = descriptor.getOptions();
        // Example: a question with the options Yes and No gets Yes; a descriptor with no options
        // or an empty array gets OK.
        return options != null && options.length > 0 ? options[0] : NotifyDescriptor.OK_OPTION;
    }

    @Override
    public void notifyLater(NotifyDescriptor descriptor) {
        // Only records the message; nothing is answered.
        MESSAGES.add(descriptor.getMessage());
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException("no window in these tests");
    }

    private Object walk(WizardDescriptor wd) {
        wizard = wd;
        // Both properties are set before the panels are initialized, so the details step finds the
        // folder and its name.
        wd.putProperty("projDir", projectDir);
        wd.putProperty("projectName", projectDir.getName());
        try {
            // initialize is not public, so it is called through reflection and on the event
            // thread, where a shown wizard would be set up.
            Method initialize = WizardDescriptor.class.getDeclaredMethod("initialize");
            initialize.setAccessible(true);
            EventQueue.invokeAndWait(() -> {
                try {
                    initialize.invoke(wd);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Polls at most 200 times with 50 ms between polls, about 10 s, for the visual panel
            // to store a configuration; Finish is clicked even if it never appears.
            for (int i = 0; i < 200 && wd.getProperty("configuration") == null; i++) {
                Thread.sleep(50);
            }
            EventQueue.invokeAndWait(wd::doFinishClick);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The value left by the finish click is returned as the answer of notify.
        return wd.getValue();
    }
}
