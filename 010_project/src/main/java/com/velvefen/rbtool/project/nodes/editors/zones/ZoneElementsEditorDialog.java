/*
 * Modal editor for choosing which elements belong to a zone and in what order. The remaining
 * candidate elements appear in a read-only table on the left, and the zone's ordered members
 * appear in a list on the right. The static edit method reuses one lazily built instance, resets
 * it through init from the project and zone, and shows it through the NetBeans DialogDisplayer. It
 * returns a copy of the list contents only when OK is chosen. Elements move between the two views
 * through the add, remove and move actions (buttons or key bindings) or by drag and drop, where
 * two private DataFlavors mark whether the dragged (index, element) pairs came from the table or
 * from the list.
 */
package com.velvefen.rbtool.project.nodes.editors.zones;

import com.velvefen.rbtool.core.gui.components.ListRowNumberTable;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.elements.ZonesCellRenderer;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.types.DeviceTypes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.table.ColumnControlButton;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Pair;

/**
 * Panel used as the content of a modal NetBeans dialog; the panel itself is never shown directly,
 * only through dialogDescriptor.
 */
public class ZoneElementsEditorDialog extends javax.swing.JPanel {

    /**
     * Single shared instance created on the first edit call and reused afterwards, so list
     * contents, table values and action states survive between edits until init resets them.
     */
    private static ZoneElementsEditorDialog dialog;

    /**
     * Modal descriptor wrapping this panel; its action listener is the only place result is
     * written.
     */
    private final DialogDescriptor dialogDescriptor;

