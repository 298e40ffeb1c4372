/*
 * Hosts a NetBeans window that edits one project node as a Swing table chosen by the node's type.
 * For rings and elements nodes a fixed left-hand table is added, whose columns stay visible while
 * the main table scrolls sideways. init finds the project from the node id's path, builds the
 * matching table, then calls initTable for layout and listeners and initShortcuts for key
 * bindings; all three depend on the Action objects that initActions creates first. Toolbar
 * buttons, popup items and key bindings share those actions, and setActiveActions and
 * disableAllActions switch them on and off from selection, filters, sorters and clipboard content.
 * Edits are reported to the project as undoable steps through cellsUpdated and
 * rowsInsertedAndUpdated, and table model events mark the node and the window title as modified.
 */
package com.velvefen.rbtool.project.nodes.editors;

import com.velvefen.rbtool.core.gui.components.RowHeaderTable;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.rbtool.profiles.model.Profile;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.alarms.AlarmsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.binary.BACnetBinaryObjectsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.devices.BACnetDevicesEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.elements.BACnetElementsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.elements.BACnetElementsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.multistate.BACnetMultistateObjectsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.elements.AddUnitDialog;
import com.velvefen.rbtool.project.nodes.editors.elements.ElementsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.elements.FixedElementsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.gateways.GatewaysEditorTable;
import com.velvefen.rbtool.project.nodes.editors.rings.FixedRingsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.rings.RingsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.ringviews.RingViewsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TransferActionListener;
import com.velvefen.rbtool.project.nodes.editors.table.columns.ColumnControlsButton;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.CellUpdate;
import com.velvefen.rbtool.project.nodes.editors.users.UsersEditorTable;
import com.velvefen.rbtool.project.nodes.editors.zones.ZonesEditorTable;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.bacnet.BACnetElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar.Separator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.table.TableColumnExt;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.ProjectManager;
import org.openide.awt.Mnemonics;
import org.openide.awt.ToolbarWithOverflow;
import org.openide.awt.UndoRedo;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.Pair;
import org.openide.util.RequestProcessor;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Registers the window with the NetBeans window system under a fixed id. PERSISTENCE_ONLY_OPENED
 * means the window is saved across sessions only while it is open, and that saved state is what
 * writeExternal and readExternal handle.
 */
@TopComponent.Description(
        preferredID = "NodeEditorTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED
)
public final class NodeEditorTopComponent extends CloneableTopComponent implements PropertyChangeListener {
    /**
     * A single static queue shared by every editor window; syntax checks are posted here so they
     * run off the event dispatch thread.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(NodeEditorTopComponent.class);
    /**
     * Icon folder inside the module's resources. initComponents prefixes it with a slash for
     * Class.getResource, while ImageUtilities.loadImageIcon in initActions takes it as is.
     */
    private static final String toolbarPath = "com/velvefen/rbtool/project/nodes/editors/icons/";
    /**
     * Identifies the edited node. Its type selects the table class, the visible buttons and some
     * per-type rules (the rings row limit, element removal checks). writeExternal saves it so the
     * window can be rebuilt later.
     */
    private NodeId nodeId;
    /**
     * Resolved from the node id's project path in init. Supplies the undo/redo manager, the active
     * profile, the modified flag and the calls that record edits.
     */
    private RBProject project;
    /**
     * Local lookup content, merged with the project's lookup in init. It holds this window's
     * action map and the node id.
     */
    private final InstanceContent instanceContent;

    /**
     * The system clipboard, used for tab-separated cell text and for the row-level transfer
     * flavor. The flavor listener and the enable checks read it on each change.
     */
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    /**
     * Kept in a field so componentClosed can remove the same listener instance that initCCP added
     * to the clipboard.
     */
    private FlavorListener flavorListener;

    /**
     * Each action is shared by a toolbar button, a popup item and key bindings where present, so
     * enabling or disabling it affects every control wired to it.
     */
    private Action syntaxCheckAction;
    private Action setColumnWidthsAction;
    private Action addRowAction;
    private Action removeRowsAction;
    private Action moveTopAction;
    private Action moveUpAction;
    private Action moveDownAction;
    private Action moveBottomAction;
    private Action excelCopyAction;
    private Action excelCutAction;
    private Action excelPasteAction;
    private Action clearAction;

    private Action addColumnAction;
    private Action removeColumnAction;
    private Action renameColumnAction;
    private Action moveHomeAction;
    private Action moveLeftAction;
    private Action moveRightAction;
    private Action moveEndAction;
    private Action autosetInstanceIdsAction;

    private Action sortAction;
    private Action addElementAction;
    private Action removeElementAction;
    private Action addUnitAction;
    private Action removeUnitAction;

    private Action clearFiltersAction;
    private Action cutRowsAction;
    private Action copyRowsAction;
    private Action pasteRowsAction;
    private Action saveAction;


    /**
     * Present only for rings and elements nodes and null for all others, which is why nearly every
     * method checks it first. In combined column numbering, fixed columns come first and main
     * columns follow, offset by the fixed column count.
     */
    private AbstractEditorTable fixedTable;
    /**
     * Main editable table, assigned in init by the node-type switch. Its model is the one passed
     * to the project when edits are recorded, including edits made in fixed columns.
     */
    private AbstractEditorTable table;
    private JButton addColumnButton;
    private JButton addElementButton;
    private JButton addRowButton;
    private JButton addUnitButton;
    private JButton autosetInstanceIdsButton;
    private JButton clearButton;
    private JButton clearFiltersButton;
    private JMenuItem copyRowsPopUp;
    private JMenuItem cutRowsPopUp;
    private Separator elemSeparator;
    private JMenuItem excelCopyPopUp;
    private JMenuItem excelCutPopUp;
    private JMenuItem excelPastePopUp;
    private Separator jSeparator1;
    private Separator jSeparator2;
    private Separator jSeparator3;
    private Separator jSeparator4;
    private Separator jSeparator5;
    private Separator jSeparator6;
    private JPopupMenu.Separator jSeparator7;
    private JButton moveBottomButton;
    private JButton moveDownButton;
    private JButton moveTopButton;
    private JButton moveUpButton;
    private JMenuItem pasteRowsPopUp;
    private JButton removeColumnButton;
    private JButton removeElementButton;
    private JButton removeRowsButton;
    private JButton removeUnitButton;
    private JButton renameColumnButton;
    private JButton setColumnWidthsButton;
    private JButton sortButton;
    private JButton syntaxCheckButton;
    private JPopupMenu tablePopupMenu;
    private JScrollPane tableScrollPane;
    private javax.swing.JToolBar toolbar;
    private Separator unitSeparator;

    /**
     * No-arg constructor that the window system uses on restore; readExternal then supplies the
     * node id and calls init. The action map enters the lookup content here, before init merges
     * that content into the window's lookup.
     */
    private NodeEditorTopComponent() {
        initComponents();
        this.instanceContent = new InstanceContent();
        this.instanceContent.add(getActionMap());
    }

    /**
     * Normal way to open an editor: builds the Swing components, then runs the full node-specific
     * setup in init.
     */
    public NodeEditorTopComponent(NodeId nodeId) {
        this();
        this.init(nodeId);
    }

