/*
 * The main editor table for rings, backed by RingsEditorTableModel, works as a pair with
 * FixedRingsEditorTable, which holds the name column. The constructor sets renderers, the type
 * column editor and the Tab and Enter bindings. setFixedTable, called from the fixed table's
 * constructor, must run before the cross-table key moves, column changes or selection calls,
 * because all of them use fixedTable. The key actions move the selection cell by cell and hand it
 * over to the fixed table at the edges. The selection methods copy the selection to the fixed
 * table and read it from there when this table has none. Sorting is turned off in both tables.
 */
package com.velvefen.rbtool.project.nodes.editors.rings;

import com.velvefen.rbtool.core.gui.tables.renderers.CheckBoxCellRenderer;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultRowSorter;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.oxbow.swingbits.table.filter.IFilterChangeListener;
import org.oxbow.swingbits.table.filter.ITableFilter;
import com.velvefen.rbtool.project.nodes.editors.table.filters.TableWithFixedColumnsRowFilterSupport;

public class RingsEditorTable extends AbstractEditorTable<Ring>
{

    public static final int SUPPORTED_RINGS = 16;
    /**
     * Null until setFixedTable is called.
     */
    private FixedRingsEditorTable fixedTable;
    /**
     * A single instance, returned by getCellEditor for every cell of the type column.
     */
    private RingTypeCellEditor ringTypeCellEditor;
    
    public RingsEditorTable(RBProject project, Action disableActionsAction)
    {
        super(new RingsEditorTableModel(project), disableActionsAction, project, false);

        this.setDefaultRenderer(String.class, new OddEvenEditableCellRenderer());
        this.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());

        // multi column
        ringTypeCellEditor = new RingTypeCellEditor(this);
        // At construction the column model still holds the model columns in model order, so the
        // model index COLUMN_TYPE also serves as the view index here.
        getColumnModel().getColumn(((RingsEditorTableModel) getModel()).COLUMN_TYPE).setCellEditor(ringTypeCellEditor);
        getColumnModel().getColumn(((RingsEditorTableModel) getModel()).COLUMN_TYPE).setMinWidth(90);
        // The called method has an empty body, so this changes nothing.
        setFilterRendererForAlarms();
        
        
        // The bindings replace the actions that this input map already maps Tab, Shift+Tab, Enter
        // and Shift+Enter to, so those keys run the moves below.
        InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = getActionMap();
       