    /**
     * Moves the selected table rows into the zone list, then keeps a table row selected near the
     * old position so repeated presses keep adding.
     */
    private final Action addAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The index is read before add runs because add changes the table's rows. If the old
            // index is below the new last index, the same position is selected again; otherwise
            // the row above it is selected. For example, with 5 rows and row 4 added, 4 rows
            // remain, 4 < 3 fails, and row 3 becomes selected.
            int selectedRow = table.getSelectedRow();
            add();
            if (table.getRowCount() != 0) {
                if (selectedRow < table.getRowCount() - 1) {
                    table.selectRow(selectedRow);
                } else if (selectedRow - 1 >= 0) {
                    table.selectRow(selectedRow - 1);
                }
            }
        }
    };

    private final Action addAllAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            addAll();
        }
    };

    /**
     * Sends the selected list elements back to the table, then reselects in the list by the old
     * first selected index, using the same rule as addAction: the same position while it is below
     * the new last index, otherwise the one above.
     */
    private final Action removeAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = list.getSelectedIndex();
            remove(list.getSelectedValuesList());
            if (!listModel.isEmpty()) {
                if (selectedIndex < listModel.getSize() - 1) {
                    list.setSelectedIndex(selectedIndex);
                    list.setSelectedIndex(selectedIndex);
                } else if (selectedIndex - 1 >= 0) {
                    list.setSelectedIndex(selectedIndex - 1);
                    list.setSelectedIndex(selectedIndex - 1);
                }
            }
        }
    };

    /**
     * Empties the list front to back, so elements are collected in zone order. Because they are
     * already gone from the model, the removeElement calls inside remove find nothing, and remove
     * only hands them to the table and recomputes the table selection.
     */
    private final Action removeAllAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            int size = listModel.getSize();
            List<Element> elements = new ArrayList<Element>(size);
            for (int i = 0; i < size; i++) {
                elements.add(listModel.remove(0));
            }
            remove(elements);
        }
    };

    private final Action moveUpAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            moveUp(ZoneElementsEditorDialog.this.list);
        }
    };

    private final Action moveDownAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            moveDown(list);
        }
    };

    /**
     * Table of candidate elements that are not in the zone; init refills it on every edit.
     */
    private final ZoneElementsTable table;

    /**
     * Ordered zone members. Its order is what edit returns, and the move actions and list drag and
     * drop rearrange it in place.
     */
    private final DefaultListModel<Element> listModel;

    /**
     * Copy of the list taken when OK is pressed; edit reads it only when the dialog closed with
     * OK.
     */
    private List<Element> result;

    private ZoneElementsEditorDialog() {
        // Must run first, because it creates list, the buttons and the scroll panes that the rest
        // of the constructor uses.
        initComponents();

        listModel = new DefaultListModel<>();
        list.setModel(listModel);

        dialogDescriptor = new DialogDescriptor(
                this,
                Bundle.DIALOG_TITLE(""),
                true,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Only OK copies the list. Cancel or close leaves result untouched, and
                        // edit then returns null without reading it.
                        if (e.getSource() == DialogDescriptor.OK_OPTION) {
                            // A fresh list is built on every OK, so a list returned to an earlier
                            // caller is not changed by later edits in this reused dialog.
                            result = new ArrayList<Element>(list.getModel().getSize());
                            for (int i = 0; i < listModel.getSize(); i++) {
                                result.add(listModel.get(i));
                            }
                        }
                    }
                }
        );

        // Handles both reordering inside the list and drops coming from the table; see
        // ListTransferHandler.
        list.setTransferHandler(new ListTransferHandler());
        list.setFixedCellHeight(20);

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if ((e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e)) {
                }
            }
        });

        // Row-number column placed in the list scroll pane's row header and tinted to match a
        // table header.
        ListRowNumberTable listRowNumberTable = new ListRowNumberTable(list);
        listRowNumberTable.setBackground(listRowNumberTable.getTableHeader().getBackground());
        zoneListScrollPane.setRowHeaderView(listRowNumberTable);

        // Starts empty; init supplies the real candidates through setValues before the dialog is
        // shown.
        table = new ZoneElementsTable(Collections.EMPTY_LIST);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The add button is enabled only while at least one table row is selected.
                addButton.setEnabled(table.getSelectedRowCount() > 0);
            }
        });

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if ((e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e)) {
                }
            }
        });

        // Renderers are chosen by column class, matching ZoneElementsTableModel.getColumnClasses.
        // The Ring and String columns get striped rows, and the zones column, whose class is List,
        // gets ZonesCellRenderer.
        table.setDefaultRenderer(Ring.class, new OddEvenCellRenderer());
        table.setDefaultRenderer(String.class, new OddEvenCellRenderer());
        table.setDefaultRenderer(List.class, new ZonesCellRenderer());

        table.setBackground(Color.WHITE);

        tableScrollPane.setViewportView(table);
        tableScrollPane.getViewport().setBackground(Color.WHITE);
        tableScrollPane.setBackground(Color.WHITE);

        //hide column control button corner
        ColumnControlButton columnControl = (ColumnControlButton) table.getColumnControl();
        // Hides SwingX's additional column-control actions so that the popup keeps only the column
        // visibility toggles.
        columnControl.setAdditionalActionsVisible(false);
        tableScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, columnControl);

        // Runs last because the bindings reference the table, which is assigned only a few lines
        // above.
        setupShortcuts();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        zoneListScrollPane = new JScrollPane();
        list = new JList<Element>();
        addButton = new JButton();
        removeButton = new JButton();
        upButton = new JButton();
        downButton = new JButton();
        addAllButton = new JButton();
        removeAllButton = new JButton();
        allListLabel = new JLabel();
        zoneListLabel = new JLabel();
        tableScrollPane = new JScrollPane();

        // A minimum of 600x310 keeps the table, buttons and list usable; the preferred size is
        // 850x500.
        setMinimumSize(new Dimension(600, 310));
        setPreferredSize(new Dimension(850, 500));

        // A click that lands on the list's scroll pane rather than on the list clears the list
        // selection, so a following add appends at the end.
        zoneListScrollPane.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                zoneListScrollPaneMouseClicked(evt);
            }
        });

        // Insert-mode drops are required: ListTransferHandler only accepts drop locations for
        // which isInsert is true.
        list.setDragEnabled(true);
        list.setDropMode(DropMode.INSERT);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listValueChanged(evt);
            }
        });
        list.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                listFocusGained(evt);
            }
        });
        zoneListScrollPane.setViewportView(list);

        addButton.setAction(addAction);
        // Icons load from the classpath next to the editors package; a missing resource would make
        // getResource return null here.
        addButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/project/nodes/editors/icons/go-right.png"))); // NOI18N
        Mnemonics.setLocalizedText(addButton, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.addButton.text")); // NOI18N
        addButton.setToolTipText(NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.addButton.toolTipText")); // NOI18N
        addButton.setHorizontalTextPosition(SwingConstants.LEFT);

        removeButton.setAction(removeAction);
        removeButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/project/nodes/editors/icons/go-left.png"))); // NOI18N
        Mnemonics.setLocalizedText(removeButton, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.removeButton.text")); // NOI18N
        removeButton.setToolTipText(NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.removeButton.toolTipText")); // NOI18N

        upButton.setAction(moveUpAction);
        upButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/project/nodes/editors/icons/go-up.png"))); // NOI18N
        Mnemonics.setLocalizedText(upButton, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.upButton.text")); // NOI18N
        upButton.setToolTipText(NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.upButton.toolTipText")); // NOI18N
        upButton.setHorizontalTextPosition(SwingConstants.CENTER);
        upButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        downButton.setAction(moveDownAction);
        downButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/project/nodes/editors/icons/go-down.png"))); // NOI18N
        Mnemonics.setLocalizedText(downButton, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.downButton.text")); // NOI18N
        downButton.setToolTipText(NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.downButton.toolTipText")); // NOI18N
        downButton.setHorizontalTextPosition(SwingConstants.CENTER);
        downButton.setVerticalTextPosition(SwingConstants.TOP);

        addAllButton.setAction(addAllAction);
        addAllButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/project/nodes/editors/icons/go-right.png"))); // NOI18N
        Mnemonics.setLocalizedText(addAllButton, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.addAllButton.text")); // NOI18N
        addAllButton.setToolTipText(NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.addAllButton.toolTipText")); // NOI18N
        addAllButton.setHorizontalTextPosition(SwingConstants.LEFT);

        removeAllButton.setAction(removeAllAction);
        removeAllButton.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/project/nodes/editors/icons/go-left.png"))); // NOI18N
        Mnemonics.setLocalizedText(removeAllButton, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.removeAllButton.text")); // NOI18N
        removeAllButton.setToolTipText(NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.removeAllButton.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(allListLabel, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.allListLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(zoneListLabel, NbBundle.getMessage(ZoneElementsEditorDialog.class, "ZoneElementsEditorDialog.zoneListLabel.text")); // NOI18N

        // The table's vertical scrollbar is always shown, so the table width does not jump as rows
        // are added or removed.
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(allListLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(addButton)
                            .addComponent(removeButton))
                        .addComponent(upButton)
                        .addComponent(downButton))
                    .addComponent(addAllButton, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeAllButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(zoneListLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(zoneListScrollPane, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))
                .addContainerGap())
        );
        // All six buttons share one width, and both labels share one width, so the table and list
        // columns line up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {addAllButton, addButton, downButton, removeAllButton, removeButton, upButton});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {allListLabel, zoneListLabel});
        // Vertically, the add buttons sit at the top and the remove buttons 30 pixels below them.
        // A stretchable gap with a preferred size of 208 pushes the up and down buttons toward the
        // bottom beside the list.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(allListLabel, Alignment.TRAILING)
                    .addComponent(zoneListLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(zoneListScrollPane, Alignment.TRAILING)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addAllButton)
                        .addGap(30, 30, 30)
                        .addComponent(removeButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(removeAllButton)
                        .addPreferredGap(ComponentPlacement.RELATED, 208, Short.MAX_VALUE)
                        .addComponent(upButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(downButton))
                    .addComponent(tableScrollPane, Alignment.TRAILING))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every list selection change recomputes whether move up, move down and remove can run.
     */
    private void listValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_listValueChanged
        listSelectionChanged(list);
        removeAction.setEnabled(list.getSelectedIndex() != -1);
    }//GEN-LAST:event_listValueChanged

    private void zoneListScrollPaneMouseClicked(MouseEvent evt) {//GEN-FIRST:event_zoneListScrollPaneMouseClicked
        list.clearSelection();
    }//GEN-LAST:event_zoneListScrollPaneMouseClicked

    /**
     * Repeats the selection update on focus, so action states match the current selection when the
     * user returns to the list.
     */
    private void listFocusGained(FocusEvent evt) {//GEN-FIRST:event_listFocusGained
        listSelectionChanged(list);
        removeAction.setEnabled(list.getSelectedIndex() != -1);
    }//GEN-LAST:event_listFocusGained

    /**
     * Binds Insert and Ctrl+Insert to add and add all on the table, Delete and Ctrl+Delete to
     * remove and remove all on the list, and Ctrl+Up and Ctrl+Down to moving list rows. All use
     * each component's focused-state input map.
     */
    private void setupShortcuts() {
        KeyStroke moveUpKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK);
        KeyStroke moveDownKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK);

        ActionMap actionMap = table.getActionMap();
        InputMap inputMap = table.getInputMap();
        actionMap.put("ADD", addAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "ADD");
        actionMap.put("ADD_ALL", addAllAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_DOWN_MASK), "ADD_ALL");

        actionMap = list.getActionMap();
        inputMap = list.getInputMap();
        actionMap.put("REMOVE", removeAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "REMOVE");
        actionMap.put("REMOVE_ALL", removeAllAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK), "REMOVE_ALL");

        // The move shortcuts go into the same list maps as the remove bindings.
        actionMap = list.getActionMap();
        inputMap = list.getInputMap();
        actionMap.put("MOVE_UP", moveUpAction);
        inputMap.put(moveUpKeyStroke, "MOVE_UP");
        actionMap.put("MOVE_DOWN", moveDownAction);
        inputMap.put(moveDownKeyStroke, "MOVE_DOWN");
    }

    /**
     * Resets the shared dialog for one zone. It must be called before every showing, since the
     * list, table and action states still hold the previous edit.
     */
    private void init(RBProject project, Zone zone) {
        // The title is rebuilt with the zone name on each call; the constructor only set a
        // placeholder with an empty name.
        dialogDescriptor.setTitle(Bundle.DIALOG_TITLE(zone.getName()));

        List<Element> currentZoneElements = zone.getElements();
        List<Element> availableElements;

        // Clears the list first, because the reused model may still hold the last zone's elements.
        listModel.removeAllElements();

        if (currentZoneElements != null) {
            availableElements = new ArrayList<Element>(project.getEditableBacnetElements().size() - currentZoneElements.size());
            for (Element element : project.getEditableElements()) {
                // Membership is tested with contains, that is with equals, so an element already
                // in the zone is never offered again in the table.
                if (!currentZoneElements.contains(element)) {
                    // Local devices are offered only when enabled; elements of any other device
                    // type are offered regardless of their enabled state.
                    if ((!DeviceTypes.isLocalDevice(element.getDeviceType()))
                            || element.isEnabled()) {
                        availableElements.add(element);
                    }
                }
            }

            for (Element element : currentZoneElements) {
                listModel.addElement(element);
            }
        } else {
            availableElements = new ArrayList<Element>(project.getEditableBacnetElements().size());
            availableElements.addAll(project.getEditableElements());
        }

        table.setValues(availableElements);

        // Add, remove and both move actions start disabled because both selections are cleared
        // below. Add all and remove all depend only on whether their source side has content.
        addAction.setEnabled(false);
        addAllAction.setEnabled(!availableElements.isEmpty());
        removeAction.setEnabled(false);
        removeAllAction.setEnabled(listModel.getSize() > 0);
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);

        table.clearSelection();
        table.updateColumnWidths();
        list.clearSelection();
    }

    /**
     * Elements are copied by selected table row, converted from view to model rows in getValueAt,
     * before removeRows is called on the table, because the selection indexes must still match the
     * rows being read.
     */
    private void add() {
        int[] selectedRows = table.getSelectedRows();
        int selectedIndex = list.getSelectedIndex();

        if (selectedIndex != -1) {
            // When nothing in the list is selected, or the last item is, the picked elements are
            // appended; otherwise they are inserted before the selected item.
            if (selectedIndex == listModel.getSize() - 1) {
                int size = listModel.getSize();
                for (int row : selectedRows) {
                    Element element = table.getValueAt(row);
                    listModel.addElement(element);
                }
                list.setSelectionInterval(size, listModel.getSize() - 1);
                list.ensureIndexIsVisible(size);
            } else {
                for (int i = 0; i < selectedRows.length; i++) {
                    Element element = table.getValueAt(selectedRows[i]);
                    listModel.add(selectedIndex + i, element);
                }
                list.setSelectionInterval(selectedIndex, selectedIndex + selectedRows.length - 1);
                list.ensureIndexIsVisible(selectedIndex);
            }

        } else {
            int size = listModel.getSize();
            for (int row : selectedRows) {
                Element element = table.getValueAt(row);
                listModel.addElement(element);
            }
            list.setSelectionInterval(size, listModel.getSize() - 1);
            list.ensureIndexIsVisible(size);
        }

        table.removeRows(false);

        // Add all is re-enabled only while candidates remain; remove all is re-enabled once the
        // list has content.
        addAllAction.setEnabled(table.getRowCount() > 0);
        removeAllAction.setEnabled(listModel.getSize() > 0);
    }

    /**
     * Selects every table row and reuses add. It needs at least one row, which is guaranteed while
     * addAllAction stays enabled only for a non-empty table.
     */
    private void addAll() {
        table.selectRowInterval(0, table.getRowCount() - 1);
        add();
    }

    /**
     * Moves the given elements from the list back into the table. Each is removed from the list
     * model by equals (first match only) and passed to table.addRow, and the table selection is
     * then set over the block of the new rows' indexes.
     */
    @SuppressWarnings("empty-statement")
    private void remove(List<Element> elements) {
        int selectedRow = table.getSelectedRow();

        if (selectedRow != -1) {
            // If no table row is selected, or the last one is, the selection covers the indexes
            // past the old row count. For example, 8 rows plus 3 elements gives selection 8..10.
            if (selectedRow == table.getRowCount() - 1) {
                int size = table.getRowCount();
                for (Element element : elements) {
                    listModel.removeElement(element);
                    table.addRow(element);
                }
                table.selectRowInterval(size, table.getRowCount() - 1);
            } else {
                for (Element element : elements) {
                    listModel.removeElement(element);
                    table.addRow(element);
                }
                // Otherwise the selection starts at the selected row and spans one row per
                // element.
                table.selectRowInterval(selectedRow, selectedRow + elements.size() - 1);
            }
        } else {
            int size = table.getRowCount();
            for (Element element : elements) {
                listModel.removeElement(element);
                table.addRow(element);
            }
            table.selectRowInterval(size, table.getRowCount() - 1);
        }

        addAllAction.setEnabled(table.getRowCount() > 0);
        removeAllAction.setEnabled(listModel.getSize() > 0);
    }

    /**
     * Entry point for callers. It returns the zone's new ordered element list on OK and null on
     * cancel or close. The zone itself is not modified here.
     */
    public static List<Element> edit(RBProject project, Zone zone) {
        if (dialog == null) {
            dialog = new ZoneElementsEditorDialog();
        }

        dialog.init(project, zone);
        // notify blocks until the modal dialog closes; by then the descriptor's listener has
        // already filled result if OK was pressed.
        return DialogDisplayer.getDefault().notify(dialog.dialogDescriptor) == DialogDescriptor.OK_OPTION
                ? dialog.result : null;
    }

    /**
     * Move up is allowed only when the selection is one contiguous block that does not start at
     * index 0. Move down is allowed only when the block does not end at the last index. A gap in
     * the selection disables both actions.
     */
    private void listSelectionChanged(JList list) {
        int[] rows = list.getSelectedIndices();
        if (rows.length == 0) {
            moveUpAction.setEnabled(false);
            moveDownAction.setEnabled(false);
        } else if (rows.length == 1) {
            moveUpAction.setEnabled(rows[0] != 0);
            moveDownAction.setEnabled(rows[0] != list.getModel().getSize() - 1);
        } else {
            //check for sequential rows

            int prev = rows[0];
            // getSelectedIndices returns ascending indexes, so each index must be exactly one more
            // than the one before it. For example, {2,3,5} fails at 5, while {2,3,4} in a 5-item
            // list enables up but not down.
            for (int i = 1; i < rows.length; i++) {
                if (prev != rows[i] - 1) {
                    moveUpAction.setEnabled(false);
                    moveDownAction.setEnabled(false);
                    return;
                }
                prev = rows[i];
            }
            boolean topRows = rows[0] != 0;
            moveUpAction.setEnabled(topRows);
            boolean bottomRows = rows[rows.length - 1] != (list.getModel().getSize() - 1);
            moveDownAction.setEnabled(bottomRows);
        }
    }

    /**
     * Moves the selected block up by taking the item just above it and reinserting it after the
     * block's end. For example, with selection 2..4, the item at 1 is moved to just before index 5
     * and the block becomes 1..3.
     */
    private static void moveUp(JList list) {
        DefaultListModel<Element> model = (DefaultListModel<Element>) list.getModel();
        int[] rows = list.getSelectedIndices();

        if (rows.length > 0) {
            int row = rows[0] - 1;
            int to = rows[rows.length - 1] + 1;
            if (row >= 0) {
                moveRow(model, row, to);
                list.setSelectionInterval(rows[0] - 1, rows[0] - 1 + rows.length - 1);
                list.ensureIndexIsVisible(rows[0] - 1);
            }
        }
    }

    /**
     * Moves the selected block down by taking the item just below it and reinserting it at the
     * block's start. For example, with selection 1..3, the item at 4 goes to index 1 and the block
     * becomes 2..4.
     */
    private static void moveDown(JList list) {
        DefaultListModel<Element> model = (DefaultListModel<Element>) list.getModel();
        int[] rows = list.getSelectedIndices();

        if (rows.length > 0) {
            int row = rows[rows.length - 1] + 1;
            int to = rows[0];
            if (row <= model.getSize() - 1) {
                moveRow(model, row, to);
                list.setSelectionInterval(rows[0] + 1, rows[0] + 1 + rows.length - 1);
                list.ensureIndexIsVisible(rows[0] + 1);
            }
        }
    }

    /**
     * Places the item at from just before the item that was originally at index to. When moving
     * forward, the removal shifts later items down by one, hence the insert at to - 1. For
     * example, moveRow(0, 3) on [A B C D E] gives [B C A D E].
     */
    private static void moveRow(DefaultListModel<Element> model, int from, int to) {
        Element element;
        if (from > to) {
            element = model.remove(from);
            model.add(to, element);
        } else {
            element = model.remove(from);
            if (to - 1 < model.getSize()) {
                model.add(to - 1, element);
            } else {
                model.addElement(element);
            }
        }
    }

    /**
     * Table
     */
    private static final class ZoneElementsTableModel extends AbstractEditorTableModel<Element> {

        /**
         * Column order here must match getColumnNames, getValueAtImpl and the renderers registered
         * by class: ring, name, type, zones.
         */
        private static List<Class> getColumnClasses() {
            List<Class> classes = new ArrayList<Class>(4);
            classes.add(Ring.class);
            classes.add(String.class);
            classes.add(String.class);
            classes.add(List.class);

            return classes;
        }

        private static List<String> getColumnNames() {
            List<String> names = new ArrayList<String>(4);
            names.add(Bundle.COLUMN_RING());
            names.add(Bundle.COLUMN_NAME());
            names.add(Bundle.COLUMN_TYPE());
            names.add(Bundle.COLUMN_ZONES());

            return names;
        }

        public ZoneElementsTableModel(List<Element> values) {
            super(getColumnClasses(), getColumnNames(), values, null, null, null);
        }

        @Override
        protected void setColumnIndexes() {
        }

        /**
         * Writes are ignored and no cell is editable, so the table is view-only. Rows change only
         * through setValues, insertDragged and the inherited row removal.
         */
        @Override
        protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public void updateTableData() {
        }

        @Override
        public String getTableName() {
            throw new UnsupportedOperationException("Method not supported yet. ZoneElementsTableModel.getTableName()");
        }

        @Override
        public String getObjectName() {
            throw new UnsupportedOperationException("Method not supported yet. ZoneElementsTableModel.getObjectName()");
        }

        /**
         * Reads the element at the model row: column 0 is the ring, 1 the name, 2 the type text
         * and 3 the element's list of zones. Any other column yields null.
         */
        @Override
        public Object getValueAtImpl(int rowIndex, int columnIndex) {
            Element element = values.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return element.getRing();
                case 1:
                    return element.getName();
                case 2:
                    return element.getTypeAsString();
                case 3:
                    return element.getZones();
                default:
                    return null;
            }
        }

        /**
         * Removes the rows captured when a table drag started, using the (model index, element)
         * pairs stored in the transferable.
         */
        public final void removeDragged(List<Pair<Integer, Element>> indexValuePairs) {
            removeRows(indexValuePairs, false);
        }

        /**
         * Inserts the dropped elements at afterIndex of the backing list, keeping drag order, and
         * fires one insert event covering the whole block.
         */
        public final void insertDragged(List<Pair<Integer, Element>> data, int afterIndex) {
            // Dropping at the end appends the elements. For example, 6 rows and 2 elements fire an
            // insert for rows 6..7.
            if (afterIndex == values.size()) {
                int row = values.size() - 1;
                for (Pair<Integer, Element> pair : data) {
                    Element value = pair.second();
                    values.add(value);
                }

                fireTableRowsInserted(row + 1, row + data.size());
            } else {
                // Otherwise each element goes to afterIndex + i, so the block occupies
                // afterIndex..afterIndex + n - 1 and later rows shift down by n.
                for (int i = 0; i < data.size(); i++) {
                    int index = afterIndex + i;
                    Element value = data.get(i).second();
                    values.add(index, value);
                }

                fireTableRowsInserted(afterIndex, afterIndex + data.size() - 1);
            }
        }

    }

    private static final class ZoneElementsTable extends AbstractEditorTable<Element> {

        /**
         * Rows are selected whole and can be dragged out. Insert-row drops match the isInsertRow
         * check in TableTransferHandler.
         */
        public ZoneElementsTable(List<Element> elements) {
            super(new ZoneElementsTableModel(elements), null, null);
            setTransferHandler(new TableTransferHandler());
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            // The table never takes keyboard focus.
            setFocusable(false);
            setDragEnabled(true);
            setDropMode(DropMode.INSERT_ROWS);
        }

        @Override
        public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
            throw new UnsupportedOperationException("Method not supported yet. ZoneElementsTable.syntaxCheck()");
        }

        @Override
        protected Element getNewInstanceImpl() {
            throw new UnsupportedOperationException("Method not supported yet. ZoneElementsTable.getNewInstance()");
        }

        @Override
        public DataFlavor getDataFlavor() {
            // Identifies this table's drag data with the table flavor, the same one
            // TableTransferHandler puts on its transferables.
            return ZONE_ELEMENTS_TABLE_DATA_FLAVOR;
        }

        public void setValues(List<Element> elements) {
            model.setValues(elements);
        }

        public Element getValueAt(int row) {
            // The row is a view index and is converted to a model index first, so lookups stay
            // correct when the table is sorted or filtered.
            return model.getValue(convertRowIndexToModel(row));
        }
    }

    /*
     DnD
     */
    private static final DataFlavor ZONE_ELEMENTS_LIST_DATA_FLAVOR = new DataFlavor(List.class, "ZONE_ELEMENTS_LIST_DATA_FLAVOR");

    /**
     * Both flavors carry a List of (index, element) pairs. ZoneElementsTransferable compares them
     * by identity, so each instance answers to exactly one of them, depending on whether the drag
     * came from the table or from the list.
     */
    private static final DataFlavor ZONE_ELEMENTS_TABLE_DATA_FLAVOR = new DataFlavor(List.class, "ZONE_ELEMENTS_TABLE_DATA_FLAVOR");

    /**
     * Carries the (index, element) pairs captured at drag start. The indexes are model rows for
     * table drags and list positions for list drags.
     */
    private final static class ZoneElementsTransferable implements Transferable {

        private final List<Pair<Integer, Element>> rows;
        private final boolean isFromTable;

        public ZoneElementsTransferable(List<Pair<Integer, Element>> rows, boolean isFromTable) {
            this.rows = rows;
            this.isFromTable = isFromTable;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            // Only the origin's flavor is offered, so a receiver can tell where a drag started
            // from the flavor alone.
            return isFromTable ? new DataFlavor[]{ZONE_ELEMENTS_TABLE_DATA_FLAVOR}
                    : new DataFlavor[]{ZONE_ELEMENTS_LIST_DATA_FLAVOR};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            if (isFromTable) {
                return flavor == ZONE_ELEMENTS_TABLE_DATA_FLAVOR;
            } else {
                return flavor == ZONE_ELEMENTS_LIST_DATA_FLAVOR;
            }
        }

        @Override
        public List<Pair<Integer, Element>> getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            // Asking for the other origin's flavor falls through to UnsupportedFlavorException.
            if (isFromTable) {
                if (flavor == ZONE_ELEMENTS_TABLE_DATA_FLAVOR) {
                    return rows;
                }
            } else if (flavor == ZONE_ELEMENTS_LIST_DATA_FLAVOR) {
                return rows;
            }

            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Transfer handler for the zone list. It reorders items when the dragged elements are already
     * in the list, inserts them when they come from the table, and removes them from the list
     * after they are dropped on the table.
     */
    private final static class ListTransferHandler extends TransferHandler {

        /**
         * Set during a drop on this same list, so that exportDone, which runs afterwards on the
         * same handler, knows the items were already moved and must not be deleted.
         */
        private boolean isMove;

        public ListTransferHandler() {
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public boolean importData(TransferSupport info) {
            if (!canImport(info)) {
                return false;
            }

            List<Pair<Integer, Element>> values;

            try {
                DataFlavor[] dataFlavors = info.getDataFlavors();
                // Reads the data with the first flavor offered, which for these transferables is
                // the single flavor of its origin.
                values = (List<Pair<Integer, Element>>) info.getTransferable().getTransferData(dataFlavors[0]);
            } catch (UnsupportedFlavorException ufe) {
                System.out.println("importData: unsupported data flavor");
                return false;
            } catch (IOException ioe) {
                System.out.println("importData: I/O exception");
                return false;
            }

            JList list = (JList) info.getComponent();
            DefaultListModel<Element> model = (DefaultListModel<Element>) list.getModel();

            if (info.isDrop()) {
                JList.DropLocation dl = (JList.DropLocation) info.getDropLocation();

                if (dl.isInsert()) {
                    int index = dl.getIndex();

                    // Only the first dragged element is checked. If the list already holds it, the
                    // drag is treated as a reorder within the list.
                    if (model.contains(values.get(0).second())) {
                        isMove = true;
                        int firstIndex = values.get(0).first();
                        // Dropping a block at its own first index changes nothing.
                        if (firstIndex == index) {
                            return false;
                        }
                        if (values.size() > 1) {
                            int lastIndex = values.get(values.size() - 1).first();
                            // Dropping strictly inside a multi-item block is refused, since the
                            // block cannot be moved into itself.
                            if ((index > firstIndex) && (index < lastIndex)) {
                                return false;
                            }
                        }

                        // When moving up, each item goes to index + i. Items before the block
                        // shift only positions already passed, so later source indexes stay valid.
                        // For example, a block at 3..4 dropped at 1 ends at 1..2.
                        if (index < firstIndex) {
                            for (int i = 0; i < values.size(); i++) {
                                ZoneElementsEditorDialog.moveRow(model, values.get(i).first(), index + i);
                            }
                            list.setSelectionInterval(index, index + values.size() - 1);
                        } else {
                            // When moving down, each removal shifts the rest of the block down by
                            // one, hence first() - i. For example, [A B C D E] with B and C
                            // dropped at 4 becomes [A D B C E], and B and C are selected at 2..3.
                            for (int i = 0; i < values.size(); i++) {
                                ZoneElementsEditorDialog.moveRow(model, values.get(i).first() - i, index);
                            }
                            list.setSelectionInterval(index - values.size(), index - 1);
                        }
                        return true;
                    } else {
                        // The data came from the table: isMove stays false, and the elements are
                        // inserted at the drop index or appended at the end, then selected.
                        isMove = false;

                        if (index == model.getSize()) {
                            int size = model.getSize();
                            for (Pair<Integer, Element> pair : values) {
                                model.addElement(pair.second());
                            }

                            list.setSelectionInterval(size, size + values.size() - 1);
                        } else {
                            for (int i = 0; i < values.size(); i++) {
                                model.add(index + i, values.get(i).second());
                            }
                            list.setSelectionInterval(index, index + values.size() - 1);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        protected Transferable createTransferable(JComponent component) {
            // Reset at every drag start, so a reorder flag from an earlier drag cannot suppress
            // the removal in exportDone.
            isMove = false;
            JList list = (JList) component;
            int[] rows = list.getSelectedIndices();
            DefaultListModel<Element> model = (DefaultListModel<Element>) list.getModel();

            // With nothing selected, null is returned and no drag starts.
            if (rows.length > 0) {
                List<Pair<Integer, Element>> rowsData = new ArrayList<Pair<Integer, Element>>(rows.length);
                for (int row : rows) {
                    rowsData.add(Pair.of(row, model.get(row)));
                }
                return new ZoneElementsTransferable(rowsData, false);
            }

            return null;
        }

        @Override
        public int getSourceActions(JComponent c) {
            return TransferHandler.COPY_OR_MOVE;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        protected void exportDone(JComponent component, Transferable data, int action) {
            // Copies leave the list untouched; only a move may remove items.
            if (action != TransferHandler.MOVE) {
                return;
            }

            // After a move to the table, the selected items are deleted front to back, each
            // earlier removal shifting later indexes down by one. For example, {1,3,4} removes at
            // 1, then 2, then 2.
            if (!isMove) {
                JList list = (JList) component;
                DefaultListModel<Element> model = (DefaultListModel<Element>) list.getModel();

                int[] selectedIndices = list.getSelectedIndices();

                for (int i = 0; i < selectedIndices.length; i++) {
                    model.remove(selectedIndices[i] - i);
                }
            }
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            // The list accepts data from either itself or the table.
            return support.isDataFlavorSupported(ZONE_ELEMENTS_LIST_DATA_FLAVOR)
                    || support.isDataFlavorSupported(ZONE_ELEMENTS_TABLE_DATA_FLAVOR);
        }
    }

    /**
     * Transfer handler for the candidate table. It accepts only drops coming from the list, and
     * after its own rows are moved into the list it deletes them from the model.
     */
    private final static class TableTransferHandler extends TransferHandler {

        /**
         * Set when this table receives a drop; exportDone skips the deletion while it is true.
         * createTransferable clears it at each drag start.
         */
        private boolean isDrop;

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public boolean importData(TransferSupport info) {
            if (!canImport(info)) {
                return false;
            }

            List<Pair<Integer, Element>> values;

            try {
                // Always reads the list flavor, which canImport has already required.
                values = (List<Pair<Integer, Element>>) info.getTransferable().getTransferData(ZONE_ELEMENTS_LIST_DATA_FLAVOR);
            } catch (UnsupportedFlavorException ufe) {
                System.out.println("importData: unsupported data flavor");
                return false;
            } catch (IOException ioe) {
                System.out.println("importData: I/O exception");
                return false;
            }

            ZoneElementsTable table = (ZoneElementsTable) info.getComponent();
            ZoneElementsTableModel model = (ZoneElementsTableModel) table.getModel();

            if (info.isDrop()) {
                JTable.DropLocation dl = (JTable.DropLocation) info.getDropLocation();

                isDrop = true;

                if (dl.isInsertRow()) {
                    int index = dl.getRow();

                    // The drop row is used directly as the index in the model's backing list, and
                    // the inserted rows are then selected by converting each model index back to a
                    // view row.
                    model.insertDragged(values, index);

                    table.clearSelection();
                    for (int i = index; i < index + values.size(); i++) {
                        int row = table.convertRowIndexToView(i);
                        table.addRowSelectionInterval(row, row);
                    }
                    int row = table.convertRowIndexToView(index);
                    table.scrollRectToVisible(table.getCellRect(row, row, true));

                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected Transferable createTransferable(JComponent component) {
            // Clears the flag so that exportDone of a table drag into the list removes the dragged
            // rows.
            isDrop = false;
            JTable table = (JTable) component;
            int[] rows = table.getSelectedRows();
            AbstractEditorTableModel<Element> model = (AbstractEditorTableModel<Element>) table.getModel();

            if (rows.length > 0) {
                List<Pair<Integer, Element>> rowsData = new ArrayList<Pair<Integer, Element>>(rows.length);
                for (int row : rows) {
                    // View rows are converted to model rows, so removeDragged later targets the
                    // right entries even when the table is sorted.
                    row = table.convertRowIndexToModel(row);
                    rowsData.add(Pair.of(row, model.getValue(row)));
                }
                return new ZoneElementsTransferable(rowsData, true);
            }

            return null;
        }

        @Override
        public int getSourceActions(JComponent c) {
            return TransferHandler.COPY_OR_MOVE;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected void exportDone(JComponent component, Transferable data, int action) {
            if (action != TransferHandler.MOVE) {
                return;
            }

            // Runs when the drag ended as a move and no drop landed on this table; the captured
            // pairs are read back from the transferable and removed from the model.
            if (!isDrop) {
                JTable table = (JTable) component;
                ZoneElementsTableModel model = (ZoneElementsTableModel) table.getModel();

                try {
                    model.removeDragged((List<Pair<Integer, Element>>) data.getTransferData(ZONE_ELEMENTS_TABLE_DATA_FLAVOR));
                } catch (UnsupportedFlavorException | IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            // Only list-origin data is accepted, so rows can never be dropped back onto the table
            // they came from.
            return support.isDataFlavorSupported(ZONE_ELEMENTS_LIST_DATA_FLAVOR);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addAllButton;
    private JButton addButton;
    private JLabel allListLabel;
    private JButton downButton;
    /**
     * Raw-typed; its model is the DefaultListModel installed in the constructor, which the move
     * methods and ListTransferHandler cast to.
     */
    private JList list;
    private JButton removeAllButton;
    private JButton removeButton;
    private JScrollPane tableScrollPane;
    private JButton upButton;
    private JLabel zoneListLabel;
    private JScrollPane zoneListScrollPane;
    // End of variables declaration//GEN-END:variables
}
