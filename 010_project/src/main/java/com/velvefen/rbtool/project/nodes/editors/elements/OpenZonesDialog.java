/*
 * A modal dialog panel that lets the user tick any of zones 1 to 1024 and returns the ticked zone
 * numbers. showDialog lazily creates one shared instance, rebuilds its checkboxes from the given
 * list on every call, and shows it. It returns the ticked zones in ascending order when OK is
 * chosen and null otherwise. The Select all and Clear all buttons act on the current checkbox
 * array, which initCheckBoxes must have built; showDialog does this before the dialog is shown.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.utils.DialogUtils;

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

import org.openide.DialogDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class OpenZonesDialog extends JPanel {
    
    /**
     * Created on the first showDialog call and reused by every later call, so its checkboxes are
     * rebuilt each time instead of a new panel being made.
     */
    private static OpenZonesDialog openZonesDialog;
    
    private JButton clearAllButton;
    private JScrollPane scrollPane;
    private JPanel scrollPanel;
    private JButton selectAllButton;
    
    /**
     * Index i holds the box for zone i + 1; the array is replaced on each initCheckBoxes call.
     */
    private JCheckBox[] checkBoxes;
    
    private OpenZonesDialog() {
        initComponents();
        // Makes each scroll step move 15 pixels through the long column of checkboxes.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
    }

    private void initComponents() {

        scrollPane = new JScrollPane();
        scrollPanel = new JPanel();
        selectAllButton = new JButton();
        clearAllButton = new JButton();

        scrollPanel.setBackground(new Color(255, 255, 255));
        scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(scrollPanel);

        Mnemonics.setLocalizedText(selectAllButton, org.openide.util.NbBundle.getMessage(OpenZonesDialog.class, "OpenZonesDialog.selectAllButton.text")); // NOI18N
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAllButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(clearAllButton, org.openide.util.NbBundle.getMessage(OpenZonesDialog.class, "OpenZonesDialog.clearAllButton.text")); // NOI18N
        clearAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearAllButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Select all and Clear all sit in one row at the top, with the scroll pane below them
        // taking the full width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(selectAllButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(clearAllButton).addGap(144, 144, 144)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(scrollPane).addContainerGap()))));
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{clearAllButton, selectAllButton});
        // The scroll pane starts 223 pixels high and can grow without limit when the dialog is
        // resized.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(selectAllButton).addComponent(clearAllButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE).addContainerGap()));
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
        // Old boxes are removed and new ones built, so nothing from a previous call carries over.
        checkBoxes = new JCheckBox[1024];
        // Build checkboxes for all 1024 zones
        for (int i = 0; i < 1024; i++) {
            int openZone = i + 1;
            // A null list ticks nothing. Zone n is ticked only if the list contains n, so numbers
            // outside 1..1024 are ignored.
            JCheckBox checkBox = new JCheckBox(Integer.toString(openZone), openZones != null && openZones.contains(openZone));
            checkBox.setOpaque(false);
            checkBoxes[i] = checkBox;
        }
        // Add all checkboxes into the panel
        for (JCheckBox checkBox : checkBoxes) {
            scrollPanel.add(checkBox);
        }
        // The panel's children were replaced, so the layout must be redone.
        scrollPanel.revalidate();
    }

    /**
     * Scanning in index order gives an ascending list with no duplicates. If nothing is ticked the
     * result is an empty list, which is not the same as the null returned for a cancel.
     */
    private List<Integer> getResult() {
        List<Integer> newOpenZones = new ArrayList<>();
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isSelected()) {
                newOpenZones.add(i + 1);
            }
        }
        return newOpenZones;
    }

    public static List<Integer> showDialog(List<Integer> openZones) {
        if (openZonesDialog == null) {
            openZonesDialog = new OpenZonesDialog();
        }
        openZonesDialog.initCheckBoxes(openZones);
        // Only the OK option returns a list; any other way of closing the dialog returns null.
        if (DialogUtils.showDialog(Bundle.OZ_DIALOG_TITLE(), openZonesDialog, true) == DialogDescriptor.OK_OPTION) {
            return openZonesDialog.getResult();
        }
        return null;
    }
}
