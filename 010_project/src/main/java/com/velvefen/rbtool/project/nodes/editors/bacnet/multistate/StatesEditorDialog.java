/*
 * Modal dialog that lets the user edit the ordered list of state strings of a BACnet multistate
 * object in a one-column table, and returns the edited list. The static edit method reuses one
 * shared panel, loads the object's names through init, and shows a fresh modal dialog built from
 * the panel's DialogDescriptor. Toolbar buttons, popup items and key bindings all share the same
 * Action objects, so enabling or disabling an action updates every control at once.
 * setActiveActions keeps those actions in step with the current selection and clipboard contents.
 * When a cell edit is stopped, the dialog is closed as if OK were pressed, and the table's values
 * become the result.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import com.velvefen.rbtool.core.gui.components.RowHeaderTable;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TransferActionListener;
import com.velvefen.rbtool.project.nodes.editors.table.editors.FunctionCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.FunctionCellRenderer;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ImageUtilities;

/**
 * Dialog for editing multistate object states
 */
public class StatesEditorDialog extends javax.swing.JPanel {

    private static final Logger LOG = Logger.getLogger(StatesEditorDialog.class.getName());
    
    /**
     * System clipboard, read both when the popup opens and by a flavor listener, to decide whether
     * paste is enabled.
     */
    private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();  
    
    /**
     * One panel shared by every call to edit; it is built on first use and reset by init each time
     * after that.
     */
    private static StatesEditorDialog dialog;
    /**
     * Window created for the current edit call; the cell editor listener needs it to hide and
     * dispose the dialog when an edit is committed.
     */
    private static Dialog currentDialog = null;
    
    /**
     * Descriptor of the modal dialog; its value after the dialog closes tells edit whether to
     * return result or null.
     */
    private final DialogDescriptor dialogDescriptor;
    
    private Action syntaxCheckAction;
    private Action addRowAction;
    private Action removeRowsAction;
    private Action moveTopAction;
    private Action moveUpAction;
    private Action moveDownAction;
    private Action moveBottomAction;
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    
    /**
     * Table holding one state string per row; all row, move, clipboard and syntax-check actions
     * delegate to it.
     */
    private final StatesEditorTable table;
    /**
     * Editor installed for String cells, so it serves the states column; init gives it the project
     * and object before each session.
     */
    private final FunctionCellEditor functionCellEditor;
    
    /**
     * Snapshot of the table values taken when OK is signalled; edit returns it only when the
     * descriptor's value is OK_OPTION.
     */
    private List<String> result;
    
