/*
 * Runs the editor window for one function-block file. It reads the block from the file's XML,
 * shows it on a block-editor canvas, and lists the block's declared inputs and times in a table.
 * It writes the block back to the file when saved. The constructor builds the Swing widgets, then
 * init() resolves the project, resets the shared FBManager model, wires lookups and the palette,
 * loads the XML, and fills the table. Canvas listeners, the header fields and the table all report
 * edits through modify(), which adds an FbSavable to the lookup and bolds the title. marshallXml()
 * recomputes the expression, writes the XML and withdraws the savable. FBManager is a singleton,
 * and its virtual input and time lists are rebuilt from this tab's block whenever the tab is
 * shown. The header panel is visible only for files inside a folder named "custom".
 */
package com.velvefen.rbtool.funcblocks.filetype;

import app.components.editor.EditorManager;
import app.components.editor.cfcEditor.CFCEditorComponent;
import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.Viewable;
import app.components.editor.cfcEditor.listener.AddViewableListener;
import app.components.editor.cfcEditor.listener.ModificationListener;
import app.components.editor.cfcEditor.listener.ZoomListener;
import app.moduls.iedpro.blockEditor.ViewableConstant;
import app.moduls.iedpro.blockEditor.ViewableIn;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.BlockObject;
import app.moduls.iedpro.model.blockEditor.Comment;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Constant;
import app.moduls.iedpro.model.blockEditor.DuplicateNameException;
import app.moduls.iedpro.model.blockEditor.In;

import com.velvefen.rbtool.core.project.ProjectUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.FunctionBlockEditor;
import com.velvefen.rbtool.funcblocks.Model;
import com.velvefen.rbtool.funcblocks.Parameter;
import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditor;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;
import com.velvefen.rbtool.funcblocks.dialog.SelectInputDialog;
import com.velvefen.rbtool.funcblocks.filetype.utils.FunctionUtils;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.funcblocks.listeners.MouseOverInputListener;
import com.velvefen.rbtool.funcblocks.listeners.PhysicalInputListener;
import com.velvefen.rbtool.funcblocks.listeners.SelectionChangedListener;
import com.velvefen.rbtool.funcblocks.palette.PaletteNode;
import com.velvefen.rbtool.funcblocks.properties.SelectedObjectsChildren;
import com.velvefen.rbtool.funcblocks.table.TypeTableCellEditor;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.util.fb.core.persist.annotations.Persist;
import com.vlsolutions.swing.docking.DockingDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultEditorKit;

import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.palette.DragAndDropHandler;
import org.netbeans.spi.palette.PaletteActions;
import org.netbeans.spi.palette.PaletteController;
import org.netbeans.spi.palette.PaletteFactory;
import org.netbeans.spi.palette.PaletteFilter;
import org.openide.DialogDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.awt.UndoRedo;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * Only opened windows are persisted. writeExternal and readExternal restore such a window from the
 * project directory, the file path relative to the working directory, and the title.
 */
@TopComponent.Description(preferredID = "FunctionBlock",
        iconBase = "com/velvefen/rbtool/funcblocks/icons/blocks.png", persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED)
