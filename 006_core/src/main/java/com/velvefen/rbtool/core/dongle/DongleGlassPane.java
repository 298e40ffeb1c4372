/*
 * Shows a modal-like shade over the main window while the dongle is missing, and hides it again.
 * showGP and hideGP only queue work on the event thread, so the single shared pane is created,
 * installed as the main window's glass pane, changed and hidden there in call order. The pane
 * takes mouse and key events and holds focus, so input does not reach the window below it.
 */
package com.velvefen.rbtool.core.dongle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.openide.windows.WindowManager;

/**
 * Glass pane laid over the main window while the dongle is missing. It shows the dongle error and
 * takes every mouse and key event, so the window cannot be used until the dongle is back.
 */
public final class DongleGlassPane extends JPanel {

    /**
     * Black with alpha 160 of 255: the window stays faintly visible behind the message.
     */
    private static final Color SHADE = new Color(0, 0, 0, 160);

    /**
     * Created on the first showGP and reused afterwards; it is only read and written inside the
     * Runnables queued on the event thread.
     */
    private static DongleGlassPane instance;

    private final JLabel messageLabel;

    private DongleGlassPane() {
        super(new GridBagLayout());
        // The pane is not opaque, so Swing also paints the window behind it and the translucent
        // fill in paintComponent darkens it.
        setOpaque(false);
        messageLabel = new JLabel();
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setForeground(Color.WHITE);
        // Derives the bold 18-point font from the label's default font, which keeps its family.
        messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD, 18f));
        add(messageLabel);
        // Listeners make the pane the target of the events, so nothing below it gets them.
        MouseAdapter mouseBlocker = new MouseAdapter() {
        };
        addMouseListener(mouseBlocker);
        addMouseMotionListener(mouseBlocker);
        addMouseWheelListener(mouseBlocker);
        // Key events go only to the focus owner, which is why the pane is made focusable and asks
        // for focus in showGP.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                e.consume();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                e.consume();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                e.consume();
            }
        });
        // Without this, Tab and Shift+Tab would be used for focus traversal and could move focus
        // away, past the key listener.
        setFocusTraversalKeysEnabled(false);
        setFocusable(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(SHADE);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Called after the fill; with the pane not opaque it draws no background over the shade.
        super.paintComponent(g);
    }

    /**
     * Shows the pane over the main window with the given dongle error. Runs on the event thread.
     *
     * @param error name of the dongle status or the error message
     */
    public static void showGP(final String error) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                // Without a root pane container there is no glass pane to set, and nothing is
                // shown.
                if (!(mainWindow instanceof RootPaneContainer)) {
                    return;
                }
                if (instance == null) {
                    instance = new DongleGlassPane();
                }
                RootPaneContainer container = (RootPaneContainer) mainWindow;
                // Installs the pane only if another glass pane is in place, so repeated calls just
                // update the text.
                if (container.getGlassPane() != instance) {
                    container.setGlassPane(instance);
                }
                // The HTML body lets a long message wrap, with each line centered.
                instance.messageLabel.setText("<html><center>" + Bundle.DONGLE_ERR(error) + "</center></html>");
                if (!instance.isVisible()) {
                    instance.setVisible(true);
                }
                // Takes focus on every call, even when the pane was already visible.
                instance.requestFocusInWindow();
            }
        });
    }

    /**
     * Hides the pane. Runs on the event thread.
     */
    public static void hideGP() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The pane stays installed as the glass pane when hidden, so the next showGP only
                // changes the text and shows it.
                if (instance != null && instance.isVisible()) {
                    instance.setVisible(false);
                }
            }
        });
    }
}
