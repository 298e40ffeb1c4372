package com.velvefen.rbtool.project.nodes.editors.table;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.alarms.AlarmsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.binary.BACnetBinaryObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.multistate.BAcnetMultistateObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.elements.ElementsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableTransferHandler;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TransferActionListener;
import com.velvefen.rbtool.project.nodes.editors.table.columns.AddColumnDialog;
import com.velvefen.rbtool.project.nodes.editors.table.columns.ColumnControlsButton;
import com.velvefen.rbtool.project.nodes.editors.table.columns.RemoveColumnDialog;
import com.velvefen.rbtool.project.nodes.editors.table.columns.RenameColumnDialog;
import com.velvefen.rbtool.project.nodes.editors.table.dialogs.NumberDialog;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.CellUpdate;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.functions.Function;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.antlr.v4.runtime.misc.Triple;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.openide.util.Pair;
import org.oxbow.swingbits.table.filter.IFilterChangeListener;
import org.oxbow.swingbits.table.filter.ITableFilter;
import com.velvefen.rbtool.project.nodes.editors.table.filters.TableRowFilterSupport;

/**
 * Základní tabulka editorů postavená na JXTable - doplňuje výběr buněk, navigaci klávesami,
 * cut/copy/paste, filtrování, hromadnou editaci čísel a práci s uživatelskými sloupci.
 */
abstract public class AbstractEditorTable<T> extends JXTable {

    // <editor-fold defaultstate="collapsed" desc=" --- FIELDS --- ">
    /**
     * Logger
     */
    private static final Logger LOG;
    
    static {
        LOG = Logger.getLogger(AbstractEditorTable.class.getName());
    }

    /**
     * Pro výpočet velikosti sloupců (packColumn)
     */
    public static final int COLUMN_WIDTH_MAX = 200;
    /**
     * packColumn sizes a column to its content plus a 9 px margin, capped at 200 px.
     */
    public static final int COLUMN_WIDTH_MARGIN = 9;

    /**
     * Vlastnost pro udalost při změně aktivních filtrů
     */
    public static final String PROP_ACTIVE_FILTERS = "propertyActiveFilters";

    /**
     * Jazykový balíček pro chybové hlášky
     */
    protected static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/velvefen/rbtool/project/wizards/project/csv/csv");

    /**
     * Model
     */
    protected AbstractEditorTableModel<T> model;

    /**
     * Aktuální projekt
     */
    protected final RBProject project;

    /**
     * Akce, kterou je možné definovat a která bude vyvolaná
     * při přípravě editoru buňky.
     * <br><br>Volaná v metodě prepareEditor
     */
    private final Action disableActionsAction;

    /**
     * Handler pro akce Cut, copy, paste
     * <br><br>
     * Vytvořen v metodě init
     */
    private TransferActionListener ccpAction;

    /**
     * Výpis chyb u syntaktické kontroly
     */
    protected StringBuilder syntaxErrors;
    
    /**
     * Tlačítko pro ovládání viditelnosti sloupců v dané tabulce
     * <br><br>
     * <b>Důležité!</b>
     * <ul>
     *   <li>nepřidáváme jej do tabulky, ale na jiné místo</li>
     *   <li>před použitím musí být volána metoda {@link #createColumnsControlButton()}</li>
     * </ul>
     */
    private ColumnControlsButton columnControlsButton;

    /**
     * Podpora pro akce nad filtry
     */
    protected TableRowFilterSupport tableRowFilterSupport;

    /**
     * jestli je povoleno řazení v tabulce (true = povoleno)
     */
    protected boolean sortEnabled;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" --- INITIALIZATION --- ">
    /**
     * @see #AbstractEditorTable(AbstractEditorTableModel, Action, RBProject, boolean, boolean) 
     */
    protected AbstractEditorTable(AbstractEditorTableModel<T> model, Action disableActionsAction, RBProject project) {
        // Filtering is on and sorting is off.
        this(model, disableActionsAction, project, true, false);
    }
    
    /**
     * @see #AbstractEditorTable(AbstractEditorTableModel, Action, RBProject, boolean, boolean) 
     */
    protected AbstractEditorTable(AbstractEditorTableModel<T> model, Action disableActionsAction, RBProject project, boolean filteringEnabled) {
        // Sorting is off.
        this(model, disableActionsAction, project, filteringEnabled, false);
    }
    
    /**
     * Základní konstruktor
     * <br>
     * @param model Model pro tabulku
     * @param disableActionsAction Vlastní akce, která je vyvolána v momentě, kdy je
     * zahájena editace buňky
     * @param project Aktuální projekt
     * @param filteringEnabled Zda má tabulka podporovat filtrování sloupců
     * @param sortEnabled Zda je povoleno řazení v tabulce 
     */
    protected AbstractEditorTable(AbstractEditorTableModel<T> model, Action disableActionsAction, RBProject project, boolean filteringEnabled, boolean sortEnabled) {
        super(model);
        this.model = model;
        this.project = project;
        this.disableActionsAction = disableActionsAction;
        this.sortEnabled = sortEnabled;

        // init runs inside this constructor. Overridden methods it reaches, such as getDataFlavor
        // via supportsCCP, therefore execute before the subclass's own fields are initialised, and
        // they see those fields as null or zero.
        init(true, filteringEnabled);
    }
    