public final class FunctionBlockTopComponent extends CloneableTopComponent implements ExplorerManager.Provider,
        SelectionChangedListener, ModificationListener, AddViewableListener, PhysicalInputListener, ZoomListener,
        MouseOverInputListener, PropertyChangeListener {

    /**
     * Used only to log the name of each object dropped onto the canvas.
     */
    private static final Logger LOG = Logger.getLogger(FunctionBlockTopComponent.class.getName());

    /**
     * Set by the one-argument constructor or by readExternal. Most methods dereference it, so it
     * must be set before init() runs.
     */
    private FunctionBlockDataObject dataObject;
    /**
     * Combined lookup published by this component. See associateLookups for its parts and their
     * order.
     */
    private Lookup mergeLookup;
    /**
     * Holds the action map, the palette controller, and at most one FbSavable while there are
     * unsaved changes. getLookup() finds the savable here.
     */
    private final InstanceContent instanceContent;

    /**
     * Resolved from the primary file in init(), or from the stored project directory in
     * readExternal.
     */
    private RBProjectBase project;

    private final ExplorerManager explorerManager = new ExplorerManager();
    /**
     * Children of rootNode. onSelectionChanged keys them with the objects currently selected on
     * the canvas.
     */
    private SelectedObjectsChildren nodes;
    /**
     * Root context of explorerManager. It is never shown itself; only its children are selected.
     */
    private AbstractNode rootNode;

    /**
     * Flavor shared by the palette drag handler, which puts the item's CommonBlockObject under it,
     * and the canvas transfer handler, which accepts only this flavor.
     */
    public static final DataFlavor BLOCK_DATA_FLAVOR = new DataFlavor(CommonBlockObject.class, "BlockDataFlavor");

    /**
     * Static, so it is shared by every instance. Each init() overwrites it with the model
     * FBManager has just created, and componentOpened reads whatever value was stored last.
     */
    private static Model model;
    /**
     * System Save action, taken from the configuration in initActions and bound to Ctrl+S in
     * initShortcuts.
     */
    private Action saveAction;
    /**
     * Canvas that belongs to mainBlock, looked up in initBlockEditor and placed as the view of
     * scrollPanel.
     */
    @Persist
    private BlockEditor blockEditor;
    /**
     * Top-level block of the CFC model. The expression builder starts from it.
     */
    private Block mainBlock;
    /**
     * Created in init() with the EditorManager instance docked into it.
     */
    private DockingDesktop desktop;

    /**
     * FBManager singleton. Its model, virtual inputs, virtual times and physical inputs are reset
     * and refilled by this class.
     */
    private FBManager fbMenager;
    /**
     * Wraps blockEditor and the model. It supplies the viewables read by marshallXml,
     * checkViewablesNames and the expression builder.
     */
    private FunctionBlockEditor fbEditor;

    //Function block content
    private FunctionBlock functionBlock;
    /**
     * Same object as the tableInputs model, with columns Num, Type and Name. It is cached in
     * init() so the listener and reorderTableData can use it directly.
     */
    private DefaultTableModel tableModel;
    /**
     * Name of the block's output. It comes from the XML or falls back to
     * FunctionBlock.DEFAULT_NAME_OUT, and every output dropped on the canvas uses it.
     */
    private String publicOutName;
    /**
     * Names of the declared function inputs. They are passed to importIn when an input is dropped,
     * and rebuilt by the table listener, updateBlockEditorFromXml and componentShowing.
     */
    private final List<String> publicInName = new ArrayList<>();
    /**
     * Names of the declared time parameters. They are passed to importConstant and rebuilt in the
     * same three places as publicInName.
     */
    private final List<String> publicTime = new ArrayList<>();
    /**
     * True only while updateBlockEditorFromXml runs. During that time onAddViewable does not mark
     * the file modified and marshallXml does nothing.
     */
    private boolean readingXml = false;
    /**
     * Set by modify() and cleared by a save or by answering No on close. canClose asks the user
     * only when it is true.
     */
    private boolean fileChanged = false;
    /**
     * Raised by onZoom while it moves the combo box. The combo's item listener then skips setting
     * the zoom level again from its own selection change.
     */
    private boolean zoom = false;

    /**
     * Builds only the widgets and the save action; no file is attached yet. A window restored this
     * way gets its data object and runs init() in readExternal.
     */
    public FunctionBlockTopComponent() {
        initComponents();

        instanceContent = new InstanceContent();
        initActions();
    }

    /**
     * Normal entry point. init() dereferences dataObject at once, so it must not be null.
     */
    public FunctionBlockTopComponent(FunctionBlockDataObject dataObject) {
        this();

        this.dataObject = dataObject;
        assert dataObject != null;

        init();
    }

    //Association of lookups with palette
    public PaletteController createPaletteController() {
        // Builds the NetBeans palette for the project. The filter hides items this file may not
        // use, and the drag handler hands the dropped item's CommonBlockObject to the canvas.
        PaletteNode paletteNode = new PaletteNode(project);

        // Supplies no import, palette, category or item actions and no preferred action.
        PaletteActions paletteActions = new PaletteActions() {
            public Action[] getImportActions() {
                return null;
            }

            public Action[] getCustomPaletteActions() {
                return null;
            }

            public Action[] getCustomCategoryActions(Lookup arg0) {
                return null;
            }

            public Action[] getCustomItemActions(Lookup arg0) {
                return null;
            }

            public Action getPreferredAction(Lookup lkp) {
                return null;
            }
        };

        //Filter
        PaletteFilter paletteFilter = new PaletteFilter() {
            @Override
            public boolean isValidCategory(Lookup lkp) {
                //All categories are valid
                return true;
            }

            @Override
            public boolean isValidItem(Lookup lkp) {
                //CommonBlockObject lookup
                CommonBlockObject blockObj = lkp.lookup(CommonBlockObject.class);
                
                // Block items go through isBlockObjectValid. Any other item is hidden only if its
                // name starts with "Func" and the file's folder is valid and not named "custom".
                // For example, an In named "Func1" is hidden in a folder "std" but shown in
                // "custom". If the data object or its folder is no longer valid, the item is
                // shown.
                if (blockObj instanceof BlockObject) {
                    return isBlockObjectValid((BlockObject)blockObj);
                } else {
                    //function inputs and times are offered only in the custom folder
                    if (dataObject.isValid() && dataObject.getFolder().isValid()) {
                        String folderName = dataObject.getFolder().getName();
                        if (!folderName.equals("custom")) {
                            if (blockObj instanceof In) {
                                return !((In) blockObj).getName().startsWith("Func");
                            } else if (blockObj instanceof Constant) {
                                return !((Constant) blockObj).getName().startsWith("Func");
                            }
                        }
                    }
                }
                return true;
            }

            // The nine built-in block names are always allowed. Any other block needs a custom
            // folder holding "<getName()>.rbfb", and the data object must report that file as
            // available. A null block, a missing folder or a missing file hides the item. The
            // switch tests getBlockName(), while the file lookup uses getName().
            private boolean isBlockObjectValid(BlockObject block) {
                if (block != null) {
                    String blockName = block.getBlockName();
                    switch (blockName) {
                        case "AND":
                        case "OR":
                        case "TOF":
                        case "TON":
                        case "TP":
                        case "BESD":
                        case "BERD":
                        case "EDRE":
                        case "EDFE":
                            //standard block is valid
                            return true;
                        default:
                            FileObject customFolder = dataObject.getCustomFolder(project);
                            //custom block is valid if it is available
                            if (customFolder != null) {
                                // Looked up by getName(), with the extension "rbfb".
                                FileObject fileObject = customFolder.getFileObject(block.getName(), "rbfb");
                                if (fileObject == null) {
                                    return false;
                                }
                            
                                boolean isValid = dataObject.checkIfCustomBlockIsAvailable(fileObject, customFolder);

                                if (isValid) {
                                    return true;
                                }
                            }
                    }
                }
                return false;
            }
        };

        //DragAndDrophandler
        DragAndDropHandler dragAndDropHandler = new DragAndDropHandler() {
            // Registers a single-flavor transferable. Its data is fetched from the item's lookup
            // when the drop target asks for it, not at drag start.
            @Override
            public void customize(ExTransferable et, Lookup lkp) {
                //Transfer selected data of node to data flavor BLOCK_DATA_FLAVOR
                et.put(new ExTransferable.Single(BLOCK_DATA_FLAVOR) {
                    protected Object getData() throws IOException, UnsupportedFlavorException {
                        return lkp.lookup(CommonBlockObject.class);
                    }
                });
            }
        };

        // Wires the node, the actions, the filter and the drag handler into one controller.
        // associateLookups places it in the lookup so the palette window can find it.
        return PaletteFactory.createPalette(paletteNode, paletteActions, paletteFilter, dragAndDropHandler);
    }

    /**
     * Builds the window in three bands: a header with name, description, the inputs table, the
     * function call and expression readouts and the Test button; a zoom toolbar; and the scroll
     * pane that later holds the canvas.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        scrollPanel = new JScrollPane();
        headerPanel = new JPanel();
        labelFuncName = new JLabel();
        jSeparator1 = new JSeparator();
        textFuncName = new JTextField();
        filler1 = new Box.Filler(new Dimension(0, 3), new Dimension(0, 3), new Dimension(32767, 3));
        labelDescription = new JLabel();
        textDescription = new JTextField();
        jScrollPane2 = new JScrollPane();
        tableInputs = new JTable();
        jPanel1 = new JPanel();
        labelExpr = new JLabel();
        labelFunction = new JLabel();
        textExpression = new JTextField();
        textFunctionCall = new JTextField();
        buttonTest = new JButton();
        toolbar = new JToolBar();
        filler2 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 32767));
        buttonMinus = new JButton();
        filler3 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 32767));
        comboZoom = new JComboBox <String> ();
        filler4 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 32767));
        buttonPlus = new JButton();

        scrollPanel.setHorizontalScrollBarPolicy(31);
        scrollPanel.setVerticalScrollBarPolicy(21);
        scrollPanel.setHorizontalScrollBar(null);
        scrollPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                scrollPanelMouseClicked(evt);
            }
        });

        headerPanel.setMaximumSize(new Dimension(1000, 300));
        headerPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                headerPanelMouseClicked(evt);
            }
        });

        Mnemonics.setLocalizedText(labelFuncName, NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.labelFuncName.text_1")); // NOI18N

        jSeparator1.setForeground(new Color(135, 143, 182));

        textFuncName.setText(NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.textFuncName.text")); // NOI18N
        textFuncName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                textFuncNameFocusLost(evt);
            }
        });
        textFuncName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                textFuncNameKeyPressed(evt);
            }
        });

        Mnemonics.setLocalizedText(labelDescription, NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.labelDescription.text")); // NOI18N

        textDescription.setText(NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.textDescription.text")); // NOI18N
        textDescription.setMaximumSize(new Dimension(400, 19));
        textDescription.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                textDescriptionFocusLost(evt);
            }
        });
        textDescription.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                textDescriptionKeyPressed(evt);
            }
        });

        // Num is declared as Integer, but reorderTableData stores strings such as "0". The table
        // listener reads the cell through toString() and parseInt, so either form works there.
        tableInputs.setBackground(new Color(233, 233, 233));
        tableInputs.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {
                    "Num", "Type", "Name"
                }
                ) {
                    // Only Type and Name are editable. Type uses TypeTableCellEditor, set in
                    // initTableOfInputs.
                    Class[] types = new Class [] {
                        Integer.class, String.class, String.class
                    };
                    boolean[] canEdit = new boolean [] {
                        false, true, true
                    };

                    @Override
                    public Class getColumnClass(int columnIndex) {
                        return types [columnIndex];
                    }

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit [columnIndex];
                    }
                });
        jScrollPane2.setViewportView(tableInputs);

        jPanel1.setBackground(new Color(235, 235, 235));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(155, 155, 155)));

        Mnemonics.setLocalizedText(labelExpr, NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.labelExpr.text")); // NOI18N

        Mnemonics.setLocalizedText(labelFunction, NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.labelFunction.text")); // NOI18N

        // Read-only displays. Their text comes from the function block or from the Test button and
        // marshallXml.
        textExpression.setEditable(false);
        textExpression.setFont(new Font("Dialog", 1, 14)); // NOI18N
        textExpression.setText(NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.textExpression.text")); // NOI18N
        textExpression.setMaximumSize(new Dimension(30, 500));
        textExpression.setSelectionColor(new Color(193, 213, 232));

        textFunctionCall.setEditable(false);
        textFunctionCall.setFont(new Font("Dialog", 1, 14)); // NOI18N
        textFunctionCall.setText(NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.textFunctionCall.text")); // NOI18N
        textFunctionCall.setDisabledTextColor(new Color(130, 155, 179));
        textFunctionCall.setSelectionColor(new Color(193, 213, 232));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(labelExpr)
                .addComponent(labelFunction))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(textFunctionCall, GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE)
                .addComponent(textExpression, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {labelExpr, labelFunction});

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelFunction)
                .addComponent(textFunctionCall, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelExpr)
                .addComponent(textExpression, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        Mnemonics.setLocalizedText(buttonTest, NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.buttonTest.text")); // NOI18N
        buttonTest.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                buttonTestMouseClicked(evt);
            }
        });

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(headerPanelLayout.createSequentialGroup()
                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(headerPanelLayout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE))
                .addGroup(headerPanelLayout.createSequentialGroup()
                .addComponent(labelFuncName)
                .addGap(3, 3, 3)
                .addComponent(textFuncName)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labelDescription)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(headerPanelLayout.createSequentialGroup()
                .addComponent(textDescription, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonTest, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(headerPanelLayout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelFuncName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(textFuncName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelDescription)
                .addComponent(textDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(buttonTest, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(headerPanelLayout.createSequentialGroup()
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(45, 45, 45)
                .addComponent(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(4, 4, 4))
        );

        headerPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jPanel1, jScrollPane2});

        toolbar.setFloatable(false);
        toolbar.add(filler2);

        buttonMinus.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/funcblocks/icons/minus.png"))); // NOI18N
        buttonMinus.setToolTipText(NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.buttonMinus.toolTipText")); // NOI18N
        buttonMinus.setFocusable(false);
        buttonMinus.setHorizontalTextPosition(0);
        buttonMinus.setMaximumSize(new Dimension(25, 25));
        buttonMinus.setMinimumSize(new Dimension(25, 25));
        buttonMinus.setPreferredSize(new Dimension(25, 25));
        buttonMinus.setVerticalTextPosition(3);
        buttonMinus.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                buttonMinusMouseClicked(evt);
            }
        });
        toolbar.add(buttonMinus);
        toolbar.add(filler3);

        // Index order matters: onZoom selects index level + 5. For example, level 2 gives index 7,
        // which is "150%", the same level the listener maps "150%" back to.
        comboZoom.setModel(new DefaultComboBoxModel <String> (new String[] { "Automatic", "10%", "25%", "50%", "75%", "100%", "125%", "150%", "175%", "200%", "225%", "250%" }));
        comboZoom.setMaximumSize(new Dimension(100, 24));
        comboZoom.setMinimumSize(new Dimension(100, 24));
        comboZoom.setPreferredSize(new Dimension(100, 24));
        comboZoom.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                comboZoomItemStateChanged(evt);
            }
        });
        toolbar.add(comboZoom);
        toolbar.add(filler4);

        buttonPlus.setIcon(new ImageIcon(getClass().getResource("/com/velvefen/rbtool/funcblocks/icons/plus.png"))); // NOI18N
        buttonPlus.setToolTipText(NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.buttonPlus.toolTipText")); // NOI18N
        buttonPlus.setFocusable(false);
        buttonPlus.setHorizontalTextPosition(0);
        buttonPlus.setMaximumSize(new Dimension(25, 25));
        buttonPlus.setMinimumSize(new Dimension(25, 25));
        buttonPlus.setPreferredSize(new Dimension(25, 25));
        buttonPlus.setVerticalTextPosition(3);
        buttonPlus.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                buttonPlusMouseClicked(evt);
            }
        });
        toolbar.add(buttonPlus);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scrollPanel)
                .addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(toolbar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(toolbar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPanel, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE))
        );

        headerPanel.getAccessibleContext().setAccessibleDescription(NbBundle.getMessage(FunctionBlockTopComponent.class, "FunctionBlockTopComponent.headerPanel.AccessibleContext.accessibleDescription")); // NOI18N
    }

    /**
     * Commits on Enter only. An empty field is ignored, so clearing it leaves the stored
     * description as it was. The file is marked modified even when no block was loaded.
     */
    private void textDescriptionKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textDescriptionKeyPressed
        String funcDescription = textDescription.getText();

        //save only non-empty description
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && !funcDescription.isEmpty()) {
            if (functionBlock != null) {
                functionBlock.setDescription(funcDescription);
            }
            modify();
        }
    }//GEN-LAST:event_textDescriptionKeyPressed

    /**
     * Same rule as the Enter handler. Leaving the field with any non-empty text marks the file
     * modified, even if the text did not change.
     */
    private void textDescriptionFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textDescriptionFocusLost
        String funcDescription = textDescription.getText();

        //save only non-empty description
        if (!funcDescription.isEmpty()) {
            if (functionBlock != null) {
                functionBlock.setDescription(funcDescription);
            }
            modify();
        }
    }//GEN-LAST:event_textDescriptionFocusLost

    /**
     * The call string is refreshed on every key, but from the block's stored name. That name
     * changes only on Enter, and keyPressed fires before the typed character reaches the field.
     */
    private void textFuncNameKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textFuncNameKeyPressed
        String funcName = textFuncName.getText();

        //save only non-empty name
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && !funcName.isEmpty()) {
            if (functionBlock != null) {
                functionBlock.setName(funcName);
            }
            modify();
        }
        textFunctionCall.setText(FunctionUtils.functionCallString(functionBlock));
    }//GEN-LAST:event_textFuncNameKeyPressed

    /**
     * Commits a non-empty name and refreshes the call string from the block.
     */
    private void textFuncNameFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textFuncNameFocusLost
        String funcName = textFuncName.getText();

        //save only non-empty name
        if (!funcName.isEmpty()) {
            if (functionBlock != null) {
                functionBlock.setName(funcName);
            }
            modify();
        }
        textFunctionCall.setText(FunctionUtils.functionCallString(functionBlock));
    }//GEN-LAST:event_textFuncNameFocusLost

    /**
     * Copies the canvas viewables into the block, then rebuilds the expression. Text starting with
     * "Invalid" turns red. The result is stored in the block, but modify() is not called, so the
     * file is not marked changed.
     */
    private void buttonTestMouseClicked(MouseEvent evt) {//GEN-FIRST:event_buttonTestMouseClicked
        functionBlock.updateViewables(fbEditor.getViewables());
        textExpression.setForeground(Color.black);
        String funcExpr = FunctionUtils.functionExpressionString(mainBlock, functionBlock, fbEditor.getViewables());
        if (funcExpr.startsWith("Invalid")) {
            textExpression.setForeground(Color.red);
        }
        functionBlock.setFunctionExpressionString(funcExpr);
        textExpression.setText(funcExpr);
    }//GEN-LAST:event_buttonTestMouseClicked

    /**
     * A click on the header clears the canvas selection.
     */
    private void headerPanelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_headerPanelMouseClicked
        fbEditor.getContext().deselectedAll();
    }//GEN-LAST:event_headerPanelMouseClicked

    /**
     * Zooms one level in; the minus button below zooms one level out.
     */
    private void buttonPlusMouseClicked(MouseEvent evt) {//GEN-FIRST:event_buttonPlusMouseClicked
        fbEditor.getContext().zoom(1);
    }//GEN-LAST:event_buttonPlusMouseClicked

    private void buttonMinusMouseClicked(MouseEvent evt) {//GEN-FIRST:event_buttonMinusMouseClicked
        fbEditor.getContext().zoom(-1);
    }//GEN-LAST:event_buttonMinusMouseClicked

    /**
     * Skipped while onZoom is syncing the combo. "Automatic" and "100%" both map to level 0, each
     * 25% step is one level, and "10%" maps to -4. For example, "75%" sets -1 and "250%" sets 6.
     */
    private void comboZoomItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_comboZoomItemStateChanged
        if (!zoom) {
            String selItem = (String)comboZoom.getSelectedItem();
            switch (selItem) {
                case "Automatic":
                case "100%":
                    fbEditor.getContext().setZoomLevel(0);
                    break;
                case "10%":
                    fbEditor.getContext().setZoomLevel(-4);
                    break;
                case "25%":
                    fbEditor.getContext().setZoomLevel(-3);
                    break;
                case "50%":
                    fbEditor.getContext().setZoomLevel(-2);
                    break;
                case "75%":
                    fbEditor.getContext().setZoomLevel(-1);
                    break;
                case "125%":
                    fbEditor.getContext().setZoomLevel(1);
                    break;
                case "150%":
                    fbEditor.getContext().setZoomLevel(2);
                    break;
                case "175%":
                    fbEditor.getContext().setZoomLevel(3);
                    break;
                case "200%":
                    fbEditor.getContext().setZoomLevel(4);
                    break;
                case "225%":
                    fbEditor.getContext().setZoomLevel(5);
                    break;
                case "250%":
                   fbEditor.getContext().setZoomLevel(6);
                   break;
            }
        }
    }//GEN-LAST:event_comboZoomItemStateChanged

    /**
     * For files in the "custom" folder, a click on the canvas area makes the name field, the
     * description field and the table non-focusable. Nothing in this class sets them focusable
     * again.
     */
    private void scrollPanelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_scrollPanelMouseClicked
        String folderName = dataObject.getFolder().getName();
        if (folderName.equals("custom")) {
            textFuncName.setFocusable(false);
            textDescription.setFocusable(false);
            tableInputs.setFocusable(false);
        }
    }//GEN-LAST:event_scrollPanelMouseClicked

    /**
     * Order matters. The project must be known before the manager setup, which reads its working
     * directory, and before the lookups, which need it for the palette and Lookups.fixed. The
     * manager model must be reset before it is fetched. initBlockEditor loads the XML and fills
     * the table before initTableOfInputs attaches its listener, so that first fill does not
     * trigger the listener.
     */
    private void init() {
        if (project == null) {
            project = ProjectUtils.findProjectForFileObject(dataObject.getPrimaryFile());
            assert project != null;
        }
        initComponentMenager();
        associateLookups();

        //Editor manager - edit functionBlock file
        fbMenager.addComponent(new CFCEditorComponent());
        fbMenager.appendContext();

        //Create default Docking desktop
        desktop = new DockingDesktop("RBTool");
        desktop.addDockable(EditorManager.getInstance());

        //Prepare elements of cfc model and other elements
        model = fbMenager.getModel();
        mainBlock = model.getCfcModel().getMainBlock();
        tableModel = (DefaultTableModel) tableInputs.getModel();

        //BlockEditor initialization
        initBlockEditor();
        initTableOfInputs();

        initShortcuts();

        // Still null when no XML was read or the XML had no output. The default name is then
        // recorded in the manager, and also in the block if one was loaded.
        if (publicOutName == null) {
            publicOutName = FunctionBlock.DEFAULT_NAME_OUT;
            if (functionBlock != null) {
                functionBlock.addFunctionOut(publicOutName);
            }
            fbMenager.setFunctionOut(publicOutName);
        }
        scrollPanel.setViewportView(blockEditor);

        // The header's visibility doubles as the custom-folder test in the rename and delete
        // listeners below.
        String folderName = dataObject.getFolder().getName();
        if (!folderName.equals("custom")) {
            headerPanel.setVisible(false);
        }

        // Weak listener, so the project does not keep this window alive. Only "projectName"
        // changes are handled, in propertyChange.
        project.addPropertyChangeListener(WeakListeners.propertyChange(this, project));
        
        // Swing calls are kept on the event thread. init() can run on another thread, for example
        // when restored through readExternal.
        if (SwingUtilities.isEventDispatchThread()) {
            setToolTipText("<html>" + getName() + " <font color='AAAAAA'>[" + project.getProjectName() + "]</font>");
            setDisplayName(getName());
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setToolTipText("<html>" + getName() + " <font color='AAAAAA'>[" + project.getProjectName() + "]</font>");
                    setDisplayName(getName());
                }
            });
        }

        // Reacts only for custom-folder files. A rename updates the title, bold if an FbSavable
        // shows unsaved changes. Both rename and delete then re-save the project with
        // saveEncrypted, and exceptions from it are caught with no further handling.
        dataObject.getPrimaryFile().addFileChangeListener(
                new FileChangeAdapter() {
                    @Override
                    public void fileRenamed(FileRenameEvent fe) {
                        if (headerPanel.isVisible()) {
                            // Read when the event arrives, not inside the queued runnable.
                            final FbSavable savable = getLookup().lookup(FbSavable.class);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    if (savable != null) {
                                        setHtmlDisplayName("<html><b>" + dataObject.getName());
                                    } else {
                                        setHtmlDisplayName(dataObject.getName());
                                    }
                                }
                            });
                            try {
                                project.saveEncrypted();
                            } catch (GeneralSecurityException | IOException ex) {
                            }
                        }
                    }

                    @Override
                    public void fileDeleted(FileEvent fe) {
                        if (headerPanel.isVisible()) {
                            try {
                                project.saveEncrypted();
                            } catch (GeneralSecurityException | IOException ex) {
                            }
                        }
                    }
                });
    }

    /**
     * FB_FOLDER is static and is set only while it is null, from "fb/custom" under the working
     * directory. setNewModel runs on every init, so each opened tab gets a fresh manager model.
     */
    private void initComponentMenager() {
        if (FBManager.FB_FOLDER == null) {
            FileObject folderFBCustom = project.getWorkingDirectory().getFileObject("fb").getFileObject("custom");
            if (folderFBCustom != null) {
                FBManager.FB_FOLDER = folderFBCustom;
            }
        }

        fbMenager = FBManager.getInstance();
        fbMenager.setNewModel();
    }

    /**
     * The ActionMap added to the lookup is the same object that receives the copy, cut, paste and
     * delete entries below, so those entries are visible through the lookup as well.
     */
    private void associateLookups() {
        initExplorerManager();
        instanceContent.add(getActionMap());
        instanceContent.add(createPaletteController());

        ActionMap map = this.getActionMap();
        //cut, copy, paste, delete
        map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(explorerManager));
        map.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(explorerManager));
        map.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(explorerManager));
        map.put("delete", ExplorerUtils.actionDelete(explorerManager, true));

        // ProxyLookup searches its parts in order: the explorer selection, the data object's
        // lookup without its DataNode, the project, and this component's own content.
        mergeLookup = new ProxyLookup(
                ExplorerUtils.createLookup(explorerManager, map),
                Lookups.exclude(dataObject.getLookup(), DataNode.class),
                Lookups.fixed(project),
                new AbstractLookup(instanceContent));

        associateLookup(mergeLookup);
    }

    /**
     * Starts with an empty-keyed children object. Selecting all of its nodes now, and again in
     * onSelectionChanged, keeps the explorer selection equal to the canvas selection.
     */
    private void initExplorerManager() {
        nodes = new SelectedObjectsChildren();
        rootNode = new AbstractNode(nodes);
        rootNode.setDisplayName("Explorer Node");
        explorerManager.setRootContext(rootNode);
        //Initial selection
        try {
            explorerManager.setSelectedNodes(rootNode.getChildren().getNodes());
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Finds the canvas for mainBlock, installs the drop handler, creates fbEditor, then loads the
     * XML. updateBlockEditorFromXml needs fbEditor, so it must exist before the XML is applied.
     */
    private void initBlockEditor() {
        blockEditor = model.getBlockEditorController().findBlockEditor(mainBlock);

        // Accepts only BLOCK_DATA_FLAVOR, the flavor put by the palette drag handler.
        blockEditor.setTransferHandler(new TransferHandler(null) {
            @Override
            public boolean canImport(TransferHandler.TransferSupport support) {
                return support.isDataFlavorSupported(FunctionBlockTopComponent.BLOCK_DATA_FLAVOR);
            }

            @Override
            public boolean importData(TransferHandler.TransferSupport support) {
                try {
                    CommonBlockObject commonBlock = (CommonBlockObject) support.getTransferable().getTransferData(FunctionBlockTopComponent.BLOCK_DATA_FLAVOR);
                    FunctionBlockTopComponent.LOG.log(Level.INFO, "IMPORT OK = {0}", commonBlock.getName());
                    // The drop point is shifted 5 pixels down before setMultiselectRec turns it
                    // into the grid point where the object is placed.
                    int x = support.getDropLocation().getDropPoint().x;
                    int y = support.getDropLocation().getDropPoint().y;
                    GridPoint gridPoint = fbEditor.getContext().setMultiselectRec(new Point(x, y + 5));

                    // type codes: 0 block, 1 input, 2 output, 4 constant, 5 comment
                    if (commonBlock.getType() == 0) {
                        // Custom blocks carry their own input and output lists; built-in blocks
                        // are imported with null lists.
                        if (BlockDefinition.isCustomFunctionBlock(commonBlock.getName())) {
                            //imports custom function blocks
                            fbEditor.importBlockObject(commonBlock.getName(), 0, gridPoint, false, ((BlockObject) commonBlock).getInList(), ((BlockObject) commonBlock).getOutList());
                        } else {
                            fbEditor.importBlockObject(commonBlock.getName(), 0, gridPoint, false, null, null);
                        }

                    } else if (commonBlock.getType() == 1) {
                        // The input is offered the current list of declared input names.
                        fbEditor.importIn(((In) commonBlock).getName(), publicInName, gridPoint, false);

                    } else if (commonBlock.getType() == 2) {
                        // Every output is imported under publicOutName, whatever the dropped
                        // object was called.
                        fbEditor.importOut(publicOutName, gridPoint);

                    } else if (commonBlock.getType() == 4) {
                        // Constants are imported with a null first argument, their physical-time
                        // flag and the declared time names.
                        fbEditor.importConstant(null, ((Constant) commonBlock).isPhysicalTime(), publicTime, gridPoint);

                    } else if (commonBlock.getType() == 5) {
                        fbEditor.importComment(((Comment) (Object) commonBlock).getComment(), gridPoint);
                    }

                    //set deselect grid point
                    fbEditor.getContext().setStartGridPoint(null);

                    // The drop start point is cleared first. A type code not tested above imports
                    // nothing but still reports success; a transfer failure is printed and reports
                    // false.
                    return true;
                } catch (UnsupportedFlavorException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                return false;
            }
        });

        blockEditor.setFocusable(true);

        //init function for editor of function block
        fbEditor = new FunctionBlockEditor(blockEditor, model);

        // This component implements the editor's listener interfaces and is handed over as their
        // receiver.
        fbEditor.setListeners(this);

        //read functionBlock from xml
        functionBlock = MarshallUtils.xmlUnmarshall(dataObject.getPrimaryFile());

        // A null result leaves the canvas and header empty. The table listener and the name and
        // description handlers then skip their updates to the block.
        if (functionBlock != null) {
            updateBlockEditorFromXml(functionBlock);
        }
    }

    /**
     * Sets column widths and the Type editor, then installs the listener that turns every table
     * edit into the block's parameter lists.
     */
    private void initTableOfInputs() {
        tableInputs.getColumnModel().getColumn(0).setPreferredWidth(50);
        tableInputs.getColumnModel().getColumn(0).setMaxWidth(70);
        tableInputs.getColumnModel().getColumn(1).setPreferredWidth(100);
        tableInputs.getColumnModel().getColumn(1).setCellEditor(new TypeTableCellEditor());
        tableInputs.getColumnModel().getColumn(2).setPreferredWidth(200);

        // Rebuilds all declared inputs and times from scratch on each table change. For example,
        // rows [0, Input, a], [1, Time, t], [2, null, null] give input a at 0 and time t at 1,
        // with row ending at 3, so the table is rebuilt with 3 rows. A Type chosen before a Name
        // stops the scan with row reset to 0, so the half-filled row is left as it is.
        tableInputs.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (functionBlock == null) {
                    return;
                }
                // The listener removes itself while it rewrites cells and rows, so setValueAt and
                // reorderTableData do not call it again. It is re-added at the end.
                tableModel.removeTableModelListener(this);

                // The block, the manager and the local name lists are cleared together, so all
                // three hold the same names after the loop.
                functionBlock.getFuncParameters().clearFunctionIns();
                functionBlock.getFuncParameters().clearFunctionTimes();
                fbMenager.clearVirtualInputs();
                fbMenager.clearVirtualTimes();
                publicInName.clear();
                publicTime.clear();

                Object[][] tableData = getTableData();
                int row = 0;
                for (Object[] objects : tableData) {
                    // The order number comes from the Num cell and becomes the row the parameter
                    // returns to in reorderTableData.
                    Integer orderNum = Integer.parseInt(tableModel.getValueAt(row, 0).toString());
                    String type = (String) objects[1];
                    String name = (String) objects[2];
                    if (type != null && name != null) {
                        if (!name.equals("")) {
                            // Any Type other than "Input" is treated as a time.
                            if (type.equals("Input")) {
                                boolean contains = functionBlock.getFuncParameters().containsIn(name);
                                if (!contains) {
                                    functionBlock.getFuncParameters().addFunctionIn(orderNum, name);
                                    publicInName.add(name);
                                    fbMenager.addVirtualInput(name);
                                    modify();
                                } else {
                                    // A duplicate name is rejected with a warning and its Name
                                    // cell is blanked. The listener is detached at this point, so
                                    // this does not start a new pass.
                                    JOptionPane.showMessageDialog(null, "Name of input already exists", "Unauthorized!", JOptionPane.WARNING_MESSAGE);
                                    tableModel.setValueAt("", row, 2);
                                }
                            } else {
                                boolean contains = functionBlock.getFuncParameters().containsTime(name);
                                if (!contains) {
                                    functionBlock.getFuncParameters().addFunctionTime(orderNum, name);
                                    publicTime.add(name);
                                    fbMenager.addVirtualTime(name);
                                    modify();
                                } else {
                                    JOptionPane.showMessageDialog(null, "Name of time already exists", "Unauthorized!", JOptionPane.WARNING_MESSAGE);
                                    tableModel.setValueAt("", row, 2);
                                }
                            }
                        }
                    } else if (type != null && name == null) {
                        row = 0;
                        break;
                    }
                    row++;
                }

                // A table that holds only unnamed rows also leaves row at 0 after the loop and
                // skips this rebuild. Otherwise the rows are rebuilt from the block and canvas
                // names no longer declared are blanked.
                if (row != 0) {
                    reorderTableData();
                    try {
                        checkViewablesNames();
                    } catch (DuplicateNameException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                textFunctionCall.setText(FunctionUtils.functionCallString(functionBlock));
                tableModel.addTableModelListener(this);
            }
        });
    }

    /**
     * Called from the no-argument constructor, so saveAction exists before init() binds it. The
     * Ctrl+S accelerator is set on the action object taken from the configuration.
     */
    private void initActions() {
        //Save action from netbeans API
        saveAction = FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAction.instance", Action.class);
        saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    }

    /**
     * Ctrl+S runs the Save action whenever this window contains the focus.
     */
    private void initShortcuts() {
        KeyStroke strokeSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(saveAction, strokeSave, WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * readingXml suppresses the modification callbacks fired while fbEditor rebuilds the canvas.
     * The lists, manager and table are then filled from the block, and canvas names without a
     * declaration are blanked. An "Invalid" expression is shown in red.
     */
    private void updateBlockEditorFromXml(FunctionBlock functionBlock) {
        readingXml = true;
        fbEditor.updateBlockEditor(functionBlock, dataObject.getFolder().getName());
        for (Parameter inName : functionBlock.getFuncParameters().getFunctionIns()) {
            publicInName.add(inName.getName());
            fbMenager.addVirtualInput(inName.getName());
        }
        for (Parameter time : functionBlock.getFuncParameters().getFunctionTimes()) {
            publicTime.add(time.getName());
            fbMenager.addVirtualTime(time.getName());
        }
        reorderTableData();
        try {
            checkViewablesNames();
        } catch (DuplicateNameException ex) {
            Exceptions.printStackTrace(ex);
        }
        String outName = functionBlock.getFunctionOut();
        if (outName != null) {
            publicOutName = outName;
            fbMenager.setFunctionOut(publicOutName);
        }
        textFuncName.setText(functionBlock.getName());
        textDescription.setText(functionBlock.getDescription());
        if (functionBlock.getFunctionExpressionString() != null) {
            textExpression.setText(functionBlock.getFunctionExpressionString());
            if (functionBlock.getFunctionExpressionString().startsWith("Invalid")) {
                textExpression.setForeground(Color.red);
            }
        }
        if (functionBlock.getFunctionCallString() != null) {
            textFunctionCall.setText(functionBlock.getFunctionCallString());
        }
        readingXml = false;
    }

    /**
     * Does nothing while the XML is being read. Otherwise it recomputes the expression, warns and
     * shows it in orange if it contains "?", writes the block to the primary file, and withdraws
     * the FbSavable so the title is no longer bold. Finally it clears fileChanged.
     */
    public void marshallXml() {
        if (!readingXml) {
            functionBlock.updateViewables(fbEditor.getViewables());
            textExpression.setForeground(Color.black);
            String funcExpr = FunctionUtils.functionExpressionString(mainBlock, functionBlock, fbEditor.getViewables());
            if (funcExpr.startsWith("Invalid")) {
                textExpression.setForeground(Color.red);
            } else if (funcExpr.contains("?")) {
                JOptionPane.showMessageDialog(null, "Input is not defined", "Warning!", JOptionPane.WARNING_MESSAGE);
                textExpression.setForeground(Color.orange);
            }
            functionBlock.setFunctionExpressionString(funcExpr);
            textExpression.setText(funcExpr);

            MarshallUtils.xmlMarshall(functionBlock, dataObject.getPrimaryFile());

            setHtmlDisplayName(dataObject.getName());
            FbSavable savable = getLookup().lookup(FbSavable.class);

            if (savable != null) {
                savable.unregisterMe();
                instanceContent.remove(savable);
            }
            fileChanged = false;
        }
    }

    /**
     * Package-private access to the edited file.
     */
    FileObject getFile() {
        return dataObject.getPrimaryFile();
    }

    /**
     * Returns a copy of every cell. The table listener loops over this snapshot while it may blank
     * cells in the live model.
     */
    public Object[][] getTableData() {
        int nRow = tableModel.getRowCount();
        int nCol = tableModel.getColumnCount();
        Object[][] tableData = new Object[nRow][nCol];
        for (int i = 0; i < nRow; i++) {
            for (int j = 0; j < nCol; j++) {
                tableData[i][j] = tableModel.getValueAt(i, j);
            }
        }
        return tableData;
    }

    /**
     * Clears the table, then adds one row per declared input or time plus one empty row for a new
     * entry. For example, 2 inputs and 1 time give rows "0" to "3" with row 3 empty. Each
     * parameter is written back at its order number, so the order numbers must lie between 0 and
     * the parameter count.
     */
    public void reorderTableData() {
        int rowCount = tableModel.getRowCount();
        if (rowCount > 0) {
            for (int i = 0; i < rowCount; i++) {
                tableModel.removeRow(0);
            }
        }
        // The loop below runs while the count is 0 or more, so it adds count + 1 rows.
        int rowToAdd = functionBlock.getFuncParameters().getFunctionIns().size() + functionBlock.getFuncParameters().getFunctionTimes().size();
        int i = 0;
        while (rowToAdd >= 0) {
            Object[] emptyRow = {String.valueOf(i), null, null};
            tableModel.addRow(emptyRow);
            rowToAdd--;
            i++;
        }
        for (Parameter inName : functionBlock.getFuncParameters().getFunctionIns()) {
            tableModel.setValueAt("Input", inName.getOrderNum(), 1);
            tableModel.setValueAt(inName.getName(), inName.getOrderNum(), 2);
        }
        for (Parameter time : functionBlock.getFuncParameters().getFunctionTimes()) {
            tableModel.setValueAt("Time", time.getOrderNum(), 1);
            tableModel.setValueAt(time.getName(), time.getOrderNum(), 2);
        }
    }

    /**
     * Blanks the name of any non-physical canvas input that is not a declared input, and the value
     * of any non-physical constant that is not a declared time. For example, an input named "x" is
     * renamed "" when only "a" is declared. A DuplicateNameException from setName reaches the
     * caller.
     */
    public void checkViewablesNames() throws DuplicateNameException {
        for (Viewable viewable : fbEditor.getViewables()) {
            boolean toRename = true;
            if (viewable instanceof ViewableIn) {
                if (!((ViewableIn) viewable).getIn().isPhysicalIn()) {
                    for (Parameter inParam : functionBlock.getFuncParameters().getFunctionIns()) {
                        if (inParam.getName().equals(((ViewableIn) viewable).getIn().getName())) {
                            //name is in table of inputs
                            toRename = false;
                            break;
                        }
                    }
                    if (toRename) {
                        ((ViewableIn) viewable).getIn().setName("");
                    }
                }
            } else if (viewable instanceof ViewableConstant) {
                // Constants are matched by their value, not their name.
                if (!((ViewableConstant) viewable).getConstant().isPhysicalTime()) {
                    for (Parameter timeParam : functionBlock.getFuncParameters().getFunctionTimes()) {
                        if (timeParam.getName().equals(((ViewableConstant) viewable).getConstant().getValue())) {
                            toRename = false;
                            break;
                        }
                    }
                    if (toRename) {
                        ((ViewableConstant) viewable).getConstant().setValue("");
                    }
                }
            }
        }
    }

    public FunctionBlockDataObject getDataObject() {
        return dataObject;
    }

    /**
     * Renames the part before the first dot of every canvas input whose prefix equals oldName
     * exactly. For example, with old "A" and new "B", "A.x" becomes "B.x", while "AB.x" and names
     * without a dot stay unchanged. This does not call modify().
     */
    public void applyInputUpdates(String oldName, String newName) {
        for (Viewable viewable : fbEditor.getViewables()) {
            if (viewable instanceof ViewableIn) {
                ViewableIn vIn = (ViewableIn) viewable;
                String currentInName = vIn.getIn().getName();
                int indexOfDot = currentInName.indexOf(".");
                if (indexOfDot != -1) {
                    String inputName = currentInName.substring(0, indexOfDot);
                    String inputOperand = currentInName.substring(indexOfDot + 1);
                    if (inputName.equals(oldName)) {
                        try {
                            vIn.getIn().setName(newName + "." + inputOperand);
                        } catch (DuplicateNameException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * The window's name is the file name. It is used for the display name and the tooltip.
     */
    @Override
    public String getName() {
        return dataObject.getName();
    }

    /**
     * Rebuilds fbEditor only if it is missing. It then uses the static model, which holds whatever
     * model the most recent init() fetched.
     */
    @Override
    public void componentOpened() {
        if (fbEditor == null) {
            fbEditor = new FunctionBlockEditor(blockEditor, model);
            fbEditor.setListeners(this);
        }
    }

    @Override
    public void componentClosed() {
    }

    /**
     * FBManager is shared, so showing this tab reloads its virtual input and time lists, and the
     * local name lists, from this tab's block.
     */
    @Override
    public void componentShowing() {
        if (functionBlock != null) {
            fbMenager.clearVirtualInputs();
            fbMenager.clearVirtualTimes();
            publicInName.clear();
            publicTime.clear();
            for (Parameter inName : functionBlock.getFuncParameters().getFunctionIns()) {
                publicInName.add(inName.getName());
                fbMenager.addVirtualInput(inName.getName());
            }
            for (Parameter time : functionBlock.getFuncParameters().getFunctionTimes()) {
                publicTime.add(time.getName());
                fbMenager.addVirtualTime(time.getName());
            }
        }
    }

    @Override
    public void componentHidden() {
    }

    /**
     * Turns on the explorer's copy, cut, paste and delete actions and moves focus to the canvas.
     * componentDeactivated turns the actions off again.
     */
    @Override
    public void componentActivated() {
        ExplorerUtils.activateActions(explorerManager, true);
        blockEditor.requestFocusInWindow();
    }

    @Override
    public void componentDeactivated() {
        ExplorerUtils.activateActions(explorerManager, false);
    }

    /**
     * No undo or redo support is offered.
     */
    @Override
    public UndoRedo getUndoRedo() {
        return UndoRedo.NONE;
    }

    /**
     * Writes, in this order, the project directory, the file path relative to the working
     * directory, and the title; readExternal reads them back in the same order. For example, a
     * working directory "p/w" and file "p/w/fb/custom/A.rbfb" give "fb/custom/A.rbfb", since the
     * +1 drops the separator.
     */
    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        oo.writeObject(project.getProjectDirectory());

        String relativePath = dataObject.getPrimaryFile().getPath().substring(
                project.getWorkingDirectory().getPath().length() + 1);
        oo.writeObject(relativePath);
        oo.writeObject(dataObject.getTitle());
    }

    /**
     * Restores the project and data object from the stored values, then runs the same init() as
     * the normal constructor.
     */
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        FileObject projectDir = (FileObject) oi.readObject();
        String relativePath = (String) oi.readObject();
        project = (RBProjectBase) ProjectManager.getDefault().findProject(projectDir);
        assert project != null;
        dataObject = (FunctionBlockDataObject) DataObject.find(project.getWorkingDirectory().getFileObject(relativePath));
        dataObject.setTitle((String) oi.readObject());

        init();
    }

    /**
     * Asks the user only when the file still exists, has unsaved changes and a block was loaded.
     * The question includes the validation text when the expression is invalid. Yes saves the XML
     * and the project and closes, but stays open if saving throws. No drops the savable and closes
     * without writing. Any other answer keeps the window open.
     */
    @Override
    public boolean canClose() {
        if (dataObject.getPrimaryFile().isValid() && fileChanged && functionBlock != null) {
            functionBlock.updateViewables(fbEditor.getViewables());
            //Check all inputs and times
            String validation = FunctionUtils.functionExpressionString(mainBlock, functionBlock, fbEditor.getViewables());
            
            Object answer;
            
            if (!validation.startsWith("Invalid")) {
                answer = DialogUtils.showYesNoCancelDialog(
                    Bundle.Q_SAVE_CHANGES_OK(
                        dataObject.getTitle() == null ? "" : Bundle.FOR(),
                        dataObject.getName()
                ));
            } else {
                answer = DialogUtils.showYesNoCancelDialog(
                    Bundle.Q_SAVE_CHANGES_ERR(
                        dataObject.getTitle() == null ? "" : Bundle.FOR(),
                        dataObject.getName(),
                        validation
				        ));
            }

            if (answer.equals(DialogDescriptor.YES_OPTION)) {
                try {
                    // Cleared before marshallXml, which clears it as well.
                    fileChanged = false;
                    marshallXml();
                    project.saveEncrypted();
                    return true;
                } catch (GeneralSecurityException | IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else if (answer.equals(DialogDescriptor.NO_OPTION)) {
                fileChanged = false;
                FbSavable fbSavable = getLookup().lookup(FbSavable.class);
                if (fbSavable != null) {
                    instanceContent.remove(fbSavable);
                    fbSavable.unregisterMe();
                }
                return true;
            } else {
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    // Variables declaration - do not modify                     
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private JButton buttonMinus;
    private JButton buttonPlus;
    private JButton buttonTest;
    private JComboBox comboZoom;
    private JPanel headerPanel;
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JLabel labelDescription;
    private JLabel labelExpr;
    private JLabel labelFuncName;
    private JLabel labelFunction;
    private JScrollPane scrollPanel;
    /**
     * Its model is also cached in tableModel.
     */
    private JTable tableInputs;
    private JTextField textDescription;
    private JTextField textExpression;
    private JTextField textFuncName;
    private JTextField textFunctionCall;
    private JToolBar toolbar;

    // End of variables declaration                   

    @Override
    public void onSelectionChanged(List<CommonBlockObject> selected) {
        // On every canvas selection change, the manager's physical inputs are rebuilt from the
        // project's editable configuration: all elements, alarms that have a name, and all rings.
        // The explorer nodes are then keyed by the selection and all of them are selected.
        fbMenager.resetPhysicalInputs();

        //Permanents
        for (Element element : project.getEditableConfiguration().getElements()) {
            fbMenager.addInputElements(element);
        }

        //Updates
        for (Alarm alarm : project.getEditableConfiguration().getAlarms()) {
            if (alarm.getName() != null) {
                fbMenager.addInputAlarms(alarm);
            }
        }
        for (Ring ring : project.getEditableConfiguration().getRings()) {
            fbMenager.addInputRings(ring);
        }

        nodes.setKeys(selected);
        //Change selection of nodes
        try {
            explorerManager.setSelectedNodes(rootNode.getChildren().getNodes());
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Objects added while the XML is read do not mark the file modified.
     */
    @Override
    public void onAddViewable() {
        if (!readingXml) {
            modify();
        }
    }

    /**
     * A double click opens the input dialog and gives the chosen name to every selected viewable,
     * so each of them must be a ViewableIn. A single click on a name such as "A.b" asks the
     * project to locate input "A" with operand "b". Names without a dot are ignored.
     */
    @Override
    public void physicalInputAction(String currentInName, boolean doubleClick) {
        if (doubleClick) {
            String name = SelectInputDialog.showDialog(project, currentInName);
            if (name != null) {
                for (Viewable viewable : fbEditor.getSelectedViewables()) {
                    try {
                        ((ViewableIn) viewable).getIn().setName(name);
                        modify();
                    } catch (DuplicateNameException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        } else {
            int indexDot = currentInName.indexOf(".");
            if (indexDot != -1) {
                String name = currentInName.substring(0, indexDot);
                String operand = currentInName.substring(indexDot + 1);
                project.findInputInTableEditor(name, operand, true);
            }
        }
    }

    /**
     * Splits at the first dot, so "A.b" looks up "A" with operand "b". Without a dot it returns
     * null.
     */
    @Override
    public String onMouseOver(String inputName) {
        int indexDot = inputName.indexOf(".");
        String inputDetails = null;
        if (indexDot != -1) {
            String name = inputName.substring(0, indexDot);
            String operand = inputName.substring(indexDot + 1);
            inputDetails = project.findInputInTableEditor(name, operand, false);
        }
        return inputDetails;
    }

    /**
     * At most one FbSavable is added. fileChanged is set and the title is bolded on the event
     * thread.
     */
    private void modify() {
        if (getLookup().lookup(FbSavable.class) == null) {
            instanceContent.add(new FbSavable(this));
        }
        fileChanged = true;

        if (SwingUtilities.isEventDispatchThread()) {
            setHtmlDisplayName("<html><b>" + dataObject.getName());
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setHtmlDisplayName("<html><b>" + dataObject.getName());
                }
            });
        }
    }

    /**
     * Raises the zoom flag while it moves the combo, so the combo listener does not set the level
     * again. Levels -4 to 6 select indexes 1 to 11; any other level leaves the combo unchanged.
     */
    @Override
    public void onZoom() {
        zoom = true;
        int zoomIntLevel = fbEditor.getContext().getZoomIntLevel();
        if (zoomIntLevel > -5 && zoomIntLevel < 7) {
            comboZoom.setSelectedIndex(zoomIntLevel + 5);
        }
        zoom = false;
    }

    /**
     * Canvas modifications go through the same path as header and table edits.
     */
    @Override
    public void onModification() {
        modify();
    }

    /**
     * Only "projectName" is handled. It refreshes the tooltip on the event thread.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "projectName":
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            setToolTipText("<html>" + getName() + " <font color='AAAAAA'>[" + project.getProjectName() + "]</font>");
                        }
                    });
                    break;
            }
        }
    }
}
