/*
 * Builds one shared panel that shows an icon beside a message label inside a scroll pane, used as
 * content for the scrollable dialogs in DialogUtils. A caller gets the panel from getInstance,
 * calls setMessage to pick the icon and text, then hands the panel to a dialog. Since every caller
 * receives the same object, each setMessage replaces whatever the previous dialog showed.
 */
package com.velvefen.rbtool.core.utils;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.openide.NotifyDescriptor;

class ScrollableDialogPanel extends JPanel {

    private static ScrollableDialogPanel instance;

    /**
     * Creates the panel on the first call and returns that same object afterwards, so icon, text
     * and scroll position persist until the next setMessage.
     */
    public static ScrollableDialogPanel getInstance() {
        if (instance == null) {
            instance = new ScrollableDialogPanel();
        }
        return instance;
    }

    /**
     * Creates new form ScrollableDialogPanel
     */
    private ScrollableDialogPanel() {
        initComponents();
        // Each wheel or arrow scroll step moves the view 10 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        iconLabel = new javax.swing.JLabel();
        scrollPane = new javax.swing.JScrollPane();
        msgLabel = new javax.swing.JLabel();
        // A strip 5 pixels high, placed above the content, that can stretch sideways up to 32767
        // pixels but keeps its height.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 5), new java.awt.Dimension(0, 5), new java.awt.Dimension(32767, 5));

        // A fixed 530 by 300 size makes long messages scroll inside the pane instead of enlarging
        // the dialog.
        setMinimumSize(new java.awt.Dimension(530, 300));
        setPreferredSize(new java.awt.Dimension(530, 300));
        // Leaves a 12-pixel horizontal gap between the icon and the scroll pane.
        setLayout(new java.awt.BorderLayout(12, 0));

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/core/icons/information_64.png"))); // NOI18N
        iconLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 8, 0, 0));
        add(iconLabel, java.awt.BorderLayout.WEST);

        scrollPane.setBorder(null);

        msgLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        scrollPane.setViewportView(msgLabel);

        add(scrollPane, java.awt.BorderLayout.CENTER);
        add(filler1, java.awt.BorderLayout.PAGE_START);
    }

    /**
     * Uses the look-and-feel option-pane icon for error, information or warning, or a bundled
     * 64-pixel image when the look and feel supplies none; any other type, such as
     * QUESTION_MESSAGE, clears the icon.
     */
    void setMessage(int messageType, String message) {
        Icon icon = null;
        switch (messageType) {
            case NotifyDescriptor.ERROR_MESSAGE:
                icon = UIManager.getIcon("OptionPane.errorIcon");
                if (icon == null) {
                    icon = new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/core/icons/error_64.png"));
                }
                break;
            case NotifyDescriptor.INFORMATION_MESSAGE:
                icon = UIManager.getIcon("OptionPane.informationIcon");
                if (icon == null) {
                    icon = new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/core/icons/information_64.png"));
                }
                break;
            case NotifyDescriptor.WARNING_MESSAGE:
                icon = UIManager.getIcon("OptionPane.warningIcon");
                if (icon == null) {
                    icon = new javax.swing.ImageIcon(getClass().getResource("/com/velvefen/rbtool/core/icons/warning_64.png"));
                }
                break;
            default:
                break;
        }
        iconLabel.setIcon(icon);

        msgLabel.setText(message);

        // Returns to the top-left corner, because the shared panel may still hold the scroll
        // offset of an earlier message.
        scrollPane.getVerticalScrollBar().setValue(0);
        scrollPane.getHorizontalScrollBar().setValue(0);
    }

    private javax.swing.Box.Filler filler1;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel msgLabel;
    private javax.swing.JScrollPane scrollPane;

}