    /**
     * Inicializace tabulky
     */
    private void init(boolean ccpActionsEnabled, boolean filteringEnabled) {
        /**
         * Povolit vícenásobný výběr sloupců i řádků (shift, control + kliknutí a podobně...)
         */
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        /**
         * Řádky + Sloupce + buňky musí být možné vybírat
         */
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(true);
        setCellSelectionEnabled(true);

        /**
         * Neměnit pořadí sloupců a je možné měnit velikost sloupců
         */
        tableHeader.setReorderingAllowed(false);
        tableHeader.setResizingAllowed(true);
        // The header height is fixed at 25 px.
        tableHeader.setSize(tableHeader.getPreferredSize().width, 25);
        
        /**
         * tool tip v hlavičce tabulky pro A_X sloupec u elementů - nastavení jména alarmu
         */
        tableHeader.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent evt) {
				JTableHeader header = (JTableHeader) evt.getSource();
				int columnAtPoint = header.columnAtPoint(evt.getPoint());
				if (columnAtPoint != -1) {
				columnAtPoint = convertColumnIndexToModel(columnAtPoint);
				if (model.isAlarmColumn(columnAtPoint)) {
					// Alarm headers are "A_" followed by a 1-based number, so "A_3" maps to index
					// 2 of project.getEditableAlarms(). A suffix that is not a number throws
					// NumberFormatException here.
					int alarmIndex = Integer
							.parseInt(model.getColumnName(columnAtPoint).substring("A_".length())) - 1;
					 header.setToolTipText(((Alarm) project.getEditableAlarms().get(alarmIndex)).getName());
				} else {
					header.setToolTipText(null);
				}
				} else {
					header.setToolTipText(null);
				}
			}
        });
        

        /**
         * Nastavim velikost řádku pro dané tabulky
         */
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        // Look and feels whose ID contains "windows" or "metal" get 25 px rows; all others get 27
        // px.
        boolean lafNotExpand = lookAndFeel.getID().toLowerCase().contains("windows")
                || lookAndFeel.getID().toLowerCase().contains("metal");
        setRowHeight(lafNotExpand ? 25 : 27);
        
        /**
         * Orámování - mají být vidět vertikální i horizontální
         */
        setShowGrid(true);
        // Grey at alpha 85 of 255, about one third opaque.
        setGridColor(new Color(128, 128, 128, 85));
        
        setAutoResizeMode(AUTO_RESIZE_OFF);

        /**
         * Handler funkcionality pro CCP data - odpovídající flavor dodá každá tabulka
         */
        if (supportsCCP()) {    
            setTransferHandler(new TableTransferHandler<T>(getDataFlavor()));
            
            /**
             * Přidání akcí funkcionality Cut Copy Paste pokud jsou povoleny
             */
            if (ccpActionsEnabled) {
                ActionMap map = getActionMap();
                map.put((String) TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
                map.put((String) TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());                
                map.put((String) TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
                
                // ccpAction is created only when CCP actions are enabled; getCCPAction returns
                // null otherwise.
                ccpAction = new TransferActionListener();
            }

            // Drag and drop are turned off, while cut, copy and paste still go through the
            // transfer handler.
            setDropTarget(null);    // vypnout drag & drop
            setDragEnabled(false);
            
        }
        
        /**
         * Vypnout useDTCRColorMemoryHack
         */
        putClientProperty("useDTCRColorMemoryHack", false);
                
        /**
         * Kliknutí mimo řádky zruší výběr
         */
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int rowAtPoint = rowAtPoint(e.getPoint());
                // Only a click outside any row clears the selection; clicks on rows keep normal
                // selection behaviour.
                if (rowAtPoint == -1) {
                    clearSelection();
                }
            }
        });

        /**
         * Listener na změny modelu - přejmenování hlavičky sloupce, uložení a obnovení
         * velikostí a viditelnosti sloupců při změně struktury a přidání/odebrání sloupce
         */
        model.addTableModelListener(new TableModelListener() {
            private final List<Integer> hiddenColumns = new ArrayList<>();
            private final HashMap<String, Object[]> columnSizes = new HashMap<>();

            @Override
            public void tableChanged(TableModelEvent e) {
                // These type codes lie outside the standard TableModelEvent types (UPDATE 0,
                // INSERT 1, DELETE -1), so only events fired by the editor model itself reach
                // these branches. 5 renames and repacks one column, 6 and 7 bracket a structure
                // change, and 3 and 4 go to columnAddedOrRemoved.
                if (e.getType() == 5) {
                    /**
                     * Aktualizace hlavičky a šířky daného sloupce
                     */
                    int column = e.getColumn();

                    String columnName = model.getColumnName(column);
                    List<TableColumn> columns = getColumns();
                    for (TableColumn tableColumn : columns) {
                        if (tableColumn.getModelIndex() == column) {
                            tableColumn.setHeaderValue(columnName);
                            packColumn(
                                    convertColumnIndexToView(column),
                                    AbstractEditorTable.COLUMN_WIDTH_MARGIN,
                                    AbstractEditorTable.COLUMN_WIDTH_MAX);
                        }
                    }
                } else if (e.getType() == 6) {
                    /**
                     * Před změnou struktury uložit schované sloupce a velikosti všech sloupců
                     */
                    List<TableColumn> columns = getColumns(true);
                    // Type 6 must arrive before type 7. The 7 branch only reads the lists filled
                    // here, so a 7 without a preceding 6 reapplies the snapshot of the previous
                    // structure change, or nothing at all.
                    hiddenColumns.clear();
                    columnSizes.clear();
                    for (TableColumn tableColumn : columns) {
                        if (!((TableColumnExt) tableColumn).isVisible()) {
                            hiddenColumns.add(tableColumn.getModelIndex());
                        }
                        Object[] status = {
                            tableColumn.getMinWidth(),
                            tableColumn.getMaxWidth(),
                            tableColumn.getPreferredWidth(),
                            tableColumn.getWidth(),
                            tableColumn.getResizable()};
                        // Sizes are keyed by header text. Two columns with the same header share
                        // one entry, and the later one wins. A column whose header text changed
                        // across the structure change gets no saved size back.
                        columnSizes.put((String) tableColumn.getHeaderValue(), status);
                    }
                } else if (e.getType() == 7) {
                    /**
                     * Po změně struktury obnovit uložené velikosti sloupců
                     */
                    for (final TableColumn tableColumn : getColumns(true)) {
                        // Positions in status follow the array built in the 6 branch: 0 min, 1
                        // max, 2 preferred, 3 width, 4 resizable.
                        final Object[] status = columnSizes.get((String) tableColumn.getHeaderValue());
                        if (status != null) {
                            tableColumn.setMinWidth((int) status[0]);
                            tableColumn.setMaxWidth((int) status[1]);
                            tableColumn.setWidth((int) status[3]);
                            tableColumn.setResizable((boolean) status[4]);

                            // The preferred width is applied on a later pass of the event queue.
                            // That is after the min, max and width set above, and after anything
                            // else the current pass still runs for this structure change.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    tableColumn.setPreferredWidth((int) status[2]);
                                }
                            });
                        }
                    }

                    /**
                     * Pak schovám sloupce, co byly schované před tím
                     */
                    for (Integer modelIndex : hiddenColumns) {
                        ((TableColumnExt) getColumn(convertColumnIndexToView(modelIndex))).setVisible(false);
                    }
                } else if (e.getType() == 3
                        || e.getType() == 4) {
                    columnAddedOrRemoved();
                }
            }
        });

        /**
         * Editor pro textové sloupce
         */
        setDefaultEditor(String.class, new StringCellEditor());
        
        /**
         * Podpora pro filtrovací akce tabulky
         */
        if (filteringEnabled) {
            tableRowFilterSupport = TableRowFilterSupport.forTable(this);
            tableRowFilterSupport.searchable(true);
            tableRowFilterSupport.actions(true);
            tableRowFilterSupport.useTableRenderers(true);
            
            tableRowFilterSupport.apply();
            tableRowFilterSupport.addChangeListener(new IFilterChangeListener() {
                public void filterChanged(ITableFilter<?> filter) {
                    /**
                     * Po změně filtru znovu načíst data tabulky
                     */
                    model.fireTableDataChanged();
                }
            });
        }

        /**
         * Zakázat řazení v tabulce
         */
        if (!sortEnabled) {
            setSortable(false);
            // The cast assumes the row sorter is a DefaultRowSorter. Every model column is marked
            // unsortable, not only the visible ones.
            DefaultRowSorter<?, ?> drs = (DefaultRowSorter<?, ?>) getRowSorter();
            for (int i = 0; i < this.getModel().getColumnCount(); i++) {
                drs.setSortable(i, false);
            }
        }
        
        /**
         * Výchozí akce tabulky (klávesové zkratky)
         */
        InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = getActionMap();

        KeyStroke tabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        // im.get(tabKey) returns the action name already bound to Tab. Replacing that entry in the
        // ActionMap changes the behaviour while keeping the existing key binding.
        am.put(im.get(tabKey), new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if ((col == -1) || (row == -1)) {
                    return;
                }
                TableCellEditor currentCellEditor = getCellEditor(row, col);
                if (currentCellEditor != null) {
                    // A value the editor rejects is discarded rather than blocking the move, so
                    // navigation never leaves an editor open.
                    if (!currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                }
                // Tab walks row by row and wraps. With 3 columns and 2 rows, from row 1, column 2
                // it goes to 0, 0.
                col++;
                if (col == getColumnCount()) {
                    col = 0;
                    row++;
                }
                if (row == getRowCount()) {
                    row = 0;
                }
                changeSelection(row, col, false, false);
            }

        });

        KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        am.put(im.get(shiftTab), new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if ((col == -1) || (row == -1)) {
                    return;
                }
                TableCellEditor currentCellEditor = getCellEditor(row, col);
                if (currentCellEditor != null) {
                    if (!currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                }
                // Shift+Tab is the mirror of Tab. From 0, 0 with 3 columns and 2 rows it goes to
                // row 1, column 2.
                col--;
                if (col < 0) {
                    col = getColumnCount() - 1;
                    row--;
                }
                if (row < 0) {
                    row = getRowCount() - 1;
                }
                changeSelection(row, col, false, false);
            }

        });

        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        am.put(im.get(enterKey), new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if ((col == -1) || (row == -1)) {
                    return;
                }
                TableCellEditor currentCellEditor = getCellEditor(row, col);
                if (currentCellEditor != null) {
                    if (!currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                }
                // Enter walks column by column. From the last row it jumps to row 0 of the next
                // column, and from the last cell to 0, 0.
                row++;
                if (row == getRowCount()) {
                    row = 0;
                    col++;
                }
                if (col == getColumnCount()) {
                    col = 0;
                }
                changeSelection(row, col, false, false);
            }

        });

        KeyStroke shiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        am.put(im.get(shiftEnter), new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                int col = getSelectedColumn();
                if ((col == -1) || (row == -1)) {
                    return;
                }
                TableCellEditor currentCellEditor = getCellEditor(row, col);
                if (currentCellEditor != null) {
                    if (!currentCellEditor.stopCellEditing()) {
                        currentCellEditor.cancelCellEditing();
                    }
                }
                // Shift+Enter mirrors Enter. From row 0 it goes to the last row of the previous
                // column, and from 0, 0 to the last row of the last column.
                row--;
                if (row < 0) {
                    row = getRowCount() - 1;
                    col--;
                }
                if (col < 0) {
                    col = getColumnCount() - 1;
                }
                changeSelection(row, col, false, false);
            }

        });

        /**
         * Hromadná změna hodnot při zadání čísla
         */
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                int keyCode = evt.getKeyCode();
                if (keyCode == KeyEvent.VK_0
                        || keyCode == KeyEvent.VK_1
                        || keyCode == KeyEvent.VK_2
                        || keyCode == KeyEvent.VK_3
                        || keyCode == KeyEvent.VK_4
                        || keyCode == KeyEvent.VK_5
                        || keyCode == KeyEvent.VK_6
                        || keyCode == KeyEvent.VK_7
                        || keyCode == KeyEvent.VK_8
                        || keyCode == KeyEvent.VK_9
                        || keyCode == KeyEvent.VK_NUMPAD0
                        || keyCode == KeyEvent.VK_NUMPAD1
                        || keyCode == KeyEvent.VK_NUMPAD2
                        || keyCode == KeyEvent.VK_NUMPAD3
                        || keyCode == KeyEvent.VK_NUMPAD4
                        || keyCode == KeyEvent.VK_NUMPAD5
                        || keyCode == KeyEvent.VK_NUMPAD6
                        || keyCode == KeyEvent.VK_NUMPAD7
                        || keyCode == KeyEvent.VK_NUMPAD8
                        || keyCode == KeyEvent.VK_NUMPAD9) {

                    int[] selectedColumns = getSelectedColumns();
                    int[] selectedRows = getSelectedRows();

                    /**
                     * Pokud je vybraná jen jedna buňka, řeší se běžnou editací
                     */
                    if (selectedColumns.length == 1 && selectedRows.length == 1) {
                        return;
                    }

                    /**
                     * Pokud některá z vybraných buněk nepřijímá číslo, nic neprovádět
                     */
                    for (int row : selectedRows) {
                        for (int column : selectedColumns) {
                            // A cell blocks the whole operation only when both overloads reject
                            // it. Subclasses can therefore widen acceptance per cell through the
                            // two-argument version without changing the column rule.
                            if (!acceptsIntegerInput(column) && !acceptsIntegerInput(row, column)) {
                                return;
                            }
                        }
                    }

                    /**
                     * Otevřít dialog pro zadání čísla
                     */
                    int keyValue = Integer.parseInt(Character.toString(evt.getKeyChar()));
                    Integer value = NumberDialog.showDialog(keyValue);
                    if (value == null) {
                        return;
                    }

                    /**
                     * Seznam změn kvůli undo redo
                     */
                    List<CellUpdate> cellUpdates = new ArrayList<>(selectedRows.length * selectedColumns.length);

                    /**
                     * Nastavení čísla do celého výběru
                     */
                    for (int row : selectedRows) {
                        for (int column : selectedColumns) {
                            
                            /**
                             * Needitovatelné buňky se nenastavují
                             */
                            if (!isCellEditable(row, column)) {
                                continue;
                            }

                            /**
                             * Převod indexů
                             */
                            int modelRowIndex = convertRowIndexToModel(row);
                            int modelColumnIndex = convertColumnIndexToModel(column);

                            /**
                             * Původní před nastavením
                             */
                            Object oldValue = model.getValueAt(modelRowIndex, modelColumnIndex);

                            /**
                             * Nastavení nové
                             */
                            model.setValueAtNoUndoRedoEvent(value, modelRowIndex, modelColumnIndex);

                            /**
                             * Uložit editaci
                             */
                            cellUpdates.add(new CellUpdate(modelRowIndex, modelColumnIndex, oldValue, value));
                        }
                    }

                    /**
                     * UNDO/REDO
                     */
                    project.cellsUpdated(model, cellUpdates, Bundle.MULTI_EDIT_UNDO_REDO());
                }
            }
        });

    }

    /**
     * @param column Index sloupce ve view
     * @return True, pokud může být uživatel vyzván pro zadání čísel
     */
    protected boolean acceptsIntegerInput(int column) {
        // column is a view index, and the class is the view column's class.
        return getColumnClass(column).equals(Integer.class);
    }

    /**
     * @param row Index řádku ve view
     * @param column Index sloupce ve view
     * @return True, pokud může být uživatel vyzván pro zadání čísel
     */
    protected boolean acceptsIntegerInput(int row, int column) {
        return acceptsIntegerInput(column);
    }

    /**
     * Pokud došlo k přidání nebo odebrání sloupce
     */
    protected void columnAddedOrRemoved() {
        /**
         * Znovu nastavit renderery hlaviček pro filtry
         */
        if (tableRowFilterSupport != null) {
            // After a column change, the filter header renderers are rebuilt and columns are
            // marked unsortable again, since the loop in init covered only the columns present
            // then. Both steps happen only when filtering is enabled.
            tableRowFilterSupport.setupHeaderRenderers(getModel(), false);

            /**
             * Vypnout řazení v tabulce
             */
            if (!sortEnabled) {
                setSortable(false);
                DefaultRowSorter<?, ?> drs = (DefaultRowSorter<?, ?>) getRowSorter();
                for (int i = 0; i < this.getModel().getColumnCount(); i++) {
                    drs.setSortable(i, false);
                }
            }
        }
    }

    /**
     * Vytvoří instanci objektu T a zajistí, aby byl vytvořen se všemi
     * přítomnými custom sloupci
     *
     * @return Odpovídající objekt
     */
    protected T getNewInstance() {
        T newInstance = getNewInstanceImpl();

        /**
         * A následné nastavení custom sloupců
         */
        if (model.customColumnsHandler != null) {
            // When the model has a custom columns handler, T must implement CustomColumnsHandler.
            // Every custom column known to the model is copied onto the new object by name and
            // index, so the new row carries the same columns as the others.
            CustomColumnsHandler handler = (CustomColumnsHandler) newInstance;
            for (CustomColumn customColumn : model.customColumnsHandler.getCustomColumns().values()) {
                handler.addCustomColumn(customColumn.getName(), customColumn.getIndex());
            }
        }

        return newInstance;
    }

    /**
     * Vytvoří novou instanci objektu T. Pro vytvoření i s custom sloupci
     * používat metodu getNewInstance.
     *
     * @return Odpovídající objekt
     */
    abstract protected T getNewInstanceImpl();

    /**
     * Přidá prázdný řádek
     * <ul>
     * <li>Pokud je vybraný řádek, přidá ho za něj</li>
     * <li>Pokud žádný není vybrán a tabulka obsahuje nějaký řádek, přidá ho za poslední</li>
     * <li>V případě, kdy tabulka žádný nemá, pak ho přidá na začátek</li>
     * </ul>
     */
    public void addRow() {
        int selectedRow = getSelectedRow();
        if (selectedRow == -1) {
            if (getRowCount() > 0) {
                // This inserts after the model row behind the last view row, which is not
                // necessarily the model's last row when sorting or filtering is active. The new
                // row then sits at that model index + 1, which is converted back to a view index
                // for selection.
                int modelRowIndex = convertRowIndexToModel(getRowCount() - 1);
                model.addRow(getNewInstance(), modelRowIndex);
                selectRow(this.convertRowIndexToView(modelRowIndex + 1));
            } else {
                model.addRow(getNewInstance());
                selectRow(this.convertRowIndexToView(0));
            }
        } else {
            int modelRowIndex = convertRowIndexToModel(selectedRow);
            model.addRow(getNewInstance(), modelRowIndex);
            selectRow(this.convertRowIndexToView(modelRowIndex + 1));
        }
    }

    /**
     * Přidání na konec modelu
     *
     * @param fireEvent Jestli se přidává i event modelu
     * @return Nově přidaná hodnota
     */
    public T addRowToEnd(boolean fireEvent) {
        T value = getNewInstance();
        int modelRowIndex = model.getRowCount() - 1;
        model.addRow(value, modelRowIndex, fireEvent);
        // Without the model event the view has not learned of the new row, so selecting it is
        // skipped.
        if (fireEvent) {
            selectRow(this.convertRowIndexToView(modelRowIndex + 1));
        }
        return value;
    }

    /**
     * Přidá daný řádek
     * <ul>
     * <li>Pokud je vybraný řádek, přidá ho za něj</li>
     * <li>Pokud žádný není vybrán, přidá ho na konec</li>
     * </ul>
     */
    public void addRow(T value) {
        int selectedRow = getSelectedRow();
        if (selectedRow == -1) {
            model.addRow(value);
            this.selectRow(this.convertRowIndexToView(model.getRowCount() - 1));
        } else {
            int modelRowIndex = convertRowIndexToModel(selectedRow);
            model.addRow(value, modelRowIndex);
            this.selectRow(this.convertRowIndexToView(modelRowIndex + 1));
        }
    }

    /**
     * Odstraní označené řádky a následně vybere řádek na pozici prvního
     * odstraněného, nebo předešlý
     *
     * @param confirm Jestli má být zobrazena zpráva pro potvrzení mazání
     */
    public void removeRows(boolean confirm) {
        int[] rows = this.getSelectedRows();
        if (rows.length > 0) {
            if (confirm) {
                if (!DialogUtils.showOkCancelDialog(Bundle.CONFIRM_DEL_ROWS())) {
                    return;
                }
            }
            // firstRow is a view index saved before the array is rewritten to model indices. It
            // picks the new selection after removal.
            int firstRow = rows[0];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = convertRowIndexToModel(rows[i]);
            }
            model.removeRows(rows);

            /**
             * Nastavit výběr počínaje řádkem, který stál na začátku
             */
            if (getRowCount() > 0) {
                // Example with 5 rows left (0..4): firstRow 2 selects row 2, and firstRow 4
                // selects row 3. If every row was removed, nothing is selected.
                if (firstRow < getRowCount() - 1) {
                    this.selectRow(firstRow);
                } else if (firstRow - 1 >= 0) {
                    this.selectRow(firstRow - 1);
                }
            }
        }
    }

    /**
     * Přesune vybrané řádky na začátek
     */
    public void moveTop() {
        int[] rows = this.getSelectedRows();

        /**
         * Původní pořadí kvůli undo redo
         */
        List<T> oldOrder = new ArrayList<>(getRowCount());
        for (int i = 0; i < getRowCount(); i++) {
            oldOrder.add(model.getValue(i));
        }

        // getSelectedRows is ascending, so moving the i-th selected row to position i leaves the
        // later selected rows at their indices. Selection [2, 5] moves row 2 to 0, then row 5 to
        // 1.
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            int to = i;
            model.moveRow(row, to);
        }

        model.fireTableRowsUpdated(0, getRowCount() - 1);
        model.fireRowsMoved(oldOrder);
        this.selectRowInterval(0, rows.length - 1);
    }

    /**
     * Posune vybrané řádky o jeden nahoru
     */
    public void moveUp() {
        int[] rows = this.getSelectedRows();
        if (rows.length > 0) {
            // The row just above the block is moved to index last + 1, shifting the block up by
            // one. With 3..5 selected, row 2 goes to index 6 as moveRow interprets it, and rows
            // 2..4 are reselected. Nothing happens when the block already starts at row 0.
            // Reselection treats the selection as one contiguous block starting at rows[0].
            int row = rows[0] - 1;
            int to = rows[rows.length - 1] + 1;
            if (row >= 0) {
                /**
                 * Původní pořadí kvůli undo redo
                 */
                List<T> oldOrder = new ArrayList<>(getRowCount());
                for (int i = 0; i < getRowCount(); i++) {
                    oldOrder.add(model.getValue(i));
                }

                model.moveRow(row, to);
                model.fireTableRowsUpdated(rows[0] - 1, rows[0] + rows.length - 1);
                model.fireRowsMoved(oldOrder);
                this.selectRowInterval(rows[0] - 1, rows[0] - 1 + rows.length - 1);
            }
        }
    }

    /**
     * Posune vybrané řádky o jeden dolů
     */
    public void moveDown() {
        int[] rows = this.getSelectedRows();
        if (rows.length > 0) {
            // This mirrors moveUp: the row just below the block is moved to the first selected
            // index, shifting the block down by one. With 3..5 selected, row 6 goes to index 3 and
            // rows 4..6 are reselected. Nothing happens when the block already ends at the last
            // row.
            int row = rows[rows.length - 1] + 1;
            int to = this.getSelectedRow();
            if (row <= this.getRowCount() - 1) {
                /**
                 * Původní pořadí kvůli undo redo
                 */
                List<T> oldOrder = new ArrayList<>(getRowCount());
                for (int i = 0; i < getRowCount(); i++) {
                    oldOrder.add(model.getValue(i));
                }

                model.moveRow(row, to);
                model.fireTableRowsUpdated(rows[0], rows[0] + 1 + rows.length - 1);
                model.fireRowsMoved(oldOrder);
                this.selectRowInterval(rows[0] + 1, rows[0] + 1 + rows.length - 1);
            }
        }
    }

    /**
     * Přesune vybrané řádky na konec
     */
    public void moveBottom() {
        int[] rows = this.getSelectedRows();

        /**
         * Původní pořadí kvůli undo redo
         */
        List<T> oldOrder = new ArrayList<>(getRowCount());
        for (int i = 0; i < getRowCount(); i++) {
            oldOrder.add(model.getValue(i));
        }

        /**
         * Každý vybraný řádek přesunout na konec; předchozí přesuny posouvají indexy o i
         */
        for (int i = 0; i < rows.length; i++) {
            // Example: selection [1, 3] in 6 rows. Row 1 goes to the end first, so former row 3 is
            // now row 2 (3 - 1), which then goes to the end. Afterwards the last 2 rows are
            // selected.
            int row = rows[i] - i;
            model.moveRow(row, getRowCount());
        }

        model.fireTableRowsUpdated(0, getRowCount() - 1);
        model.fireRowsMoved(oldOrder);
        this.selectRowInterval(getRowCount() - rows.length, getRowCount() - 1);
    }

    /**
     * Přidá sloupec s uživatelským jménem na pozici zvolenou v dialogu
     *
     * @param fixedColumnName Volitelné jméno sloupce nabídnuté v dialogu jako první
     *
     * @return Vrací true, pokud přidání proběhlo v pořádku
     */
    public boolean addColumn(String fixedColumnName) {
        CustomColumnsHandler customColumnsHandler = (CustomColumnsHandler) model.customColumnsHandler;

        Set<String> customColumns;
        if (customColumnsHandler.getCustomColumns() != null) {
            customColumns = customColumnsHandler.getCustomColumns().keySet();
        } else {
            customColumns = Collections.emptySet();
        }

        /**
         * Jména hlaviček sloupců v tabulce pro výpis do dialogu
         * pár1=id_sloupce + pár2=jméno_sloupce
         */
        List<TableColumn> columns = getColumns();
        List<Pair<Integer, String>> visibleColumns = new ArrayList<>((fixedColumnName != null ? 0 : 1) + columns.size());

        if (fixedColumnName != null) {
            // -1 marks the offered fixed name rather than an existing column. The other entries
            // carry their position in getColumns.
            visibleColumns.add(Pair.of(-1, fixedColumnName)); // Doplníme fixní zvolený sloupec
        }

        for (int i = 0; i < columns.size(); i++) {
            String name = (String) columns.get(i).getHeaderValue();
            if (name.startsWith("<html>")) {
                final String header = name;
                // vynechat úvodní HTML značky hlavičky
                name = header.substring(24).replaceAll("<br/>", " ");
            }
            visibleColumns.add(Pair.of(i, name));
        }

        Triple<Integer, String, Boolean> addColumnResult = AddColumnDialog.show(visibleColumns, customColumns, (fixedColumnName != null ? true : false));
        if (addColumnResult == null) {
            return false;
        }

        /**
         * Index -1 znamená přidání na začátek, jinak index vůči modelu
         * vlevo nebo vpravo od zvoleného sloupce
         */
        int columnIndex = 0; // Defaultně na začátek
        // The fixed entry (-1) keeps the default index 0.
        if (addColumnResult.a != -1) {
            // Example: the dialog picks view column 2, which maps to model column 4. With the
            // right-hand flag set, the new column goes in at model index 5; otherwise at 4.
            columnIndex = this.convertColumnIndexToModel(addColumnResult.a) + (addColumnResult.c ? 1 : 0);
        }

        model.addColumn(columnIndex, addColumnResult.b, true);
        return true;
    }

    /**
     * Odebere uživatelský sloupec zvolený v dialogu
     *
     * @return Vrací true pokud odebírání proběhlo v pořádku
     */
    public boolean removeColumn() {
        CustomColumnsHandler customColumnsHandler = (CustomColumnsHandler) model.customColumnsHandler;

        Set<String> customColumns;
        if (customColumnsHandler.getCustomColumns() != null) {
            customColumns = customColumnsHandler.getCustomColumns().keySet();
        } else {
            customColumns = Collections.emptySet();
        }

        /**
         * Nic nezobrazovat, pokud nejsou přidané žádné sloupce
         */
        if (customColumns.isEmpty()) {
            // With no custom columns, only a warning is shown and no dialog opens.
            DialogUtils.showWarningDialog(Bundle.ERR_NO_CUSTOM_COL_REMOVE());
            return false;
        }

        String column = RemoveColumnDialog.show(customColumns);
        if (column != null) {
            model.removeColumn(column, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Přejmenuje sloupec a platí pouze na custom... tj. na přidané
     *
     * @return Vrací true, pokud přejmenování proběhlo v pořádku
     */
    public boolean renameColumn() {
        CustomColumnsHandler customColumnsHandler = (CustomColumnsHandler) model.customColumnsHandler;

        Set<String> customColumns;
        if (customColumnsHandler.getCustomColumns() != null) {
            customColumns = customColumnsHandler.getCustomColumns().keySet();
        } else {
            customColumns = Collections.emptySet();
        }

        /**
         * Pokud nemám žádný k dispozici, nechat být
         */
        if (customColumns.isEmpty()) {
            // Same rule as removeColumn: rename offers custom columns only, and none means a
            // warning and false.
            DialogUtils.showWarningDialog(Bundle.ERR_NO_CUSTOM_COL_RENAME());
            return false;
        }

        Pair<String, String> result = RenameColumnDialog.show(customColumns);
        if (result != null) {
            model.renameColumn(result.first(), result.second(), true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Schová aktuální vybraný sloupec, pokud je celý označen
     *
     * @return Vždy false
     */
    public boolean hideColumn() {
        int column = this.getSelectedColumn();
        if (column != -1) {
            // A column counts as wholly selected only when the number of selected rows equals the
            // row count. Otherwise the same error as for no selection is shown, and the result is
            // always false.
            if (getSelectedRowCount() != getRowCount()) {
                DialogUtils.showErrorDialog(Bundle.ERR_NO_SELECTED_COL());
            } else {
                ((TableColumnExt) getColumn(column)).setVisible(false);
            }
        } else {
            DialogUtils.showErrorDialog(Bundle.ERR_NO_SELECTED_COL());
        }
        return false;
    }

    /**
     * Vybere celý dodaný řádek ve view indexu
     *
     * @param row Index řádku dle viditelného náhledu (tj. podle view)
     */
    public void selectRow(int row) {
        // Scrolls to the row, replaces the whole selection with every column of that row, then
        // takes focus.
        Rectangle rect = getCellRect(row, 0, true);
        scrollRectToVisible(rect);

        clearSelection();
        this.addRowSelectionInterval(row, row);
        this.addColumnSelectionInterval(0, getColumnCount() - 1);

        this.requestFocusInWindow();
    }

    /**
     * Vybere celé dodané řádky ve view indexu
     *
     * @param rows Indexy řádků
     */
    public void selectRows(int[] rows) {
        // rows must hold at least one index; only rows[0] is scrolled into view.
        Rectangle rect = getCellRect(rows[0], 0, true);
        scrollRectToVisible(rect);

        clearSelection();
        for (int row : rows) {
            addRowSelectionInterval(row, row);
            addColumnSelectionInterval(0, getColumnCount() - 1);
        }
        this.requestFocusInWindow();
    }

    /**
     * Vybere daný sloupec ve view indexu
     *
     * @param column Index sloupce dle viditelného náhledu (tj. podle view)
     */
    public void selectColumn(int column) {
        this.clearSelection();
        // With no rows, only the column itself is selected.
        if (getRowCount() > 0) {
            this.addRowSelectionInterval(0, getRowCount() - 1);
        }
        this.addColumnSelectionInterval(column, column);
        this.requestFocusInWindow();
    }

    /**
     * Vybere interval celých řádků ve view indexech
     */
    public void selectRowInterval(int row1, int row2) {
        Rectangle rect = getCellRect(row1, 0, true);
        scrollRectToVisible(rect);

        clearSelection();
        this.addRowSelectionInterval(row1, row2);
        this.addColumnSelectionInterval(0, getColumnCount() - 1);
        this.requestFocusInWindow();
    }

    /**
     * Vybere buňku ve view indexech
     *
     * @param row Řádek ve view náhledu
     * @param column Sloupec ve view náhledu
     */
    public void selectCell(int row, int column) {
        Rectangle rect = getCellRect(row, column, true);
        scrollRectToVisible(rect);

        this.clearSelection();
        this.addRowSelectionInterval(row, row);
        this.addColumnSelectionInterval(column, column);
    }

    /**
     * Vybere buňky ve sloupci
     */
    public void selectCells(int row1, int row2, int column) {
        Rectangle rect = getCellRect(row1, column, true);
        scrollRectToVisible(rect);

        this.clearSelection();
        // Only row1 and row2 are added, not the rows between them.
        this.addRowSelectionInterval(row1, row1);
        this.addRowSelectionInterval(row2, row2);
        this.addColumnSelectionInterval(column, column);
    }

    /**
     * Přidá buňku do výběru ve view indexech
     *
     * @param row Řádek ve view náhledu
     * @param column Sloupec ve view náhledu
     */
    public void addSelectedCell(int row, int column) {
        this.addRowSelectionInterval(row, row);
        this.addColumnSelectionInterval(column, column);
    }

    /**
     * Zastaví případnou aktuální buňku, která je zrovna měněna
     */
    public void stopCellEditing() {
        if (this.getCellEditor() != null) {
            try {
                // Both an exception and a false result are ignored, so a rejected value leaves the
                // editor open.
                this.getCellEditor().stopCellEditing();
            } catch (Exception e) {
                // chyby při ukončení editace se ignorují
            }
        }
    }

    /**
     * Přepočítá šířky sloupců dle jejich obsahu
     */
    public void updateColumnWidths() {
        List<TableColumn> columns = this.getColumns();
        for (TableColumn tableColumn : columns) {
            packColumn(
                    convertColumnIndexToView(tableColumn.getModelIndex()),
                    COLUMN_WIDTH_MARGIN,
                    COLUMN_WIDTH_MAX);
        }
    }

    /**
     * Pokud je daná tabulka schopna provádět cut copy paste operace
     *
     * @return True, pokud getDataFlavor vrací nenulový flavor
     */
    public boolean supportsCCP() {
        // Exceptions are swallowed because this is first called from the constructor, when
        // getDataFlavor may touch subclass fields that are still null. An exception at that point
        // turns CCP off for the table's whole life, since the transfer handler is installed only
        // once, in init.
        try {
            return getDataFlavor() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return DataFlavor dané tabulky pro CCP handler. Pokud je roven
     * null, pak je funkcionalita zcela zakázaná
     */
    public abstract DataFlavor getDataFlavor();

    /**
     * @return True pokud existují aktivní filtry
     */
    public boolean hasActiveFilters() {
        // tableRowFilterSupport exists only when filtering was enabled in the constructor; this
        // method and clearAllFilters depend on it.
        return tableRowFilterSupport.hasActiveFilters();
    }

    /**
     * @return True pokud existují aktivní řazení
     */
    public boolean hasActiveSorters() {
        // This needs a row sorter installed on the table.
        return !this.getRowSorter().getSortKeys().isEmpty();
    }

    /**
     * Vyčistit veškeré filtry
     */
    public void clearAllFilters() {
        tableRowFilterSupport.clearAllFilters();
    }

    /**
     * Po přípravě editoru vyvolá akci předanou v konstruktoru
     *
     * @param editor The TableCellEditor used to edit the selected cell
     * @param row The row index of the cell being edited
     * @param column The column index of the cell being edited
     */
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        Component c = super.prepareEditor(editor, row, column);

        /**
         * Provedu akci předanou v konstruktoru
         */
        if (disableActionsAction != null) {
            // This runs with a null event every time any cell editor is prepared, so the action
            // must accept a null ActionEvent.
            disableActionsAction.actionPerformed(null);
        }

        return c;
    }

    /**
     * Zabrání zahájení editace klávesou s modifikátorem nebo při výběru více buněk
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject evt) {
        // Only key-started editing is restricted; mouse and programmatic edits go straight to
        // JXTable. Keys with modifiers are refused so shortcuts such as Ctrl+C never type into a
        // cell. Multi-cell selections are refused so that digits reach the bulk number dialog
        // instead.
        if (evt instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent) evt;

            if (ke.isControlDown() || ke.isAltDown() || ke.isAltGraphDown() || ke.isMetaDown() || ke.isShiftDown()) {
                return false;
            }

            if (getSelectedColumnCount() > 1 || getSelectedRowCount() > 1) {
                return false;
            }
        }
        return super.editCellAt(row, column, evt);
    }

    /**
     * @return null pokud CCP není povoleno, jinak TransferActionListener
     */
    public TransferActionListener getCCPAction() {
        return ccpAction;
    }

    /**
     * Nastaví model tabulky a uchová na něj typovou referenci
     */
    public final void setModel(AbstractEditorTableModel<T> model) {
        // The field is set before super.setModel, so overrides that read this.model, such as
        // getCellEditor and getCellRenderer, already see the new model while the superclass
        // switches over. The model listener added in init stays registered only on the model
        // passed to the constructor.
        this.model = model;
        super.setModel(model);
    }

    @Override
    public AbstractEditorTableModel<T> getModel() {
        // This is an unchecked cast. Any model installed through the inherited
        // setModel(TableModel) must also be an AbstractEditorTableModel, or callers get a
        // ClassCastException.
        return (AbstractEditorTableModel<T>) super.getModel();
    }

    /**
     * Formát a vrácení hlášky
     *
     * @param langKey Klíč jazykového balíčku
     * @param args Argumenty pro parametrizované
     *
     * @return Odpovídající naformátovaná hláška
     */
    protected String getFormatedMessage(String langKey, Object... args) {
        // Keys are looked up in the CSV bundle, and a missing key throws MissingResourceException.
        // The args fill the MessageFormat placeholders {0}, {1} and so on.
        return MessageFormat.format(BUNDLE.getString(langKey), args);
    }

    /**
     * Sestaví chybovou hlášku funkce - jednu chybu, nebo HTML seznam chyb
     *
     * @param function Funkce
     * @return Chybová hláška, nebo prázdný řetězec
     */
    protected String getErrorMessageForFunction(Function function) {

        // A single error takes priority over the list. The list becomes an HTML ul, and with no
        // errors at all the result is the empty string.
        if (function.getError() != null) {
            Map.Entry<String, Object[]> error = function.getError();
            return getFormatedMessage(error.getKey(), error.getValue());
        }
        List<Map.Entry<String, Object[]>> errors = function.getErrors();
        if (errors != null && errors.size() > 0) {
            StringBuilder builder = new StringBuilder("<ul>");
            for (Map.Entry<String, Object[]> error : errors) {
                builder.append("<li>");
                builder.append(getFormatedMessage(error.getKey(), error.getValue()));
                builder.append("</li>");
            }
            builder.append("</ul>");

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Výpis chyb u syntaktické kontroly
     *
     * @return syntaxErrors
     */
    public StringBuilder getSyntaxErrors() {
        return syntaxErrors;
    }

    /**
     * Obecná kontrola tabulek
     *
     * @param reportErrors Zda se mají vracet detailnější informace o chybě
     *
     * @return Zpráva o provedené kontrole
     */
    public SyntaxMessage syntaxCheck(boolean reportErrors) {
        /**
         * Ukončit případnou probíhající editaci
         */
        stopCellEditing();

        // The buffer is reset only when reportErrors is false. With true, text from earlier checks
        // stays, and syntaxErrors is still null if no unreported check ran before.
        if (!reportErrors) {
            /**
             * Vyčistím veškeré hlášky
             */
            if (syntaxErrors == null) {
                syntaxErrors = new StringBuilder();
            } else {
                syntaxErrors.setLength(0);
            }
        }

        SyntaxMessage syntaxMessage = syntaxCheckImpl(reportErrors);
        // Any non-null message clears all filters and unhides every column, so the reported row
        // and column are on screen.
        if (syntaxMessage != null) {
            /**
             * Zrušit filtry a zobrazit všechny sloupce, aby byla chyba vidět
             */
            if (tableRowFilterSupport != null) {
                this.clearAllFilters();
            }
            for (TableColumn tableColumn : getColumns(true)) {
                TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;
                if (!tableColumnExt.isVisible()) {
                    tableColumnExt.setVisible(true);
                }
            }
        }
        return syntaxMessage;
    }

    /**
     * Vlastní kontrola konkrétní tabulky
     *
     * @param reportErrors Zda se mají vracet detailnější informace o chybě
     *
     * @return Zpráva o provedené kontrole
     */
    abstract protected SyntaxMessage syntaxCheckImpl(boolean reportErrors);

    /**
     * Pokud sloupec nemá vlastní editor, vrací výchozí editor podle třídy sloupce modelu
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // The column class comes from the model via the column's model index, so the table's own
        // getColumnClass is not consulted. The row argument is ignored, so all cells of a column
        // share one editor.
        TableColumn tableColumn = this.getColumn(column);
        TableCellEditor columnCellEditor = tableColumn.getCellEditor();
        
        if (columnCellEditor == null) {
            int modelIndex = tableColumn.getModelIndex();
            Class<?> columnClass = this.model.getColumnClass(modelIndex);
            return this.getDefaultEditor(columnClass);
        } else {
            return columnCellEditor;
        }
    }

    /**
     * Pokud sloupec nemá vlastní renderer, vrací výchozí renderer podle třídy sloupce modelu
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // This uses the same lookup as getCellEditor: the renderer is chosen per column from the
        // model's column class, regardless of row.
        TableColumn tableColumn = this.getColumn(column);
        TableCellRenderer cellRenderer = tableColumn.getCellRenderer();

        if (cellRenderer == null) {
            int modelIndex = tableColumn.getModelIndex();
            Class<?> columnClass = this.model.getColumnClass(modelIndex);
            return this.getDefaultRenderer(columnClass);
        } else {
            return cellRenderer;
        }
    }

    /**
     * Nastavení kontextového menu - výchozí implementace nic nedělá
     */
    public void setupPopupMenu() {
    }

    /**
     * Tool tip s celým obsahem buňky
     */
    @Override
    public String getToolTipText(MouseEvent evt) {
        /**
         * Nejdříve je ošetřen případ neexistence buňky na daném místě
         */
        int row = this.rowAtPoint(evt.getPoint());
        int col = this.columnAtPoint(evt.getPoint());
        String value;

        if ((row == -1) || (col == -1)) {
            return null;
        }

        Object valueAt = getValueAt(row, col);
        if (valueAt == null) {
            return null;
        }

        TableCellRenderer cellRenderer = this.getCellRenderer(row, col);
        Component tableCellRendererComponent = cellRenderer.getTableCellRendererComponent(this, valueAt, false, false, row, col);

        // For a JLabel renderer the tooltip shows the rendered text, matching what the cell
        // displays, rather than the raw value's toString.
        if ((tableCellRendererComponent != null) && (tableCellRendererComponent instanceof JLabel)) {
            value = ((JLabel) tableCellRendererComponent).getText();
        } else {
            value = valueAt.toString();
        }

        if (value != null && !value.isEmpty()) {
            // Text longer than 40 characters becomes an HTML tooltip wrapped at 40 with <br/>.
            // Shorter text is shown as is, and empty text gives no tooltip.
            if (value.length() > 40) {
                return "<html>" + Utils.wrap(value, 40, "<br/>", true);
            } else {
                return value;
            }
        }

        return null;
    }

    /**
     * Vytvoří tlačítko pro ovládání viditelnosti sloupců
     */
    public void createColumnsControlButton() {
        // This must be called before getColumnControlsButton, which returns null until then.
        columnControlsButton = new ColumnControlsButton(this);
    }

    /**
     * Vrátí tlačítko pro ovládání viditelnosti sloupců
     *
     * @return The ColumnControlsButton
     */
    public ColumnControlsButton getColumnControlsButton() {
        return columnControlsButton;
    }

    /**
     * @param viewRowIndex Index řádku ve view
     * @return Objekt modelu pro daný řádek
     */
    public T getValue(int viewRowIndex) {
        // The view row is converted to a model row before lookup.
        return model.getValue(this.convertRowIndexToModel(viewRowIndex));
    }

    public RBProject getProject() {
        return project;
    }

    /**
     * Nastaví výchozí hodnotu pro vybrané editovatelné buňky
     * Nastavuji data v modelu!
     *
     * @param cellUpdates List, kam se ukládají upravené buňky pro funkcionalitu undo redo
     */
    public void clearCells(List<CellUpdate> cellUpdates) {
        /**
         * Vybrané řádky a sloupce
         */
        final int[] rows = this.getSelectedRows();
        final int[] columns = this.getSelectedColumns();

        // Both selection arrays hold view indices. Updates are appended to the caller's list, and
        // registering them for undo is left to the caller.
        for (int column : columns) {
            /**
             * Převod indexů
             */
            int modelColumnIndex = this.convertColumnIndexToModel(column);

            /**
             * Výchozí hodnota podle typu sloupce; alarmové sloupce elementů -1
             */
            Object value;
            // Defaults per column class: Integer gives 0, except alarm columns of the elements
            // table, which get -1; Boolean gives false; everything else gives null.
            final Class<?> columnClass = model.getColumnClass(modelColumnIndex);
            if (columnClass == Integer.class) {
                if (model.getNodeType() == NodeId.NodeType.ELEMENTS
                        && model.isAlarmColumn(modelColumnIndex)) {
                    value = -1;
                } else {
                    value = 0;
                }
            } else if (columnClass == Boolean.class) {
                value = false;
            } else {
                value = null;
            }

            for (int row : rows) {
                /**
                 * Převod indexů
                 */
                int modelRowIndex = convertRowIndexToModel(row);

                /**
                 * Needitovatelné buňky se nemění
                 */
                if (!model.isCellEditable(modelRowIndex, modelColumnIndex)) {
                    // Editability is checked with model indices here, unlike the bulk number edit,
                    // which checks view indices.
                    continue;
                }

                /**
                 * Původní před nastavením
                 */
                Object oldValue = model.getValueAt(modelRowIndex, modelColumnIndex);

                /**
                 * Smazat
                 */
                model.setValueAtNoUndoRedoEvent(
                        value,
                        modelRowIndex,
                        modelColumnIndex);

                /**
                 * Uložit editaci
                 */
                cellUpdates.add(new CellUpdate(modelRowIndex, modelColumnIndex, oldValue, value));
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" --- INNER CLASSES --- ">
    /**
     * Editor textových buněk s JTextField
     */
    private static class StringCellEditor extends DefaultCellEditor {

        public StringCellEditor() {
            // DefaultCellEditor with a JTextField starts editing on a double click.
            super(new JTextField());
        }
    }
    // </editor-fold>

    /**
     * Nastaví vhodnou hodnotu podle daného value string z CSV souboru a ve správném typu odpovídajícím danému sloupci
     * 
     * @param value hodnota převedena do stringu
     * @param row poradi radku
     * @param column poradi sloupce
     * @return Cell Update class
     */
    public CellUpdate setAppropriateObjectValue(String value, int row, int column) {
		// column is a view index. A column past the last view column returns null without changing
		// anything.
		if (getColumnCount() <= column) {
			return null;
		}
		Object objValue = null;
		Class<?> columnClass = getColumnClass(column);
		if (columnClass.equals(String.class)) {
			if (getModel().getNodeType() == NodeId.NodeType.ELEMENTS
					&& convertColumnIndexToModel(column) == ((ElementsEditorTableModel) getModel()).COLUMN_UNIT) {
				// The unit column of elements has String class but stores a number. A parsable
				// value becomes an Integer, and anything else becomes the string "0".
				try {
					objValue = Integer.parseInt(value);
				} catch (NumberFormatException nfe) {
					objValue = "0";
				} 
			} else if (getModel().getNodeType() == NodeId.NodeType.ALARMS
					&& convertColumnIndexToModel(column) == ((AlarmsEditorTableModel) getModel()).COLUMN_FUNCTION) {
				// Function, expression and states columns are never set from text. null here
				// leaves them unchanged, and no update is returned.
				objValue = null;
			} else if (getModel().getNodeType() == NodeId.NodeType.ELEMENTS
					&& convertColumnIndexToModel(column) == ((ElementsEditorTableModel) getModel()).COLUMN_COND_EXPRESSION) {
				objValue = null;
			} else if (getModel().getNodeType() == NodeId.NodeType.ELEMENTS
					&& convertColumnIndexToModel(column) == ((ElementsEditorTableModel) getModel()).COLUMN_MASTER_EXPRESSION) {
				objValue = null;
			}  else if (getModel().getNodeType() == NodeId.NodeType.BACNET_BINARY_OBJECTS
					&& convertColumnIndexToModel(column) == ((BACnetBinaryObjectsEditorTableModel) getModel()).COLUMN_FUNCTION) {
				objValue = null;
			} else if (getModel().getNodeType() == NodeId.NodeType.BACNET_MULTISTATE_OBJECTS
					&& convertColumnIndexToModel(column) == ((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES) {
				objValue = null;
			} else {
				objValue = value;
			}
		} else if (columnClass.equals(Integer.class)) {
			try {
				objValue = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				// An unparsable Integer value becomes 0 rather than leaving the cell unchanged.
				objValue = 0;
			}
		} else if (columnClass.equals(Ring.class)) {
			// Only rings that are not star-bus rings can match, and only by exact name. A
			// non-empty name with no match leaves the cell unchanged.
			final List<Ring> rings = project.getEditableRings().stream()
					.filter(r -> !RingTypes.isStarBusRing(r.getCpuType())).collect(Collectors.toList());
			for (Ring ring : rings) {
				if (ring.getName().equals(value)) {
					objValue = ring;
					break;
				}
			}
			// An empty name clears the ring to null. The common path below cannot do that, because
			// it only writes non-null values.
			if (value.equals("")) {
				/**
				 * Převod indexů
				 */
				final int modelRowIndex = convertRowIndexToModel(row);
				final int modelColumnIndex = convertColumnIndexToModel(column);

				/**
				 * Původní před nastavením
				 */
				final Object oldValue = model.getValueAt(modelRowIndex, modelColumnIndex);

				/**
				 * Smazat
				 */
				model.setValueAtNoUndoRedoEvent(null, modelRowIndex, modelColumnIndex);

				/**
				 * Uložit editaci
				 */
				return new CellUpdate(modelRowIndex, modelColumnIndex, oldValue, null);
			}
		} else if (columnClass.equals(Boolean.class)) {
            // "false" or "0" give false, and "true" or "1" give true, with the words compared
            // case-insensitively. Any other text also gives false and is written.
            if (value.equalsIgnoreCase("false") || value.equals("0")) {
               objValue = false;
            } else {
               objValue = value.equalsIgnoreCase("true") || value.equals("1");
            }
		} else if (columnClass.equals(List.class)) {
			// List columns are not imported.
			objValue = null;
		}

		// A null objValue means no change, and the method then returns null instead of a
		// CellUpdate.
		if (objValue != null) {
			/**
			 * Převod indexů
			 */
			final int modelRowIndex = convertRowIndexToModel(row);
			final int modelColumnIndex = convertColumnIndexToModel(column);

			/**
			 * Původní před nastavením
			 */
			final Object oldValue = model.getValueAt(modelRowIndex, modelColumnIndex);

			/**
			 * Nastavení nové
			 */
			model.setValueAtNoUndoRedoEvent(objValue, modelRowIndex, modelColumnIndex);

			/**
			 * Uložit editaci
			 */
			return new CellUpdate(modelRowIndex, modelColumnIndex, oldValue, objValue);

		}
		return null;
	}
    
    /**
     * 
     * @param row
     * @param column
     * @return cell value as original value
     */
    public String getAppropriateObjectValue(int row, int column) {
    	// This produces the text that setAppropriateObjectValue reads. A null value gives "", and
    	// the function, expression and states columns always export "", matching their being
    	// skipped on import.
    	String value = "";
		final Class<?> columnClass = getColumnClass(column);
		final Object objValue = getValueAt(row, column);
		if (objValue != null) {
			if (columnClass.equals(String.class)) {
				if (getModel().getNodeType() == NodeId.NodeType.ALARMS
						&& convertColumnIndexToModel(column) == ((AlarmsEditorTableModel) getModel()).COLUMN_FUNCTION) {
					value = "";
				} else if (getModel().getNodeType() == NodeId.NodeType.ELEMENTS
						&& convertColumnIndexToModel(column) == ((ElementsEditorTableModel) getModel()).COLUMN_COND_EXPRESSION) {
					value = "";
				}  else if (getModel().getNodeType() == NodeId.NodeType.ELEMENTS
						&& convertColumnIndexToModel(column) == ((ElementsEditorTableModel) getModel()).COLUMN_MASTER_EXPRESSION) {
					value = "";
				} else if (getModel().getNodeType() == NodeId.NodeType.BACNET_BINARY_OBJECTS
						&& convertColumnIndexToModel(column) == ((BACnetBinaryObjectsEditorTableModel) getModel()).COLUMN_FUNCTION) {
					value = "";
				} else if (getModel().getNodeType() == NodeId.NodeType.BACNET_MULTISTATE_OBJECTS
						&& convertColumnIndexToModel(column) == ((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES) {
					value = "";
				} else {
					value = (String) objValue;
				}
			} else if (columnClass.equals(Integer.class)) {
				value = objValue.toString();
			} else if (columnClass.equals(Ring.class)) {
				// Rings are exported by name, the same key used to find them on import.
				Ring ring = (Ring) objValue;
				value = ring.getName();
			} else if (columnClass.equals(Boolean.class)) {
				// Booleans become "true" or "false", which the import reads back
				// case-insensitively.
				if ((boolean)objValue) {
					value= "true";
				} else if (!(boolean)objValue) {
					value = "false";
				} else {
					value = "";
				}
			} else if (columnClass.equals(List.class)) {
				value = objValue.toString();
			}

		}
    	return value;
    }
}
