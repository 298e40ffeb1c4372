package com.velvefen.rbtool.core.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Utility class for displaying modal dialogs.
 *
 */
public class DialogUtils {

    /**
     * Constant used to define default close option for dialogs.
     */
    private static final JButton CLOSE_OPTION = new JButton(Bundle.BUTTON_CLOSE());
    /**
     * Shared descriptor for the custom dialogs below. The init methods create it only when it is
     * null. Each show method fills it in, and the private DialogDescriptor overloads of showDialog
     * and showDialogLater set it back to null, so settings do not carry into the next dialog.
     * Until then, getDialogDescriptor returns the same instance that the next call will fill.
     */
    private static DialogDescriptor dialogDescriptor;

    /**
     * Shows an information message.
     *
     * @param message message
     */
    public static void showInformationDialog(String message) {
        showInformationDialog(Bundle.TITLE_INFORMATION(), message);
    }

    /**
     * Shows an information message.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showInformationDialog(String title, String message) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.INFORMATION_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION},
                NotifyDescriptor.OK_OPTION);
        // Queued with notifyLater, so this returns before the dialog is shown.
        showDialogLater(notifyDescriptor);
    }

    /**
     * Shows a warning message.
     *
     * @param message message
     */
    public static void showWarningDialog(String message) {
        showWarningDialog(Bundle.TITLE_WARNING(), message);
    }

    /**
     * Shows a warning message.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showWarningDialog(String title, String message) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.WARNING_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION},
                NotifyDescriptor.OK_OPTION);
        showDialogLater(notifyDescriptor);
    }

    /**
     * Shows an error message.
     *
     * @param message message
     */
    public static void showErrorDialog(String message) {
        showErrorDialog(Bundle.TITLE_ERROR(), message);
    }

    /**
     * Shows an error message.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showErrorDialog(String title, String message) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.ERROR_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION},
                NotifyDescriptor.OK_OPTION);
        showDialogLater(notifyDescriptor);
    }

    /**
     * Shows an information message.
     *
     * @param message message
     */
    public static void showInformationDialogNow(String message) {
        showInformationDialogNow(Bundle.TITLE_INFORMATION(), message);
    }

    /**
     * Shows an information message.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showInformationDialogNow(String title, String message) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.INFORMATION_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION},
                NotifyDescriptor.OK_OPTION);
        // Blocks until the dialog is closed, unlike the variants without Now.
        showDialog(notifyDescriptor);
    }

    /**
     * Shows a warning message.
     *
     * @param message message
     */
    public static void showWarningDialogNow(String message) {
        showWarningDialogNow(Bundle.TITLE_WARNING(), message);
    }

    /**
     * Shows a warning message.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showWarningDialogNow(String title, String message) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.WARNING_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION},
                NotifyDescriptor.OK_OPTION);
        showDialog(notifyDescriptor);
    }

    /**
     * Shows an error message.
     *
     * @param message message
     */
    public static void showErrorDialogNow(String message) {
        showErrorDialogNow(Bundle.TITLE_ERROR(), message);
    }

    /**
     * Shows an error message.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showErrorDialogNow(String title, String message) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.ERROR_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION},
                NotifyDescriptor.OK_OPTION);
        showDialog(notifyDescriptor);
    }

    /**
     * Shows a yes-no question.
     *
     * @param message information message
     * @return true if Yes choice is selected
     */
    public static boolean showYesNoDialog(String message) {
        return showYesNoDialog(Bundle.TITLE_CONFIRM(), message);
    }

    /**
     * Shows a yes-no question.
     *
     * @param title dialog title
     * @param message information message
     * @return true if Yes choice is selected
     */
    public static boolean showYesNoDialog(String title, String message) {
        return showYesNoDialog(title, message, NotifyDescriptor.QUESTION_MESSAGE);
    }