    private StatesEditorDialog() {
        initComponents();
        
        // Button listener runs for the real OK button and also when editingStopped calls it by
        // hand. On OK it copies the model's values into a new list, so later edits to the table do
        // not change the returned list.
        dialogDescriptor = new DialogDescriptor(
            this,
            Bundle.DIALOG_TITLE(),
            true,  // modal
            new ActionListener() {  // button listener
                @Override
                public void actionPerformed(ActionEvent e) {
                    LOG.info("Button listener");
                    if ( e.getSource() == DialogDescriptor.OK_OPTION ) {
                        LOG.info("Button listener OK");
                        result = new ArrayList<>(table.getRowCount());
                        result.addAll(((StatesEditorTableModel) table.getModel()).getValues());
                    }
                }
            }
        );
        
        // The action passed to the table turns off every toolbar and menu action whenever the
        // table invokes it.
        table = new StatesEditorTable(null, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                disableAllActions();
            }
        });
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setResizingAllowed(false);
        
        // Row header table shows a row-number column labelled "#"; its header goes in the
        // upper-left corner so it lines up with the column header.
        RowHeaderTable rowHeaderTable = new RowHeaderTable(table, null, false, "#");
        tableScrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowHeaderTable.getTableHeader());
        tableScrollPane.setRowHeaderView(rowHeaderTable);
        
        // Background choice depends on the look and feel: GTK gives the row header the column
        // header's colour, other look and feels get white backgrounds, and Nimbus also gets a
        // white column header.
        String lafName = UIManager.getLookAndFeel().getName();
        boolean setBackground = lafName.equals("Nimbus");
        if ( !lafName.startsWith("GTK") ) {
            tableScrollPane.getRowHeader().setBackground(Color.WHITE);
            tableScrollPane.getViewport().setBackground(Color.WHITE);
            tableScrollPane.setBackground(Color.WHITE);
        } else {
            rowHeaderTable.setBackground(table.getTableHeader().getBackground());
        }
        
        // The table becomes the viewport view only after the backgrounds are set, and the Nimbus
        // header colour is applied after that.
        tableScrollPane.setViewportView(table);
        
        if ( setBackground ) {
            table.getTableHeader().setBackground(Color.WHITE);
        }
        
        // createActions must run before setupShortcuts, which reads the move-top, move-bottom and
        // syntax-check accelerators; initActions reads the popup items' accelerators, so it needs
        // initComponents to have run.
        createActions();
        initActions();
        setupShortcuts();
        
        functionCellEditor = new FunctionCellEditor(FunctionCellEditor.Type.BACNET_MULTISTATE_OBJECT_STATE);
        // The String editor must be installed before the listener loop below, or the loop would
        // attach its listener to the table's built-in editor instead.
        table.setDefaultEditor(String.class, functionCellEditor);
        table.setDefaultRenderer(String.class, new FunctionCellRenderer(false));
        
        // Attaches one listener to the default editor of each column's class. If two columns share
        // a class, the same editor gets a listener for each, and each one would try to close the
        // dialog.
        for ( int i = 0; i < table.getColumnCount(); i++ ) {
            Class c = table.getColumnClass(i);
            TableCellEditor cellEditor = table.getDefaultEditor(c);
            if ( cellEditor != null  ) {
                cellEditor.addCellEditorListener(new CellEditorListener() {
                    @Override
                    public void editingStopped(ChangeEvent e) {
                        // Committing an edit ends the session: the descriptor value is set to OK,
                        // the button listener is called by hand so that result is filled, and the
                        // window is hidden and disposed, which lets the blocked edit call return.
                        dialogDescriptor.setValue(DialogDescriptor.OK_OPTION);
                        dialogDescriptor.getButtonListener().actionPerformed( new ActionEvent(DialogDescriptor.OK_OPTION, 1, "MANUALLY CLOSED") );
                        currentDialog.setVisible(false);
                        currentDialog.dispose();
                    }
                    @Override
                    public void editingCanceled(ChangeEvent e) {
                        // Cancelling an edit restores the action states from the current
                        // selection.
                        setActiveActions();
                    }
                });
            }
        }
        
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Waits for the selection to settle, so a drag-select recomputes action states
                // once rather than at every step.
                if ( !e.getValueIsAdjusting() ) {
                    setActiveActions();
                }
            }
        });
        
        // initially disable the row actions.
        removeRowsAction.setEnabled(false);
        moveTopAction.setEnabled(false);
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        moveBottomAction.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Builds the popup, toolbar and scroll pane; the actions are attached later by
        // initActions, which replaces the text set here with icons and tooltips.
        popupMenu = new javax.swing.JPopupMenu();
        copyPopUp = new javax.swing.JMenuItem();
        cutPopUp = new javax.swing.JMenuItem();
        pastePopUp = new javax.swing.JMenuItem();
        toolbar = new javax.swing.JToolBar();
        checkButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        addButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        moveTopButton = new javax.swing.JButton();
        moveUpButton = new javax.swing.JButton();
        moveDownButton = new javax.swing.JButton();
        moveBottomButton = new javax.swing.JButton();
        tableScrollPane = new javax.swing.JScrollPane();

        popupMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                popupMenuPopupMenuWillBecomeVisible(evt);
            }
        });

        // These Ctrl+C/X/V accelerators are copied onto the CCP actions in initActions, so the
        // menu items show them.
        copyPopUp.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        org.openide.awt.Mnemonics.setLocalizedText(copyPopUp, org.openide.util.NbBundle.getMessage(StatesEditorDialog.class, "StatesEditorDialog.copyPopUp.text")); // NOI18N
        popupMenu.add(copyPopUp);

        cutPopUp.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
        org.openide.awt.Mnemonics.setLocalizedText(cutPopUp, org.openide.util.NbBundle.getMessage(StatesEditorDialog.class, "StatesEditorDialog.cutPopUp.text")); // NOI18N
        popupMenu.add(cutPopUp);

        pastePopUp.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
        org.openide.awt.Mnemonics.setLocalizedText(pastePopUp, org.openide.util.NbBundle.getMessage(StatesEditorDialog.class, "StatesEditorDialog.pastePopUp.text")); // NOI18N
        popupMenu.add(pastePopUp);

        setMinimumSize(new java.awt.Dimension(300, 300));
        setPreferredSize(new java.awt.Dimension(300, 300));
        setLayout(new java.awt.BorderLayout());

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        org.openide.awt.Mnemonics.setLocalizedText(checkButton, org.openide.util.NbBundle.getMessage(StatesEditorDialog.class, "StatesEditorDialog.checkButton.text")); // NOI18N
        checkButton.setFocusable(false);
        checkButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(checkButton);
        toolbar.add(jSeparator2);

        org.openide.awt.Mnemonics.setLocalizedText(addButton, "Add");
        addButton.setFocusable(false);
        addButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        addButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(addButton);

        org.openide.awt.Mnemonics.setLocalizedText(removeButton, "Remove");
        removeButton.setFocusable(false);
        removeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        removeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(removeButton);
        toolbar.add(jSeparator1);

        org.openide.awt.Mnemonics.setLocalizedText(moveTopButton, org.openide.util.NbBundle.getMessage(StatesEditorDialog.class, "StatesEditorDialog.moveTopButton.text")); // NOI18N
        moveTopButton.setFocusable(false);
        moveTopButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        moveTopButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(moveTopButton);

        org.openide.awt.Mnemonics.setLocalizedText(moveUpButton, "Move up");
        moveUpButton.setFocusable(false);
        moveUpButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        moveUpButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(moveUpButton);

        org.openide.awt.Mnemonics.setLocalizedText(moveDownButton, "Move down");
        moveDownButton.setFocusable(false);
        moveDownButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        moveDownButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(moveDownButton);

        org.openide.awt.Mnemonics.setLocalizedText(moveBottomButton, org.openide.util.NbBundle.getMessage(StatesEditorDialog.class, "StatesEditorDialog.moveBottomButton.text")); // NOI18N
        moveBottomButton.setFocusable(false);
        moveBottomButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        moveBottomButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(moveBottomButton);

        add(toolbar, java.awt.BorderLayout.NORTH);

        tableScrollPane.setMinimumSize(new java.awt.Dimension(335, 46));
        tableScrollPane.setPreferredSize(new java.awt.Dimension(335, 46));
        // A click on the scroll pane itself, outside the table rows, lands here.
        tableScrollPane.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tableScrollPaneMouseClicked(evt);
            }
        });
        add(tableScrollPane, java.awt.BorderLayout.CENTER);
    }

    /**
     * Stops any edit in progress and clears the selection; the selection listener then updates the
     * row actions.
     */
    private void tableScrollPaneMouseClicked(java.awt.event.MouseEvent evt) {
        table.stopCellEditing();
        table.clearSelection();
    }

    private void popupMenuPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
        // Rechecked every time the popup opens, so cut/copy need a selection and paste needs
        // clipboard data in the table's flavor.
        boolean enabled = table.getSelectedRowCount() > 0;
        copyAction.setEnabled(enabled);
        cutAction.setEnabled(enabled);
        pasteAction.setEnabled( clipboard.isDataFlavorAvailable(table.getDataFlavor()) );
    }

    /**
     * Binds the keys in the table's focused input map, so they work only while the table itself
     * has focus. Insert adds a row, Delete removes rows, Ctrl+Up/Down move the selection one row,
     * and Ctrl+Shift+Up/Down move it to the top or bottom.
     */
    private void setupShortcuts() {
        KeyStroke keyStrokeAdd = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
        KeyStroke keyStrokeRemove = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        KeyStroke keyStrokeMoveUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK);
        KeyStroke keyStrokeMoveDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
        // These accelerators were set in createActions; if that had not run first they would be
        // null and the bindings would be lost.
        KeyStroke keyStrokeMoveTop = (KeyStroke) moveTopAction.getValue(Action.ACCELERATOR_KEY);
        KeyStroke keyStrokeMoveBottom = (KeyStroke) moveBottomAction.getValue(Action.ACCELERATOR_KEY);
        
        ActionMap actionMap = table.getActionMap();
        InputMap inputMap = table.getInputMap();
        
        actionMap.put("ADD", addRowAction);
        inputMap.put(keyStrokeAdd, "ADD");
        // Storing the keystroke as the accelerator also makes it appear next to the popup menu
        // item that uses this action.
        addRowAction.putValue(Action.ACCELERATOR_KEY, keyStrokeAdd);
        
        actionMap.put("REMOVE", removeRowsAction);
        inputMap.put(keyStrokeRemove, "REMOVE");
        removeRowsAction.putValue(Action.ACCELERATOR_KEY, keyStrokeRemove);
        
        actionMap.put("MOVE_UP", moveUpAction);
        inputMap.put(keyStrokeMoveUp, "MOVE_UP");
        moveUpAction.putValue(Action.ACCELERATOR_KEY, keyStrokeMoveUp);
        
        actionMap.put("MOVE_DOWN", moveDownAction);
        inputMap.put(keyStrokeMoveDown, "MOVE_DOWN");
        moveDownAction.putValue(Action.ACCELERATOR_KEY, keyStrokeMoveDown);
        
        actionMap.put("MOVE_TOP", moveTopAction);
        inputMap.put(keyStrokeMoveTop, "MOVE_TOP");
        
        actionMap.put("MOVE_BOTTOM", moveBottomAction);
        inputMap.put(keyStrokeMoveBottom, "MOVE_BOTTOM");
        
        actionMap.put("SYNTAX_CHECK", syntaxCheckAction);
        inputMap.put((KeyStroke) syntaxCheckAction.getValue(Action.ACCELERATOR_KEY), "SYNTAX_CHECK");
        
        KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape cancels the active cell edit, which fires editingCanceled and so restores the
        // action states; outside editing it does nothing.
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if ( table.isEditing() ) {
                    int row = table.getEditingRow();
                    int col = table.getEditingColumn();
                    TableCellEditor cellEditor = table.getCellEditor(row, col);
                    cellEditor.cancelCellEditing();
                }
            }
        };        
        // Bound for ancestor-of-focused so Escape still reaches the table while focus is inside
        // the editor component.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(strokeEscape, "ESCAPE");
        table.getActionMap().put("ESCAPE", escapeAction);
    }
    
    private void createActions() {
        // Runs the table's syntax check and shows its message in an error dialog when the check
        // returns one; a null result means nothing is shown.
        syntaxCheckAction = new AbstractAction(Bundle.ACTION_CHECK(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/nodes/editors/icons/check.gif", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                SyntaxMessage syntaxMessage = table.syntaxCheckImpl(true);
                if ( syntaxMessage != null ) {
                    DialogUtils.showErrorDialog(syntaxMessage.getMessage());
                }
            }
        };
        // Ctrl+Shift+C, kept apart from Ctrl+C, which copies rows.
        syntaxCheckAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));        
        
        addRowAction = new AbstractAction(Bundle.ACTION_ADD(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/nodes/editors/icons/add.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Row editing actions delegate to the table, which changes the model and
                // selection; the selection listener then recomputes which actions are enabled.
                table.addRow();
            }
        };
        
        removeRowsAction = new AbstractAction(Bundle.ACTION_REMOVE(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/nodes/editors/icons/remove.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.removeRows(true);
            }
        };
        
        moveUpAction = new AbstractAction(Bundle.ACTION_MOVE_UP(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/nodes/editors/icons/go-up.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.moveUp();
            }
        };
        
        moveDownAction = new AbstractAction(Bundle.ACTION_MOVE_DOWN(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/nodes/editors/icons/go-down.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.moveDown();
            }
        };
        
        moveTopAction = new AbstractAction(Bundle.ACTION_MOVE_TOP(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/nodes/editors/icons/go-top.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.moveTop();
            }
        };
        // Ctrl+Shift+Up moves the selection to the top; setupShortcuts binds this same keystroke
        // on the table.
        moveTopAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        
        moveBottomAction = new AbstractAction(Bundle.ACTION_MOVE_BOTTOM(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/nodes/editors/icons/go-bottom.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                table.moveBottom();
            }
        };
        moveBottomAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    }
    
    private void initActions() {
        // The table's transfer listener carries out cut, copy and paste; each CCPAction forwards
        // to it.
        TransferActionListener ccpAction = table.getCCPAction();
        
        cutAction = new CCPAction(Bundle.ACTION_CUT(), ccpAction);
        // The command is set to Swing's standard cut action name, which is what the forwarded
        // event carries to the transfer listener.
        cutAction.putValue(Action.ACTION_COMMAND_KEY, (String) TransferHandler.getCutAction().getValue(Action.NAME));
        cutAction.putValue(Action.ACCELERATOR_KEY, cutPopUp.getAccelerator());
        cutPopUp.setAction(cutAction);
        cutPopUp.setIcon(ImageUtilities.loadImageIcon("org/openide/resources/actions/cut.gif", false));
        
        copyAction = new CCPAction(Bundle.ACTION_COPY(), ccpAction);
        copyAction.putValue(Action.ACTION_COMMAND_KEY, (String) TransferHandler.getCopyAction().getValue(Action.NAME));
        copyAction.putValue(Action.ACCELERATOR_KEY, copyPopUp.getAccelerator());
        copyPopUp.setAction(copyAction);
        copyPopUp.setIcon(ImageUtilities.loadImageIcon("org/openide/resources/actions/copy.gif", false));
        
        pasteAction = new CCPAction(Bundle.ACTION_PASTE(), ccpAction);
        pasteAction.putValue(Action.ACTION_COMMAND_KEY, (String) TransferHandler.getPasteAction().getValue(Action.NAME));
        pasteAction.putValue(Action.ACCELERATOR_KEY, pastePopUp.getAccelerator());
        pastePopUp.setAction(pasteAction);
        pastePopUp.setIcon(ImageUtilities.loadImageIcon("org/openide/resources/actions/paste.gif", false));

        // Keeps paste enabled only while the system clipboard holds the table's data flavor,
        // including changes made by other applications while the dialog is open.
        FlavorListener flavorListener = new FlavorListener() {
            @Override
            public void flavorsChanged(FlavorEvent e) {
                boolean dataFlavorAvailable = clipboard.isDataFlavorAvailable(table.getDataFlavor());
                pasteAction.setEnabled(dataFlavorAvailable);
            }
        };
        clipboard.addFlavorListener(flavorListener);        
        
     
        // The CCP actions start disabled; init calls setActiveActions, which turns them on as the
        // selection and clipboard allow.
        cutAction.setEnabled(false);
        copyAction.setEnabled(false);
        pasteAction.setEnabled(false);
        
        // Popup order is copy, cut, paste, then add/remove, then the four move actions, then
        // syntax check, each group after a separator.
        popupMenu.addSeparator();
        popupMenu.add(addRowAction);
        addButton.setAction(addRowAction);
        // Clearing the text leaves the toolbar button icon-only, so the tooltip supplies the
        // label.
        addButton.setText(null);
        addButton.setToolTipText(Bundle.ACTION_ADD());
        
        popupMenu.add(removeRowsAction);
        removeButton.setAction(removeRowsAction);
        removeButton.setText(null);
        removeButton.setToolTipText(Bundle.ACTION_REMOVE());
        
        popupMenu.addSeparator();
        popupMenu.add(moveTopAction);
        moveTopButton.setAction(moveTopAction);
        moveTopButton.setText(null);
        moveTopButton.setToolTipText(Bundle.ACTION_MOVE_TOP());
        
        popupMenu.add(moveUpAction);
        moveUpButton.setAction(moveUpAction);
        moveUpButton.setText(null);
        moveUpButton.setToolTipText(Bundle.ACTION_MOVE_UP());
        
        popupMenu.add(moveDownAction);
        moveDownButton.setAction(moveDownAction);
        moveDownButton.setText(null);
        moveDownButton.setToolTipText(Bundle.ACTION_MOVE_DOWN());
        
        popupMenu.add(moveBottomAction);
        moveBottomButton.setAction(moveBottomAction);
        moveBottomButton.setText(null);
        moveBottomButton.setToolTipText(Bundle.ACTION_MOVE_BOTTOM());
        
        popupMenu.addSeparator();
        popupMenu.add(syntaxCheckAction);
        checkButton.setAction(syntaxCheckAction);
        checkButton.setText(null);
        checkButton.setToolTipText(Bundle.ACTION_CHECK());
        
        // The same popup is on the table and the scroll pane, so a right click on the empty area
        // below the rows also opens it.
        table.setComponentPopupMenu(popupMenu);
        tableScrollPane.setComponentPopupMenu(popupMenu);  
    }

    /**
     * Prepares the shared panel for one session: gives the cell editor its project and object,
     * loads the object's names as rows, and refreshes the actions. A null name list gives an empty
     * table.
     */
    private void init( RBProject project, BACnetMultistateObject bacnetMultistateObject ) {
        functionCellEditor.setProject(project);
        functionCellEditor.setMultistateObject(bacnetMultistateObject);
        // Names are copied into a new list so that table edits work on this list, not on the
        // object's own list.
        List<String> states = new ArrayList<>();
        if ( bacnetMultistateObject.getFbFilenames() != null ) {
            for ( String fb : bacnetMultistateObject.getFbFilenames() ) {
                states.add(fb);
            }
        }
        // Selection from an earlier session is cleared before the new values are loaded.
        table.clearSelection();
        table.setValues(states);
        setActiveActions();
        table.requestFocusInWindow();
    }

    /**
     * Sets every action from the selected rows. Cut and copy need a selection, paste needs a
     * matching clipboard flavor, and move actions depend on position and contiguity.
     */
    private void setActiveActions() {
        boolean enabled = table.getSelectedRowCount() > 0;
        
        if ( table.supportsCCP() ) {
            copyAction.setEnabled(enabled);
            cutAction.setEnabled(enabled);
            pasteAction.setEnabled( clipboard.isDataFlavorAvailable(table.getDataFlavor()) );
        }

        removeRowsAction.setEnabled(enabled);
        int rows[] = table.getSelectedRows();
        // No selection: nothing can be moved.
        if ( rows.length == 0 ) {
            moveTopAction.setEnabled(false);
            moveUpAction.setEnabled(false);
            moveDownAction.setEnabled(false);
            moveBottomAction.setEnabled(false);
        } else if ( rows.length == 1 ) {
            moveTopAction.setEnabled(rows[0] != 0);
            moveUpAction.setEnabled(rows[0] != 0);
            moveDownAction.setEnabled(rows[0] != table.getRowCount() - 1);
            moveBottomAction.setEnabled(rows[0] != table.getRowCount() - 1);
        } else {
            // do not move region if it is not continuous
            moveTopAction.setEnabled(true);
            moveBottomAction.setEnabled(true);
            
            // Checks contiguity on the ascending indices from getSelectedRows. For rows {1, 3}, 1
            // is not 3 - 1, so up and down are disabled while top and bottom stay enabled.
            int prev = rows[0];
            for ( int i = 1; i < rows.length; i++ ) {
                if ( prev != rows[i] - 1 ) {
                    moveUpAction.setEnabled(false);
                    moveDownAction.setEnabled(false);
                    return;
                }
                prev = rows[i];
            }
            
            // For a contiguous block, only its ends matter. With rows {2, 3, 4} in a 6-row table,
            // 2 is not 0 and 4 is not 5, so all four moves are enabled.
            boolean topRows = rows[0] != 0;
            moveTopAction.setEnabled(topRows);
            moveUpAction.setEnabled(topRows);
            boolean bottomRows = rows[rows.length - 1] != table.getRowCount() - 1;
            moveDownAction.setEnabled(bottomRows);
            moveBottomAction.setEnabled(bottomRows);
        }
        
        syntaxCheckAction.setEnabled(true);
        addRowAction.setEnabled(true);
    }    
    
    /**
     * Turns off every action, clipboard ones only when the table supports CCP; the table invokes
     * this through the action passed to its constructor.
     */
    private void disableAllActions() {
        syntaxCheckAction.setEnabled(false);
        addRowAction.setEnabled(false);
        removeRowsAction.setEnabled(false);
        moveTopAction.setEnabled(false);
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        moveBottomAction.setEnabled(false);
        if ( table.supportsCCP() ) {
            cutAction.setEnabled(false);
            copyAction.setEnabled(false);
            pasteAction.setEnabled(false);
        }
    }
    
    /**
     * Opens the modal editor and blocks until it closes. Returns the edited list when the dialog
     * ends with OK, whether from the OK button or from committing a cell edit, and null otherwise.
     */
    public static List<String> edit( RBProject project, BACnetMultistateObject bacnetMultistateObject ) {
        if ( dialog == null ) {
            dialog = new StatesEditorDialog();
        }
        dialog.init(project, bacnetMultistateObject);
        
        // A new window is made each call from the shared descriptor; the stored reference lets the
        // cell editor listener close it.
        currentDialog = DialogDisplayer.getDefault().createDialog(dialog.dialogDescriptor);
        currentDialog.setVisible( true );
        
        // Any other descriptor value, such as cancel or closing the window, yields null, so the
        // caller keeps its existing states.
        return dialog.dialogDescriptor.getValue() == DialogDescriptor.OK_OPTION ? dialog.result : null;
    }    
    
    /**
     * Proxy for CCP actions.
     */
    private class CCPAction extends AbstractAction {

        private final TransferActionListener ccpAction;

        public CCPAction( String name, TransferActionListener ccpAction ) {
            super(name);
            this.ccpAction = ccpAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The event is re-created with the table as its source, keeping the original id and
            // action command, so the listener works on the table rather than on the menu item that
            // fired.
            ccpAction.actionPerformed(new ActionEvent(table, e.getID(), e.getActionCommand()));
        }
    }
    
    /**
     * Form components created in initComponents; the buttons and popup items get their actions in
     * initActions.
     */
    private javax.swing.JButton addButton;
    private javax.swing.JButton checkButton;
    private javax.swing.JMenuItem copyPopUp;
    private javax.swing.JMenuItem cutPopUp;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JButton moveBottomButton;
    private javax.swing.JButton moveDownButton;
    private javax.swing.JButton moveTopButton;
    private javax.swing.JButton moveUpButton;
    private javax.swing.JMenuItem pastePopUp;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JButton removeButton;
    private javax.swing.JScrollPane tableScrollPane;
    private javax.swing.JToolBar toolbar;
}
