/*
 * A popup panel with one check box per table column, where the user picks which columns are
 * visible. setColumnsVisibiltyStatus rebuilds the boxes from each column's current visibility,
 * listing them in model-index order. Select all and clear all change only the boxes. OK copies the
 * box states onto the columns, sizes each column that has just been shown to fit its content, and
 * hides the popup. Cancel hides the popup and applies nothing. The checkBoxes array and
 * columnCheckBoxIndexMap are shared by all the handlers, so the boxes must be built before any
 * button is used.
 */
package com.velvefen.rbtool.project.nodes.editors.table.columns;

import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.table.TableColumnExt;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.oxbow.swingbits.popup.PopupWindow;

public class ColumnControlsPanel extends JPanel {

    /**
     * The popup that holds this panel; OK and Cancel hide it.
     */
    private final PopupWindow popupWindow;
    private final AbstractEditorTable table;

    private JButton cancelButton;
    private JButton clearAllButton;
    private JButton okButton;
    private JScrollPane scrollPane;
    private JPanel scrollPanel;
    private JButton selectAllButton;

    /**
     * Box i belongs to the i-th column in model-index order, not to the column's current position
     * on screen.
     */
    private JCheckBox[] checkBoxes;
    /**
     * Maps each column object to its box index, so OK can find the right box whatever order the
     * columns now have in the view.
     */
    private HashMap<TableColumn, Integer> columnCheckBoxIndexMap;

    /**
     * Creates new form ColumnControlsPanel
     */
    public ColumnControlsPanel(PopupWindow popupWindow, AbstractEditorTable table) {
        this.popupWindow = popupWindow;
        this.table = table;
        initComponents();
        // Scrolls 15 pixels per wheel notch or arrow click, because the default step is too slow
        // for a long list of boxes.
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new JScrollPane();
        scrollPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        selectAllButton = new JButton();
        clearAllButton = new JButton();

        // White background; the boxes are made non-opaque when they are added, so this white shows
        // through behind them.
        scrollPanel.setBackground(new Color(255, 255, 255));
        scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(scrollPanel);

        Mnemonics.setLocalizedText(okButton, NbBundle.getMessage(ColumnControlsPanel.class, "ColumnControlsPanel.okButton.text")); // NOI18N
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(cancelButton, NbBundle.getMessage(ColumnControlsPanel.class, "ColumnControlsPanel.cancelButton.text")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(selectAllButton, NbBundle.getMessage(ColumnControlsPanel.class, "ColumnControlsPanel.selectAllButton.text")); // NOI18N
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAllButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(clearAllButton, NbBundle.getMessage(ColumnControlsPanel.class, "ColumnControlsPanel.clearAllButton.text")); // NOI18N
        clearAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearAllButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectAllButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearAllButton)
                        .addGap(138, 138, 138))
                    .addComponent(scrollPane, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        // Gives both buttons in each pair the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {clearAllButton, selectAllButton});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectAllButton)
                    .addComponent(clearAllButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Uses the same getColumns(true) call as initCheckBoxes, because every column returned
        // here must have an entry in the map or the unboxing below fails.
        List<TableColumn> columns = table.getColumns(true);

        List<Integer> newVisibleColumns = new ArrayList<>();

        for (TableColumn column : columns) {
            TableColumnExt tableColumnExt = (TableColumnExt) column;

            boolean visible = checkBoxes[columnCheckBoxIndexMap.get(tableColumnExt)].isSelected();
            // Only columns whose state has changed are touched, and only those just made visible
            // are recorded for packing.
            if (visible != tableColumnExt.isVisible()) {
                tableColumnExt.setVisible(visible);
                if (visible) {
                    // Records the model index because view indices shift while other columns are
                    // being shown in this same loop.
                    newVisibleColumns.add(tableColumnExt.getModelIndex());
                }
            }
        }

        // pack newly shown columns
        for (int modelIndex : newVisibleColumns) {
            // Runs after all visibility changes, so convertColumnIndexToView returns each column's
            // final position.
            table.packColumn(table.convertColumnIndexToView(modelIndex), 9, 200);
        }

        this.popupWindow.hide();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // The box changes are dropped; the next setColumnsVisibiltyStatus call rebuilds the boxes
        // from the table.
        this.popupWindow.hide();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void selectAllButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectAllButtonActionPerformed
        // Only ticks the boxes; the table does not change until OK.
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setSelected(true);
        }
    }//GEN-LAST:event_selectAllButtonActionPerformed

    private void clearAllButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearAllButtonActionPerformed
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setSelected(false);
        }
    }//GEN-LAST:event_clearAllButtonActionPerformed

    private void initCheckBoxes() {
        // Removes the old boxes so that repeated rebuilds do not stack new boxes under them.
        scrollPanel.removeAll();

        AbstractEditorTableModel model = table.getModel();
        List<TableColumn> columns = table.getColumns(true);

        // sort columns just by model index ascending (initial state)
        Collections.sort(columns, new Comparator<TableColumn>() {
            @Override
            public int compare(TableColumn c1, TableColumn c2) {
                // Orders the columns by model index; for example, view order with model indices 2,
                // 0, 1 becomes 0, 1, 2, so the list does not follow how the user has dragged the
                // columns.
                return (new Integer(c1.getModelIndex())).compareTo(c2.getModelIndex());
            }
        });

        // Both structures are recreated on each rebuild and sized to the column count.
        checkBoxes = new JCheckBox[columns.size()];
        columnCheckBoxIndexMap = new HashMap<>(columns.size());

        for (int i = 0; i < columns.size(); i++) {
            TableColumn column = columns.get(i);

            int modelIndex = column.getModelIndex();
            String columnName = model.getColumnName(modelIndex);

            // For HTML headers, drops a fixed 24-character prefix and turns each <br/> into a
            // space, so the label fits on one line.
            if (columnName.startsWith("<html>")) { // NOI18N
                columnName = columnName.substring(24).replaceAll("<br/>", " "); // NOI18N
            }

            // Each box starts out showing the column's present visibility.
            JCheckBox checkBox = new JCheckBox(columnName, ((TableColumnExt) column).isVisible());
            checkBox.setOpaque(false);
            checkBoxes[i] = checkBox;
            columnCheckBoxIndexMap.put(column, i);
            scrollPanel.add(checkBox);
        }
        // Lays out the new boxes inside the scroll pane.
        scrollPanel.revalidate();
    }

    /**
     * Rebuilds the check boxes from the current column visibility.
     */
    void setColumnsVisibiltyStatus() {
        // Must be called before the popup is used, because every button handler reads checkBoxes,
        // which stays null until this runs.
        initCheckBoxes();
    }
}
