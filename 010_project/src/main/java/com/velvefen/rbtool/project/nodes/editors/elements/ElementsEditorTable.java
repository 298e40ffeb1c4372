/*
 * Edits the project's ring-bus elements in a Swing table that works as a pair with a companion
 * fixed table holding the name column. The constructor and the getCellEditor/getCellRenderer
 * overrides choose editors and renderers per column by model index. Keyboard shortcuts and popup
 * items both go through shortcutKeyPressed to write alarm, state and function values over a
 * selection. setFixedTable(FixedElementsEditorTable) must run once the companion exists: it
 * installs the shared row filter, the single-key sort rule, the unit comparator and the key
 * bindings that move focus between the two tables. Unit and element add/remove operations renumber
 * units on a ring, sort the model and report rows and cell changes to the project as one undoable
 * step.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.CheckBoxCellRenderer;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.nodes.editors.table.editors.ElementTableRingColumnCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.FunctionCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.IntegerCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.EnabledDisabledCheckBoxCellRenderer;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.FunctionCellRenderer;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.CellUpdate;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.functions.Function;
import com.velvefen.ringbus.config.types.DeviceTypes;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.openide.util.Pair;
import org.oxbow.swingbits.table.filter.IFilterChangeListener;
import org.oxbow.swingbits.table.filter.ITableFilter;
import com.velvefen.rbtool.project.nodes.editors.table.filters.TableWithFixedColumnsRowFilterSupport;

public class ElementsEditorTable extends AbstractEditorTable<Element>
{
    private static final Logger LOG = Logger.getLogger(ElementsEditorTable.class.getName());

    private final BAEZoneCellEditor baeZoneCellEditor;
    private final BAEZoneCellRenderer baeZoneCellRenderer;
    private final OpenZonesCellEditor openZonesCellEditor;
    private final DeviceTypeCellEditor deviceTypeCellEditor;
    private final ElementTypeCellEditor elementTypeCellEditor;
    private final EnabledDisabledCheckBoxCellRenderer invertCellRenderer;
    private final EnabledDisabledCheckBoxCellRenderer enabledCellRenderer;
    private final NormalCellRenderer normalCellRenderer;
    private final NormalCellEditor normalCellEditor;
    private final AlarmFunctionCellRenderer alarmFunctionCellRenderer;
    private final AlarmFunctionCellEditor alarmFunctionCellEditor;
    /**
     * Not attached to any column in the constructor; getCellEditor hands it out for whichever
     * columns the model reports as alarm columns, and alarmChangeCellRenderer is served the same
     * way by getCellRenderer.
     */
    private final AlarmChangeCellEditor alarmChangeCellEditor;
    private final AlarmChangeCellRenderer alarmChangeCellRenderer;
    private final SafeStateCellEditor safeStateCellEditor;
    private final SafeStateCellRenderer safeStateCellRenderer;
    private final FunctionCellRenderer functionCellRenderer;
    private final FunctionCellEditor functionMasterCellEditor;
    private final FunctionCellEditor functionConditionalCellEditor;
    /**
     * Shared by the default Integer editor and by the unit and address columns in getCellEditor.
     */
    private final IntegerCellEditor integerCellEditor = new IntegerCellEditor(false);
    /**
     * Popup items created in setupPopupMenu; their visibility is recalculated each time the menu
     * is about to open.
     */
    private JSeparator separator;
    private JMenuItem offCloseMenuItem;
    private JMenuItem onOpenMenuItem;
    private JMenuItem blinkMenuItem;
    private JMenuItem openZonesMenuItem;
    /**
     * Companion table holding the name column; null until setFixedTable(FixedElementsEditorTable)
     * runs, while the key bindings, selection overrides and sort() all dereference it.
     */
    private FixedElementsEditorTable fixedTable;

    public ElementsEditorTable(RBProject project, Action disableActionsAction)
    {
        // At construction the column model still lists columns in model order, so the model's
        // COLUMN_ constants can be used directly as column-model positions below.
        super(new ElementsEditorTableModel(project), disableActionsAction, project, false, true);

        // One odd/even renderer serves the String, Ring, Integer and Function classes; columns
        // that get their own renderer below override these class defaults.
        OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
        this.setDefaultRenderer(String.class, oddEvenCellRenderer);
        this.setDefaultRenderer(Ring.class, oddEvenCellRenderer);
        this.setDefaultRenderer(Integer.class, oddEvenCellRenderer);
        this.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
        this.setDefaultRenderer(Function.class, oddEvenCellRenderer);
        this.setDefaultRenderer(List.class, new ZonesCellRenderer());

        // Ring cells choose from the project's editable rings, and Integer cells share
        // integerCellEditor.
        this.setDefaultEditor(Ring.class, new ElementTableRingColumnCellEditor(project.getEditableRings()));
        this.setDefaultEditor(Integer.class, integerCellEditor);

        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_NAME).setPreferredWidth(80);

        elementTypeCellEditor = new ElementTypeCellEditor();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_TYPE).
                setCellEditor(elementTypeCellEditor);

        deviceTypeCellEditor = new DeviceTypeCellEditor(project.getEditableElements());
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_DEVICE).
                setCellEditor(deviceTypeCellEditor);

        baeZoneCellRenderer = new BAEZoneCellRenderer();
        baeZoneCellEditor = new BAEZoneCellEditor();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_BAE_ZONE).
                setCellRenderer(baeZoneCellRenderer);
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_BAE_ZONE).
                setCellEditor(baeZoneCellEditor);

        openZonesCellEditor = new OpenZonesCellEditor();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_OPEN_ZONE).setCellEditor(openZonesCellEditor);

        invertCellRenderer = new EnabledDisabledCheckBoxCellRenderer();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_INVERT).
                setCellRenderer(invertCellRenderer);

        enabledCellRenderer = new EnabledDisabledCheckBoxCellRenderer();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_ENABLED).
                setCellRenderer(enabledCellRenderer);

        // Both expression columns share one renderer but take separate editors of type MASTER and
        // CONDITIONAL; each is pinned at 90 pixels by equal minimum, maximum and preferred widths
        // with resizing switched off.
        functionCellRenderer = new FunctionCellRenderer(true);
        functionMasterCellEditor = new FunctionCellEditor(project, FunctionCellEditor.Type.MASTER);
        functionConditionalCellEditor = new FunctionCellEditor(project, FunctionCellEditor.Type.CONDITIONAL);
        TableColumn column = this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_COND_EXPRESSION);
        column.setCellEditor(functionConditionalCellEditor);
        column.setCellRenderer(functionCellRenderer);
        column.setResizable(false);
        column.setMinWidth(90);
        column.setMaxWidth(90);
        column.setPreferredWidth(90);
        column = this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_MASTER_EXPRESSION);
        column.setCellEditor(functionMasterCellEditor);
        column.setCellRenderer(functionCellRenderer);
        column.setResizable(false);
        column.setMinWidth(90);
        column.setMaxWidth(90);
        column.setPreferredWidth(90);

        alarmFunctionCellEditor = new AlarmFunctionCellEditor();
        alarmFunctionCellRenderer = new AlarmFunctionCellRenderer();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_ALARM_FUNCTION).
                setCellEditor(alarmFunctionCellEditor);
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_ALARM_FUNCTION).
                setCellRenderer(alarmFunctionCellRenderer);

        normalCellEditor = new NormalCellEditor();
        normalCellRenderer = new NormalCellRenderer();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_NORMAL).setCellEditor(normalCellEditor);
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_NORMAL).setCellRenderer(normalCellRenderer);

        safeStateCellEditor = new SafeStateCellEditor();
        safeStateCellRenderer = new SafeStateCellRenderer();
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_SAFE).setCellEditor(safeStateCellEditor);
        this.getColumnModel().getColumn(((ElementsEditorTableModel) getModel()).COLUMN_SAFE).setCellRenderer(safeStateCellRenderer);

        alarmChangeCellEditor = new AlarmChangeCellEditor();
        alarmChangeCellRenderer = new AlarmChangeCellRenderer();

        // Only an unmodified 0, 1 or B triggers shortcutKeyPressed, with the digits accepted from
        // the main row or the numeric keypad; while Shift, Ctrl, Alt, AltGr or Meta is held the
        // key is ignored here. super.keyPressed is KeyAdapter's empty method.
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (!e.isAltDown() && !e.isAltGraphDown() && !e.isControlDown() && !e.isMetaDown() && !e.isShiftDown()) {
                    if (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_NUMPAD0 || keyCode == KeyEvent.VK_1 || keyCode == KeyEvent.VK_NUMPAD1 || keyCode == KeyEvent.VK_B) {
                        shortcutKeyPressed(keyCode);
                    }
                }
                super.keyPressed(e);
            }
        });

        // 0x01 selects the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map, and key code 9 is Tab;
        // replacing the action stored under Tab's action name changes what Tab does while focus is
        // in this table.
        InputMap im = this.getInputMap(0x01);
        ActionMap am = this.getActionMap();
        KeyStroke TAB = KeyStroke.getKeyStroke(9, 0);
        am.put(im.get(TAB), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Tab steps one column right. From the last column of row 4 it clears this
                // selection and selects row 5 of the fixed table; from the last column of the last
                // row it wraps to row 0 of the fixed table. Nothing happens unless a valid cell is
                // selected.
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    // Editing ends first. If the editor rejects its value, the edit is cancelled
                    // and the rejected text is discarded, so the move still goes ahead.
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    col++;
                    if (col == getColumnCount()) {
                        col = -1; // switch focus to fixedTable
                        row++;
                    }
                    if (row == getRowCount()) {
                        row = 0;
                    }
                    if (col != -1) {
                        changeSelection(row, col, false, false);
                    } else {
                        clearSelection();
                        fixedTable.changeSelection(row, 0, false, false);
                        fixedTable.requestFocusInWindow();
                    }
                }
            }
        });

        // Shift+Tab steps one column left on the same row. Leaving column 0 hands selection and
        // focus to the fixed table on that same row.
        KeyStroke shiftTAB = KeyStroke.getKeyStroke(9, InputEvent.SHIFT_DOWN_MASK);
        am.put(im.get(shiftTAB), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    col--;
                    if (col < 0) {
                        col = -1; // switch focus to fixedTable
                    }
                    if (row < 0) {
                        row = getRowCount()-1;
                    }
                    if (col != -1) {
                        changeSelection(row, col, false, false);
                    } else {
                        clearSelection();
                        fixedTable.changeSelection(row, 0, false, false);
                        fixedTable.requestFocusInWindow();
                    }
                }
            }
        });

        // Enter, key code 10, walks down a column. Past the last row it restarts at row 0 of the
        // next column, and past the last column it moves to row 0 of the fixed table.
        KeyStroke ENTER = KeyStroke.getKeyStroke(10, 0);
        am.put(im.get(ENTER), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    row++;
                    if (row == getRowCount()) {
                        row = 0;
                        col++;
                    }
                    if (col == getColumnCount()) {
                        col = -1; // switch focus to fixedTable
                    }
                    if (col != -1) {
                        changeSelection(row, col, false, false);
                    } else {
                        clearSelection();
                        fixedTable.changeSelection(row, 0, false, false);
                        fixedTable.requestFocusInWindow();
                    }
                }
            }
        });

        // Shift+Enter walks up. Above row 0 it jumps to the last row of the previous column;
        // leaving column 0 that way lands on the last row of the fixed table.
        KeyStroke shiftENTER = KeyStroke.getKeyStroke(10, InputEvent.SHIFT_DOWN_MASK);
        am.put(im.get(shiftENTER), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    row--;
                    if (row < 0) {
                        row = getRowCount()-1;
                        col--;
                    }
                    if (col < 0) {
                        col = -1; // switch focus to fixedTable
                    }
                    if (col != -1) {
                        changeSelection(row, col, false, false);
                    } else {
                        clearSelection();
                        fixedTable.changeSelection(row, 0, false, false);
                        fixedTable.requestFocusInWindow();
                    }
                }
            }
        });
    }

    /**
     * Returns a fresh Element in its default state for the base table.
     */
    @Override
    protected Element getNewInstanceImpl()
    {
        return new Element();
    }

    /**
     * Identifies element rows in this table's data transfers.
     */
    @Override
    public DataFlavor getDataFlavor()
    {
        return TableDataFlavors.ELEMENT;
    }

    /**
     * Chooses the editor by the column's model index, so the result does not depend on where the
     * user has dragged the column. The unit and address columns both use integerCellEditor, any
     * column the model reports as an alarm column gets alarmChangeCellEditor, and the rest fall
     * back to the base table. Each call returns the same instance for a column, so one editor is
     * shared by all rows of that column.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        TableColumn tableColumn = this.getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();

        if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_TYPE)
        {
            return elementTypeCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_DEVICE)
        {
            return deviceTypeCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_BAE_ZONE)
        {
            return baeZoneCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_OPEN_ZONE)
        {
            return openZonesCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_COND_EXPRESSION)
        {
            return functionConditionalCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_MASTER_EXPRESSION)
        {
            return functionMasterCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_ALARM_FUNCTION)
        {
            return alarmFunctionCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_NORMAL)
        {
            return normalCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_SAFE)
        {
            return safeStateCellEditor;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_UNIT || modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_ADDRESS)
        {
            return integerCellEditor;
        }
        else if (model.isAlarmColumn(modelIndex))
        {
            return alarmChangeCellEditor;
        }
        else
        {
            return super.getCellEditor(row, column);
        }
    }

    /**
     * Same dispatch by model index as getCellEditor. The address column is drawn by
     * baeZoneCellRenderer, the renderer of the BAE zone column, and both expression columns share
     * functionCellRenderer.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        TableColumn tableColumn = this.getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();

        if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_ADDRESS || modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_BAE_ZONE)
        {
            return baeZoneCellRenderer;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_INVERT)
        {
            return invertCellRenderer;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_ENABLED)
        {
            return enabledCellRenderer;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_COND_EXPRESSION || modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_MASTER_EXPRESSION)
        {
            return functionCellRenderer;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_ALARM_FUNCTION)
        {
            return alarmFunctionCellRenderer;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_NORMAL)
        {
            return normalCellRenderer;
        }
        else if (modelIndex == ((ElementsEditorTableModel) getModel()).COLUMN_SAFE)
        {
            return safeStateCellRenderer;
        }
        else if (model.isAlarmColumn(modelIndex))
        {
            return alarmChangeCellRenderer;
        }
        else
        {
            return super.getCellRenderer(row, column);
        }
    }

    /**
     * Turns a 0, 1 or B key into a cell value and writes it to every selected row. With one column
     * selected the value depends on that column: normal and enabled take false or true, alarm
     * function takes "AND" or "OR", safe state takes "off", "on", or "stay" for B, and alarm
     * columns take 0, 1 or 2. With several columns selected, a value comes out only when the first
     * column is an alarm column. A key without a mapping leaves value null and nothing is written.
     */
    private void shortcutKeyPressed(int keyCode) {

        if (getSelectedColumnCount() >= 0) {
            int firstColumn = getSelectedColumn();
            // The leftmost selected view column is converted to a model index, and it alone
            // decides which mapping applies.
            firstColumn = convertColumnIndexToModel(firstColumn);
            int[] rows = getSelectedRows();

            if (rows.length > 0) {
                Object value = null;
                if (getSelectedColumnCount() == 1) {
                    if (firstColumn == ((ElementsEditorTableModel) getModel()).COLUMN_NORMAL) {
                        if (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_NUMPAD0) {
                            value = false;
                        } else if (keyCode == KeyEvent.VK_1 || keyCode == KeyEvent.VK_NUMPAD1) {
                            value = true;
                        }
                    } else if (firstColumn == ((ElementsEditorTableModel) getModel()).COLUMN_ALARM_FUNCTION) {
                        if (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_NUMPAD0) {
                            value = "AND";
                        } else if (keyCode == KeyEvent.VK_1 || keyCode == KeyEvent.VK_NUMPAD1) {
                            value = "OR";
                        }
                    } else if (firstColumn == ((ElementsEditorTableModel) getModel()).COLUMN_SAFE) {
                        if (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_NUMPAD0) {
                            value = "off";
                        } else if (keyCode == KeyEvent.VK_1 || keyCode == KeyEvent.VK_NUMPAD1) {
                            value = "on";
                        } else {
                            value = "stay";
                        }
                    } else if (firstColumn == ((ElementsEditorTableModel) getModel()).COLUMN_ENABLED) {

                        if (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_NUMPAD0) {
                            value = false;
                        } else if (keyCode == KeyEvent.VK_1 || keyCode == KeyEvent.VK_NUMPAD1) {
                            value = true;
                        }
                    } else if (model.isAlarmColumn(firstColumn)) {
                        if (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_NUMPAD0) {
                            value = 0;
                        } else if (keyCode == KeyEvent.VK_1 || keyCode == KeyEvent.VK_NUMPAD1) {
                            value = 1;
                        } else if (keyCode == KeyEvent.VK_B) {
                            value = 2;
                        }
                    }
                } else if (model.isAlarmColumn(firstColumn)) {
                    if (keyCode == KeyEvent.VK_0 || keyCode == KeyEvent.VK_NUMPAD0) {
                        value = 0;
                    } else if (keyCode == KeyEvent.VK_1 || keyCode == KeyEvent.VK_NUMPAD1) {
                        value = 1;
                    } else if (keyCode == KeyEvent.VK_B) {
                        value = 2;
                    }
                }
                // Selected rows are view indices and are converted to model rows before each
                // write.
                if (value != null) {
                    for (int row : rows) {
                        row = convertRowIndexToModel(row);

                        // Outside alarm columns only the first column is written. Example: B with
                        // only the safe column selected writes "stay" to each selected row.
                        if (!model.isAlarmColumn(firstColumn)) {
                            model.setValueAt(value, row, firstColumn);
                        } else {
                            // For alarm columns every selected column is tried and non-editable
                            // cells are skipped, so a selection that spans read-only cells still
                            // updates the editable ones. value.equals(2) compares against the
                            // boxed Integer 2 that the B key produces.
                            int[] columns = getSelectedColumns();
                            for (int column : columns) {
                                column = convertColumnIndexToModel(column);
                                if (model.isCellEditable(row, column)) {
                                    // blink is only allowed for elements of type 4
                                    if (value.equals(2)) {
                                        if (model.getValue(row).getType() == 4) {
                                            model.setValueAt(value, row, column);
                                        }
                                    } else {
                                        model.setValueAt(value, row, column);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Appends a separator and four items to the popup menu the base table already owns. The 0, 1
     * and B items call shortcutKeyPressed with those key codes, so menu and keyboard write
     * identical values, and their accelerators show the matching keys.
     */
    @Override
    public void setupPopupMenu() {
        JPopupMenu popupMenu = this.getComponentPopupMenu();

        separator = new JSeparator();
        popupMenu.add(separator);

        offCloseMenuItem = new JMenuItem(Bundle.MENU_ITEM_0());
        offCloseMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                shortcutKeyPressed(KeyEvent.VK_0);
            }
        });
        offCloseMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0));
        popupMenu.add(offCloseMenuItem);

        onOpenMenuItem = new JMenuItem(Bundle.MENU_ITEM_1());
        onOpenMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                shortcutKeyPressed(KeyEvent.VK_1);
            }
        });
        onOpenMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0));
        popupMenu.add(onOpenMenuItem);

        blinkMenuItem = new JMenuItem(Bundle.MENU_ITEM_B());
        blinkMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                shortcutKeyPressed(KeyEvent.VK_B);
            }
        });

        blinkMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
        popupMenu.add(blinkMenuItem);

        openZonesMenuItem = new JMenuItem(Bundle.MENU_ITEM_OPEN_ZONES());
        openZonesMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Collects the open-zone lists of all selected rows into one list, duplicates
                // included, as the dialog's starting value. A null result means the dialog was
                // cancelled and nothing is written. Otherwise each row receives its own copy of
                // the result, so no two rows share one list instance. Row and column here are view
                // indices passed to getValueAt and setValueAt.
                List<Integer> openZones = new ArrayList<>();
                int column = getSelectedColumn();
                int[] rows = getSelectedRows();
                for (int row : rows) {
                    List<Integer> value = (List<Integer>)getValueAt(row, column);
                    if (value != null) {
                        openZones.addAll(value);
                    }
                }
                openZones = OpenZonesDialog.showDialog(openZones);
                if (openZones != null) {
                    for (int row : rows) {
                        setValueAt(new ArrayList<>(openZones), row, column);
                    }
                }
            }
        });
        popupMenu.add(openZonesMenuItem);
        
        popupMenu.addPopupMenuListener(new PopupMenuListener()
        {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // Recomputed on every opening. The alarm items show when a row is selected and the
                // leftmost selected column's model index is COLUMN_ALARM_FUNCTION or higher, so
                // every model column at or after that one counts.
                boolean alarmsVisible = false;
                boolean openZonesVisible = false;

                if (getSelectedColumnCount() >= 0) {
                    int firstColumn = getSelectedColumn();
                    firstColumn = convertColumnIndexToModel(firstColumn);

                    if (firstColumn >= ((ElementsEditorTableModel) getModel()).COLUMN_ALARM_FUNCTION) {
                        alarmsVisible = getSelectedRow() != -1;
                    }

                    // The open-zones item needs exactly the open-zone column selected and every
                    // selected row to be a damper device by DeviceTypes.isDamper. A single row of
                    // another device type hides it.
                    if (getSelectedColumnCount() == 1 && firstColumn == ((ElementsEditorTableModel) getModel()).COLUMN_OPEN_ZONE) {
                        openZonesVisible = true;
                        int[] selectedRows = getSelectedRows();

                        for (int row : selectedRows) {
                            if (!DeviceTypes.isDamper(model.getValue(convertRowIndexToModel(row)).getDeviceType())) {
                                openZonesVisible = false;
                                break;
                            }
                        }
                    }
                }

                // The separator is shown whenever the alarm items or the open-zones item are
                // shown.
                separator.setVisible(alarmsVisible || openZonesVisible);
                offCloseMenuItem.setVisible(alarmsVisible);
                onOpenMenuItem.setVisible(alarmsVisible);
                blinkMenuItem.setVisible(alarmsVisible);
                openZonesMenuItem.setVisible(openZonesVisible);
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {

            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e)
            {

            }
        });
    }

    /**
     * Invert cells show the polarity text for true or false. Editable alarm cells name their
     * state: 0 is OFF and 1 is ON for elements of type 4, CLOSE and OPEN for every other type, and
     * 2 is BLINK; any other number gives no tooltip. Other columns use the base tooltip, and empty
     * cells or points outside the table give null.
     */
    @Override
    public String getToolTipText(MouseEvent evt) {
        int row = rowAtPoint(evt.getPoint());
        int col = columnAtPoint(evt.getPoint());
        if (row != -1 && col != -1) {
            Object valueAt = getValueAt(row, col);
            if (valueAt != null) {
                int modelCol = convertColumnIndexToModel(col);
                if (modelCol == ((ElementsEditorTableModel) getModel()).COLUMN_INVERT) {
                    return ((Boolean)valueAt) ? Bundle.POLARITY_R() : Bundle.POLARITY_N();
                } else if (model.isAlarmColumn(modelCol) && isCellEditable(row, col)) {
                    int elementType = model.getValue(convertRowIndexToModel(row)).getType();
                    Integer intValue = (Integer)valueAt;            
                    if (intValue == 0) {
                        if (elementType == 4) {
                            return "OFF";
                        }

                        return "CLOSE";
                    } else if (intValue == 1) {
                        if (elementType == 4) {
                            return "ON";
                        }
                        return "OPEN";
                    } else if (intValue == 2) {
                        return "BLINK";
                    }
                } else {
                    return super.getToolTipText(evt);
                }
            }
        }
        return null;
    }

    /**
     * The name column is moved back into the fixed table before the base class reacts to the
     * column change.
     */
    @Override
    protected void columnAddedOrRemoved() {
        setFixedTable();
        super.columnAddedOrRemoved();
    }

    /**
     * Links the companion table and finishes the setup that needs both tables. Call it once after
     * the fixed table exists and before the user can navigate, select or sort, since those paths
     * use fixedTable.
     */
    void setFixedTable(FixedElementsEditorTable fixedTable)
    {
        this.fixedTable = fixedTable;

        // One filter support object spans both tables. Searching, actions and table renderers are
        // switched on before apply() installs it.
        tableRowFilterSupport = TableWithFixedColumnsRowFilterSupport.forTable(this, fixedTable);
        tableRowFilterSupport.searchable(true);
        tableRowFilterSupport.actions(true);
        tableRowFilterSupport.useTableRenderers(true);
        tableRowFilterSupport.apply();

        // On a filter change the model notifies all its listeners that any row may have changed.
        tableRowFilterSupport.addChangeListener(new IFilterChangeListener()
        {
            @Override
            public void filterChanged(ITableFilter<?> filter)
            {
                model.fireTableDataChanged();
            }
        });

        // Sort keys are cut down to the first one. That setSortKeys call raises another
        // SORT_ORDER_CHANGED event, but with a single key it passes the size check, so the
        // listener does not loop.
        getRowSorter().addRowSorterListener(new RowSorterListener()
        {
            @Override
            public void sorterChanged(RowSorterEvent e)
            {
                if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED)
                {
                    List<? extends RowSorter.SortKey> sortKeys = getRowSorter().getSortKeys();

                    // only one sort key is permitted
                    if (sortKeys.size() > 1)
                    {
                        getRowSorter().setSortKeys(Collections.singletonList(sortKeys.get(0)));
                    }
                }
            }
        });

        // units with a leading zero (DIO cards) sort before the others
        ((javax.swing.DefaultRowSorter) getRowSorter()).setComparator(((ElementsEditorTableModel) getModel()).COLUMN_UNIT, new Comparator<String>()
        {
            // Unit values are compared as Strings. A string longer than one character that starts
            // with 0 counts as a card, so "0" alone is a plain unit. Example: "03" against "1"
            // gives -1, so card 3 comes first; "10" against "9" are both plain and compare as the
            // integers 10 and 9, so "9" comes first. Values must parse as integers, or
            // Integer.valueOf throws NumberFormatException.
            @Override
            public int compare(String s1, String s2)
            {
                boolean dio1 = s1.length() > 1 && s1.startsWith("0");
                boolean dio2 = s2.length() > 1 && s2.startsWith("0");

                if (dio1 == dio2)
                {
                    return Integer.valueOf(s1).compareTo(Integer.valueOf(s2));
                }

                if (dio1)
                    return -1;
                else
                    return 1;
            }
        });

        // The fixed table's bindings are installed last, after fixedTable has been set.
        setFixedTableTabAndEnterKeyBindings();
    }

    /**
     * Mirrors the constructor's Tab and Enter bindings on the fixed table so that navigation
     * crosses back into this table, with focus following the selection. Leaving the fixed table on
     * the right lands on column 0 of this table, and leaving it on the left lands on this table's
     * last column.
     */
    private void setFixedTableTabAndEnterKeyBindings (){

        InputMap im = fixedTable.getInputMap(0x01);
        ActionMap am = fixedTable.getActionMap();
        KeyStroke TAB = KeyStroke.getKeyStroke(9, 0);
        am.put(im.get(TAB), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Tab past the last fixed column moves to column 0 of this table on the same row.
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    col++;
                    if (col == fixedTable.getColumnCount()) {
                        col = -1;
                    }
                    if (row == fixedTable.getRowCount()) {
                        row = 0;
                    }
                    if (col != -1) {
                        fixedTable.changeSelection(row, col, false, false);
                    } else {
                        fixedTable.clearSelection();
                        changeSelection(row, 0, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });

        KeyStroke shiftTAB = KeyStroke.getKeyStroke(9, InputEvent.SHIFT_DOWN_MASK);
        am.put(im.get(shiftTAB), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shift+Tab before the first fixed column goes up one row to this table's last
                // column, and from row 0 it wraps to the last row.
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    col--;
                    if (col < 0) {
                        col = -1;
                        row--;
                    }
                    if (row < 0) {
                        row = fixedTable.getRowCount()-1;
                    }
                    if (col != -1) {
                        fixedTable.changeSelection(row, col, false, false);
                    } else {
                        fixedTable.clearSelection();
                        changeSelection(row, getColumnCount()-1, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });

        KeyStroke ENTER = KeyStroke.getKeyStroke(10, 0);
        am.put(im.get(ENTER), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Enter walks down a fixed column and restarts at row 0 of the next fixed column.
                // Past the last fixed column it lands on row 0, column 0 of this table.
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    row++;
                    if (row == fixedTable.getRowCount()) {
                        row = 0;
                        col++;
                    }
                    if (col == fixedTable.getColumnCount()) {
                        col = -1;
                    }
                    if (col != -1) {
                        fixedTable.changeSelection(row, col, false, false);
                    } else {
                        fixedTable.clearSelection();
                        changeSelection(row, 0, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });

        KeyStroke shiftENTER = KeyStroke.getKeyStroke(10, InputEvent.SHIFT_DOWN_MASK);
        am.put(im.get(shiftENTER), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shift+Enter walks up and jumps to the last row of the previous fixed column.
                // Before the first fixed column it lands on the last row and last column of this
                // table.
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing())
                        currentCellEditor.cancelCellEditing();
                    row--;
                    if (row < 0) {
                        row = fixedTable.getRowCount()-1;
                        col--;
                    }
                    if (col < 0) {
                        col = -1;
                    }
                    if (col != -1) {
                        fixedTable.changeSelection(row, col, false, false);
                    } else {
                        fixedTable.clearSelection();
                        changeSelection(row, getColumnCount()-1, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });
    }

    /**
     * Moves each column whose header equals the name-column label out of this table's column model
     * and into the fixed table, replacing whatever column the fixed table held at position 0. The
     * TableColumn object itself moves, so its renderer, editor and model index go with it.
     */
    private void setFixedTable()
    {
        for (int i = 0; i < columnModel.getColumnCount(); i++)
        {
            TableColumn column = columnModel.getColumn(i);

            if (column.getHeaderValue().equals(Bundle.COLUMN_NAME()))
            {
                columnModel.removeColumn(column);

                TableColumn oldColumn = fixedTable.getColumnModel().getColumn(0);
                fixedTable.getColumnModel().removeColumn(oldColumn);

                fixedTable.getColumnModel().addColumn(column);
            }
        }
    }

    /**
     * The model's column set is rebuilt first, and only then is the name column moved into the
     * fixed table again.
     */
    public void setColumns()
    {
        ((ElementsEditorTableModel)model).setColumns();
        setFixedTable();
    }

    /**
     * Checks all project elements but uses only the first message. With reportErrors it is
     * returned to the caller; otherwise its text is appended to syntaxErrors and null is returned.
     * A null or empty result also returns null.
     */
    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors)
    {
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckElements(project, reportErrors);

        if (syntaxMessages != null && syntaxMessages.size() > 0)
        {
            if (reportErrors)
            {
                return syntaxMessages.get(0);
            }
            else
            {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }
        return null;
    }

    /**
     * Clears the sort keys on both tables so view order equals model order, then sorts the model's
     * list in place by Element's natural order and notifies listeners. The project's BACnet
     * element list is sorted the same way before the other tables are refreshed. The unit
     * operations call this so that their scans walk rows in sorted order.
     */
    public void sort()
    {
        getRowSorter().setSortKeys(null);
        fixedTable.getRowSorter().setSortKeys(null);

        Collections.sort(model.getValues());
        model.fireTableDataChanged();
        Collections.sort(project.getEditableBacnetElements());
        project.refreshOtherTables(NodeId.NodeType.ELEMENTS, 2);
    }

    /**
     * Adds one element to the unit or card of the selected rows, using the first selected element
     * as the template for ring, unit and device type. It stops with a message when nothing is
     * selected or when the rows span more than one unit or card. Star-bus rings, single-damper
     * devices and device types 23 and 24 are each refused with their own message.
     */
    public void addElement()
    {
        int[] rows = getSelectedRows();

        if (rows.length == 0)
        {
            DialogUtils.showErrorDialog(Bundle.ADD_ELEMENT_NO_SELECTED());
        }
        else if (isMultipleUnitsSelected())
        {
            DialogUtils.showErrorDialog(Bundle.ADD_ELEMENT_MULTIPLE_SELECTION());
        }
        else
        {
            Element element = getValue(rows[0]);
            Ring ring = element.getRing();
            int unit = element.getUnit();
            int unitType = element.getDeviceType();

            if (RingTypes.isStarBusRing(ring.getCpuType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_ADD_ELEMENTS_STARBUS());
                return;
            }

            if (DeviceTypes.isSingleDamperDevice(unitType))
            {
                DialogUtils.showErrorDialog(Bundle.ADD_ELEMENT_SINGLE());
                return;
            }

            if (Integer.valueOf(23).equals(element.getDeviceType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_ADD_ELEMENTS_DIN2());
                return;
            }

            if (Integer.valueOf(24).equals(element.getDeviceType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_ADD_ELEMENTS_DOM2());
                return;
            }

            // The dialog builds the new element from the project, ring, device type and unit, and
            // returns null when cancelled.
            element = AddElementDialog.showDialog(project, ring, unitType, unit);

            if (element != null)
            {
                // The model index of the last selected row is passed to model.addRow, then the
                // view row for model index row + 1 is selected. Example: with the last selected
                // row at model index 7, the view row of model index 8 is selected.
                int row = convertRowIndexToModel(rows[rows.length - 1]);
                model.addRow(element, row, true);
                selectRow(convertRowIndexToView(row + 1));
            }
        }
    }

    /**
     * Removes the single selected element. A row without a ring or a name is ignored without a
     * message. A single-damper device, or an element that is the only one of its kind on its unit,
     * takes its whole unit with it after confirmation; otherwise only the row is removed after
     * confirmation.
     */
    public void removeElement()
    {
        int[] rows = getSelectedRows();

        if (rows.length == 0)
        {
            DialogUtils.showErrorDialog(Bundle.REMOVE_ELEMENT_NO_SELECTED());
        }
        else if (rows.length > 1)
        {
            DialogUtils.showErrorDialog(Bundle.REMOVE_ELEMENT_MULTIPLE_SELECTION());
        }
        else
        {
            Element element = getValue(getSelectedRow());
            Ring ring = element.getRing();
            int unit = element.getUnit();
            boolean dio = DeviceTypes.isDioDevice(element.getDeviceType());

            if (ring == null || element.getName() == null)
                return;

            if (RingTypes.isStarBusRing(ring.getCpuType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_REMOVE_ELEMENT_STARBUS());
                return;
            }

            if (Integer.valueOf(23).equals(element.getDeviceType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_REMOVE_ELEMENT_DIN2());
                return;
            }

            if (Integer.valueOf(24).equals(element.getDeviceType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_REMOVE_ELEMENT_DOM2());
                return;
            }

            if (DeviceTypes.isSingleDamperDevice(element.getDeviceType()))
            {
                boolean result = DialogUtils.showOkCancelDialog(Bundle.REMOVE_ELEMENT_SINGLE_UNIT());

                if (result)
                {
                    // Single-damper units are always removed as plain units, with dio false.
                    removeUnitImpl(ring, false, unit);
                }
            }
            else if (onlyElementOnUnit(ring, unit, dio))
            {
                boolean result = DialogUtils.showOkCancelDialog(Bundle.REMOVE_ELEMENT_UNIT());

                if (result)
                {
                    removeUnitImpl(ring, dio, unit);
                }
            }
            else
            {
                boolean result = DialogUtils.showOkCancelDialog(Bundle.REMOVE_ELEMENT_CONFIRM());

                if (result)
                {
                    model.removeRow(element, true);
                }
            }
        }
    }

    /**
     * Inserts a new unit or card, given as its complete list of elements. The list must not be
     * empty, and its elements share the first element's ring, unit and DIO-ness. Existing units on
     * that ring numbered from the new unit upwards shift up by one; then the elements are added,
     * the model is sorted, and everything is reported to the project as one undoable step.
     */
    public void addUnit(List<Element> elements)
    {
        Ring ring = elements.get(0).getRing();
        int unit = elements.get(0).getUnit();
        boolean dio = DeviceTypes.isDioDevice(elements.get(0).getDeviceType());
        Element element;
        List<CellUpdate> cellUpdates = new ArrayList<>();
        // fixed turns true at the first existing element on the target unit. If the ring has no
        // element on that unit, nothing shifts.
        boolean fixed = false;

        // shift the following units on the same ring up by one
        for (int i = 0; i < model.getRowCount(); i++)
        {
            element = model.getValue(i);

            // Example, inserting unit 3 where units 3, 4 and 6 exist: every unit 3 element becomes
            // 4; a unit 4 element then matches unit + 1, raising unit to 4 and becoming 5, and
            // later unit 4 elements match unit directly; unit 6 is not unit + 1 = 5 and stays, so
            // shifting stops at the first gap. Cards and plain units are numbered separately, so
            // only elements of the same kind shift. Rows are visited in model order, so equal
            // units must sit together in ascending order for the run to be followed.
            if (element.getRing() == ring)
            {
                if (dio)
                {
                    if (DeviceTypes.isDioDevice(element.getDeviceType()))
                    {
                        if (element.getUnit() == unit)
                        {
                            element.setUnit(unit + 1);
                            // Each change is announced to the table and recorded as a CellUpdate
                            // holding the old and new unit. Its row is a pre-sort index and is
                            // corrected later.
                            model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                            cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, unit, unit + 1));
                            fixed = true;
                        }
                        else if (fixed && element.getUnit() == unit + 1)
                        {
                            unit++;
                            element.setUnit(unit + 1);
                            model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                            cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, unit, unit + 1));
                            fixed = true;
                        }
                    }
                }
                else if (!DeviceTypes.isDioDevice(element.getDeviceType()))
                {
                    if (element.getUnit() == unit)
                    {
                        element.setUnit(unit + 1);
                        model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                        cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, unit, unit + 1));
                        fixed = true;
                    }
                    else if (fixed && element.getUnit() == unit + 1)
                    {
                        unit++;
                        element.setUnit(unit + 1);
                        model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                        cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, unit, unit + 1));
                        fixed = true;
                    }
                }
            }
        }

        // The changed elements are kept by object, because addRows and sort move their rows.
        List<Element> updatedElements = new ArrayList<>(cellUpdates.size());

        for (CellUpdate cellUpdate : cellUpdates)
        {
            updatedElements.add(model.getValue(cellUpdate.getRow()));
        }

        Element lastElement = elements.get(elements.size() - 1);
        int[] rowsToSelect = new int[elements.size()];
        int found = 0;

        model.addRows(elements, false);
        sort();

        // Each CellUpdate's row is replaced by its element's new model index, found with indexOf.
        for (int i = 0; i < updatedElements.size(); i++)
        {
            int indexOf = model.getValues().indexOf(updatedElements.get(i));
            cellUpdates.get(i).setRow(indexOf);
        }

        List<Pair<Integer, Element>> addedIndexValuePairs = new ArrayList<>(elements.size());
        int firstRow = -1;
        int lastRow = -1;

        // Scans for the added elements on the ring, collecting view rows to select and (model
        // index, element) pairs. firstRow is the first added element met, and the scan stops at
        // the last element of the input list, so sorting has to keep that element last among the
        // added ones.
        for (int i = 0; i < model.getRowCount(); i++)
        {
            element = model.getValue(i);

            if (element.getRing() == ring && elements.contains(element))
            {
                rowsToSelect[found++] = convertRowIndexToView(i);
                addedIndexValuePairs.add(Pair.of(i, element));

                if (firstRow == -1)
                    firstRow = i;

                if (element == lastElement)
                {
                    lastRow = i;
                    break;
                }
            }
        }

        // Reported as one undo/redo entry, labelled as a card or a unit addition with the device
        // type name.
        project.rowsInsertedAndUpdated(model, firstRow, lastRow, addedIndexValuePairs, cellUpdates, dio ? Bundle.UNDO_REDO_ADD_CARD(DeviceTypes.getDeviceTypeName(elements.get(0).getDeviceType())) : Bundle.UNDO_REDO_ADD_UNIT(DeviceTypes.getDeviceTypeName(elements.get(0).getDeviceType())));

        // Selection is skipped on star-bus rings.
        if (!RingTypes.isStarBusRing(ring.getCpuType()))
        {
            selectRows(rowsToSelect);
        }
    }

    /**
     * Removes the whole unit or card of the selected rows after confirmation. The rows must belong
     * to one unit or card, and star-bus rings and device types 23 and 24 are refused with their
     * own messages.
     */
    public void removeUnit()
    {
        int[] rows = getSelectedRows();

        if (rows.length == 0)
        {
            DialogUtils.showErrorDialog(Bundle.REMOVE_UNIT_NO_SELECTED());
        }
        else if (isMultipleUnitsSelected())
        {
            DialogUtils.showErrorDialog(Bundle.REMOVE_UNIT_MULTIPLE_SELECTION());
        }
        else
        {
            Element element = getValue(rows[0]);
            Ring ring = element.getRing();
            int unit = element.getUnit();
            boolean dio = DeviceTypes.isDioDevice(element.getDeviceType());

            if (RingTypes.isStarBusRing(ring.getCpuType()))
            {
                DialogUtils.showErrorDialog(Bundle.CAN_NOT_REMOVE_STARBUS());
                return;
            }

            if (Integer.valueOf(23).equals(element.getDeviceType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_REMOVE_DIN2_UNIT());
                return;
            }

            if (Integer.valueOf(24).equals(element.getDeviceType()))
            {
                DialogUtils.showErrorDialog(Bundle.CANT_REMOVE_DOM2_UNIT());
                return;
            }

            // Cards are shown with a leading 0, so card 3 appears as "03", matching the unit
            // column's comparator; plain unit 3 appears as "3".
            boolean result = DialogUtils.showOkCancelDialog(Bundle.REMOVE_UNIT_CONFIRM((dio ? "0" : "") + unit));

            if (result)
            {
                removeUnitImpl(ring, dio, unit);
            }
        }
    }

    /**
     * Removes every element of the given unit or card on the ring and closes the gap by
     * renumbering the following unbroken run one lower. Removals and renumbering are reported to
     * the project as one undoable step. At least one element of that unit must exist, since the
     * undo label reads the first removed element.
     */
    private void removeUnitImpl(Ring ring, boolean dio, int unit)
    {
        Element element;
        List<CellUpdate> cellUpdates = new ArrayList<>();
        List<Pair<Integer, Element>> removedIndexValuePairs = new ArrayList<>();

        // Sorting first makes model indices follow the order the scan relies on and makes view
        // order equal model order.
        sort();

        int tmpUnit = unit;
        boolean fixed = false;

        // collect the elements of the removed unit and shift the following units down by one
        for (int i = 0; i < model.getRowCount(); i++)
        {
            element = model.getValue(i);

            // Example, removing unit 3 with units 3, 4, 5 and 7: unit 3 elements are collected;
            // unit 4 equals tmpUnit + 1 and becomes 3; unit 5 equals tmpUnit + 2, so tmpUnit rises
            // to 4 and the element becomes 4, and later unit 5 elements then match tmpUnit + 1;
            // unit 7 matches neither test and keeps its number.
            if (element.getRing() == ring)
            {
                if (dio)
                {
                    // When a card is removed, the scan ends at the first non-DIO element on the
                    // ring, so only card rows met before it are removed or renumbered.
                    if (!DeviceTypes.isDioDevice(element.getDeviceType()))
                    {
                        break;
                    }

                    if (element.getUnit() == unit)
                    {
                        removedIndexValuePairs.add(Pair.of(i, element));
                    }
                    else if (element.getUnit() == tmpUnit + 1)
                    {
                        element.setUnit(tmpUnit);
                        model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                        cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, tmpUnit + 1, tmpUnit));
                        fixed = true;
                    }
                    else if (fixed && element.getUnit() == tmpUnit + 2)
                    {
                        tmpUnit++;
                        element.setUnit(tmpUnit);
                        model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                        cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, tmpUnit + 1, tmpUnit));
                        fixed = true;
                    }
                }
                else if (!DeviceTypes.isDioDevice(element.getDeviceType()))
                {
                    if (element.getUnit() == unit)
                    {
                        removedIndexValuePairs.add(Pair.of(i, element));
                    }
                    else if (element.getUnit() == tmpUnit + 1)
                    {
                        element.setUnit(tmpUnit);
                        model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                        cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, tmpUnit + 1, tmpUnit));
                        fixed = true;
                    }
                    else if (fixed && element.getUnit() == tmpUnit + 2)
                    {
                        tmpUnit++;
                        element.setUnit(tmpUnit);
                        model.fireTableCellUpdated(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT);
                        cellUpdates.add(new CellUpdate(i, ((ElementsEditorTableModel) getModel()).COLUMN_UNIT, tmpUnit + 1, tmpUnit));
                        fixed = true;
                    }
                }
            }
        }

        // Renumbered elements are kept by object. Their recorded rows point into the model before
        // removal and are remapped after the second sort.
        List<Element> updatedElements = new ArrayList<>(cellUpdates.size());

        for (CellUpdate cellUpdate : cellUpdates)
        {
            updatedElements.add(model.getValue(cellUpdate.getRow()));
        }

        // The removed pairs carry indices from the sorted model, and the project receives them for
        // undo.
        model.removeRows(removedIndexValuePairs, false);
        sort();

        for (int i = 0; i < updatedElements.size(); i++)
        {
            int indexOf = model.getValues().indexOf(updatedElements.get(i));
            cellUpdates.get(i).setRow(indexOf);
        }

        // The card label uses "0" plus the unit, as in removeUnit's confirmation.
        project.rowsDeletedAndUpdated(model, removedIndexValuePairs, cellUpdates, dio ? Bundle.UNDO_REDO_REMOVE_CARD(DeviceTypes.getDeviceTypeName(removedIndexValuePairs.get(0).second().getDeviceType()), "0" + unit) : Bundle.UNDO_REDO_REMOVE_UNIT(DeviceTypes.getDeviceTypeName(removedIndexValuePairs.get(0).second().getDeviceType()), unit));
    }

    /**
     * Groups the selected rows by unit number, keeping cards and plain units apart. It returns
     * true when both kinds are present or when one kind has more than one number. Example: units
     * {2, 2} give false, units {2, 5} give true, and card 2 with unit 2 gives true. The ring is
     * not compared, and with no selected rows the result is false.
     */
    private boolean isMultipleUnitsSelected()
    {
        int[] rows = getSelectedRows();
        Set<Integer> cards = new TreeSet<>();
        Set<Integer> units = new TreeSet<>();

        for (int row : rows)
        {
            Element element = model.getValue(convertRowIndexToModel(row));

            if (DeviceTypes.isDioDevice(element.getDeviceType()))
            {
                cards.add(element.getUnit());
            }
            else
            {
                units.add(element.getUnit());
            }
        }

        if (cards.isEmpty() == false && units.isEmpty() == false)
        {
            return true;
        }

        if (cards.isEmpty() && units.size() > 1)
        {
            return true;
        }

        if (units.isEmpty() && cards.size() > 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Counts elements on the same ring and unit whose DIO-ness matches dio and returns false at
     * the second match. Zero or one match returns true.
     */
    private boolean onlyElementOnUnit(Ring ring, int unit, boolean dio)
    {
        boolean found = false;

        for (Element element : model.getValues())
        {
            if ((dio && DeviceTypes.isDioDevice(element.getDeviceType()) || !dio && !DeviceTypes.isDioDevice(element.getDeviceType())) && element.getRing() == ring && element.getUnit() == unit)
            {
                if (found)
                {
                    return false;
                }
                else
                {
                    found = true;
                }
            }
        }

        return true;
    }

    /**
     * When the base class accepts integer input for the column, alarm columns are still excluded.
     * When it does not, the unit column accepts integer input anyway.
     */
    @Override
    protected boolean acceptsIntegerInput(int column)
    {
        boolean acceptsIntegerInput = super.acceptsIntegerInput(column);

        if (acceptsIntegerInput)
        {
            return !model.isAlarmColumn(convertColumnIndexToModel(column));
        }

        // accept integer input only for unit column
        return convertColumnIndexToModel(column) == ((ElementsEditorTableModel) getModel()).COLUMN_UNIT;
    }

    /**
     * Per-cell check: the open-zone column accepts integer input only on rows whose element type
     * is 4, and every other column returns false here.
     */
    @Override
    protected boolean acceptsIntegerInput(int row, int column)
    {
        int modelColumnIndex = convertColumnIndexToModel(column);

        // open zone column - only for elements of type 4
        if (modelColumnIndex == ((ElementsEditorTableModel) getModel()).COLUMN_OPEN_ZONE)
            return model.getValue(convertRowIndexToModel(row)).getType() == 4;

        return false;
    }

    /**
     * Mirrors the selection into the fixed table across all its columns and then takes focus, so a
     * selected row shows in both tables. The same row indices are used in both tables.
     */
    @Override
    public void selectRowInterval(int row1, int row2)
    {
        super.selectRowInterval(row1, row2);

        fixedTable.clearSelection();
        fixedTable.addRowSelectionInterval(row1, row2);
        fixedTable.addColumnSelectionInterval(0, fixedTable.getColumnCount() - 1);
        requestFocusInWindow();
    }

    /**
     * Same mirroring for a list of rows. The fixed table's selection is cleared once, then each
     * row is added to it one at a time.
     */
    @Override
    public void selectRows(int[] rows)
    {
        super.selectRows(rows);

        fixedTable.clearSelection();
        for (int row : rows)
        {
            fixedTable.addRowSelectionInterval(row, row);
            fixedTable.addColumnSelectionInterval(0, fixedTable.getColumnCount() - 1);
        }
        requestFocusInWindow();
    }

    /**
     * Single-row form of the same mirroring into the fixed table.
     */
    @Override
    public void selectRow(int row)
    {
        super.selectRow(row);

        fixedTable.clearSelection();
        fixedTable.addRowSelectionInterval(row, row);
        fixedTable.addColumnSelectionInterval(0, fixedTable.getColumnCount() - 1);
        requestFocusInWindow();
    }

    /**
     * When nothing is selected here, for instance after navigation cleared this selection and
     * moved into the fixed table, the fixed table's count is reported instead. This lets actions
     * such as addElement and removeUnit work from a selection made in the fixed table.
     */
    @Override
    public int getSelectedRowCount()
    {
        int count = super.getSelectedRowCount();

        if (count == 0)
        {
            return fixedTable.getSelectedRowCount();
        }

        return count;
    }

    /**
     * Falls back to the fixed table's selected rows when this table has none, treating its row
     * indices as interchangeable with this table's.
     */
    @Override
    public int[] getSelectedRows()
    {
        int[] rows = super.getSelectedRows();

        if (rows.length == 0)
        {
            return fixedTable.getSelectedRows();
        }

        return rows;
    }

    /**
     * Falls back to the fixed table's selected row when this table reports -1.
     */
    @Override
    public int getSelectedRow()
    {
        int row = super.getSelectedRow();

        if (row == -1)
        {
            return fixedTable.getSelectedRow();
        }

        return row;
    }
}