    /**
     * Shows a yes-no question.
     *
     * @param title dialog title
     * @param message information message
     * @param messageType message type. One of NotifyDescriptor types.
     * @return true if Yes choice is selected
     */
    public static boolean showYesNoDialog(String title, String message, int messageType) {
        // Null options let the option type supply the Yes and No buttons.
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.YES_NO_OPTION,
                messageType,
                null,
                NotifyDescriptor.YES_OPTION);
        // notify returns the option object itself, so identity comparison is used. Closing the
        // window yields CLOSED_OPTION and therefore false.
        return showDialog(notifyDescriptor) == NotifyDescriptor.YES_OPTION;
    }

    /**
     * Shows a ok-cancel question.
     *
     * @param message information message
     * @return true if OK choice is selected
     */
    public static boolean showOkCancelDialog(String message) {
        return showOkCancelDialog(Bundle.TITLE_CONFIRM(), message);
    }

    /**
     * Shows a ok-cancel question.
     *
     * @param title dialog title
     * @param message information message
     * @return true if OK choice is selected
     */
    public static boolean showOkCancelDialog(String title, String message) {
        return showOkCancelDialog(title, message, NotifyDescriptor.QUESTION_MESSAGE);
    }

    /**
     * Shows a ok-cancel question.
     *
     * @param message information message
     * @param messageType message type. One of NotifyDescriptor types.
     * @return true if OK choice is selected
     */
    public static boolean showOkCancelDialog(String message, int messageType) {
        return showOkCancelDialog(Bundle.TITLE_CONFIRM(), message, messageType);
    }

    /**
     * Shows a ok-cancel question.
     *
     * @param title dialog title
     * @param message information message
     * @param messageType message type. One of NotifyDescriptor types.
     * @return true if OK choice is selected
     */
    public static boolean showOkCancelDialog(String title, String message, int messageType) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.OK_CANCEL_OPTION,
                messageType,
                null,
                NotifyDescriptor.OK_OPTION);
        return showDialog(notifyDescriptor) == NotifyDescriptor.OK_OPTION;
    }

    /**
     * Shows a ok-cancel question with warning message type.
     *
     * @param message information message
     * @return true if OK choice is selected
     */
    public static boolean showOkCancelWarningDialog(String message) {
        return showOkCancelWarningDialog(Bundle.TITLE_CONFIRM(), message);
    }

    /**
     * Shows a ok-cancel question with warning message type.
     *
     * @param title dialog title
     * @param message information message
     * @return true if OK choice is selected
     */
    public static boolean showOkCancelWarningDialog(String title, String message) {
        // Explicit buttons with Cancel as the initial value, so Cancel is the default choice.
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.OK_CANCEL_OPTION,
                NotifyDescriptor.WARNING_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION, NotifyDescriptor.CANCEL_OPTION},
                NotifyDescriptor.CANCEL_OPTION);
        return showDialog(notifyDescriptor) == NotifyDescriptor.OK_OPTION;
    }

    /**
     * Shows a yes-no-cancel question.
     *
     * @param message information message
     * @return user response. One of NotifyDescriptor options
     */
    public static Object showYesNoCancelDialog(String message) {
        return showYesNoCancelDialog(Bundle.TITLE_CONFIRM(), message);
    }

    /**
     * Shows a yes-no-cancel question.
     *
     * @param title dialog title
     * @param message information message
     * @return user response. One of NotifyDescriptor options
     */
    public static Object showYesNoCancelDialog(String title, String message) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.YES_NO_CANCEL_OPTION,
                NotifyDescriptor.QUESTION_MESSAGE,
                null,
                NotifyDescriptor.OK_OPTION);
        // Returns the raw result, so callers must compare it against the NotifyDescriptor options,
        // including CLOSED_OPTION.
        return showDialog(notifyDescriptor);
    }

    /**
     * Shows an information message in a scroll pane.
     *
     * @param message message
     */
    public static void showScrollableInformationDialog(String message) {
        showScrollableDialog(Bundle.TITLE_INFORMATION(), message, NotifyDescriptor.INFORMATION_MESSAGE, false);
    }

    /**
     * Shows an information message in a scroll pane - modal dialog.
     *
     * @param message message
     */
    public static void showScrollableInformationDialogNow(String message) {
        showScrollableDialog(Bundle.TITLE_INFORMATION(), message, NotifyDescriptor.INFORMATION_MESSAGE, true);
    }

    /**
     * Shows an information message in a scroll pane.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showScrollableInformationDialog(String title, String message) {
        showScrollableDialog(title, message, NotifyDescriptor.INFORMATION_MESSAGE, false);
    }

    /**
     * Shows an information message in a scroll pane - modal dialog.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showScrollableInformationDialogNow(String title, String message) {
        showScrollableDialog(title, message, NotifyDescriptor.INFORMATION_MESSAGE, true);
    }

    /**
     * Shows a warning message in a scroll pane.
     *
     * @param message message
     */
    public static void showScrollableWarningDialog(String message) {
        showScrollableDialog(Bundle.TITLE_WARNING(), message, NotifyDescriptor.WARNING_MESSAGE, false);
    }

    /**
     * Shows a warning message in a scroll pane - modal dialog.
     *
     * @param message message
     */
    public static void showScrollableWarningDialogNow(String message) {
        showScrollableDialog(Bundle.TITLE_WARNING(), message, NotifyDescriptor.WARNING_MESSAGE, true);
    }

    /**
     * Shows a warning message in a scroll pane.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showScrollableWarningDialog(String title, String message) {
        showScrollableDialog(title, message, NotifyDescriptor.WARNING_MESSAGE, false);
    }

    /**
     * Shows a warning message in a scroll pane - modal dialog.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showScrollableWarningDialogNow(String title, String message) {
        showScrollableDialog(title, message, NotifyDescriptor.WARNING_MESSAGE, true);
    }

    /**
     * Shows an error message in a scroll pane.
     *
     * @param message message
     */
    public static void showScrollableErrorDialog(String message) {
        showScrollableDialog(Bundle.TITLE_ERROR(), message, NotifyDescriptor.ERROR_MESSAGE, false);
    }

    /**
     * Shows an error message in a scroll pane - modal dialog.
     *
     * @param message message
     */
    public static void showScrollableErrorDialogNow(String message) {
        showScrollableDialog(Bundle.TITLE_ERROR(), message, NotifyDescriptor.ERROR_MESSAGE, true);
    }

    /**
     * Shows an error message in a scroll pane.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showScrollableErrorDialog(String title, String message) {
        showScrollableDialog(title, message, NotifyDescriptor.ERROR_MESSAGE, false);
    }

    /**
     * Shows an error message in a scroll pane - modal dialog.
     *
     * @param title dialog title
     * @param message message
     */
    public static void showScrollableErrorDialogNow(String title, String message) {
        showScrollableDialog(title, message, NotifyDescriptor.ERROR_MESSAGE, true);
    }

    /**
     * Shows a yes-no question in a scroll pane.
     *
     * @param title dialog title
     * @param message information message
     * @return true if Yes choice is selected
     */
    public static boolean showScrollableYesNoDialog(String title, String message) {
        // Fills the shared panel before showing it. The result is true only when the returned
        // value is YES_OPTION itself.
        ScrollableDialogPanel scrollableDialogPanel = ScrollableDialogPanel.getInstance();
        scrollableDialogPanel.setMessage(NotifyDescriptor.QUESTION_MESSAGE, message);

        return DialogDescriptor.YES_OPTION
                == DialogUtils.showDialog(
                        title,
                        scrollableDialogPanel,
                        DialogDescriptor.YES_OPTION,
                        DialogDescriptor.NO_OPTION);
    }

    private static void showScrollableDialog(String title, String message,
            int messageType, boolean now) {

        // The panel is a single shared instance. A later call replaces the icon and text of any
        // scrollable dialog that is still queued or open.
        ScrollableDialogPanel scrollableDialogPanel = ScrollableDialogPanel.getInstance();
        scrollableDialogPanel.setMessage(messageType, message);
        // When now is true the call blocks until the dialog closes. Otherwise it is queued and
        // returns at once.
        if (now) {
            DialogUtils.showDialog(
                    title,
                    scrollableDialogPanel,
                    new Object[]{DialogDescriptor.OK_OPTION});
        } else {
            DialogUtils.showDialogLater(
                    title,
                    scrollableDialogPanel,
                    new Object[]{DialogDescriptor.OK_OPTION});
        }
    }

    /**
     * Shows custom question.
     *
     * @param message message to be displayed
     * @param options options to be displayed for user
     * @return user response. Either one of NotifyDescriptor options of specified
     * option object.
     */
    public static Object showQuestionDialog(Object message, Object options[]) {
        // No initial value, so no option is preselected. The result is one of the given options,
        // or CLOSED_OPTION when the window is closed.
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                Bundle.TITLE_CONFIRM(),
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.QUESTION_MESSAGE,
                options,
                null);
        return showDialog(notifyDescriptor);
    }

    /**
     * Shows custom question.
     *
     * @param title window title
     * @param message message to be displayed
     * @param options options to be displayed for user
     * @return user response. Either one of NotifyDescriptor options of specified
     * option object.
     */
    public static Object showQuestionDialog(String title, Object message, Object options[]) {
        NotifyDescriptor notifyDescriptor = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.QUESTION_MESSAGE,
                options,
                null);
        return showDialog(notifyDescriptor);
    }

    /**
     * Shows a modal dialog with only OK button.
     *
     * @param title title
     * @param message content component
     */
    public static void showOKDialog(String title, Object message) {
        // Queued, so this returns before the dialog appears. Only OK closes it.
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION});
        dialogDescriptor.setClosingOptions(new Object[]{DialogDescriptor.OK_OPTION});
        showDialogLater(dialogDescriptor);
    }

    /**
     * Shows a modal dialog with only OK button.
     *
     * @param title      title
     * @param message    content component
     * @param listener   listener for button actions
     * @param options    additional options
     */
    public static void showOKDialog(String title, Object message, ActionListener listener,
            Object... options) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION});
        dialogDescriptor.setClosingOptions(new Object[]{DialogDescriptor.OK_OPTION});
        // Only OK is a closing option, so these additional buttons leave the dialog open. Their
        // clicks go to the listener.
        dialogDescriptor.setAdditionalOptions(options);
        dialogDescriptor.setButtonListener(listener);
        showDialogLater(dialogDescriptor);
    }

    /**
     * Shows a modal dialog with only Close button.
     *
     * @param title   title
     * @param message content component
     */
    public static void showCloseDialog(String title, Object message) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        // Uses the shared CLOSE_OPTION button, so setCloseOptionValid also controls this dialog.
        dialogDescriptor.setOptions(new Object[]{CLOSE_OPTION});
        dialogDescriptor.setClosingOptions(new Object[]{CLOSE_OPTION});
        showDialogLater(dialogDescriptor);
    }

    /**
     * Shows a modal dialog with only Close button.
     *
     * @param title         title
     * @param message       content component
     * @param listener      listener for button actions
     * @param defaultButton Default button to have focus.
     * @param options       additional options
     * @return the created dialog
     */
    public static JDialog showCloseDialog(String title, Object message, ActionListener listener,
            final JButton defaultButton, Object... options) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setOptions(new Object[]{CLOSE_OPTION});
        dialogDescriptor.setClosingOptions(new Object[]{CLOSE_OPTION});
        dialogDescriptor.setAdditionalOptions(options);
        dialogDescriptor.setButtonListener(listener);
        final DialogDisplayer dd = DialogDisplayer.getDefault();
        // The cast relies on the default DialogDisplayer returning a JDialog for this descriptor.
        final JDialog d = (JDialog) dd.createDialog(dialogDescriptor);
        dialogDescriptor = null;
        // Set before the dialog becomes visible, so Enter triggers defaultButton from the start. A
        // null argument leaves no default button.
        d.getRootPane().setDefaultButton(defaultButton);
        // The dialog is made visible on a later event-queue turn, so this method returns the
        // dialog at once even though it is modal. The shared descriptor is cleared once the
        // dialog is created, so the next show call builds a fresh one.
        SwingUtilities.invokeLater(() -> {
            d.setVisible(true);
        });
        return d;
    }

    /**
     * Shows a modal dialog with options.
     * <p> The pressed button is stored as the value of the dialog descriptor.</p>
     *
     * @param title   title
     * @param message content component
     * @param options optional array of custom options
     * @return {@code JButton} pressed.
     */
    public static Object showDialog(String title, Object message, Object... options) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setOptions(options);
        // Every supplied option also closes the dialog.
        dialogDescriptor.setClosingOptions(options);
        // Stores the source of the pressed button as the descriptor value, which notify then
        // returns. With JButton options that value is the button itself.
        dialogDescriptor.setButtonListener((ActionEvent e) -> {
            dialogDescriptor.setValue(e.getSource());
        });
        return showDialog(dialogDescriptor);
    }

    /**
     * Shows a modal dialog with options.
     * <p> Uses provided listener to listen for events.</p>
     *
     * @param title      title
     * @param message    content component
     * @param options    optional array of custom options
     * @param listener   listener for button actions
     * @return {@code JButton} pressed.
     */
    public static Object showDialog(String title, Object message, ActionListener listener, Object... options) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setButtonListener(listener);
        // With no options given, a single OK button is shown.
        dialogDescriptor.setOptions(options.length == 0 ? new Object[]{DialogDescriptor.OK_OPTION} : options);
        return showDialog(dialogDescriptor);
    }

    /**
     * Shows a modal dialog with options.<p>
     * Uses provided listener to listen for events.</p>
     *
     * @param title      title
     * @param message    content component
     * @param listener   listener for button actions
     * @param showCancel if cancel is shown
     * @return {@code JButton} pressed, or null if the dialog was closed.
     */
    public static Object showDialog(String title, Object message, ActionListener listener, boolean showCancel) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setButtonListener(listener);
        // With Cancel, closing the window is also a closing option. Without it, only OK is offered
        // and the closing options stay as the descriptor already has them.
        if (showCancel) {
            dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION});
            dialogDescriptor.setClosingOptions(new Object[]{DialogDescriptor.OK_OPTION,
                DialogDescriptor.CANCEL_OPTION, DialogDescriptor.CLOSED_OPTION});
        } else {
            dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION});
        }
        Object notify = showDialog(dialogDescriptor);
        // CLOSED_OPTION means the window was closed without pressing a button, and the caller
        // receives null for that case.
        if (notify == DialogDescriptor.CLOSED_OPTION) {
            return null;
        }
        return notify;
    }

    /**
     * Shows a modal dialog with options.<p>
     * Uses provided listener to listen for events.</p>
     *
     * @param title      title
     * @param message    content component
     * @param listener   listener for button actions
     * @param showCancel if cancel is shown
     * @return {@code JButton} pressed, or null if the dialog was closed.
     */
    public static Object showDialogWithNewDescriptor(String title, Object message, ActionListener listener, boolean showCancel) {
        // Always builds a new descriptor, which discards any descriptor prepared through
        // getDialogDescriptor.
        initNewDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setButtonListener(listener);
        if (showCancel) {
            dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION});
            dialogDescriptor.setClosingOptions(new Object[]{DialogDescriptor.OK_OPTION,
                DialogDescriptor.CANCEL_OPTION, DialogDescriptor.CLOSED_OPTION});
        } else {
            dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION});
        }
        Object notify = showDialog(dialogDescriptor);
        if (notify == DialogDescriptor.CLOSED_OPTION) {
            return null;
        }
        return notify;
    }

    /**
     * Shows a modal dialog with options.<p>
     * Uses DialogDescriptor to listen for events.</p>
     *
     * @param title      title
     * @param message    content component
     * @param showCancel if cancel is shown
     * @return {@code JButton} pressed.
     */
    public static Object showDialog(String title, Object message, boolean showCancel) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        if (showCancel) {
            dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION});
            dialogDescriptor.setClosingOptions(new Object[]{DialogDescriptor.OK_OPTION,
                DialogDescriptor.CANCEL_OPTION, DialogDescriptor.CLOSED_OPTION});
        } else {
            dialogDescriptor.setOptions(new Object[]{DialogDescriptor.OK_OPTION});
        }
        // Unlike the listener overloads, CLOSED_OPTION is returned as it is, not mapped to null.
        Object notify = showDialog(dialogDescriptor);
        return notify;
    }

    /**
     * Shows a modal dialog with options. By default OK button is displayed.
     *
     * @param message content component
     * @param options optional array of custom options
     */
    public static void showDialogLater(Object message, Object... options) {
        initDialogDescriptor();
        dialogDescriptor.setMessage(message);
        // With no options given, a single OK button is shown. The title is whatever the descriptor
        // already holds.
        dialogDescriptor.setOptions(options.length == 0
                ? new Object[]{DialogDescriptor.OK_OPTION} : options);
        showDialogLater(dialogDescriptor);
    }

    /**
     * Shows a modal dialog with options. By default OK button is displayed.
     *
     * @param title   dialog title
     * @param message content component
     * @param options optional array of custom options
     */
    public static void showDialogLater(String title, Object message, Object... options) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setOptions(options.length == 0
                ? new Object[]{DialogDescriptor.OK_OPTION} : options);
        dialogDescriptor.setMessage(message);
        showDialogLater(dialogDescriptor);
    }

    /**
     * Shows a modal dialog with options and listener. By default OK button is
     * displayed.
     *
     * @param title   dialog title
     * @param message content component
     * @param l       listener
     * @param options optional array of custom options
     */
    public static void showDialogLater(String title, Object message,
            ActionListener l, Object... options) {
        initDialogDescriptor();
        dialogDescriptor.setTitle(title);
        dialogDescriptor.setMessage(message);
        dialogDescriptor.setButtonListener(l);
        dialogDescriptor.setOptions(options.length == 0
                ? new Object[]{DialogDescriptor.OK_OPTION} : options);
        showDialogLater(dialogDescriptor);
    }

    /**
     * The NotifyDescriptor paths never touch the shared descriptor field.
     */
    private static Object showDialog(NotifyDescriptor dialog) {
        return DialogDisplayer.getDefault().notify(dialog);
    }

    /**
     * notify blocks until the modal dialog closes and returns the chosen option, or CLOSED_OPTION
     * when the window is closed without one. The field is cleared afterwards so the next call
     * builds a fresh descriptor.
     */
    private static Object showDialog(DialogDescriptor dialog) {
        Object result = DialogDisplayer.getDefault().notify(dialog);
        dialogDescriptor = null;
        return result;
    }

    private static void showDialogLater(NotifyDescriptor dialog) {
        DialogDisplayer.getDefault().notifyLater(dialog);
    }

    /**
     * notifyLater only queues the dialog, so the field is cleared at once. The next call then
     * builds a new descriptor instead of changing the one still waiting to be shown.
     */
    private static void showDialogLater(DialogDescriptor dialog) {
        DialogDisplayer.getDefault().notifyLater(dialog);
        dialogDescriptor = null;
    }

    /**
     * Enables or disables the shared Close button.
     *
     * @param valid true if close button should be enabled, false if not
     */
    public static void setCloseOptionValid(boolean valid) {
        // CLOSE_OPTION is one button shared by every Close dialog. Disabling it affects all of
        // them, and the state stays until it is set again.
        CLOSE_OPTION.setEnabled(valid);
    }

    /**
     * Initializes default dialog descriptor for custom dialogs.
     */
    private static void initDialogDescriptor() {
        if (dialogDescriptor == null) {
            // Modal, with a fixed default title, OK only, and no help context or listener. Callers
            // that set no title, such as showDialogLater(Object, Object...), keep this title.
            dialogDescriptor = new DialogDescriptor(null, "RingBusTool", true,
                    new Object[]{DialogDescriptor.OK_OPTION},
                    DialogDescriptor.OK_OPTION,
                    DialogDescriptor.DEFAULT_ALIGN, null, null);
        }
    }

    /**
     * Initializes dialog descriptor for custom dialogs.
     */
    private static void initNewDialogDescriptor() {
        dialogDescriptor = new DialogDescriptor(null, "RingBusTool", true,
                new Object[]{DialogDescriptor.OK_OPTION},
                DialogDescriptor.OK_OPTION,
                DialogDescriptor.DEFAULT_ALIGN, null, null);
        // No additional buttons on the new descriptor.
        dialogDescriptor.setAdditionalOptions(new Object[]{});
    }

    /**
     * Gets default dialog descriptor for custom dialogs.
     *
     * @return default dialog descriptor for custom dialogs.
     */
    public static DialogDescriptor getDialogDescriptor() {
        // Creates the descriptor if none is pending, so the result is never null. Changes made to
        // it apply to the next dialog shown through this class.
        if (dialogDescriptor == null) {
            initDialogDescriptor();
        }
        return dialogDescriptor;
    }

}