    /**
     * Builds the popup menu and the toolbar with icon-only buttons; actions are attached later in
     * initActions through Utils.setupToolbarButton. Toolbar order matters: hideEditButtons hides
     * every component from index 4 onward, which leaves only the syntax check button, its
     * separator, the column width button and the clear filters button. Inserting a component
     * before index 4 would change what stays visible for tables without copy/paste.
     */
    private void initComponents() {
        tablePopupMenu = new javax.swing.JPopupMenu();
        excelCopyPopUp = new JMenuItem();
        excelCutPopUp = new JMenuItem();
        excelPastePopUp = new JMenuItem();
        jSeparator7 = new javax.swing.JPopupMenu.Separator();
        copyRowsPopUp = new JMenuItem();
        cutRowsPopUp = new JMenuItem();
        pasteRowsPopUp = new JMenuItem();
        tableScrollPane = new JScrollPane();
        toolbar = new ToolbarWithOverflow();
        syntaxCheckButton = new JButton();
        jSeparator2 = new Separator();
        setColumnWidthsButton = new JButton();
        clearFiltersButton = new JButton();
        jSeparator4 = new Separator();
        addUnitButton = new JButton();
        removeUnitButton = new JButton();
        unitSeparator = new Separator();
        addElementButton = new JButton();
        removeElementButton = new JButton();
        elemSeparator = new Separator();
        addRowButton = new JButton();
        removeRowsButton = new JButton();
        jSeparator3 = new Separator();
        addColumnButton = new JButton();
        removeColumnButton = new JButton();
        renameColumnButton = new JButton();
        jSeparator1 = new Separator();
        clearButton = new JButton();
        jSeparator6 = new Separator();
        moveTopButton = new JButton();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        moveBottomButton = new JButton();
        jSeparator5 = new Separator();
        autosetInstanceIdsButton = new JButton();
        sortButton = new JButton();

        // Only popupMenuWillBecomeVisible does anything. It refreshes the row copy, cut and paste
        // items just before the menu appears, because the clipboard or the filters may have
        // changed since the last selection event.
        tablePopupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                tablePopupMenuPopupMenuWillBecomeVisible(evt);
            }
        });

        // The three cell-text items use Ctrl+C, Ctrl+X and Ctrl+V. The same letters are bound to
        // the excel actions in initShortcuts, and initCCPExcel later replaces each item's action.
        excelCopyPopUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        Mnemonics.setLocalizedText(
                excelCopyPopUp,
                NbBundle.getMessage(NodeEditorTopComponent.class, "NodeEditorTopComponent.excelCopyPopUp.text")
        );
        tablePopupMenu.add(excelCopyPopUp);

        excelCutPopUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        Mnemonics.setLocalizedText(
                excelCutPopUp,
                NbBundle.getMessage(NodeEditorTopComponent.class, "NodeEditorTopComponent.excelCutPopUp.text")
        );
        tablePopupMenu.add(excelCutPopUp);

        excelPastePopUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        Mnemonics.setLocalizedText(
                excelPastePopUp,
                NbBundle.getMessage(NodeEditorTopComponent.class, "NodeEditorTopComponent.excelPastePopUp.text")
        );
        tablePopupMenu.add(excelPastePopUp);
        tablePopupMenu.add(jSeparator7);

        // The row-level items add Shift to the same letters. initCCP reads these accelerators back
        // from the menu items to build its input-map entries, so changing a keystroke here also
        // changes the binding.
        copyRowsPopUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
        Mnemonics.setLocalizedText(
                copyRowsPopUp,
                NbBundle.getMessage(NodeEditorTopComponent.class, "NodeEditorTopComponent.copyRowsPopUp.text")
        );
        tablePopupMenu.add(copyRowsPopUp);

        cutRowsPopUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
        Mnemonics.setLocalizedText(
                cutRowsPopUp,
                NbBundle.getMessage(NodeEditorTopComponent.class, "NodeEditorTopComponent.cutRowsPopUp.text")
        );
        tablePopupMenu.add(cutRowsPopUp);

        pasteRowsPopUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
        Mnemonics.setLocalizedText(
                pasteRowsPopUp,
                NbBundle.getMessage(NodeEditorTopComponent.class, "NodeEditorTopComponent.pasteRowsPopUp.text")
        );
        tablePopupMenu.add(pasteRowsPopUp);

        setLayout(new java.awt.BorderLayout());

        // The vertical scroll bar is always shown, so the viewport keeps the same width whether or
        // not the rows fill it.
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // A click on empty scroll-pane space outside the tables ends any cell edit and clears the
        // selection in both tables. The selection listeners then recompute the actions.
        tableScrollPane.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tableScrollPaneMouseClicked(evt);
            }
        });
        add(tableScrollPane, java.awt.BorderLayout.CENTER);

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        // Icons are loaded with Class.getResource. A missing file returns null, and the ImageIcon
        // constructor then throws, so each icon must exist under toolbarPath.
        syntaxCheckButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"check.gif")));
        syntaxCheckButton.setFocusable(false);
        syntaxCheckButton.setHorizontalTextPosition(SwingConstants.CENTER);
        syntaxCheckButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(syntaxCheckButton);
        toolbar.add(jSeparator2);

        setColumnWidthsButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"resize.png")));
        setColumnWidthsButton.setFocusable(false);
        setColumnWidthsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        setColumnWidthsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(setColumnWidthsButton);

        clearFiltersButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"funnel_delete.png")));
        clearFiltersButton.setFocusable(false);
        clearFiltersButton.setHorizontalTextPosition(SwingConstants.CENTER);
        clearFiltersButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(clearFiltersButton);
        toolbar.add(jSeparator4);

        // The unit and element buttons and their separators are created for every node type.
        // initTable makes them visible only for elements nodes.
        addUnitButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"add-unit.png"))); // NOI18N
        addUnitButton.setToolTipText("");
        addUnitButton.setFocusable(false);
        addUnitButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addUnitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(addUnitButton);

        removeUnitButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"remove-unit.png"))); // NOI18N
        removeUnitButton.setToolTipText("");
        removeUnitButton.setFocusable(false);
        removeUnitButton.setHorizontalTextPosition(SwingConstants.CENTER);
        removeUnitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(removeUnitButton);
        toolbar.add(unitSeparator);

        addElementButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"add-element.png")));
        addElementButton.setToolTipText("");
        addElementButton.setFocusable(false);
        addElementButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addElementButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(addElementButton);

        removeElementButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"remove-element.png")));
        removeElementButton.setToolTipText("");
        removeElementButton.setFocusable(false);
        removeElementButton.setHorizontalTextPosition(SwingConstants.CENTER);
        removeElementButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(removeElementButton);
        toolbar.add(elemSeparator);

        // Row buttons. Their actions are enabled or disabled by setActiveActions; addRow also
        // follows the rings row limit.
        addRowButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"add-row.gif")));
        addRowButton.setFocusable(false);
        addRowButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addRowButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(addRowButton);

        removeRowsButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"remove-row.png")));
        removeRowsButton.setFocusable(false);
        removeRowsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        removeRowsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(removeRowsButton);
        toolbar.add(jSeparator3);

        // Column buttons. Their actions are re-enabled on every setActiveActions call and are
        // disabled only by disableAllActions.
        addColumnButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"add-column.png")));
        addColumnButton.setFocusable(false);
        addColumnButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addColumnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(addColumnButton);

        removeColumnButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"remove-column.png")));
        removeColumnButton.setFocusable(false);
        removeColumnButton.setHorizontalTextPosition(SwingConstants.CENTER);
        removeColumnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(removeColumnButton);

        renameColumnButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"rename-column.png")));
        renameColumnButton.setFocusable(false);
        renameColumnButton.setHorizontalTextPosition(SwingConstants.CENTER);
        renameColumnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(renameColumnButton);
        toolbar.add(jSeparator1);

        // Clear button. initTable shows it explicitly for BACnet elements and devices; for tables
        // without copy/paste, hideEditButtons hides it.
        clearButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"clear.png")));
        clearButton.setFocusable(false);
        clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
        clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(clearButton);
        toolbar.add(jSeparator6);

        // Move buttons. setActiveActions enables them only for an unfiltered, unsorted main table
        // with a selection that has room to move in that direction.
        moveTopButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"go-top.png")));
        moveTopButton.setFocusable(false);
        moveTopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveTopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(moveTopButton);

        moveUpButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"go-up.png")));
        moveUpButton.setFocusable(false);
        moveUpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveUpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(moveUpButton);

        moveDownButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"go-down.png")));
        moveDownButton.setFocusable(false);
        moveDownButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveDownButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(moveDownButton);

        moveBottomButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"go-bottom.png")));
        moveBottomButton.setFocusable(false);
        moveBottomButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveBottomButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(moveBottomButton);
        toolbar.add(jSeparator5);

        // The instance-id and sort buttons follow jSeparator5. initTable shows the instance-id
        // button only for BACnet elements and the sort button only for elements nodes.
        autosetInstanceIdsButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"setInstanceIds.png")));
        autosetInstanceIdsButton.setFocusable(false);
        autosetInstanceIdsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        autosetInstanceIdsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(autosetInstanceIdsButton);

        sortButton.setIcon(new ImageIcon(this.getClass().getResource("/"+toolbarPath+"sort.png"))); // NOI18N
        sortButton.setFocusable(false);
        sortButton.setHorizontalTextPosition(SwingConstants.CENTER);
        sortButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(sortButton);

        // The toolbar goes to BorderLayout.NORTH and the scroll pane to CENTER, so the table takes
        // all remaining space.
        add(toolbar, java.awt.BorderLayout.NORTH);
    }

    /**
     * stopCellEditing runs before clearSelection in each table, so any open editor is closed
     * before the selection is dropped. The fixed table is handled only when it exists.
     */
    private void tableScrollPaneMouseClicked(MouseEvent evt) {
        this.table.stopCellEditing();
        this.table.clearSelection();

        if(fixedTable != null){
            this.fixedTable.stopCellEditing();
            this.fixedTable.clearSelection();
        }
    }

    /**
     * Row copy needs a selected row in the main table only, and row cut also needs no active
     * filter. Row paste ignores the selection but needs no filter and clipboard data in the
     * table's own row flavor.
     */
    private void tablePopupMenuPopupMenuWillBecomeVisible(PopupMenuEvent evt) {
        boolean enabled = this.table.getSelectedRowCount() > 0;

        this.copyRowsAction.setEnabled(enabled);
        this.cutRowsAction.setEnabled(enabled && !this.table.hasActiveFilters());
        this.pasteRowsAction.setEnabled(!this.table.hasActiveFilters() && this.clipboard.isDataFlavorAvailable(this.table.getDataFlavor()));
    }

    /**
     * Full node-specific setup. It is called by the public constructor and again by readExternal
     * after a restore. Order matters: actions must exist before the tables are built, because the
     * RINGS case and initTable both use them. initShortcuts then reads their accelerators.
     */
    private void init(NodeId nodeId){
        this.nodeId = nodeId;
        this.instanceContent.add(nodeId);

        // Must run before the table switch below, since the RINGS case disables addRowAction and
        // the tables receive the disable callback.
        initActions();

        try{
            // A missing project directory or unknown project throws RuntimeException, which the
            // catch below does not handle, so it reaches the caller. IOException and
            // IllegalArgumentException from the project lookup are only logged.
            FileObject projectDir = FileUtil.toFileObject(new File(nodeId.getProjectPath()));
            if(projectDir == null) throw new RuntimeException("Project directory does not exists!");
            this.project = (RBProject)ProjectManager.getDefault().findProject(projectDir);
            if(this.project == null) throw new RuntimeException("Project not found!");
            // Registered through WeakListeners, so the project references this window only weakly.
            // propertyChange then keeps the title and tooltip current.
            this.project.addPropertyChangeListener(WeakListeners.propertyChange(this,this.project));
            // Merges the project's lookup with the local content, so context actions see both the
            // project and this window's action map and node id.
            this.associateLookup(new ProxyLookup(project.getLookup(), new AbstractLookup(instanceContent)));
        }catch (IOException | IllegalArgumentException ex){
            Exceptions.printStackTrace(ex);
        }

        // Title, icon and tooltip are Swing state, so they are set directly on the event thread or
        // posted with invokeLater otherwise. A restore through readExternal can arrive off the
        // event thread. A bold HTML name marks a node the project already reports as modified.
        if(SwingUtilities.isEventDispatchThread()) {

            setName(nodeId.getDisplayName());

            if (project.isModified(nodeId)) {
                setHtmlDisplayName("<html><b>" + nodeId.getDisplayName());
            } else {
                setHtmlDisplayName(nodeId.getDisplayName());
            }
            setIcon(ImageUtilities.loadImage(nodeId.getIconPath()));
            // Tooltip: the node name, then the project name in grey brackets. propertyChange
            // rebuilds it when the project is renamed.
            setToolTipText("<html>" + nodeId.getDisplayName() + " <font color='AAAAAA'>["+project.getProjectName()+"]</font>");
        }else{
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {

                    NodeEditorTopComponent.this.setName(nodeId.getDisplayName());

                    if (NodeEditorTopComponent.this.project.isModified(nodeId)) {
                        NodeEditorTopComponent.this.setHtmlDisplayName("<html><b>" + nodeId.getDisplayName());
                    } else {
                        NodeEditorTopComponent.this.setHtmlDisplayName(nodeId.getDisplayName());
                    }
                    NodeEditorTopComponent.this.setIcon(ImageUtilities.loadImage(nodeId.getIconPath()));
                    NodeEditorTopComponent.this.setToolTipText("<html>" + nodeId.getDisplayName() + " <font color='AAAAAA'>[" + NodeEditorTopComponent.this.project.getProjectName() + "]</font>");
                }
            });
        }

        // Passed to every table; when a table fires it, every action is turned off through
        // disableAllActions.
        AbstractAction disableActionsAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                disableAllActions();
            }
        };

        // The node type picks the table class. Only RINGS and ELEMENTS also create a fixed table,
        // which receives the main table so the two can be linked.
        switch (nodeId.getType()){
            case RINGS: {
                this.table = new RingsEditorTable(this.project, disableActionsAction);
                this.fixedTable = new FixedRingsEditorTable(this.project, disableActionsAction, this.table);
                // The add-row action is disabled once a rings table has 16 rows. addRowAction
                // checks the same limit after each add.
                if (this.table.getRowCount() >= 16) {
                    this.addRowAction.setEnabled(false);
                }
                break;
            }
            // Elements get a fixed table too. Unit and element actions cast table to
            // ElementsEditorTable, and their buttons and popup items are shown only for this type.
            case ELEMENTS: {
                this.table = new ElementsEditorTable(this.project, disableActionsAction);
                this.fixedTable = new FixedElementsEditorTable(this.project, disableActionsAction, this.table);
                break;
            }
            case ALARMS:{
                this.table = new AlarmsEditorTable(this.project, disableActionsAction);
                break;
            }
            case ZONES:{
                this.table = new ZonesEditorTable(this.project, disableActionsAction);
                break;
            }
            case BACNET_DEVICES: {
                this.table = new BACnetDevicesEditorTable(this.project, disableActionsAction);
                break;
            }
            case BACNET_ELEMENTS: {
                this.table = new BACnetElementsEditorTable(this.project, disableActionsAction);
                break;
            }
            case BACNET_BINARY_OBJECTS: {
                this.table = new BACnetBinaryObjectsEditorTable(this.project, disableActionsAction);
                break;
            }
            case BACNET_MULTISTATE_OBJECTS: {
                this.table = new BACnetMultistateObjectsEditorTable(this.project, disableActionsAction);
                break;
            }
            case RINGVIEWS: {
                this.table = new RingViewsEditorTable(this.project, disableActionsAction);
                break;
            }
            case GATEWAYS: {
                this.table = new GatewaysEditorTable(this.project, disableActionsAction);
                break;
            }
            case USERS:{
                this.table = new UsersEditorTable(this.project, disableActionsAction);
                break;
            }
        }

        // initTable must run before initShortcuts, because initShortcutsForTable binds keys in the
        // maps of the tables that initTable has just set up.
        initTable();
        initShortcuts();

        // Nothing is selected yet, so every selection-dependent action starts disabled. The
        // selection and editor listeners in initTable re-enable them through setActiveActions.
        this.removeRowsAction.setEnabled(false);
        this.removeUnitAction.setEnabled(false);
        this.removeElementAction.setEnabled(false);
        this.moveTopAction.setEnabled(false);
        this.moveUpAction.setEnabled(false);
        this.moveDownAction.setEnabled(false);
        this.moveBottomAction.setEnabled(false);
        this.clearAction.setEnabled(false);
    }

    /**
     * Used for tables without copy/paste. It hides every toolbar component from index 4 on; for
     * example, on a toolbar of 30 components, indices 4 to 29 are hidden and the first four stay
     * visible.
     */
    private void hideEditButtons() {
        for(int i=4;i<this.toolbar.getComponentCount();++i){
            this.toolbar.getComponentAtIndex(i).setVisible(false);
        }
    }

    /**
     * Creates every Action, sets its accelerator, fills the popup menu by node type and binds the
     * toolbar buttons. Most actions read table and fixedTable only when they run, so creating them
     * before those fields are assigned is fine. An action that is run before setup finishes would
     * see null fields.
     */
    private void initActions(){
        this.syntaxCheckAction = new AbstractAction(Bundle.ACTION_CHECK(), ImageUtilities.loadImageIcon(
                toolbarPath+"check.gif", false)) {

            // A new progress handle is created for each run. The runnable finishes it and
            // re-enables the action on every path, whether or not an error is found.
            private ProgressHandle progressHandle;
            private final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on REQUEST_PROCESSOR. A non-null message gives its column in combined
                    // numbering. If that column is inside the fixed table, the fixed table is
                    // selected; otherwise the column is shifted left by the fixed column count.
                    // For example, with 2 fixed columns, an error in column 5 maps to main column
                    // 3.
                    SyntaxMessage syntaxMessage = table.syntaxCheck(true);
                    if(syntaxMessage != null) {
                        if (fixedTable != null) {
                            if (syntaxMessage.getColumn() < fixedTable.getColumnCount()) {
                                progressHandle.finish();
                                syntaxCheckAction.setEnabled(true);
                                selectRowsWithErrors(fixedTable, syntaxMessage, true);
                                return;
                            } else {
                                // Rebases the column in the message object itself before it is
                                // handed to selectRowsWithErrors for the main table.
                                syntaxMessage.decreaseColumnNum(fixedTable.getColumnCount());
                            }
                        }

                        progressHandle.finish();
                        syntaxCheckAction.setEnabled(true);
                        selectRowsWithErrors(table, syntaxMessage, true);
                    }
                    else {
                        progressHandle.finish();
                        syntaxCheckAction.setEnabled(true);
                        // A null message means the check passed, and an information dialog says
                        // so.
                        DialogUtils.showInformationDialog(Bundle.SYNTAX_CHECK_TITLE(), Bundle.SYNTAX_CHECK_MSG_OK());
                    }
                }
            };

            @Override
            public void actionPerformed(ActionEvent e) {
                this.progressHandle = ProgressHandleFactory.createHandle(Bundle.SYNTAX_CHECK_FOR(nodeId.getDisplayName()));
                this.progressHandle.start();

                // Disabled while the background check runs, so a second check cannot be queued on
                // top of it.
                syntaxCheckAction.setEnabled(false);

                REQUEST_PROCESSOR.post(runnable);
            }
        };
        // Ctrl+Shift+E. initShortcuts and initShortcutsForTable read this value back, so changing
        // it here moves every binding for this action.
        this.syntaxCheckAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));

        this.setColumnWidthsAction = new AbstractAction(Bundle.ACTION_COL_WIDTH(), ImageUtilities.loadImageIcon(
                toolbarPath+"resize.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Recomputes column widths in both tables, fixed table first when present.
                if(fixedTable != null) fixedTable.updateColumnWidths();
                table.updateColumnWidths();
            }
        };
        this.setColumnWidthsAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));

        this.clearFiltersAction = new AbstractAction(Bundle.ACTION_CLEAR_FILTERS(), ImageUtilities.loadImageIcon(
                toolbarPath+"funnel_delete.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Filters live on the main table only. The propertyActiveFilters listener in
                // initTable refreshes the fixed table and the action states after this call.
                table.clearAllFilters();
            }
        };

        this.addRowAction = new AbstractAction(Bundle.ACTION_ADD_ROW(), ImageUtilities.loadImageIcon(
                toolbarPath+"add-row.gif", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // After rows are removed, only setActiveActions can turn the action back on, and
                // it does so on the next selection change.
                NodeEditorTopComponent.this.table.addRow();
                if(nodeId.getType() == NodeId.NodeType.RINGS && table.getRowCount() >= 16){
                    NodeEditorTopComponent.this.addRowAction.setEnabled(false);
                }
            }
        };
        this.addRowAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK));

        this.removeRowsAction = new AbstractAction(Bundle.ACTION_REMOVE_ROW(), ImageUtilities.loadImageIcon(
                toolbarPath+"remove-row.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Rings removal asks for a warning confirmation and passes false to removeRows;
                // every other type passes true directly. For elements, only the element in the
                // first selected row is checked. Nothing is removed if it belongs to a star-bus
                // ring or has device type 23 or 24, even when other selected rows would pass.
                if(nodeId.getType() == NodeId.NodeType.RINGS) {
                    if (DialogUtils.showOkCancelWarningDialog(Bundle.CONFIRM_RINGS_REMOVAL())) {
                        table.removeRows(false);
                    }
                }else if(nodeId.getType() == NodeId.NodeType.ELEMENTS) {
                    // The selected view row index goes straight to getValue. The first selected
                    // row decides for the whole removal.
                    Element el = (Element) NodeEditorTopComponent.this.table.getValue(NodeEditorTopComponent.this.table.getSelectedRow());
                    if(el.getRing() != null && RingTypes.isStarBusRing(el.getRing().getCpuType())){
                        return;
                    }
                    if(el.getDeviceType() == 23 || el.getDeviceType() == 24){
                        return;
                    }
                    table.removeRows(true);
                }else{
                    table.removeRows(true);
                }
            }
        };
        // Ctrl+Delete removes rows. Plain Delete is a separate key, bound to clearAction for
        // clearing cells.
        this.removeRowsAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK));

        this.moveTopAction = new AbstractAction(Bundle.ACTION_MOVE_TOP(), ImageUtilities.loadImageIcon(
                toolbarPath+"go-top.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                NodeEditorTopComponent.this.table.moveTop();
            }
        };
        // Ctrl+Shift+Up and Ctrl+Shift+Down jump to the ends; Ctrl+Up and Ctrl+Down move one step.
        // setActiveActions enables each pair only when the selection is not already at that edge.
        this.moveTopAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));

        this.moveUpAction = new AbstractAction(Bundle.ACTION_MOVE_UP(), ImageUtilities.loadImageIcon(
                toolbarPath+"go-up.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                NodeEditorTopComponent.this.table.moveUp();
            }
        };
        this.moveUpAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));

        this.moveDownAction = new AbstractAction(Bundle.ACTION_MOVE_DOWN(), ImageUtilities.loadImageIcon(
                toolbarPath+"go-down.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                NodeEditorTopComponent.this.table.moveDown();
            }
        };
        this.moveDownAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK));

        this.moveBottomAction = new AbstractAction(Bundle.ACTION_MOVE_BOTTOM(), ImageUtilities.loadImageIcon(
                toolbarPath+"go-bottom.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                NodeEditorTopComponent.this.table.moveBottom();
            }
        };
        this.moveBottomAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));

        this.addColumnAction = new AbstractAction(Bundle.ACTION_ADD_COLUMN(), ImageUtilities.loadImageIcon(
                toolbarPath+"add-column.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes the fixed table's first column name when a fixed table exists, and null
                // otherwise. addColumn decides what to do with it.
                NodeEditorTopComponent.this.table.addColumn(fixedTable != null ? fixedTable.getColumnName(0) : null);
            }
        };
        this.addColumnAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));

        this.removeColumnAction = new AbstractAction(Bundle.ACTION_REMOVE_COLUMN(), ImageUtilities.loadImageIcon(
                toolbarPath+"remove-column.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                NodeEditorTopComponent.this.table.removeColumn();
            }
        };
        this.removeColumnAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));

        this.renameColumnAction = new AbstractAction(Bundle.ACTION_RENAME_COLUMN(), ImageUtilities.loadImageIcon(
                toolbarPath+"rename-column.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                NodeEditorTopComponent.this.table.renameColumn();
            }
        };

        // Ctrl+R renames a column. It is bound on the window and on each table, like add and
        // remove column.
        this.renameColumnAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));

        // Copies the selection as tab-separated text under a wait cursor. finally restores the
        // cursor even if copying throws, and any exception is only logged.
        this.excelCopyAction =new AbstractAction(Bundle.ACTION_EXCEL_COPY(), ImageUtilities.loadImageIcon("org/openide/resources/actions/copy.gif", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    copySelectedCellsToClipboard();
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    WindowManager.getDefault().getMainWindow().setCursor(Cursor.getDefaultCursor());
                }
            }
        };
        this.excelCopyAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));

        this.excelCutAction = new AbstractAction(Bundle.ACTION_EXCEL_CUT(), ImageUtilities.loadImageIcon("org/openide/resources/actions/cut.gif", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    System.out.println("Trying to Cut for Excel");

                    // A cut is a copy followed by setting every selected cell to an empty string.
                    // The resulting CellUpdates are recorded as one undo step named after the
                    // action.
                    copySelectedCellsToClipboard();
                    int[] selectedRows;
                    int[] selectedColumns;

                    int numRows = table.getSelectedRowCount();
                    selectedRows = table.getSelectedRows();
                    int numColumns;

                    // Selected columns are concatenated, fixed ones first, each kept in its own
                    // table's numbering. In the loop, position j goes to the fixed table while j
                    // is below the fixed selected-column count, and to the main table otherwise.
                    // For example, fixed {0} plus main {1,2} gives {0,1,2}, with j=0 on the fixed
                    // table and j=1 and j=2 on the main table.
                    if (fixedTable != null) {
                        numColumns = fixedTable.getSelectedColumnCount() + table.getSelectedColumnCount();
                        selectedColumns = new int[numColumns];
                        int i = 0;
                        for (int selectedCol : fixedTable.getSelectedColumns()) {
                            selectedColumns[i] = selectedCol;
                            i++;
                        }

                        for (int selectedCol : table.getSelectedColumns()) {
                            selectedColumns[i] = selectedCol;
                            i++;
                        }
                    } else {
                        numColumns = table.getSelectedColumnCount();

                        selectedColumns = table.getSelectedColumns();
                    }

                    // Sized for one update per selected cell. Rows come from the main table's
                    // selection only. Null results from setAppropriateObjectValue are left out.
                    List<CellUpdate> cellUpdates = new ArrayList<>(numRows*numColumns);

                    for (int i = 0; i < numRows; i++) {
                        for (int j = 0; j < numColumns; j++) {
                            CellUpdate cellUpdate;

                            if (fixedTable != null) {
                                int numFixCol = fixedTable.getSelectedColumnCount();
                                if (numFixCol > j) {
                                    cellUpdate = fixedTable.setAppropriateObjectValue("", selectedRows[i], selectedColumns[j]);
                                } else {
                                    cellUpdate = table.setAppropriateObjectValue("", selectedRows[i], selectedColumns[j]);
                                }
                            } else {
                                cellUpdate = table.setAppropriateObjectValue("", selectedRows[i], selectedColumns[j]);
                            }
                            if(cellUpdate != null) {
                                cellUpdates.add(cellUpdate);
                            }
                        }
                    }

                    // Every update, including those from fixed-table cells, is reported against
                    // the main table's model in a single cellsUpdated call.
                    project.cellsUpdated(table.getModel(), cellUpdates, Bundle.ACTION_EXCEL_CUT());
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                } finally {
                    WindowManager.getDefault().getMainWindow().setCursor(Cursor.getDefaultCursor());
                }
            }
        };
        this.excelCutAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));

        this.excelPasteAction = new AbstractAction(Bundle.ACTION_EXCEL_PASTE(), ImageUtilities.loadImageIcon("org/openide/resources/actions/paste.gif", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Only plain text is pasted; without it the action returns at once, and
                    // finally still restores the cursor.
                    if(!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)){
                        return;
                    }

                    int startRow = -1;
                    int startCol = -1;

                    // Lines are split on newline and cells on tab, the same shape
                    // copySelectedCellsToClipboard writes. String.split drops trailing empty
                    // lines. Blank cells are skipped in both passes, so they leave their targets
                    // unchanged.
                    String pasteData = (String) clipboard.getData(DataFlavor.stringFlavor);
                    String[] pasteRows = pasteData.split("\n");

                    // The start cell is taken from whichever table raised the event; the popup's
                    // paste item stands for the table the popup was opened on. Any source other
                    // than the fixed table pastes into the main table.
                    Object source = e.getSource() == excelPastePopUp ? tablePopupMenu.getInvoker() : e.getSource();
                    // Indexing [0] requires at least one selected row and column in the chosen
                    // table; with no selection it throws, and that exception is not among those
                    // this method catches.
                    if (fixedTable != null) {
                        if (source != fixedTable) {
                            startRow = table.getSelectedRows()[0];
                            startCol = table.getSelectedColumns()[0];
                        } else {
                            startRow = fixedTable.getSelectedRows()[0];
                            startCol = fixedTable.getSelectedColumns()[0];
                        }
                    } else {
                        startRow = table.getSelectedRows()[0];
                        startCol = table.getSelectedColumns()[0];
                    }

                    if (startRow == -1 || startCol == -1) {
                        return;
                    }

                    // First pass only looks for overwrites. For each non-blank pasted value that
                    // lands on an existing row, it reads the target cell's current text. Empty,
                    // true, false and Empty (any case) count as free; any other text triggers one
                    // confirmation. Confirming leaves both loops and goes on to write; cancelling
                    // aborts the whole paste. Lines past the last row are not checked because they
                    // will be appended.
                    l1:
                    for (int i = 0; i < pasteRows.length; i++) {
                        String rowstring = pasteRows[i];

                        if (startRow + i < table.getRowCount()) {
                            String[] columnValues = rowstring.split("\t");
                            for (int j = 0; j < columnValues.length; j++) {

                                if (!columnValues[j].trim().equals("")) {

                                    String valueObj = "";

                                    // The fixed table is picked while j is below its
                                    // selected-column count, as in the cut. A target past the main
                                    // table's last column keeps the empty default, so it counts as
                                    // free.
                                    if (fixedTable != null) {
                                        int numFixCol = fixedTable.getSelectedColumnCount();
                                        if (numFixCol > j) {
                                            valueObj = fixedTable.getAppropriateObjectValue(startRow + i, startCol + j);
                                        } else if (table.getColumnCount() > startCol + j) {
                                            valueObj = table.getAppropriateObjectValue(startRow + i, startCol + j);
                                        }
                                    } else if (table.getColumnCount() > startCol + j) {

                                        valueObj = table.getAppropriateObjectValue(startRow + i, startCol + j);
                                    }

                                    if (!valueObj.equals("") && !valueObj.equalsIgnoreCase("false") && !valueObj.equalsIgnoreCase("true") && !valueObj.equalsIgnoreCase("Empty")) {
                                        if (DialogUtils.showOkCancelWarningDialog(Bundle.CONFIRM_OVERWRITE_FIELDS_TITLE(), Bundle.CONFIRM_OVERWRITE_FIELDS())) {
                                            break l1;
                                        } else {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Second pass writes. Updates are collected in order. Each row appended past
                    // the end is recorded as a pair of its index and the new row object, so the
                    // insertion and the edits can be recorded together.
                    List<CellUpdate> cellUpdates = new LinkedList<>();
                    CellUpdate cellUpdate = null;
                    List<Pair> addedIndexValuePairs = new ArrayList<>();

                    // A paste started in the fixed table can spill into the main table. Combined
                    // column c is fixed column c while c is below the fixed column count, and main
                    // column c minus that count after it. For example, with 2 fixed columns, a
                    // three-value line starting at fixed column 1 fills fixed 1, then main 0 and
                    // main 1.
                    if (fixedTable != null) {
                        if (source == fixedTable) {
                            startRow = fixedTable.getSelectedRows()[0];
                            startCol = fixedTable.getSelectedColumns()[0];

                            for (int i = 0; i < pasteRows.length; i++) {
                                String rowstring = pasteRows[i];
                                String[] columnValues = rowstring.split("\t");
                                for (int j = 0; j < columnValues.length; j++) {
                                    String value = columnValues[j];

                                    if (!value.trim().equals("")) {
                                        if (fixedTable.getColumnCount() > startCol + j) {
                                            if (fixedTable.getRowCount() > startRow + i) {
                                                cellUpdate = fixedTable.setAppropriateObjectValue(value, startRow + i, startCol + j);
                                            } else {
                                                // A missing row is appended with addRowToEnd(false)
                                                // and recorded, and the value is then set in it. The
                                                // row count grows after the append, so later cells
                                                // of the same pasted line find the row and are set
                                                // directly.
                                                Object addedRowValue = fixedTable.addRowToEnd(false);
                                                addedIndexValuePairs.add(Pair.of(startRow + i, addedRowValue));
                                                cellUpdate = fixedTable.setAppropriateObjectValue(value, startRow + i, startCol + j);
                                            }
                                        } else if (table.getColumnCount() > startCol + j - fixedTable.getColumnCount()) {

                                            if (table.getRowCount() > startRow + i) {
                                                cellUpdate = table.setAppropriateObjectValue(value, startRow + i, startCol + j - fixedTable.getColumnCount());
                                            } else {
                                                Object addedRowValue = table.addRowToEnd(false);
                                                addedIndexValuePairs.add(Pair.of(startRow + i, addedRowValue));
                                                cellUpdate = table.setAppropriateObjectValue(value, startRow + i, startCol + j - fixedTable.getColumnCount());
                                            }
                                        }

                                        // Prints a trace line to standard output, then moves the
                                        // main table's selection to the row being written so the
                                        // view follows the paste.
                                        System.out.println("Putting " + value + " at row = " + (startRow + i) + " column =" + (startCol + j));
                                        table.changeSelection(startRow + i, startCol, false, false);

                                        // Only non-null updates go into the undo record.
                                        if (cellUpdate != null) {
                                            cellUpdates.add(cellUpdate);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Paste started in the main table: values past its last column are
                            // dropped and never reach the fixed table.
                            startRow = table.getSelectedRows()[0];
                            startCol = table.getSelectedColumns()[0];

                            if (startRow == -1 || startCol == -1) {
                                return;
                            }

                            for (int i = 0; i < pasteRows.length; i++) {
                                String rowstring = pasteRows[i];

                                String[] columnValues = rowstring.split("\t");
                                for (int j = 0; j < columnValues.length; j++) {
                                    String value = columnValues[j];

                                    if (!value.trim().equals("")) {
                                        if (table.getColumnCount() > startCol + j) {

                                            if (table.getRowCount() > startRow + i) {
                                                cellUpdate = table.setAppropriateObjectValue(value, startRow + i, startCol + j);
                                            } else {
                                                Object addedRowValue = table.addRowToEnd(false);
                                                addedIndexValuePairs.add(Pair.of(startRow + i, addedRowValue));
                                                cellUpdate = table.setAppropriateObjectValue(value, startRow + i, startCol + j);
                                            }
                                        }

                                        System.out.println("Putting " + value + " at row = " + (startRow + i) + " column =" + (startCol + j));
                                        table.changeSelection(startRow + i, startCol, false, false);

                                        if(cellUpdate != null) {
                                            cellUpdates.add(cellUpdate);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a fixed table, values map straight onto the main table. Rows are
                        // appended as needed, and values past the last column are dropped.
                        startRow = table.getSelectedRows()[0];
                        startCol = table.getSelectedColumns()[0];

                        if (startRow == -1 || startCol == -1) {
                            return;
                        }

                        for (int i = 0; i < pasteRows.length; i++) {
                            String rowstring = pasteRows[i];
                            String[] columnValues = rowstring.split("\t");

                            for (int j = 0; j < columnValues.length; j++) {
                                String value = columnValues[j];

                                if (!value.trim().equals("")) {
                                    if (table.getColumnCount() > startCol + j) {

                                        if (table.getRowCount() > startRow + i) {
                                            cellUpdate = table.setAppropriateObjectValue(value, startRow + i, startCol + j);
                                        } else {
                                            Object addedRowValue = table.addRowToEnd(false);
                                            addedIndexValuePairs.add(Pair.of(startRow + i, addedRowValue));
                                            cellUpdate = table.setAppropriateObjectValue(value, startRow + i, startCol + j);
                                        }
                                    }

                                    System.out.println("Putting " + value + " at row = " + (startRow + i) + " column =" + (startCol + j));
                                    table.changeSelection(startRow + i, startCol, false, false);

                                    if(cellUpdate != null) {
                                        cellUpdates.add(cellUpdate);
                                    }
                                }
                            }
                        }
                    }

                    // Nothing was changed or appended, so no undo step is recorded.
                    if(cellUpdates.isEmpty() && addedIndexValuePairs.isEmpty()){
                        return;
                    }

                    // With no appended rows, the edits are recorded as one cell-update step.
                    // Otherwise the first and last appended indices bound the inserted range. For
                    // example, pasting 3 lines at row 8 of a 9-row table appends rows 9 and 10, so
                    // the range is 9 to 10.
                    if(addedIndexValuePairs.isEmpty()){
                        project.cellsUpdated(table.getModel(),cellUpdates, Bundle.ACTION_EXCEL_PASTE());
                        return;
                    }

                    int firstRow = (Integer)addedIndexValuePairs.get(0).first();
                    int lastRow = (Integer)addedIndexValuePairs.get(addedIndexValuePairs.size()-1).first();

                    project.rowsInsertedAndUpdated(table.getModel(), firstRow, lastRow, addedIndexValuePairs, cellUpdates, Bundle.ACTION_EXCEL_PASTE());
                } catch (UnsupportedFlavorException | IOException ex) {
                    // If the clipboard owner could not provide its text, a localized error dialog
                    // is shown; other clipboard failures are only logged. Exception types not
                    // listed here are not caught.
                    if (ex.getMessage().equals("Owner failed to convert data")) {
                        JOptionPane.showMessageDialog(null, Bundle.EXCEPTION_CLIPBOARD(), "Exception", JOptionPane.ERROR_MESSAGE);
                    } else {
                        Exceptions.printStackTrace(ex);
                    }
                } finally {
                    WindowManager.getDefault().getMainWindow().setCursor(Cursor.getDefaultCursor());
                }
            }
        };
        this.excelPasteAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

        // Sort, element and unit actions cast table to ElementsEditorTable. Their toolbar buttons
        // are visible only for elements nodes, and the element and unit items are added to the
        // popup only for that type.
        this.sortAction = new AbstractAction(Bundle.ACTION_SORT(),
                ImageUtilities.loadImageIcon(toolbarPath+"sort.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((ElementsEditorTable)table).sort();
            }
        };

        this.addElementAction = new AbstractAction(Bundle.ACTION_ADD_ELEMENT(), ImageUtilities.loadImageIcon(
                toolbarPath+"add-element.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((ElementsEditorTable)table).addElement();
            }
        };

        this.removeElementAction = new AbstractAction(Bundle.ACTION_REMOVE_ELEMENT(), ImageUtilities.loadImageIcon(
                toolbarPath+"remove-element.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((ElementsEditorTable)table).removeElement();
            }
        };

        this.addUnitAction = new AbstractAction(Bundle.ACTION_ADD_UNIT(), ImageUtilities.loadImageIcon(
                toolbarPath+"add-unit.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Requires at least one editable ring that is not a star-bus ring; otherwise an
                // error dialog is shown and nothing happens. With a selected row, the dialog is
                // preset to that element's ring and to the position after its unit. For example,
                // an element on unit 3 proposes position 4. Without a selection, a null ring and
                // position -1 are passed, and a null result adds nothing.
                if(project.getEditableRings().stream().filter(r -> !RingTypes.isStarBusRing(r.getCpuType())).count() == 0){
                    DialogUtils.showErrorDialog(Bundle.ERR_NO_RINGS());
                    return;
                }

                Ring ring = null;
                int position = -1;
                if(table.getSelectedRow()!=-1) {
                    // The view row is converted to a model row before lookup, because sorting or
                    // filtering can reorder the view.
                    Element element = (Element) table.getValue(table.convertRowIndexToModel(NodeEditorTopComponent.this.table.getSelectedRow()));
                    ring = element.getRing();
                    position = element.getUnit() + 1;
                }

                List<Element> elements = AddUnitDialog.showDialog(project,ring,position);

                if(elements != null) {
                    ((ElementsEditorTable) table).addUnit(elements);
                }
            }
        };

        this.removeUnitAction = new AbstractAction(Bundle.ACTION_REMOVE_UNIT(), ImageUtilities.loadImageIcon(
                toolbarPath+"remove-unit.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((ElementsEditorTable)table).removeUnit();
            }
        };

        this.autosetInstanceIdsAction = new AbstractAction(Bundle.ACTION_AUTOSET_INSTANCE_IDS(), ImageUtilities.loadImageIcon(
                toolbarPath + "setInstanceIds.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Gives BACnet elements instance ids that are unique per ring and object type.
                // convertColumnIndexToView returns -1 for a hidden column, so that column is made
                // visible first; setValueAt below needs a view column index.
                int instanceIdColumn = BACnetElementsEditorTableModel.COLUMN_INSTANCE_ID;
                if (NodeEditorTopComponent.this.table.convertColumnIndexToView(instanceIdColumn) == -1) {
                    List<TableColumn> columns = NodeEditorTopComponent.this.table.getColumns(true);
                    for (TableColumn tableColumn : columns) {
                        if (tableColumn.getModelIndex() == instanceIdColumn) {
                            TableColumnExt column = (TableColumnExt)tableColumn;
                            column.setVisible(true);
                            break;
                        }
                    }
                }

                instanceIdColumn = NodeEditorTopComponent.this.table.convertColumnIndexToView(instanceIdColumn);

                // Maps each ring, then each object type, to the instance ids already in use.
                HashMap<Ring, HashMap<Integer, List<Integer>>> usedIds = new HashMap<>();

                // First pass covers every model row, including rows hidden by filters. It records
                // each non-negative id. A later row that repeats an id already recorded for the
                // same ring and type is reset to -1 so the second pass reassigns it. For example,
                // two rows on one ring, both type 3 with id 7: the first keeps 7, the second
                // becomes -1.
                for (int i = 0; i < NodeEditorTopComponent.this.table.getModel().getRowCount(); i++) {
                    BACnetElement element = (BACnetElement) NodeEditorTopComponent.this.table.getModel().getValue(i);
                    Ring ring = element.getRing();
                    int objectType = element.getObjectType();
                    int instanceID = element.getInstanceID();

                    if (instanceID >= 0) {
                        HashMap<Integer, List<Integer>> ringUsed = usedIds.get(ring);
                        if (ringUsed == null) {
                            ringUsed = new HashMap<>();
                            ArrayList<Integer> arrayList = new ArrayList<>();
                            arrayList.add(Integer.valueOf(instanceID));
                            ringUsed.put(objectType, arrayList);
                            usedIds.put(ring, ringUsed);
                        } else {
                            List<Integer> usedObjType = ringUsed.get(objectType);

                            if (usedObjType == null) {
                                ArrayList<Integer> arrayList = new ArrayList<>();
                                arrayList.add(Integer.valueOf(instanceID));
                                ringUsed.put(objectType, arrayList);
                            } else if (usedObjType.contains(instanceID)) {
                                element.setInstanceID(-1);
                            } else {
                                usedObjType.add(Integer.valueOf(instanceID));
                            }
                        }
                    }
                }

                // Second pass covers view rows only, so rows hidden by a filter get no new id.
                // Each row with id 0 or below receives the lowest positive id not yet used for its
                // ring and type, written through setValueAt.
                for (int i = 0; i < NodeEditorTopComponent.this.table.getRowCount(); i++) {
                    BACnetElement element = (BACnetElement) NodeEditorTopComponent.this.table.getValue(i);
                    Ring ring = element.getRing();
                    int objectType = element.getObjectType();
                    int instanceID = element.getInstanceID();

                    if (instanceID <= 0) {
                        HashMap<Integer, List<Integer>> ringUsed = usedIds.get(ring);
                        if (ringUsed == null) {
                            // The first row of a ring not seen in the first pass starts at id 1,
                            // and that ring's map is created on the spot.
                            instanceID = 1;
                            element.setInstanceID(instanceID);
                            NodeEditorTopComponent.this.table.setValueAt(Integer.valueOf(instanceID), i, instanceIdColumn);
                            ringUsed = new HashMap<>();
                            ArrayList<Integer> arrayList = new ArrayList<>();
                            arrayList.add(Integer.valueOf(instanceID));
                            ringUsed.put(objectType, arrayList);
                            usedIds.put(ring, ringUsed);
                        } else {
                            List<Integer> usedObjType = ringUsed.get(objectType);
                            if (usedObjType == null) {
                                instanceID = 1;
                                NodeEditorTopComponent.this.table.setValueAt(Integer.valueOf(instanceID), i, instanceIdColumn);
                                ArrayList<Integer> arrayList = new ArrayList<>();
                                arrayList.add(Integer.valueOf(instanceID));
                                ringUsed.put(objectType, arrayList);
                            } else if (usedObjType.contains(instanceID) || instanceID <= 0) {
                                // Counts up from 1 to the first free id. For example, with 1, 2
                                // and 4 taken, the row gets 3 and the next such row gets 5.
                                for (instanceID = 1; usedObjType.contains(instanceID); instanceID += 1) {
                                }
                                NodeEditorTopComponent.this.table.setValueAt(Integer.valueOf(instanceID), i, instanceIdColumn);
                                usedObjType.add(Integer.valueOf(instanceID));
                            }
                        }
                    }
                }
            }
        };
        // Ctrl+I. initShortcutsForTable binds it on the tables only for BACnet elements nodes.
        this.autosetInstanceIdsAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));

        // Clears the selected cells of both tables into one shared list, fixed table first. The
        // list is then recorded as a single undo step labelled with the node type's display name;
        // if the list is empty, nothing is recorded.
        clearAction = new AbstractAction(Bundle.ACTION_CLEAR(), ImageUtilities.loadImageIcon(
                toolbarPath+"clear.png", false)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<CellUpdate> cellUpdates = new ArrayList<>();

                if(fixedTable != null) {
                    fixedTable.clearCells(cellUpdates);
                }

                table.clearCells(cellUpdates);

                if(!cellUpdates.isEmpty()) {
                    project.cellsUpdated(table.getModel(), cellUpdates, Bundle.UNDO_REDO_CLEAR(NodeId.getDisplayNameByType(nodeId.getType())));
                }
            }
        };
        // Plain Delete with no modifier, so it clears cells without removing rows.
        this.clearAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        // The six transfer items from initComponents are already in the popup; everything below is
        // appended after a separator. Unit and element entries are added only for elements nodes.
        this.tablePopupMenu.addSeparator();

        if(nodeId.getType() == NodeId.NodeType.ELEMENTS) {
            this.tablePopupMenu.add(this.addUnitAction);
            this.tablePopupMenu.add(this.removeUnitAction);
            this.tablePopupMenu.addSeparator();
            this.tablePopupMenu.add(this.addElementAction);
            this.tablePopupMenu.add(this.removeElementAction);
            this.tablePopupMenu.addSeparator();
        }

        this.tablePopupMenu.add(this.addRowAction);
        this.tablePopupMenu.add(this.removeRowsAction);
        this.tablePopupMenu.addSeparator();
        this.tablePopupMenu.add(this.clearAction);
        this.tablePopupMenu.addSeparator();
        this.tablePopupMenu.add(this.addColumnAction);
        this.tablePopupMenu.add(this.removeColumnAction);
        this.tablePopupMenu.add(this.renameColumnAction);
        this.tablePopupMenu.addSeparator();
        this.tablePopupMenu.add(this.moveTopAction);
        this.tablePopupMenu.add(this.moveUpAction);
        this.tablePopupMenu.add(this.moveDownAction);
        this.tablePopupMenu.add(this.moveBottomAction);
        this.tablePopupMenu.addSeparator();
        this.tablePopupMenu.add(this.syntaxCheckAction);
        this.tablePopupMenu.add(this.setColumnWidthsAction);
        this.tablePopupMenu.add(this.clearFiltersAction);

        // Binds each toolbar button to its action. Sort and instance-id buttons are bound for
        // every node type, and initTable hides them where the type does not use them.
        Utils.setupToolbarButton(this.syntaxCheckButton, this.syntaxCheckAction);
        Utils.setupToolbarButton(this.setColumnWidthsButton, this.setColumnWidthsAction);
        Utils.setupToolbarButton(this.clearFiltersButton, this.clearFiltersAction);
        Utils.setupToolbarButton(this.addRowButton, this.addRowAction);
        Utils.setupToolbarButton(this.removeRowsButton, this.removeRowsAction);
        Utils.setupToolbarButton(this.moveTopButton, this.moveTopAction);
        Utils.setupToolbarButton(this.moveUpButton, this.moveUpAction);
        Utils.setupToolbarButton(this.moveDownButton, this.moveDownAction);
        Utils.setupToolbarButton(this.moveBottomButton, this.moveBottomAction);
        Utils.setupToolbarButton(this.addColumnButton, this.addColumnAction);
        Utils.setupToolbarButton(this.removeColumnButton, this.removeColumnAction);
        Utils.setupToolbarButton(this.renameColumnButton, this.renameColumnAction);
        Utils.setupToolbarButton(this.sortButton, this.sortAction);
        Utils.setupToolbarButton(this.addUnitButton, this.addUnitAction);
        Utils.setupToolbarButton(this.removeUnitButton, this.removeUnitAction);
        Utils.setupToolbarButton(this.addElementButton, this.addElementAction);
        Utils.setupToolbarButton(this.removeElementButton, this.removeElementAction);
        Utils.setupToolbarButton(this.clearButton, this.clearAction);
        Utils.setupToolbarButton(this.autosetInstanceIdsButton, this.autosetInstanceIdsAction);


        // Fetches the platform's save action from its configuration path, gives it a localized
        // name and Ctrl+S, and uses it in initShortcuts. The platform paste action is fetched the
        // same way and given Ctrl+V.
        this.saveAction = FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAction.instance", Action.class);
        this.saveAction.putValue(AbstractAction.NAME, Bundle.ACTION_SAVE());
        this.saveAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));

        Action paste = FileUtil.getConfigObject("Actions/Edit/org-openide-actions-PasteAction.instance", Action.class);
        paste.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
    }

    /**
     * Puts the tables into the scroll pane, wires listeners, and decides which buttons and actions
     * apply to the node type. With a fixed table, the row header holds the row-number table and
     * the fixed table side by side, and the upper-left corner holds both headers. The fixed
     * columns therefore stay in place while the main table scrolls horizontally.
     */
    private void initTable(){
        RowHeaderTable rowHeaderTable = new RowHeaderTable(this.table, this.fixedTable, false, "#");
        String lafName = UIManager.getLookAndFeel().getName();
        // Header backgrounds are forced to white only under the Nimbus look and feel.
        boolean setBackground = lafName.equals("Nimbus");

        if(this.fixedTable == null) {
            this.tableScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeaderTable.getTableHeader());

            this.tableScrollPane.setRowHeaderView(rowHeaderTable);
        }else {
            JPanel headerPanel = new JPanel(new BorderLayout());
            headerPanel.setOpaque(false);

            headerPanel.add(rowHeaderTable.getTableHeader(), BorderLayout.WEST);

            JPanel centerPanel = new JPanel(new BorderLayout());
            centerPanel.add(fixedTable.getTableHeader(), BorderLayout.CENTER);
            headerPanel.add(centerPanel, BorderLayout.CENTER);

            if (setBackground) fixedTable.getTableHeader().setBackground(Color.WHITE);

            JPanel tablePanel = new JPanel(new BorderLayout());

            tablePanel.add(rowHeaderTable, BorderLayout.WEST);
            tablePanel.add(fixedTable, BorderLayout.CENTER);

            this.tableScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, headerPanel);
            this.tableScrollPane.setRowHeaderView(tablePanel);
            // The fixed table's viewport size is set to its full preferred size, so the row header
            // area shows all of its columns.
            fixedTable.setPreferredScrollableViewportSize(fixedTable.getPreferredSize());
        }

        this.tableScrollPane.getRowHeader().setBackground(Color.WHITE);
        this.tableScrollPane.getViewport().setBackground(Color.WHITE);
        this.tableScrollPane.setBackground(Color.WHITE);
        this.tableScrollPane.setViewportView(table);

        if (setBackground) table.getTableHeader().setBackground(Color.WHITE);

        this.tableScrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
        this.table.setBackground(Color.WHITE);

        if(fixedTable != null){
            this.fixedTable.setBackground(Color.WHITE);
        }

        // Tables that support copy/paste get the transfer actions, the shared popup and the
        // selection listeners. initCCP must run before initCCPExcel, because initCCPExcel puts
        // cutRowsAction into the action map.
        if(this.table.supportsCCP()){
            initCCP();
            initCCPExcel();

            this.table.setComponentPopupMenu(this.tablePopupMenu);
            this.table.setupPopupMenu();
            this.tableScrollPane.setComponentPopupMenu(this.tablePopupMenu);

            if(fixedTable != null) {
                this.fixedTable.setComponentPopupMenu(this.tablePopupMenu);
                // A selection change in either table recomputes the actions once adjusting ends,
                // so a drag selection triggers one update, at the end.
                this.fixedTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        if (!e.getValueIsAdjusting()) {
                            setActiveActions();
                        }
                    }
                });
            }

            this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        setActiveActions();
                    }
                }
            });

            rowHeaderTable.setComponentPopupMenu(this.tablePopupMenu);
        }else{
            // Tables without copy/paste: the edit buttons are hidden and every action is disabled
            // except syntax check and column widths. Clear then follows only whether a row is
            // selected.
            hideEditButtons();
            disableAllActions();
            this.syntaxCheckAction.setEnabled(true);
            this.setColumnWidthsAction.setEnabled(true);

            this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        NodeEditorTopComponent.this.clearAction.setEnabled(NodeEditorTopComponent.this.table.getSelectedRowCount() > 0);
                    }
                }
            });
        }

        // Per-type visibility: BACnet elements show instance ids and clear; elements show sort,
        // unit and element buttons; BACnet devices show clear; all other types hide the
        // instance-id, sort, unit and element controls. The clear button is left untouched in the
        // last two branches.
        if(nodeId.getType() == NodeId.NodeType.BACNET_ELEMENTS) {
            this.jSeparator5.setVisible(true);
            this.autosetInstanceIdsButton.setVisible(true);
            this.autosetInstanceIdsAction.setEnabled(true);

            this.sortButton.setVisible(false);
            this.sortAction.setEnabled(false);

            this.addUnitButton.setVisible(false);
            this.addUnitAction.setEnabled(false);
            this.removeUnitButton.setVisible(false);
            this.removeUnitAction.setEnabled(false);
            this.unitSeparator.setVisible(false);

            this.addElementButton.setVisible(false);
            this.addElementAction.setEnabled(false);
            this.removeElementButton.setVisible(false);
            this.removeElementAction.setEnabled(false);
            this.elemSeparator.setVisible(false);

            this.clearButton.setVisible(true);
        }else if(nodeId.getType() == NodeId.NodeType.ELEMENTS){
            this.jSeparator5.setVisible(true);
            this.autosetInstanceIdsButton.setVisible(false);
            this.autosetInstanceIdsAction.setEnabled(false);

            this.sortButton.setVisible(true);
            this.sortAction.setEnabled(true);

            this.addUnitButton.setVisible(true);
            this.addUnitAction.setEnabled(true);
            this.removeUnitButton.setVisible(true);
            this.removeUnitAction.setEnabled(true);
            this.unitSeparator.setVisible(true);

            this.addElementButton.setVisible(true);
            this.addElementAction.setEnabled(true);
            this.removeElementButton.setVisible(true);
            this.removeElementAction.setEnabled(true);
            this.elemSeparator.setVisible(true);
        }
        else if(nodeId.getType() == NodeId.NodeType.BACNET_DEVICES) {
            this.jSeparator5.setVisible(false);
            this.autosetInstanceIdsButton.setVisible(false);
            this.autosetInstanceIdsAction.setEnabled(false);

            this.sortButton.setVisible(false);
            this.sortAction.setEnabled(false);

            this.addUnitButton.setVisible(false);
            this.addUnitAction.setEnabled(false);
            this.removeUnitButton.setVisible(false);
            this.removeUnitAction.setEnabled(false);
            this.unitSeparator.setVisible(false);

            this.addElementButton.setVisible(false);
            this.addElementAction.setEnabled(false);
            this.removeElementButton.setVisible(false);
            this.removeElementAction.setEnabled(false);
            this.elemSeparator.setVisible(false);

            this.clearButton.setVisible(true);
        }else{
            this.jSeparator5.setVisible(false);
            this.autosetInstanceIdsButton.setVisible(false);
            this.autosetInstanceIdsAction.setEnabled(false);

            this.sortButton.setVisible(false);
            this.sortAction.setEnabled(false);

            this.addUnitButton.setVisible(false);
            this.addUnitAction.setEnabled(false);
            this.removeUnitButton.setVisible(false);
            this.removeUnitAction.setEnabled(false);
            this.unitSeparator.setVisible(false);

            this.addElementButton.setVisible(false);
            this.addElementAction.setEnabled(false);
            this.removeElementButton.setVisible(false);
            this.removeElementAction.setEnabled(false);
            this.elemSeparator.setVisible(false);
        }

        // Each column's editor, or the default editor for its class when the column has none, gets
        // a listener that recomputes the actions when an edit stops or is cancelled. Columns
        // sharing one default editor add a listener each time, so a single edit can run
        // setActiveActions several times. Only columns that exist at this point are covered.
        for(int i=0; i < this.table.getColumnCount(); ++i){
            TableColumn tableColumn = this.table.getColumn(i);

            TableCellEditor tableCellEditor = tableColumn.getCellEditor();
            if(tableCellEditor == null){
                Class<?> columnClass = this.table.getColumnClass(i);
                tableCellEditor = this.table.getDefaultEditor(columnClass);
            }

            if(tableCellEditor != null) {
                tableCellEditor.addCellEditorListener(new CellEditorListener() {
                    @Override
                    public void editingStopped(ChangeEvent e) {
                        setActiveActions();
                    }

                    @Override
                    public void editingCanceled(ChangeEvent e) {
                        setActiveActions();
                    }
                });
            }
        }

        if(this.fixedTable != null) {
            for (int i = 0; i < this.fixedTable.getColumnCount(); ++i) {
                TableColumn tableColumn = this.fixedTable.getColumn(i);

                TableCellEditor tableCellEditor = tableColumn.getCellEditor();
                if (tableCellEditor == null) {
                    Class<?> columnClass = this.fixedTable.getColumnClass(i);
                    tableCellEditor = this.fixedTable.getDefaultEditor(columnClass);
                }

                if(tableCellEditor != null) {
                    tableCellEditor.addCellEditorListener(new CellEditorListener() {
                        @Override
                        public void editingStopped(ChangeEvent e) {
                            setActiveActions();
                        }

                        @Override
                        public void editingCanceled(ChangeEvent e) {
                            setActiveActions();
                        }
                    });
                }
            }
        }

        // Model events are forwarded to tableChanged, which marks the node and this window as
        // modified.
        this.table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                NodeEditorTopComponent.this.tableChanged(e);
            }
        });

        // The column-control button fills the upper-right corner, fixed at 20 pixels wide and at
        // its own preferred height.
        this.table.createColumnsControlButton();
        ColumnControlsButton columnControlsButton = this.table.getColumnControlsButton();
        this.tableScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER,columnControlsButton);

        Dimension dim = new Dimension(20,columnControlsButton.getPreferredSize().height);
        columnControlsButton.setPreferredSize(dim);
        columnControlsButton.setMinimumSize(dim);
        columnControlsButton.setMaximumSize(dim);
        columnControlsButton.setSize(dim);

        // When filters change, the actions are recomputed and the fixed table's model fires a data
        // change so it refreshes together with the filtered main table.
        this.table.addPropertyChangeListener("propertyActiveFilters", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                NodeEditorTopComponent.this.setActiveActions();

                if(NodeEditorTopComponent.this.fixedTable != null){
                    NodeEditorTopComponent.this.fixedTable.getModel().fireTableDataChanged();
                }
            }
        });

        // Applies the project's active profile, if there is one, to hide or show columns.
        Profile activeProfile = this.project.getActiveProfile();
        if(activeProfile != null){
            applyProfile(activeProfile);
        }
    }

    /**
     * Delete, insert and single-column updates mark the node modified in the project and bold the
     * title. An all-columns update on the header row is a structure change: it only schedules a
     * width refresh and does not mark anything. Other all-columns updates, such as
     * fireTableDataChanged, change nothing here.
     */
    private void tableChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        int lastRow = e.getLastRow();

        switch (e.getType()) {
            case TableModelEvent.DELETE:
                this.project.setModified(this.nodeId);
                setModified();
                break;
            case TableModelEvent.UPDATE:
                if (e.getColumn() != TableModelEvent.ALL_COLUMNS) {
                    this.project.setModified(this.nodeId);
                    setModified();
                }else{
                    if(e.getFirstRow() == TableModelEvent.HEADER_ROW){
                        // Deferred with invokeLater so the widths are measured after the table has
                        // rebuilt its columns for the new structure.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                NodeEditorTopComponent.this.table.updateColumnWidths();
                                if(NodeEditorTopComponent.this.fixedTable != null)
                                    NodeEditorTopComponent.this.fixedTable.updateColumnWidths();
                            }
                        });
                    }
                }
                break;
            case TableModelEvent.INSERT:
                // Widths are refreshed only when the insert fills an empty table; later inserts
                // keep the current widths.
                int rowCount = table.getRowCount();
                if(rowCount == lastRow - firstRow + 1){ // table was empty and new rows is added
                    this.table.updateColumnWidths();
                    if(this.fixedTable != null)
                        this.fixedTable.updateColumnWidths();
                }
                this.project.setModified(this.nodeId);
                setModified();
                break;
            // Event type codes 2 through 5 also mark the node modified.
            case 2:
            case 3:
            case 4:
            case 5:
                this.project.setModified(this.nodeId);
                setModified();
                break;
        }
    }

    /**
     * Bolds the window name, directly on the event thread or through invokeLater. The plain name
     * is restored only by propertyChange, when the project reports it is no longer modified.
     */
    private void setModified() {
        if(SwingUtilities.isEventDispatchThread()) {
            setHtmlDisplayName("<html><b>" + nodeId.getDisplayName());
        }else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    NodeEditorTopComponent.this.setHtmlDisplayName("<html><b>" + NodeEditorTopComponent.this.nodeId.getDisplayName());
                }
            });
        }
    }

    /**
     * Wraps the table's transfer listener in three row actions. Each action's command is the
     * TransferHandler cut, copy or paste name, which tells the listener which operation to run.
     * They are bound under the Shift accelerators taken from the popup items, placed in the
     * window's action map, and start disabled.
     */
    private void initCCP() {
        TransferActionListener ccpAction = table.getCCPAction();

        this.cutRowsAction = new CCPActionWrapper(Bundle.ACTION_CUT(), ccpAction);
        this.cutRowsAction.putValue(AbstractAction.ACTION_COMMAND_KEY, (String) TransferHandler.getCutAction().getValue(Action.NAME));
        this.cutRowsAction.putValue(AbstractAction.ACCELERATOR_KEY, this.cutRowsPopUp.getAccelerator());
        cutRowsPopUp.setAction(cutRowsAction);
        cutRowsPopUp.setIcon(ImageUtilities.loadImageIcon(toolbarPath+"cut-rows.png",false));

        this.copyRowsAction = new CCPActionWrapper(Bundle.ACTION_COPY(), ccpAction);
        this.copyRowsAction.putValue(AbstractAction.ACTION_COMMAND_KEY,(String) TransferHandler.getCopyAction().getValue(Action.NAME));
        this.copyRowsAction.putValue(AbstractAction.ACCELERATOR_KEY, this.copyRowsPopUp.getAccelerator());
        copyRowsPopUp.setAction(copyRowsAction);
        copyRowsPopUp.setIcon(ImageUtilities.loadImageIcon(toolbarPath+"copy-rows.png",false));

        this.pasteRowsAction = new CCPActionWrapper(Bundle.ACTION_PASTE(), ccpAction);
        this.pasteRowsAction.putValue(AbstractAction.ACTION_COMMAND_KEY, (String) TransferHandler.getPasteAction().getValue(Action.NAME));
        this.pasteRowsAction.putValue(AbstractAction.ACCELERATOR_KEY, this.pasteRowsPopUp.getAccelerator());
        pasteRowsPopUp.setAction(pasteRowsAction);
        pasteRowsPopUp.setIcon(ImageUtilities.loadImageIcon(toolbarPath+"paste-rows.png",false));

        ActionMap actionMap = getActionMap();

        actionMap.put("cut-to-clipboard-rows", this.cutRowsAction);
        actionMap.put("copy-to-clipboard-rows", this.copyRowsAction);
        actionMap.put("paste-from-clipboard-rows", this.pasteRowsAction);
        InputMap inputMap = getInputMap();

        inputMap.put(this.cutRowsPopUp.getAccelerator(),"cut-to-clipboard-rows");
        inputMap.put(this.copyRowsPopUp.getAccelerator(),"copy-to-clipboard-rows");
        inputMap.put(this.pasteRowsPopUp.getAccelerator(),"paste-from-clipboard-rows");
        this.instanceContent.add(actionMap);

        // On clipboard changes, row paste is enabled when the table's row flavor is present and no
        // filter is active, and text paste when any string is present. isDataFlavorAvailable
        // throws IllegalStateException while the clipboard is busy; that case is ignored, and the
        // actions keep their previous state.
        flavorListener = new FlavorListener() {
            @Override
            public void flavorsChanged(FlavorEvent e) {
                try{
                    boolean rowsFlavorAvailable = clipboard.isDataFlavorAvailable(NodeEditorTopComponent.this.table.getDataFlavor());
                    pasteRowsAction.setEnabled(!NodeEditorTopComponent.this.table.hasActiveFilters() && rowsFlavorAvailable);

                    boolean stringFlavorAvailable = clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor);
                    excelPasteAction.setEnabled(stringFlavorAvailable);
                }
                catch(IllegalStateException ex){
                }
            }
        };

        // componentClosed removes this listener. Until then the system clipboard holds a reference
        // to the listener and, through it, to this window.
        this.clipboard.addFlavorListener(flavorListener);

        this.cutRowsAction.setEnabled(false);
        this.copyRowsAction.setEnabled(false);
        this.pasteRowsAction.setEnabled(false);
    }

    /**
     * Fills the standard copy, cut and paste keys of the action map: copy and paste go to the
     * cell-text actions, cut goes to the row cut action. The three popup items get the cell-text
     * copy, cut and paste actions.
     */
    private void initCCPExcel() {
        ActionMap actionMap = getActionMap();

        actionMap.put("copy-to-clipboard", this.excelCopyAction);
        actionMap.put("cut-to-clipboard", this.cutRowsAction);
        actionMap.put("paste-from-clipboard", this.excelPasteAction);

        excelCopyPopUp.setAction(this.excelCopyAction);
        excelCutPopUp.setAction(this.excelCutAction);
        excelPastePopUp.setAction(this.excelPasteAction);
    }

    /**
     * Binds keys in the window's focused input map. Those bindings apply only while the window
     * component itself has focus, so initShortcutsForTable repeats most of them on each table.
     * Save is additionally registered for the whole focused window.
     */
    private void initShortcuts(){
        KeyStroke strokeAddRow = (KeyStroke) this.addRowAction.getValue(AbstractAction.ACCELERATOR_KEY);
        KeyStroke strokeRemoveRow = (KeyStroke) this.removeRowsAction.getValue(AbstractAction.ACCELERATOR_KEY);
        KeyStroke strokeSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);

        this.getInputMap().put(strokeAddRow, "INSERT_ROW_COMMAND");
        this.getActionMap().put("INSERT_ROW_COMMAND", this.addRowAction);

        this.getInputMap().put(strokeRemoveRow, "DELETE_ROW_COMMAND");
        this.getActionMap().put("DELETE_ROW_COMMAND", this.removeRowsAction);

        this.getInputMap().put((KeyStroke) this.syntaxCheckAction.getValue(AbstractAction.ACCELERATOR_KEY), "SYNTAX_CHECK");
        this.getActionMap().put("SYNTAX_CHECK", this.syntaxCheckAction);

        this.getInputMap().put((KeyStroke) this.setColumnWidthsAction.getValue(AbstractAction.ACCELERATOR_KEY), "SET_COLUMN_WIDTHS");
        this.getActionMap().put("SET_COLUMN_WIDTHS", this.setColumnWidthsAction);

        this.getActionMap().put("SAVE_TABLE", this.saveAction);
        this.getInputMap().put(strokeSave, "SAVE_TABLE");
        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+S reach the save action from any focused component
        // inside this window.
        this.registerKeyboardAction(saveAction,strokeSave, WHEN_IN_FOCUSED_WINDOW);

        // Ctrl+C, Ctrl+X and Ctrl+V map to the cell-text actions only for tables that support
        // copy/paste. The action-map keys are plain labels.
        if(table.supportsCCP()){
            KeyStroke strokeCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
            KeyStroke strokeCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
            KeyStroke strokePaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);

            this.getActionMap().put("cut-ctrl-c", this.excelCopyAction);
            this.getInputMap().put(strokeCopy, "cut-ctrl-c");

            this.getActionMap().put("cut-ctrl-x", this.excelCutAction);
            this.getInputMap().put(strokeCut, "cut-ctrl-x");

            this.getActionMap().put("cut-ctrl-v", this.excelPasteAction);
            this.getInputMap().put(strokePaste, "cut-ctrl-v");
        }

        this.getInputMap().put((KeyStroke) this.addColumnAction.getValue(AbstractAction.ACCELERATOR_KEY), "ADD_COLUMN");
        this.getActionMap().put("ADD_COLUMN", this.addColumnAction);

        this.getInputMap().put((KeyStroke) this.removeColumnAction.getValue(AbstractAction.ACCELERATOR_KEY), "REMOVE_COLUMN");
        this.getActionMap().put("REMOVE_COLUMN", this.removeColumnAction);

        this.getInputMap().put((KeyStroke) this.renameColumnAction.getValue(AbstractAction.ACCELERATOR_KEY), "RENAME_COLUMN");
        this.getActionMap().put("RENAME_COLUMN", this.renameColumnAction);

        this.getInputMap().put((KeyStroke) this.clearAction.getValue(AbstractAction.ACCELERATOR_KEY), "CLEAR_CELLS");
        this.getActionMap().put("CLEAR_CELLS", this.clearAction);

        initShortcutsForTable(this.table);

        if(fixedTable!=null){
            initShortcutsForTable(this.fixedTable);
        }
    }

    /**
     * The parameter shadows the table field, so bindings go onto whichever table is passed, main
     * or fixed, while the bound actions still operate on the fields.
     */
    private void initShortcutsForTable(AbstractEditorTable table){

        KeyStroke strokeAddRow = (KeyStroke) this.addRowAction.getValue(AbstractAction.ACCELERATOR_KEY);
        KeyStroke strokeRemoveRow = (KeyStroke) this.removeRowsAction.getValue(AbstractAction.ACCELERATOR_KEY);
        KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        KeyStroke strokeSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);

        table.getInputMap().put(strokeAddRow, "INSERT_ROW_COMMAND");
        table.getActionMap().put("INSERT_ROW_COMMAND", this.addRowAction);

        table.getInputMap().put(strokeRemoveRow, "DELETE_ROW_COMMAND");
        table.getActionMap().put("DELETE_ROW_COMMAND", this.removeRowsAction);

        table.getInputMap().put((KeyStroke) this.syntaxCheckAction.getValue(AbstractAction.ACCELERATOR_KEY), "SYNTAX_CHECK");
        table.getActionMap().put("SYNTAX_CHECK", this.syntaxCheckAction);

        table.getInputMap().put((KeyStroke) this.setColumnWidthsAction.getValue(AbstractAction.ACCELERATOR_KEY), "SET_COLUMN_WIDTHS");
        table.getActionMap().put("SET_COLUMN_WIDTHS", this.setColumnWidthsAction);

        table.getInputMap().put((KeyStroke) this.moveTopAction.getValue(AbstractAction.ACCELERATOR_KEY), "MOVE_TOP");
        table.getActionMap().put("MOVE_TOP", this.moveTopAction);

        table.getInputMap().put((KeyStroke) this.moveUpAction.getValue(AbstractAction.ACCELERATOR_KEY), "MOVE_UP");
        table.getActionMap().put("MOVE_UP", this.moveUpAction);

        table.getInputMap().put((KeyStroke) this.moveDownAction.getValue(AbstractAction.ACCELERATOR_KEY), "MOVE_DOWN");
        table.getActionMap().put("MOVE_DOWN", this.moveDownAction);

        table.getInputMap().put((KeyStroke) this.moveBottomAction.getValue(AbstractAction.ACCELERATOR_KEY), "MOVE_BOTTOM");
        table.getActionMap().put("MOVE_BOTTOM", this.moveBottomAction);

        // Escape cancels an open edit in this table and discards the typed value.
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (table.isEditing()) {
                    int row = table.getEditingRow();
                    int col = table.getEditingColumn();
                    table.getCellEditor(row,col).cancelCellEditing();
                }
            }
        };

        // Bound in the ancestor map so Escape still works while the cell editor component, a child
        // of the table, has focus.
        table.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(strokeEscape,"ESCAPE");
        table.getActionMap().put("ESCAPE",escapeAction);

        table.getActionMap().put("SAVE_TABLE", this.saveAction);
        table.getInputMap().put(strokeSave, "SAVE_TABLE");

        if(table.supportsCCP()) {
            KeyStroke strokeCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
            KeyStroke strokeCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
            KeyStroke strokePaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);

            table.getActionMap().put("cut-ctrl-c", this.excelCopyAction);
            table.getInputMap().put(strokeCopy, "cut-ctrl-c");

            table.getActionMap().put("cut-ctrl-x", this.excelCutAction);
            table.getInputMap().put(strokeCut, "cut-ctrl-x");

            table.getActionMap().put("cut-ctrl-v", this.excelPasteAction);
            table.getInputMap().put(strokePaste, "cut-ctrl-v");

            ActionMap actionMap = table.getActionMap();

            actionMap.put("cut-to-clipboard-rows", this.cutRowsAction);
            actionMap.put("copy-to-clipboard-rows", this.copyRowsAction);
            actionMap.put("paste-from-clipboard-rows", this.pasteRowsAction);
            InputMap inputMap = table.getInputMap();

            inputMap.put(this.cutRowsPopUp.getAccelerator(), "cut-to-clipboard-rows");
            inputMap.put(this.copyRowsPopUp.getAccelerator(), "copy-to-clipboard-rows");
            inputMap.put(this.pasteRowsPopUp.getAccelerator(), "paste-from-clipboard-rows");
        }

        table.getInputMap().put((KeyStroke) this.addColumnAction.getValue(AbstractAction.ACCELERATOR_KEY), "ADD_COLUMN");
        table.getActionMap().put("ADD_COLUMN", this.addColumnAction);

        table.getInputMap().put((KeyStroke) this.removeColumnAction.getValue(AbstractAction.ACCELERATOR_KEY), "REMOVE_COLUMN");
        table.getActionMap().put("REMOVE_COLUMN", this.removeColumnAction);

        table.getInputMap().put((KeyStroke) this.renameColumnAction.getValue(AbstractAction.ACCELERATOR_KEY), "RENAME_COLUMN");
        table.getActionMap().put("RENAME_COLUMN", this.renameColumnAction);

        // The instance-id shortcut is bound on the tables only for BACnet elements nodes.
        if(nodeId.getType() == NodeId.NodeType.BACNET_ELEMENTS) {
            table.getInputMap().put((KeyStroke) this.autosetInstanceIdsAction.getValue(AbstractAction.ACCELERATOR_KEY), "AUTO_INSTANCE_IDS");
            table.getActionMap().put("AUTO_INSTANCE_IDS", this.autosetInstanceIdsAction);
        }

        table.getInputMap().put((KeyStroke) this.clearAction.getValue(AbstractAction.ACCELERATOR_KEY), "CLEAR_CELLS");
        table.getActionMap().put("CLEAR_CELLS", this.clearAction);
    }

    /**
     * Recomputes which actions are enabled. A selection in either table counts as a selection. min
     * and max come from the main table only, so the move checks use the main table's selected
     * range.
     */
    private void setActiveActions(){
        ListSelectionModel sm = this.table.getSelectionModel();
        int min = sm.getMinSelectionIndex();
        int max = sm.getMaxSelectionIndex();
        boolean enabled = min != -1;

        if(!enabled && this.fixedTable != null){
            ListSelectionModel fsm = this.fixedTable.getSelectionModel();
            enabled = fsm.getMinSelectionIndex() != -1;
        }

        if(this.table.supportsCCP()) {
            this.copyRowsAction.setEnabled(enabled);
            this.excelCopyAction.setEnabled(enabled);
            this.excelCutAction.setEnabled(enabled);
            // Row cut, row paste and drag are turned off while a filter is active. Text paste also
            // needs a selection and string data on the clipboard.
            this.cutRowsAction.setEnabled(!this.table.hasActiveFilters() && enabled);
            this.pasteRowsAction.setEnabled(!this.table.hasActiveFilters() && this.clipboard.isDataFlavorAvailable(this.table.getDataFlavor()));
            this.excelPasteAction.setEnabled(enabled && !this.table.hasActiveFilters() && this.clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
            this.table.setDragEnabled(!this.table.hasActiveFilters());
            this.removeRowsAction.setEnabled(enabled);
            this.removeUnitAction.setEnabled(enabled);
            this.removeElementAction.setEnabled(enabled);

            // Add and move need an unfiltered, unsorted table with a selection, and moving also
            // needs room in that direction. For example, with 10 rows and rows 0 to 2 selected,
            // top and up are off while down and bottom are on. For rings, add stays off at 16 rows
            // or more.
            if(this.table.hasActiveFilters() || this.table.hasActiveSorters() || !enabled){
                this.addRowAction.setEnabled(false);
                this.addElementAction.setEnabled(false);
                this.addUnitAction.setEnabled(false);
                this.moveTopAction.setEnabled(false);
                this.moveUpAction.setEnabled(false);
                this.moveDownAction.setEnabled(false);
                this.moveBottomAction.setEnabled(false);
            }else {
                int rowCount = this.table.getRowCount();
                boolean canMoveUp = min > 0;
                boolean canMoveDown = max < rowCount - 1;

                this.moveTopAction.setEnabled(canMoveUp);
                this.moveUpAction.setEnabled(canMoveUp);
                this.moveDownAction.setEnabled(canMoveDown);
                this.moveBottomAction.setEnabled(canMoveDown);
                this.addRowAction.setEnabled(!(nodeId.getType() == NodeId.NodeType.RINGS && rowCount >= 16));
                this.addElementAction.setEnabled(true);
                this.addUnitAction.setEnabled(true);
            }
        }

        // Column, syntax, width, instance-id and sort actions are turned on here for every node
        // type, whether or not their buttons are shown.
        this.addColumnAction.setEnabled(true);
        this.removeColumnAction.setEnabled(true);
        this.renameColumnAction.setEnabled(true);
        this.syntaxCheckAction.setEnabled(true);
        this.setColumnWidthsAction.setEnabled(true);
        this.autosetInstanceIdsAction.setEnabled(true);
        this.sortAction.setEnabled(true);

        this.clearAction.setEnabled(enabled);
    }

    /**
     * Turns every action off. It runs when a table fires disableActionsAction, and during setup
     * for tables without copy/paste. The row transfer actions are created in initCCP only for
     * copy/paste tables, hence the guard around them.
     */
    private void disableAllActions(){
        this.syntaxCheckAction.setEnabled(false);
        this.setColumnWidthsAction.setEnabled(false);
        this.addRowAction.setEnabled(false);
        this.addElementAction.setEnabled(false);
        this.addUnitAction.setEnabled(false);
        this.removeRowsAction.setEnabled(false);
        this.removeElementAction.setEnabled(false);
        this.removeUnitAction.setEnabled(false);
        this.moveTopAction.setEnabled(false);
        this.moveUpAction.setEnabled(false);
        this.moveDownAction.setEnabled(false);
        this.moveBottomAction.setEnabled(false);
        this.addColumnAction.setEnabled(false);
        this.removeColumnAction.setEnabled(false);
        this.renameColumnAction.setEnabled(false);

        if(this.table.supportsCCP()){
            this.cutRowsAction.setEnabled(false);
            this.copyRowsAction.setEnabled(false);
            this.pasteRowsAction.setEnabled(false);
            this.excelCopyAction.setEnabled(false);
            this.excelCutAction.setEnabled(false);
            this.excelPasteAction.setEnabled(false);
        }

        this.clearAction.setEnabled(false);
        this.autosetInstanceIdsAction.setEnabled(false);
        this.sortAction.setEnabled(false);
    }

    /**
     * Builds a tab-and-newline grid over the selection's bounding box. Only selected cells
     * contribute text; unselected cells inside the box become empty fields, so positions are kept.
     * Returns without a dialog when neither table has a selected row.
     */
    private void copySelectedCellsToClipboard() {
        StringSelection stsel;

        StringBuilder sbf = new StringBuilder();
        int firstRow = -1;
        int lastRow = -1;
        int firstColumn = -1;
        int lastColumn = -1;

        if(table.getSelectedRowCount() == 0 && (fixedTable == null || fixedTable.getSelectedRowCount() == 0)){
            return;
        }

        // With a fixed table, columns are numbered across both tables: fixed first, then main
        // offset by the fixed column count. Fixed column 0 is read at j equal to 0. For example,
        // with 1 fixed column and main columns 2 to 3 selected, the box spans combined columns 3
        // to 4.
        if (fixedTable != null && (fixedTable.getSelectedColumnCount() != 0 || table.getSelectedColumnCount() != 0)) {
            firstColumn = (fixedTable.getSelectedColumnCount() != 0) ? 0 : table.getSelectedColumns()[0] + fixedTable.getColumnCount();
            lastColumn = (table.getSelectedColumnCount() != 0) ? (table.getSelectedColumns()[table.getSelectedColumnCount() - 1] + fixedTable.getColumnCount()) : 0;
            firstRow = (fixedTable.getSelectedRowCount() != 0) ? fixedTable.getSelectedRows()[0] : table.getSelectedRows()[0];
            lastRow = (table.getSelectedRowCount() != 0) ? table.getSelectedRows()[table.getSelectedRowCount() - 1] : fixedTable.getSelectedRows()[fixedTable.getSelectedRowCount() - 1];
        } else if (table.getSelectedColumnCount() != 0) {

            firstColumn = table.getSelectedColumns()[0];
            lastColumn = table.getSelectedColumns()[table.getSelectedColumnCount() - 1] + 1;
            firstRow = table.getSelectedRows()[0];
            lastRow = table.getSelectedRows()[table.getSelectedRowCount() - 1];
        }

        if (firstRow != -1 && lastRow != -1 && firstColumn != -1 && lastColumn != -1) {
            for (int i = firstRow; i <= lastRow; i++) {
                for (int j = firstColumn; j <= lastColumn; j++) {
                    if (fixedTable != null) {
                        if (j == 0) {
                            sbf.append(this.getValueIfCellIsSellected(fixedTable, i, 0));
                        } else {
                            sbf.append(this.getValueIfCellIsSellected(table, i, j - fixedTable.getColumnCount()));
                        }
                    } else {
                        sbf.append(this.getValueIfCellIsSellected(table, i, j));
                    }

                    if (j < lastColumn) {
                        sbf.append("\t");
                    }
                }
                if (i < lastRow) {
                    sbf.append("\n");
                }
            }

            // The StringSelection serves as both contents and owner, and the clipboard field is
            // refreshed from the toolkit before the text is set.
            stsel = new StringSelection(sbf.toString());
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stsel, stsel);
        }
        else {
            // If no range was found, a fixed English error dialog is shown.
            JOptionPane.showMessageDialog(null, "Invalid Copy Selection", "Invalid Copy Selection", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the cell's text when it is selected and an empty string otherwise, which keeps the
     * grid aligned.
     */
    private String getValueIfCellIsSellected(AbstractEditorTable table, int i, int j){
        if(table.isCellSelected(i,j)) {
            return table.getAppropriateObjectValue(i, j);
        }
        return "";
    }

    /**
     * Column widths are recomputed each time the window opens, main table first, then the fixed
     * table if there is one.
     */
    @Override
    public void componentOpened() {
        this.table.updateColumnWidths();
        if(this.fixedTable != null)
            this.fixedTable.updateColumnWidths();
    }

    /**
     * Removes the clipboard listener that initCCP added; only tables with copy/paste support have
     * one.
     */
    @Override
    public void componentClosed() {
        if(this.table.supportsCCP()) {
            this.clipboard.removeFlavorListener(flavorListener);
        }
    }

    /**
     * On activation, the transfer actions are refreshed against the clipboard, which may have
     * changed while another window was active. The main table then takes focus.
     */
    @Override
    protected void componentActivated() {
        super.componentActivated();

        if(this.table.supportsCCP()) {
            this.pasteRowsAction.setEnabled(!this.table.hasActiveFilters() && this.clipboard.isDataFlavorAvailable(this.table.getDataFlavor()));
            this.cutRowsAction.setEnabled(!this.table.hasActiveFilters() && this.table.getSelectedRow() != -1);
            this.table.setDragEnabled(!this.table.hasActiveFilters());
            this.excelPasteAction.setEnabled(this.table.getSelectedRowCount() > 0 && !this.table.hasActiveFilters() && (this.clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)));
        }

        table.requestFocusInWindow();
    }

    /**
     * Closing never asks for confirmation, whatever the modified state.
     */
    @Override
    public boolean canClose() {
        return true;
    }

    /**
     * Undo and redo come from the project's manager rather than from this window, so the steps
     * recorded through cellsUpdated appear there.
     */
    @Override
    public UndoRedo getUndoRedo() {
        return this.project.getUndoRedoManager();
    }

    /**
     * Stores only the node id after the superclass state; readExternal reads it back in the same
     * order.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(nodeId);
    }

    /**
     * The window system restores through the no-arg constructor, which skips init, so init runs
     * here once the node id has been read.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        nodeId = (NodeId) in.readObject();

        init(nodeId);
    }

    /**
     * When projectModified changes to false, the bold title is replaced by the plain name; a true
     * value is ignored here because tableChanged sets the bold name. A projectName change rebuilds
     * the tooltip. Both updates go through invokeLater, since the event may arrive off the event
     * thread.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Events with a null property name are skipped, and names other than the two cases do
        // nothing.
        if(null != evt.getPropertyName())
        switch (evt.getPropertyName()) {
            case "projectModified":
                if(!(boolean)evt.getNewValue()){
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            NodeEditorTopComponent.this.setHtmlDisplayName(NodeEditorTopComponent.this.nodeId.getDisplayName());

                        }
                    });
                }
                break;
            case "projectName":
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        NodeEditorTopComponent.this.setToolTipText("<html>" + NodeEditorTopComponent.this.nodeId.getDisplayName() + " <font color='AAAAAA'>["+NodeEditorTopComponent.this.project.getProjectName()+"]</font>");
                    }
                });
                break;
        }
    }

    /**
     * A structure change rebuilds the columns: rings and elements tables through setColumns, other
     * tables by firing a structure change on the model. Widths are then recomputed. Otherwise only
     * a data-change event is fired, which tableChanged does not count as a modification.
     */
    public void refreshTable(boolean tableStructureChanged){
        if(tableStructureChanged) {
            if(nodeId.getType() == NodeId.NodeType.RINGS){
                ((RingsEditorTable)table).setColumns();
            }else if(nodeId.getType() == NodeId.NodeType.ELEMENTS){
                ((ElementsEditorTable)table).setColumns();
            }else {
                table.getModel().fireTableStructureChanged();
            }
            table.updateColumnWidths();
            if(fixedTable != null) {
                fixedTable.updateColumnWidths();
            }
        }else{
            table.getModel().fireTableDataChanged();
        }
    }

    /**
     * Runs the check on the calling thread. On an error it schedules this window to become active
     * and returns false; selecting the error is left to showError.
     */
    public boolean syntaxCheck(){
        SyntaxMessage syntaxMessage = this.table.syntaxCheck(true);
        if(syntaxMessage != null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    NodeEditorTopComponent.this.requestActive();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Routes an error to the table that owns its column. If the message is flagged as spanning
     * fixed columns and its column lies inside the fixed table, the fixed table is selected.
     * Otherwise the column is shifted by the fixed column count before the main table is used. For
     * example, with 2 fixed columns, column 4 becomes main column 2.
     */
    public void showError(SyntaxMessage syntaxMessage, boolean showDialog) {
        if (syntaxMessage.isTableHasFixedColumns() && fixedTable != null) {
            if (syntaxMessage.getColumn() < fixedTable.getColumnCount()) {
                selectRowsWithErrors(fixedTable, syntaxMessage, showDialog);
                return;
            } else {
                syntaxMessage.decreaseColumnNum(fixedTable.getColumnCount());
            }
        }
        selectRowsWithErrors(table, syntaxMessage, showDialog);
    }

    /**
     * Clears both selections, optionally shows the message, then selects the error location.
     * Nothing is selected when the row or column is -1.
     */
    public void selectRowsWithErrors(final AbstractEditorTable abstractTable, final SyntaxMessage syntaxMessage, boolean showDialog) {

        if (fixedTable != null)
            fixedTable.clearSelection();
        table.clearSelection();

            if(showDialog) DialogUtils.showErrorDialog(syntaxMessage.getMessage());

        if(syntaxMessage.getRow() != -1 && syntaxMessage.getColumn() != -1) {
            if(syntaxMessage.getIndexOfFirstOccurance() == -1) {
                // A row equal to the model's value count points one past the last row, so the last
                // row is selected instead. For example, with 5 values and row 5, row 4 is
                // selected. With a first-occurrence index, selectCells receives that index
                // together with the row and column.
                if(abstractTable.getModel().getValues().size() == syntaxMessage.getRow()){
                    abstractTable.selectCell(syntaxMessage.getRow()-1, syntaxMessage.getColumn());
                }else {
                    abstractTable.selectCell(syntaxMessage.getRow(), syntaxMessage.getColumn());
                }
            } else {
                abstractTable.selectCells(syntaxMessage.getIndexOfFirstOccurance(), syntaxMessage.getRow(),syntaxMessage.getColumn());
            }
        }
    }

    /**
     * Selects column 0 of the given row, in the fixed table when there is one, otherwise in the
     * main table.
     */
    public void selectRow(int row) {

        if(this.fixedTable != null) {
            this.fixedTable.selectCell(row, 0);
        } else if (this.table != null) {
            this.table.selectCell(row, 0);
        }
    }

    /**
     * For each node type, asks the profile for that type's column visibility by the model's real
     * column name, and changes only columns whose visibility differs. A null profile shows every
     * column. getColumns(true) includes hidden columns, as in SwingX, so columns hidden earlier
     * can be shown again. Types without a case, such as GATEWAYS, are left unchanged.
     */
    public void applyProfile(Profile profile){
        switch (this.nodeId.getType()){
            case RINGS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isRingsColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case ELEMENTS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isElementsColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case ALARMS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isAlarmsColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case ZONES:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isZonesColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case BACNET_DEVICES:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isBacnetDevicesColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case BACNET_ELEMENTS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isBacnetElementsColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case BACNET_BINARY_OBJECTS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isBacnetBinaryObjectsColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case BACNET_MULTISTATE_OBJECTS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isBacnetMultistateObjectsColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case RINGVIEWS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isRingviewsColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
            case USERS:{
                List<TableColumn> columns = table.getColumns(true);
                for (TableColumn tableColumn : columns) {
                    TableColumnExt tableColumnExt = (TableColumnExt) tableColumn;

                    if(profile != null) {
                        int modelIndex = tableColumn.getModelIndex();
                        String columnName = this.table.getModel().getRealColumnName(modelIndex);
                        boolean visible = profile.isUsersColumnVisible(columnName);
                        if(visible != tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(visible);
                        }
                    }else{
                        if(!tableColumnExt.isVisible()) {
                            tableColumnExt.setVisible(true);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Adapts the table's transfer listener into an Action. A cut first asks for confirmation: a
     * warning dialog for rings and a plain one for other types. The event is then re-sent with the
     * main table as its source, under a wait cursor.
     */
    private class CCPActionWrapper extends AbstractAction {

        private final TransferActionListener ccpAction;

        public CCPActionWrapper(String name, TransferActionListener ccpAction) {
            super(name);
            this.ccpAction = ccpAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean ok = true;
            // The action command is lower-cased before it is compared with the TransferHandler cut
            // name, so only a cut triggers the confirmation; copy and paste go straight through.
            if(TransferHandler.getCutAction().getValue(NAME).equals(e.getActionCommand().toLowerCase())) {
                switch (nodeId.getType()){
                    case RINGS: {
                        ok = DialogUtils.showOkCancelWarningDialog(Bundle.CONFIRM_RINGS_REMOVAL());
                        break;
                    }
                    default: {
                        ok = DialogUtils.showOkCancelDialog(Bundle.CONFIRM_DEL_ROWS());
                        break;
                    }
                }

            }
           if(ok) {
                WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               // The new event keeps the original id and command but names the main table as its
               // source, so the listener acts on that table even when the key was pressed in the
               // fixed table.
               ccpAction.actionPerformed(new ActionEvent(table,e.getID(),e.getActionCommand()));
               WindowManager.getDefault().getMainWindow().setCursor(Cursor.getDefaultCursor());
           }
        }
    }
}
