/*
 * Shows the project's editable zones as a column of check boxes in a popup and records which of
 * them the user confirms. init stores the project, rebuilds one check box per zone and ticks those
 * found in the given list. OK collects the ticked zones by position, and Cancel clears the result;
 * both then hide the popup. A caller reads getResult afterwards, so init must run before the
 * popup's buttons are used. The check boxes and the project's zone list are matched by index, so
 * that list must keep its order and size between init and OK.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Zone;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import org.oxbow.swingbits.popup.PopupWindow;

class ZonesPanel extends javax.swing.JPanel {

    /**
     * Popup that hosts this panel; OK and Cancel hide it, and its owner shows it.
     */
    private final PopupWindow popupWindow;
    /**
     * Set by initCheckBoxes; OK reads this project's editable zones again to turn ticked positions
     * back into zones.
     */
    private RBProject project;
    /**
     * Null until OK is pressed, and set back to null by init and Cancel, so null means "no
     * confirmed choice", while an empty list means OK with nothing ticked.
     */
    private java.util.List<Zone> result;
    /**
     * Creates new form ZonesPanel
     */
    protected ZonesPanel(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        initComponents();
        // Scrolls 15 pixels per arrow or wheel step, so a long zone list moves at a usable speed.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
    }
    /**
     * Entry i belongs to zone i of project.getEditableZones(); null until the first init.
     */
    private JCheckBox[] checkBoxes;
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        scrollPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        selectAllButton = new javax.swing.JButton();
        clearAllButton = new javax.swing.JButton();

        // White background shows through the check boxes, which initCheckBoxes makes non-opaque.
        scrollPanel.setBackground(new java.awt.Color(255, 255, 255));
        // PAGE_AXIS stacks the check boxes top to bottom, one zone per line.
        scrollPanel.setLayout(new javax.swing.BoxLayout(scrollPanel, javax.swing.BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(scrollPanel);

        org.openide.awt.Mnemonics.setLocalizedText(okButton, org.openide.util.NbBundle.getMessage(ZonesPanel.class, "ZonesPanel.okButton.text")); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(cancelButton, org.openide.util.NbBundle.getMessage(ZonesPanel.class, "ZonesPanel.cancelButton.text")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(selectAllButton, org.openide.util.NbBundle.getMessage(ZonesPanel.class, "ZonesPanel.selectAllButton.text")); // NOI18N
        selectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(clearAllButton, org.openide.util.NbBundle.getMessage(ZonesPanel.class, "ZonesPanel.clearAllButton.text")); // NOI18N
        clearAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearAllButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectAllButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearAllButton)
                        .addGap(138, 138, 138))
                    .addComponent(scrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        // Gives the two selection buttons one shared width, whatever their localized labels.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {clearAllButton, selectAllButton});

        // Gives OK and Cancel one shared width, whatever their localized labels.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(selectAllButton)
                    .addComponent(clearAllButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Reads the zone list again rather than keeping a copy, so index i must still refer to the
        // zone behind check box i. For example, zones [A, B, C] with boxes 0 and 2 ticked give [A,
        // C].
        List<Zone> zones = project.getEditableZones();
        List<Zone> userZones = new ArrayList<Zone>();
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isSelected()) {
                userZones.add(zones.get(i));
            }
        }
        // Stored before hiding, so the result is already set by the time the popup closes.
        result = userZones;
        popupWindow.hide();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Null, not an empty list, so a caller can tell Cancel apart from confirming with no zones
        // ticked.
        result = null;
        popupWindow.hide();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void selectAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAllButtonActionPerformed
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setSelected(true);
        }
    }//GEN-LAST:event_selectAllButtonActionPerformed

    private void clearAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearAllButtonActionPerformed
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setSelected(false);
        }
    }//GEN-LAST:event_clearAllButtonActionPerformed
    private void initCheckBoxes(RBProject project, java.util.List<Zone> userZones) {
        this.project = project;
        // Drops the check boxes of any earlier init so the same panel can be reused for another
        // user.
        scrollPanel.removeAll();
        java.util.List<Zone> zones = project.getEditableZones();
        checkBoxes = new JCheckBox[zones.size()];
        for (int i = 0; i < zones.size(); i++) {
            Zone zone = zones.get(i);
            // A box starts ticked only when userZones contains the zone, which List.contains
            // checks with equals; a null userZones leaves every box unticked.
            JCheckBox checkBox = new JCheckBox(zone.getName(),
                    (userZones != null && userZones.contains(zone)));
            // Transparent so the white background of the scroll panel shows behind every row.
            checkBox.setOpaque(false);
            checkBoxes[i] = checkBox;
        }

        for (JCheckBox checkBox : checkBoxes) {
            scrollPanel.add(checkBox);
        }
        // Children were replaced while the panel may already be on screen, so layout must be
        // redone for the new boxes to appear.
        scrollPanel.revalidate();
    }

    void init(RBProject project, List<Zone> userZones) {
        // Clears the answer from a previous opening so that getResult cannot return a stale
        // choice.
        result = null;
        initCheckBoxes(project, userZones);
    }

    /**
     * Null after Cancel or when nothing was confirmed since the last init; otherwise the zones
     * ticked at OK, in project order.
     */
    List<Zone> getResult() {
        return result;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton clearAllButton;
    private javax.swing.JButton okButton;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JPanel scrollPanel;
    private javax.swing.JButton selectAllButton;
    // End of variables declaration//GEN-END:variables
}
