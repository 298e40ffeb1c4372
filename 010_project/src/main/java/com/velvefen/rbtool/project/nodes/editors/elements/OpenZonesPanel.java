/*
 * The popup content: checkboxes for zones 1 to 1024 with Select all, Clear all, OK and Cancel
 * buttons. init clears the previous result and rebuilds the checkboxes from the given list. OK
 * gathers the ticked zones into an ascending list, stores it as the result and hides the owning
 * popup; Cancel stores null and hides it. The owner reads getResult once the popup hides, so null
 * means no new selection was confirmed. init must run before any button is used, because the
 * buttons work on the checkbox array it creates.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.oxbow.swingbits.popup.PopupWindow;

public class OpenZonesPanel extends JPanel {

    /**
     * The popup that OK and Cancel close; the owner passes it in when it creates this panel.
     */
    private final PopupWindow popupWindow;
    /**
     * Stays null until OK is pressed, and init sets it back to null for each new edit.
     */
    private List<Integer> result;
    private JButton cancelButton;
    private JButton clearAllButton;
    private JButton okButton;
    private JScrollPane scrollPane;
    private JPanel scrollPanel;
    private JButton selectAllButton;

    private JCheckBox[] checkBoxes;
    
    protected OpenZonesPanel(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        initComponents();
        // Makes each scroll step move 15 pixels through the long column of checkboxes.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
    }

    private void initComponents() {

        scrollPane = new JScrollPane();
        scrollPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        selectAllButton = new JButton();
        clearAllButton = new JButton();

        scrollPanel.setBackground(new Color(255, 255, 255));
        scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(scrollPanel);

        Mnemonics.setLocalizedText(okButton, org.openide.util.NbBundle.getMessage(OpenZonesPanel.class, "OpenZonesPanel.okButton.text")); // NOI18N
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(cancelButton, org.openide.util.NbBundle.getMessage(OpenZonesPanel.class, "OpenZonesPanel.cancelButton.text")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(selectAllButton, org.openide.util.NbBundle.getMessage(OpenZonesPanel.class, "OpenZonesPanel.selectAllButton.text")); // NOI18N
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAllButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(clearAllButton, org.openide.util.NbBundle.getMessage(OpenZonesPanel.class, "OpenZonesPanel.clearAllButton.text")); // NOI18N
        clearAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearAllButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Select all and Clear all sit in one row at the top, the scroll pane runs the full width
        // below them, and OK and Cancel are pushed to the right at the bottom.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(selectAllButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(clearAllButton).addGap(138, 138, 138)).addComponent(scrollPane, GroupLayout.Alignment.TRAILING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE).addComponent(okButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton))).addContainerGap()));
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{clearAllButton, selectAllButton});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelButton, okButton});
        // The scroll pane starts 190 pixels high and takes any extra height when the popup grows.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(selectAllButton).addComponent(clearAllButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton).addComponent(okButton)).addContainerGap()));
    }

    /**
     * For example, ticking boxes 3 and 10 gives [3, 10]; ticking none gives an empty list, which
     * clears all zones rather than cancelling.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        List<Integer> newOpenZones = new ArrayList<>();
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isSelected()) {
                newOpenZones.add(i + 1);
            }
        }
        // The result is stored before the popup hides, so it is in place when the owner reads it.
        this.result = newOpenZones;
        popupWindow.hide();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // null tells the owner's listener to cancel the edit instead of storing a list.
        this.result = null;
        popupWindow.hide();
    }

    private void selectAllButtonActionPerformed(ActionEvent evt) {
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setSelected(true);
        }
    }

    private void clearAllButtonActionPerformed(ActionEvent evt) {
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setSelected(false);
        }
    }

    private void initCheckBoxes(List<Integer> openZones) {
        scrollPanel.removeAll();
        // A new array and new boxes are made each time, so no ticks carry over from an earlier
        // edit.
        checkBoxes = new JCheckBox[1024];
        // Build checkboxes for all 1024 zones
        for (int i = 0; i < 1024; i++) {
            int openZone = i + 1;
            // A null list ticks nothing, and numbers outside 1..1024 have no box and are dropped.
            JCheckBox checkBox = new JCheckBox(Integer.toString(openZone), openZones != null && openZones.contains(openZone));
            checkBox.setOpaque(false);
            checkBoxes[i] = checkBox;
        }
        // Add all checkboxes into the panel
        for (JCheckBox checkBox : checkBoxes) {
            scrollPanel.add(checkBox);
        }
        scrollPanel.revalidate();
    }
    
    void init(List<Integer> openZones) {
        // Clearing the result first means an OK result from an earlier edit cannot be reported
        // again for this one.
        result = null;
        initCheckBoxes(openZones);
    }
    
    List<Integer> getResult() {
        return result;
    }
}