        KeyStroke tabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        // Tab moves one column right; after the last column it goes to the next row's name cell in
        // the fixed table, and from the last row it goes back to row 0. Example with 3 columns and
        // 5 rows, at (4,2): col becomes 3, then -1; row becomes 5, then 0; so the fixed table gets
        // row 0.
        am.put(im.get(tabKey), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    // The pending edit is committed first; if the editor refuses the value, the
                    // edit is dropped so that the selection can still move.
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    col++;
                    if (col == getColumnCount()) {
                        col=-1;
                        row++;
                    }
                    if ( row == getRowCount()) {
                        row=0;
                    }
                    if (col!=-1) {
                        changeSelection(row, col, false, false);
                    }
                    else {
                        clearSelection();
                        fixedTable.changeSelection(row, 0, false, false);
                        fixedTable.requestFocusInWindow();
                    }
                }
            }
        });
        
        
        KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        // Shift+Tab moves one column left. The row is left unchanged, so from the first column the
        // selection goes to the same row's name cell in the fixed table.
        am.put(im.get(shiftTab), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    col--;
                    if (col < 0) {
                        col=-1;
                    }
                    if ( row < 0) {
                        row=getRowCount()-1;
                    }
                    
                    if (col!=-1) {
                        changeSelection(row, col, false, false);
                    }
                    else {
                        clearSelection();                        
                        fixedTable.changeSelection(row, 0, false, false);
                        fixedTable.requestFocusInWindow();
                    }
                }
            }
        });
        
        
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Enter moves down one row. Past the last row it goes to row 0 of the next column, and
        // past the last column it goes to the fixed table's row 0. Example with 5 rows and 3
        // columns, at (4,2): row becomes 0, col becomes 3, then -1, so the fixed table gets row 0.
        am.put(im.get(enterKey), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    row++;
                    if ( row == getRowCount()) {
                        row=0;
                        col++;
                    }
                    if (col == getColumnCount()) {
                        col=-1;
                    }
                    if (col!=-1) {
                        changeSelection(row, col, false, false);
                    }
                    else {
                         clearSelection();
                         fixedTable.changeSelection(row, 0, false, false);
                         fixedTable.requestFocusInWindow();
                    }
                }
            }
        });
        
        KeyStroke shiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        // Shift+Enter moves up one row. Above row 0 it goes to the last row of the previous
        // column, so from (0,0) it goes to the fixed table's last row.
        am.put(im.get(shiftEnter), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if (col != -1 && col < getColumnCount() && row != -1 && row < getRowCount()) {
                    TableCellEditor currentCellEditor = getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    row--;
                    if ( row < 0) {
                        row=getRowCount()-1;
                        col--;
                    }
                    if ( col < 0) {
                        col=-1;
                    }
                    if (col!=-1) {
                        changeSelection(row, col, false, false);
                    }
                    else {
                         clearSelection();
                         fixedTable.changeSelection(row, 0, false, false);
                         fixedTable.requestFocusInWindow();
                    }
                }
            }
        });
    }
    
    /**
     * A new ring starts with an empty name, the project's editable alarms and an instance id that
     * the configuration does not yet use.
     */
    @Override
    protected Ring getNewInstanceImpl()
    {
        Ring ring = new Ring("", project.getEditableAlarms());
        ring.setInstanceId(BACnetUtils.findFreeDeviceInstanceId(project.getEditableConfiguration()));

        return ring;
    }

    @Override
    public DataFlavor getDataFlavor()
    {
        return TableDataFlavors.RING;
    }

    /**
     * Alarm columns get the localized true or false text instead of the default tooltip. The cast
     * requires their values to be Boolean. Null is returned off the cells or for a null value.
     */
    @Override
    public String getToolTipText(MouseEvent evt)
    {
        int row = rowAtPoint(evt.getPoint());
        int col = columnAtPoint(evt.getPoint());
      
        if (row == -1 || col == -1) return null; // only need to handle when over cell
        
        Object valueAt = getValueAt(row, col);
        if (valueAt != null) {
            
            // isAlarmColumn expects a model index, and the view column can differ from it once the
            // name column has been moved out.
            int modelCol = convertColumnIndexToModel(col);
      
            // check for alarm column
            if (model.isAlarmColumn(modelCol)) {
                return ((Boolean)valueAt) ? Bundle.ALARM_TRUE() : Bundle.ALARM_FALSE();
            }
            else {
                return super.getToolTipText(evt);
            }
            
        }
        return null;
     
    }        
    
    private void setFilterRendererForAlarms() {
    }
        
    /**
     * The name column is moved out to the fixed table before the superclass rebuild. Afterwards
     * sorting is turned off for every column of the fixed table's sorter, which must be a
     * DefaultRowSorter.
     */
    @Override
    protected void columnAddedOrRemoved()
    {
        setFixedTable();
        super.columnAddedOrRemoved();
        fixedTable.setSortable(false);
        DefaultRowSorter<?, ?> drs = (DefaultRowSorter<?, ?>) fixedTable.getRowSorter();
        for (int i = 0; i < fixedTable.getModel().getColumnCount(); i++)
        {
            drs.setSortable(i, false);
        }

    }

    /**
     * Links the two tables. It installs one row filter support over both, with search, filter
     * actions and the tables' own renderers. It turns off sorting for every column in both tables,
     * then binds Tab and Enter in the fixed table.
     */
    void setFixedTable(FixedRingsEditorTable fixedTable)
    {
        this.fixedTable = fixedTable;
        
        this.tableRowFilterSupport = TableWithFixedColumnsRowFilterSupport.forTable(this, fixedTable);
        this.tableRowFilterSupport.searchable(true);
        this.tableRowFilterSupport.actions(true);
        this.tableRowFilterSupport.useTableRenderers(true);
        this.tableRowFilterSupport.apply();
        
        this.tableRowFilterSupport.addChangeListener(new IFilterChangeListener() {
            public void filterChanged(ITableFilter<?> filter) {                
                // Both tables share this model, so one data change event refreshes the rows in
                // each.
                RingsEditorTable.this.model.fireTableDataChanged();
             }
            });

        setSortable(false);
        DefaultRowSorter<?, ?> drs = (DefaultRowSorter<?, ?>) getRowSorter();
        for (int i = 0; i < getModel().getColumnCount(); i++)
        {
            drs.setSortable(i, false);
        }
        
        fixedTable.setSortable(false);
        drs = (DefaultRowSorter<?, ?>) fixedTable.getRowSorter();
        for (int i = 0; i < fixedTable.getModel().getColumnCount(); i++)
        {
            drs.setSortable(i, false);
        }
        
        setFixedTableTabAndEnterKeyBindings();
    }
    
    /**
     * These actions follow the fixed table's own selection and column count, which is 1 while it
     * holds only the name column. They return the selection to this table at the edges, in the
     * reverse of the moves set up in the constructor.
     */
    private void setFixedTableTabAndEnterKeyBindings() {
        InputMap im = fixedTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = fixedTable.getActionMap();
       
        KeyStroke tabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        // With one column, col becomes 1, then -1, so Tab from the name cell at row 2 goes to this
        // table's cell (2,0) on the same row.
        am.put(im.get(tabKey), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    col++;
                    if (col == fixedTable.getColumnCount()) {
                        col=-1;
                    }
                    if ( row == fixedTable.getRowCount()) {
                        row=0;
                    }
                    if (col!=-1) {
                        fixedTable.changeSelection(row, col, false, false);
                    }
                    else {
                        fixedTable.clearSelection();
                        changeSelection(row, 0, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });       
        
        KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        // Shift+Tab from the name cell goes to the previous row's last column in this table. From
        // row 0, row becomes -1 and wraps to the last row.
        am.put(im.get(shiftTab), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    col--;
                    if (col < 0) {
                        col=-1;
                        row--;
                    }
                    if ( row < 0) {
                        row=fixedTable.getRowCount()-1;
                    }
                    
                    if (col!=-1) {
                        fixedTable.changeSelection(row, col, false, false);
                    }
                    else {
                        fixedTable.clearSelection();                        
                        changeSelection(row, getColumnCount() - 1, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });
        
        
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Enter moves down the name column. After the last row, row becomes 0 and col moves past
        // the only column, so the selection goes to this table's cell (0,0).
        am.put(im.get(enterKey), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    row++;
                    if ( row == fixedTable.getRowCount()) {
                        row=0;
                        col++;
                    }
                    if (col == fixedTable.getColumnCount()) {
                        col=-1;
                    }
                    if (col!=-1) {
                        fixedTable.changeSelection(row, col, false, false);
                    }
                    else {
                        fixedTable.clearSelection();                        
                        changeSelection(row, 0, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });
        
        KeyStroke shiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        // Shift+Enter moves up the name column. Above row 0 it goes to this table's last row and
        // last column.
        am.put(im.get(shiftEnter), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = fixedTable.getSelectedRow();
                int col = fixedTable.getSelectedColumn();
                if (col != -1 && col < fixedTable.getColumnCount() && row != -1 && row < fixedTable.getRowCount()) {
                    TableCellEditor currentCellEditor = fixedTable.getCellEditor(row, col);
                    if (currentCellEditor != null && !currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                    row--;
                    if ( row < 0) {
                        row=fixedTable.getRowCount()-1;
                        col--;
                    }
                    if ( col < 0) {
                        col=-1;
                    }
                    if (col!=-1) {
                        fixedTable.changeSelection(row, col, false, false);
                    }
                    else {
                        fixedTable.clearSelection();  
                        changeSelection(row, getColumnCount() - 1, false, false);
                        requestFocusInWindow();
                    }
                }
            }
        });
    }
    
    /**
     * Whenever this table holds a column whose header equals the name text, that column replaces
     * column 0 of the fixed table. The fixed table must already have a column there.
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
     * The model rebuilds its columns first, and only then is the name column moved back out to the
     * fixed table.
     */
    public void setColumns()
    {
        ((RingsEditorTableModel) model).setColumns();
        setFixedTable();
    }
        
    // multiple column specific methods    
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableColumn tableColumn = (TableColumn) getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();
        if (modelIndex == ((RingsEditorTableModel) getModel()).COLUMN_TYPE) {
            return ringTypeCellEditor;
        } 
        else {
            return super.getCellEditor(row, column);    
        }
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors)
    {
        List<SyntaxMessage> syntaxMessages;

        syntaxMessages = SyntaxChecker.syntaxCheckRings(project, reportErrors);
        if (syntaxMessages != null && syntaxMessages.size() > 0)
        {
            if (reportErrors)
            {
                return syntaxMessages.get(0);
            } else
            {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }

        return null;
    }

    /**
     * The fixed table's selection is replaced with the same rows across all its columns, so the
     * name cells are highlighted together with the rest of each row.
     */
    @Override    
    public void selectRowInterval(int row1, int row2) {
        super.selectRowInterval(row1, row2);
        fixedTable.clearSelection();
        fixedTable.addRowSelectionInterval(row1, row2);
        fixedTable.addColumnSelectionInterval(0, fixedTable.getColumnCount() - 1);
        requestFocusInWindow();
    }

    /**
     * Each row is added as its own interval, so a selection with gaps, such as rows 1 and 4, shows
     * the same way in the fixed table.
     */
    @Override
    public void selectRows(int[] rows) {
        super.selectRows(rows);
        fixedTable.clearSelection();
        for (int row: rows) {
        fixedTable.addRowSelectionInterval(row, row);
        fixedTable.addColumnSelectionInterval(0, fixedTable.getColumnCount() - 1);
        }
        requestFocusInWindow();
    }

    @Override
    public void selectRow(int row) {
        super.selectRow(row);
        fixedTable.clearSelection();
        fixedTable.addRowSelectionInterval(row, row);
        fixedTable.addColumnSelectionInterval(0, fixedTable.getColumnCount() - 1);
        requestFocusInWindow();
    }

    /**
     * The key actions clear this table's selection when they move into the name column. In that
     * case the count, rows and row are read from the fixed table, so callers still see the
     * selected ring.
     */
    @Override
    public int getSelectedRowCount() {
        int count = super.getSelectedRowCount();
        if (count == 0) {
            return fixedTable.getSelectedRowCount();
        }
        return count;
    }

    @Override
    public int[] getSelectedRows() {
        int[] rows =  super.getSelectedRows();
        if (rows.length == 0) {
            return fixedTable.getSelectedRows();
        }
        return rows;
    }

    @Override
    public int getSelectedRow() {
        int row = super.getSelectedRow();
        if (row == -1) {
            return fixedTable.getSelectedRow();
        }
        return row;
    }

    /**
     * Null until setFixedTable has been called.
     */
    public FixedRingsEditorTable getFixedRingsEditorTable() {
        return fixedTable;
    }
      
}
