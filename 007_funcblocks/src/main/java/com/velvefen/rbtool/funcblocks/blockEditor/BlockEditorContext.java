/*
 * Binds one Block model to the CFC grid editor, turning model additions into on-screen viewables
 * and user gestures into model changes. afterRead sets up the keyboard shortcuts and subscribes
 * this context to the Block's add events. The popup menu, the keyboard actions and the
 * double-click handler create or edit model objects; each addition comes back through an on...Add
 * handler, which places the new viewable at the start grid point of multiselectRec. Copy turns the
 * selection into mementos and stores them in the FBManager singleton, and paste rebuilds viewables
 * from that shared content, so content can move between editors. The multiselectRec start point is
 * the shared placement anchor.
 */
package com.velvefen.rbtool.funcblocks.blockEditor;

import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.TmpLine;
import app.components.editor.cfcEditor.Viewable;
import app.components.editor.cfcEditor.ViewableConnector;
import app.components.editor.cfcEditor.ViewableElement;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewableLink;
import app.components.editor.cfcEditor.ViewableLinkGroup;
import app.components.editor.cfcEditor.ViewableLinkGroupMemento;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.blockEditor.ViewableBlockConnector;
import app.moduls.iedpro.blockEditor.ViewableBlockConnectorMemento;
import app.moduls.iedpro.blockEditor.ViewableBlockLinkGroup;
import app.moduls.iedpro.blockEditor.ViewableBlockLinkGroupMemento;
import app.moduls.iedpro.blockEditor.ViewableBlockObject;
import app.moduls.iedpro.blockEditor.ViewableBlockObjectMemento;
import app.moduls.iedpro.blockEditor.ViewableBlockPin;
import app.moduls.iedpro.blockEditor.ViewableComment;
import app.moduls.iedpro.blockEditor.ViewableCommentMemento;
import app.moduls.iedpro.blockEditor.ViewableConstant;
import app.moduls.iedpro.blockEditor.ViewableConstantMemento;
import app.moduls.iedpro.blockEditor.ViewableIn;
import app.moduls.iedpro.blockEditor.ViewableInMemento;
import app.moduls.iedpro.blockEditor.ViewableOut;
import app.moduls.iedpro.blockEditor.ViewableOutMemento;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.BlockObject;
import app.moduls.iedpro.model.blockEditor.BlockObjectMemento;
import app.moduls.iedpro.model.blockEditor.Comment;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Connector;
import app.moduls.iedpro.model.blockEditor.Constant;
import app.moduls.iedpro.model.blockEditor.DuplicateNameException;
import app.moduls.iedpro.model.blockEditor.In;
import app.moduls.iedpro.model.blockEditor.InMemento;
import app.moduls.iedpro.model.blockEditor.Link;
import app.moduls.iedpro.model.blockEditor.Out;
import app.moduls.iedpro.model.blockEditor.OutMemento;
import app.moduls.iedpro.model.blockEditor.Pin;
import app.moduls.iedpro.model.blockEditor.event.BlockObjectEvent;
import app.moduls.iedpro.model.blockEditor.event.CommentEvent;
import app.moduls.iedpro.model.blockEditor.event.ConstantEvent;
import app.moduls.iedpro.model.blockEditor.event.InEvent;
import app.moduls.iedpro.model.blockEditor.event.OutEvent;
import app.moduls.iedpro.model.blockEditor.lib.LibBlock;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;

import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;
import com.velvefen.rbtool.funcblocks.dialog.CommentDialog;
import com.velvefen.rbtool.funcblocks.dialog.SpinnerDialog;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockDataObject;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockTopComponent;
import com.velvefen.rbtool.funcblocks.listeners.MouseOverInputListener;
import com.velvefen.rbtool.funcblocks.listeners.PhysicalInputListener;
import com.velvefen.rbtool.funcblocks.listeners.SelectionChangedListener;
import com.velvefen.util.fb.core.notification.ListenerListException;
import com.velvefen.util.fb.core.notification.ListenerUtils;
import com.velvefen.util.fb.core.persist.annotations.Persist;
import com.velvefen.util.fb.swing.ScrollableMenu;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.openide.actions.PropertiesAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Grid editor view for a single Block: the inherited canvas state (viewables, selection, grid,
 * zoom) is driven here by Block events and by the editing actions defined below.
 */
public class BlockEditorContext extends CFCEditorContext { 

    private static final long serialVersionUID = -6654772724053472018L;

    /**
     * Gets the CommonBlockObjects behind the current selection from onSelectChange; it may be
     * null, which that method checks before calling it.
     */
    private SelectionChangedListener changeListener;

    /**
     * Called for physical inputs from the popup menu (with false) and on double-click (with true).
     * No null check guards it, so setDoubleClickListener must run before either action can fire.
     */
    private PhysicalInputListener inputListener;
    /**
     * Asked for tooltip text in setToolTip when the mouse is over a physical input; like
     * inputListener it is used without a null check.
     */
    private MouseOverInputListener mouseOverListener;

    @Persist
    private Block parent;

    /**
     * Leaves parent unset and does not call afterRead, so it builds no key bindings and registers
     * no model listeners.
     */
    private BlockEditorContext(){
    }

    public BlockEditorContext(Block parent) {
        this.parent = parent;
        // Runs after parent is assigned because afterRead subscribes this context to that Block's
        // events.
        afterRead();
    }

    /**
     * Builds the wiring that is not part of the persisted state: the base setup first, then the
     * keyboard shortcuts, then the model listeners.
     */
    @Override
    public void afterRead() {
        super.afterRead();
        KeyStroke delSelected = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        KeyStroke copySelected = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
        KeyStroke cutSelected = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
        KeyStroke pasteSelected = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
        KeyStroke zoomIn = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK);
        KeyStroke zoomIn2 = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_MASK);
        KeyStroke zoomOut = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK);
        KeyStroke zoomOut2 = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK);
        KeyStroke zoomNormal = KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_MASK);
        KeyStroke zoomNormal2 = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.CTRL_MASK);

        // WHEN_IN_FOCUSED_WINDOW makes each shortcut fire whenever the window that holds this
        // component has focus, not only when the canvas itself is focused.
        registerKeyboardAction(new DeleteAction(), delSelected, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new CopyAction(), copySelected, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new CutAction(), cutSelected, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new PasteAction(), pasteSelected, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Each zoom action is bound to two keystrokes, the main-keyboard key and its
        // numeric-keypad twin, so either key works with Ctrl.
        registerKeyboardAction(new ZoomInAction(), zoomIn, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ZoomInAction(), zoomIn2, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ZoomOutAction(), zoomOut, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ZoomOutAction(), zoomOut2, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ZoomNormalAction(), zoomNormal, JComponent.WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ZoomNormalAction(), zoomNormal2, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Each name lines up with one of the onInAdd, onOutAdd, onBlockObjectAdd, onConstantAdd
        // and onCommentAdd handlers below, which is how objects added to parent become viewables.
        // An exception on any name skips the registrations after it.
        try {
            ListenerUtils.addListener(parent, this, "inAdd");
            ListenerUtils.addListener(parent, this, "outAdd");
            ListenerUtils.addListener(parent, this, "blockObjectAdd");
            ListenerUtils.addListener(parent, this, "constantAdd");
            ListenerUtils.addListener(parent, this, "commentAdd");
        } catch (ListenerListException ex) {
            // A failed registration is only printed; the constructor does not throw, so the editor
            // is still created.
            Exceptions.printStackTrace(ex);
        }
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        return 0;
    }

    public Block getBlock() {
        return parent;
    }

    /**
     * Creates the main popup menu as a list of menu items which can be easily
     * enhanced.
     * 
     * @return A list of common menu items.
     */
    private List<JMenuItem> initGlobalPopupMenu() {

        // Every global item is always added to the menu; when its can... check fails it is only
        // disabled. Cut is gated by canCopy because cut starts with a copy.
        JMenuItem del = new JMenuItem(Bundle.POPUP_DELETE());
        del.addActionListener(new DeleteAction());
        if (!canDelete()) {
            del.setEnabled(false);
        }

        JMenuItem cut = new JMenuItem(Bundle.POPUP_CUT());
        cut.addActionListener(new CutAction());
        if (!canCopy()) {
            cut.setEnabled(false);
        }

        JMenuItem copy = new JMenuItem(Bundle.POPUP_COPY());
        copy.addActionListener(new CopyAction());
        if (!canCopy()) {
            copy.setEnabled(false);
        }

        JMenuItem paste = new JMenuItem(Bundle.POPUP_PASTE());
        // The paste target is read from multiselectRec when the menu is built, so later changes to
        // multiselectRec do not move where this item pastes.
        paste.addActionListener(new PasteAction(multiselectRec.getStartGridPoint(sizeSettings)));
        if (!canPaste()) {
            paste.setEnabled(false);
        }

        // The list order sets the menu order: delete, cut, copy, paste.
        List<JMenuItem> menuItems = new LinkedList<JMenuItem>();

        menuItems.add(del);
        menuItems.add(cut);
        menuItems.add(copy);
        menuItems.add(paste);
        return menuItems;
    }

    /**
     * Shows a popup menu on the scrolling area. The type of menu depens on the
     * element over what the mouse is hold.
     * 
     * @param x
     *            The x coordinate of the mouse an the scrolling area.
     * @param y
     *            The y coordinate of the mouse an the scrolling area.
     */
    public void showPopup(int x, int y) {
        // A fresh menu is built on every call, so its enabled states and library contents reflect
        // the model at the moment the popup opens.
        JPopupMenu popupMenu = new JPopupMenu();
        List<String> functionIns = FBManager.getInstance().getFunctionInputNames();
        List<String> functionTimes = FBManager.getInstance().getFunctionTimes();

        if (mouseOverSelectionViewable != null) { //Ha van ViewableElement a kattintas alatt.
            // The element's own items come first, followed by a separator only when it contributed
            // any, then the global edit items.
            List<JMenuItem> menuList = mouseOverSelectionViewable.getMenuItems();
            for (JMenuItem item : menuList) {
                popupMenu.add(item);
            }

            if (!menuList.isEmpty()) {
                popupMenu.addSeparator();
            }

            List<JMenuItem> menuList1 = initGlobalPopupMenu();
            for (JMenuItem item : menuList1) {
                popupMenu.add(item);
            }
            popupMenu.addSeparator();

            // Only a physical input gets the extra table item; it calls inputListener with false,
            // while the double-click path passes true.
            if (mouseOverSelectionViewable instanceof ViewableIn) {
                final In in = ((ViewableIn) mouseOverSelectionViewable).getIn();

                if (in.isPhysicalIn()) {
                    JMenuItem showTable = new JMenuItem(Bundle.SHOW_TABLE());

                    showTable.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            inputListener.physicalInputAction(in.getName(), false);
                        }
                    });
                    popupMenu.add(showTable);
                }

            }

            // The properties item uses the shared PropertiesAction obtained from SystemAction
            // rather than its own handler.
            JMenuItem propertiesItem = new JMenuItem(Bundle.PROPERTIES());
            PropertiesAction propertiesAction = SystemAction.get(PropertiesAction.class);
            propertiesItem.addActionListener(propertiesAction);
            popupMenu.add(propertiesItem);
        } else { //Ha nincs a kattintas alatt ViewableElement.

            // A null function output leaves the OUT item below disabled and without a listener.
            String functionOut = FBManager.getInstance().getFunctionOut();

            // One scrollable submenu per library in the model. Only blocks reporting isUseable are
            // listed, so a library submenu can end up empty.
            for (int i = 0; i < parent.getCFCModel().getLibsCount(); i++) {
                ScrollableMenu libMenu = new ScrollableMenu(parent.getCFCModel().getLib(i).getLibName());
                for (int n = 0; n < parent.getCFCModel().getLib(i).getBlockCount(); n++) {
                    Block b = parent.getCFCModel().getLib(i).getBlock(n);
                    if (b.isUseable()) {
                        libMenu.add(createAddBlockMenuItem(b));
                    }
                }
                popupMenu.add(libMenu);
            }

            //IN menu pont
            popupMenu.addSeparator();

            // The function-input submenu starts disabled and is enabled by the loop below as soon
            // as one input name is added; with no names it stays disabled.
            JMenu inMenu = new JMenu(Bundle.IN());
            JMenu fIn = new JMenu(Bundle.F_IN());
            fIn.setEnabled(false);
            inMenu.add(fIn);
            JMenuItem phIn = new JMenuItem(Bundle.Ph_IN());
            inMenu.add(phIn);

            // Each name yields a non-physical In (third argument false) with signal type 0.
            // parent.addIn is the only step here; the viewable appears through the inAdd event
            // handled by onInAdd.
            for (final String inName : functionIns) {
                JMenuItem inItem = new JMenuItem(inName);
                inItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        InMemento inMemento = new InMemento();
                        inMemento.setName(inName);
                        inMemento.setSignalType(0);
                        In in = new In(parent, inMemento, false, false);
                        parent.addIn(in);
                    }
                });
                fIn.add(inItem);
                fIn.setEnabled(true);
            }

            // A physical input always starts with the default short name and true as its third
            // argument; it can be renamed later only through inputListener.
            phIn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    InMemento inMemento = new InMemento();
                    inMemento.setName(FunctionBlock.DEFAULT_SHORT_NAME_PHISICAL_IN);
                    inMemento.setSignalType(0);
                    In in = new In(parent, inMemento, true, false);
                    parent.addIn(in);
                }
            });

            popupMenu.add(inMenu);

            //TIME menu pont
            JMenu timeManu = new JMenu(Bundle.TIME());
            // Same pattern as the input menu: the function-time submenu is disabled until at least
            // one time name is added.
            JMenu fTime = new JMenu(Bundle.F_TIME());
            fTime.setEnabled(false);
            timeManu.add(fTime);
            JMenuItem cTime = new JMenuItem(Bundle.CONSTANT());
            timeManu.add(cTime);
            // Each listed time becomes a Constant named "Time" whose value is the time name, with
            // physicalTime false and signal type 1; on double-click it is edited from the
            // function-time list.
            for (final String time : functionTimes) {
                JMenuItem timeItem = new JMenuItem(time);
                timeItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Constant constant = new Constant(parent, "Time");
                        constant.setValue(time);
                        constant.setPhysicalTime(false);
                        constant.setSignalType(1);
                        parent.addConstant(constant);
                    }
                });
                fTime.add(timeItem);
                fTime.setEnabled(true);
            }

            // The constant-time item creates a Constant with physicalTime true and no value set
            // here; on double-click such constants are edited with SpinnerDialog instead of a
            // list.
            cTime.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Constant constant = new Constant(parent, Bundle.CONSTANT());
                    constant.setPhysicalTime(true);
                    constant.setSignalType(1);
                    parent.addConstant(constant);
                }
            });

            popupMenu.add(timeManu);

            //OUT menu pont
            JMenuItem outItem = new JMenuItem(Bundle.OUT());
            // Disabled by default and enabled only when a function output name exists.
            outItem.setEnabled(false);
            if (!(functionOut == null)) {
                outItem.setEnabled(true);
                outItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Scans every viewable for an existing ViewableOut; if one is found the
                        // user gets an error and nothing is added, which keeps a single output per
                        // block, the same rule paste enforces.
                        boolean outExists = false;
                        for (Viewable viewable : getViewables()) {
                            if (viewable instanceof ViewableOut) {
                                outExists = true;
                            }
                        }
                        if (outExists) {
                            JOptionPane.showMessageDialog(
                                    null,
                                    Bundle.ONLY_ONE_OUT(),
                                    Bundle.UNAUTH(),
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            OutMemento outMemento = new OutMemento();
                            outMemento.setName(functionOut);
                            outMemento.setSignalType(0);
                            Out out = new Out(false, parent, outMemento);
                            parent.addOut(out);
                        }
                    }
                });
            }
            popupMenu.add(outItem);

            //COMMENT menu pont
            JMenuItem comment = new JMenuItem(Bundle.COMMENT());
            comment.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The comment is created empty and added with 0 and 0 as its last two
                    // arguments; onCommentAdd builds the viewable from the event's width and
                    // height.
                    Comment comment = new Comment(parent);
                    parent.addComment(comment, 0, 0);
                }
            });
            popupMenu.add(comment);

            //PASTE menu pont
            popupMenu.addSeparator();
            // The empty-area menu repeats only paste from the global items, anchored the same way
            // as in initGlobalPopupMenu.
            JMenuItem paste = new JMenuItem(Bundle.POPUP_PASTE());
            paste.addActionListener(new PasteAction(multiselectRec.getStartGridPoint(sizeSettings)));
            if (!canPaste()) {
                paste.setEnabled(false);
            }
            popupMenu.add(paste);
        }
        // A non-focusable popup does not take keyboard focus from the editor, so the
        // focused-window shortcuts keep working while it is open.
        popupMenu.setFocusable(false);
        popupMenu.show(BlockEditorContext.this, x, y);
    }

    /**
     * Acts only when the mouse is over an element and exactly one viewable is selected; it then
     * edits that selected viewable. Each type check below is independent, and the block-object
     * branch may return early.
     */
    public void onDoubleClickAction() {
        if (mouseOverSelectionViewable != null) {
            if (selectedViewables.size() == 1) {
                if (selectedViewables.get(0) instanceof ViewableIn) {
                    String currentName = ((ViewableIn) selectedViewables.get(0)).getIn().getName();
                    // Physical inputs are not renamed here; the listener is notified with true
                    // instead.
                    if (((ViewableIn) selectedViewables.get(0)).getIn().isPhysicalIn()) {
                        inputListener.physicalInputAction(currentName, true);
                    } else {
                        // Copies the function input names into an array so JOptionPane can show
                        // them as a choice list with the current name preselected.
                        Object[] selectedValues = new Object[FBManager.getInstance().getFunctionInputNames().size()];
                        int i = 0;
                        for (String string : FBManager.getInstance().getFunctionInputNames()) {
                            selectedValues[i] = string;
                            i++;
                        }

                        // With a selection-values array, showInputDialog returns the chosen
                        // element or null on cancel, which is why the result can be cast to
                        // String.
                        String newName = (String) JOptionPane.showInputDialog(
                                null,
                                Bundle.NEW_INPUT(),
                                "Dialog",
                                JOptionPane.INFORMATION_MESSAGE,
                                null,
                                selectedValues,
                                currentName);

                        try {
                            // A cancel (null) or an unchanged name is ignored. If setName throws
                            // DuplicateNameException, onModification is skipped and the error is
                            // only logged at SEVERE.
                            if (!(newName == null) && !newName.equals(currentName)) {
                                ((ViewableIn) selectedViewables.get(0)).getIn().setName(newName);
                                modificationListener.onModification();
                            }
                        } catch (DuplicateNameException ex) {
                            Logger.getLogger(ViewableIn.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }

                if (selectedViewables.get(0) instanceof ViewableConstant) {

                    String newName;
                    // Physical-time constants are edited with a spinner seeded with the current
                    // value, and the others with a list of function times; both paths leave the
                    // result in newName.
                    if (((ViewableConstant) selectedViewables.get(0)).getConstant().isPhysicalTime()) {
                        final String currentName = ((ViewableConstant) selectedViewables.get(0)).getConstant().getValue();

                        SpinnerDialog dialog = new SpinnerDialog(currentName);
                        dialog.showDialog();
                        newName = dialog.getValue();
                    } else {
                        String currentName = ((ViewableConstant) selectedViewables.get(0)).getConstant().getValue();
                        Object[] selectedValues = new Object[FBManager.getInstance().getFunctionTimes().size()];
                        int i = 0;
                        for (String string : FBManager.getInstance().getFunctionTimes()) {
                            selectedValues[i] = string;
                            i++;
                        }

                        newName = (String) JOptionPane.showInputDialog(
                                null,
                                Bundle.NEW_TIME(),
                                "Dialog",
                                JOptionPane.INFORMATION_MESSAGE,
                                null,
                                selectedValues,
                                currentName);
                    }
                    // The new value is compared with the constant's current value, so cancelling
                    // or choosing the same value does not mark the editor modified.
                    if (!(newName == null) && !newName.equals(((ViewableConstant) selectedViewables.get(0)).getConstant().getValue())) {
                        ((ViewableConstant) selectedViewables.get(0)).getConstant().setValue(newName);
                        modificationListener.onModification();
                    }
                }

                if (selectedViewables.get(0) instanceof ViewableOut) {
                    String currentName = ((ViewableOut) selectedViewables.get(0)).getOut().getName();
                    // Outputs are renamed through free text, not a fixed list; empty input is
                    // passed to setName like any other changed string.
                    String newName = JOptionPane.showInputDialog(
                            Bundle.NEW_OUT(),
                            currentName);

                    if (!(newName == null) && !newName.equals(((ViewableOut) selectedViewables.get(0)).getOut().getName())) {
                        try {
                            ((ViewableOut) selectedViewables.get(0)).getOut().setName(newName);
                            modificationListener.onModification();
                        } catch (DuplicateNameException ex) {
                            // A duplicate name is only printed and the output keeps its old name.
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }

                // Opens the definition of the block behind the selected object: the file named
                // after the block with extension rbfb inside FB_FOLDER. A missing folder or file
                // does nothing.
                if (selectedViewables.get(0) instanceof ViewableBlockObject) {
                    FileObject folder = FBManager.FB_FOLDER;
                    if (folder != null) {
                        String blockName = ((ViewableBlockObject) selectedViewables.get(0)).getBlockObject().getBlockName();
                        FileObject fileObject = folder.getFileObject(blockName, "rbfb");
                        if (fileObject != null) {
                            try {
                                DataObject dataObject = DataObject.find(fileObject);
                                Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();
                                TopComponent tc;
                                // If any open window already shows the same DataObject, that
                                // window is activated and the method returns, so a definition is
                                // never opened twice from here.
                                for (Iterator<TopComponent> iterator = openTopComponents.iterator(); iterator.hasNext();) {
                                    tc = iterator.next();
                                    DataObject tempDataObject = tc.getLookup().lookup(DataObject.class);
                                    if (tempDataObject != null && tempDataObject.equals(dataObject)) {
                                        tc.requestActive();
                                        return;
                                    }
                                }
                                // The cast expects DataObject.find to have produced a
                                // FunctionBlockDataObject for an rbfb file.
                                TopComponent tc1 = new FunctionBlockTopComponent((FunctionBlockDataObject) dataObject);
                                tc1.open();
                                tc1.requestActive();
                            } catch (DataObjectNotFoundException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        }
                    }
                }

                // Comments are edited in CommentDialog; a null result or unchanged text leaves the
                // comment and the modification state alone.
                if (selectedViewables.get(0) instanceof ViewableComment) {
                    String currentComment = ((ViewableComment) selectedViewables.get(0)).getComment().getComment();
                    String newComment = CommentDialog.showDialog(currentComment);
                    if ((newComment != null) && !newComment.equals(((ViewableComment) selectedViewables.get(0)).getComment().getComment())) {
                        ((ViewableComment) selectedViewables.get(0)).getComment().setComment(newComment);
                        modificationListener.onModification();
                    }
                }
            }
        }
    }

    /**
     * Turns the temporary drawn line into a permanent link group between its two pins. The n drawn
     * grid points become n-1 ViewableLink segments between consecutive points; for example points
     * A, B, C give segments A-B and B-C.
     */
    public void onLinkCreate() {
        ViewableLinkGroup group = createViewableLinkGroup(tmpLine.getStartPin(), tmpLine.getEndPin());
        // Both end pins get the same group so either end can reach the whole link.
        tmpLine.getStartPin().setViewableLinkGroup(group);
        tmpLine.getEndPin().setViewableLinkGroup(group);
        for (int i = 1; i < tmpLine.getDrownGridPoint().size(); i++) {
            ViewableLink viewableLink = new ViewableLink(
                    group,
                    tmpLine.getDrownGridPoint().get(i - 1).clone(),
                    tmpLine.getDrownGridPoint().get(i).clone());
            addViewable(viewableLink);
            group.addLastMissing(viewableLink);
        }
        tmpLine.discardLink();
        repaint();
    }

    /**
     * Both pins must be ViewableBlockPin, or the casts fail. The model Link is registered on both
     * model pins before the view group is built around it, so model and view describe the same
     * connection.
     */
    public ViewableLinkGroup createViewableLinkGroup(ViewablePin startPin, ViewablePin endPin) {
        Pin start = ((ViewableBlockPin) startPin).getPin();
        Pin end = ((ViewableBlockPin) endPin).getPin();
        Link link = new Link(start, end);
        start.connectingLink(link);
        end.connectingLink(link);
        return new ViewableBlockLinkGroup(this, startPin, endPin, link);
    }

    public ViewableConnector createViewableCnonnector(GridPoint gridPoint, ViewablePin startPin, ViewablePin endPin) {
        // The pins are not used; the connector is placed only by gridPoint and gets a new model
        // Connector of its own.
        return new ViewableBlockConnector(gridPoint, new Connector());
    }

    /**
     * Only event type 0 produces a viewable; every other type falls through the switch and is
     * ignored. The new input is placed at the multiselectRec start point, which callers such as
     * setMultiselectRec or setStartGridPoint set beforehand.
     */
    public void onInAdd(InEvent e) {
        switch (e.getType()) {
            case 0:
                addViewable(new ViewableIn(e.getIn(), multiselectRec.getStartGridPoint(sizeSettings)));
                repaint();
                break;
        }
    }

    /**
     * Same placement rule as onInAdd: type 0 only, anchored at the multiselectRec start point.
     */
    public void onOutAdd(OutEvent e) {
        switch (e.getType()) {
            case 0:
                addViewable(new ViewableOut(e.getOut(), multiselectRec.getStartGridPoint(sizeSettings)));
                repaint();
                break;
        }
    }

    /**
     * Collects the model objects behind the selection and hands them to changeListener; links are
     * left out, so the list can be shorter than the selection or empty.
     */
    public void onSelectChange() {
        // Sized to the selection, the most entries the list can get.
        List<CommonBlockObject> blockObjects = new ArrayList<CommonBlockObject>(selectedViewables.size());
        for (Viewable viewable : selectedViewables) {
            // type 1 is a link, which has no block object behind it
            if (viewable.getViewableType() != 1) {
                blockObjects.add(((ViewableElement) viewable).getCommonBlockObject());
            }
        }
        if (changeListener != null) {
            changeListener.onSelectionChanged(blockObjects);
        }
    }

    /**
     * Clears the properties controller by passing null as the selected object.
     */
    public void onDeselected() {
        FBManager.getInstance().getModel().getBlockObjectPropertiesController().showSelected(null);
    }

    public void onClose() {
    }

    /**
     * Same rule as onInAdd: only type 0 events place a block-object viewable at the anchor.
     */
    public void onBlockObjectAdd(BlockObjectEvent e) {
        switch (e.getType()) {
            case 0:
                addViewable(new ViewableBlockObject(e.getBlockObject(), multiselectRec.getStartGridPoint(sizeSettings)));
                repaint();
                break;
        }
    }

    /**
     * Constants follow the same type-0-only placement at the anchor.
     */
    public void onConstantAdd(ConstantEvent e) {
        switch (e.getType()) {
            case 0:
                addViewable(new ViewableConstant(e.getConstant(), multiselectRec.getStartGridPoint(sizeSettings)));
                repaint();
                break;
        }
    }

    /**
     * Comments also take their width and height from the event, not only their position.
     */
    public void onCommentAdd(CommentEvent e) {
        switch (e.getType()) {
            case 0:
                addViewable(new ViewableComment(e.getComment(), multiselectRec.getStartGridPoint(sizeSettings), e.getWidth(), e.getHeight()));
                repaint();
                break;
        }
    }

    /**
     * The menu item builds a fresh Block from the library definition with the same name, 0 and two
     * nulls, then hands it to addBlockObject, which wraps it in a BlockObject of parent.
     */
    private JMenuItem createAddBlockMenuItem(final Block b) {

        JMenuItem item = new JMenuItem(b.getName());

        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LibBlockMemento libBlockMemento = BlockDefinition.getInstance().getLibBlock(b.getName(), 0, null, null);
                Block newBlock = new Block(parent.getCFCModel(), libBlockMemento);
                addBlockObject(newBlock);
            }
        });
        return item;
    }

    public void addBlockObject(Block block) {
        // Reference comparison: a block is never placed inside itself; that case returns without
        // any change or message.
        if (parent != block) {
            BlockObject blockObject = new BlockObject(parent, block);
            parent.addBlockObject(blockObject);
        }
    }

    public void addBlockObject(BlockObject blockObject) {
        // Applies the same self-reference guard, using the block that the ready-made object points
        // to.
        if (parent != blockObject.getBlock()) {
            parent.addBlockObject(blockObject);
        }
    }

    /**
     * Unlike the two overloads above, this adds the object without the self-reference check.
     */
    public void addBlockObjectFromXml(BlockObject blockObject) {
        parent.addBlockObject(blockObject);
    }

    /**
     * Converts a point on the visible area to content coordinates by adding the scroll offset,
     * counted in grid cells, times the real cell size. Example: x = 40, horizontal scroll value 5,
     * real grid width 20 gives 40 + 5 * 20 = 140. The grid point returned becomes the anchor for
     * the next on...Add placement.
     */
    public GridPoint setMultiselectRec(Point point) {
        multiselectRec.setStartPoint(point.getX() + horizScrollbarModel.getValue() * sizeSettings.getRealGridWidth(),
                point.getY() + vertScrollbarModel.getValue() * sizeSettings.getRealGridHeight());
        return multiselectRec.getStartGridPoint(sizeSettings);
    }

    /**
     * Sets the anchor directly in grid units, skipping the pixel conversion of setMultiselectRec.
     */
    public void setStartGridPoint(GridPoint gridPoint) {
        multiselectRec.setStartGridPoint(gridPoint);
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        this.changeListener = listener;
    }

    public void setDoubleClickListener(PhysicalInputListener listener) {
        this.inputListener = listener;
    }

    public void setMouseOverListener(MouseOverInputListener mouseOverListener) {
        this.mouseOverListener = mouseOverListener;
    }

    /**
     * Removes the whole selection and repaints; used by the Delete key and the popup item.
     */
    class DeleteAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            removeSelected();
            repaint();
        }
    }

    class CopyAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            copy();
        }
    }

    /**
     * Cut copies before removing, so the removed items can be pasted afterwards.
     */
    class CutAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            cut();
        }
    }

    /**
     * Holds an optional paste target. The keyboard shortcut uses the no-argument form and falls
     * back to paste(), which anchors at the multiselectRec end point; the popup items pass the
     * start point.
     */
    class PasteAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        private GridPoint startPoint = null;

        public PasteAction() {
        }

        public PasteAction(GridPoint startPoint) {
            this.startPoint = startPoint;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (startPoint == null) {
                paste();
            } else {
                paste(startPoint);
            }
        }
    }

    /**
     * One step up; zoom multiplies the current zoom by 1.3.
     */
    class ZoomInAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            zoom(1);
        }
    }

    /**
     * One step down, dividing the current zoom by 1.3.
     */
    class ZoomOutAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            zoom(-1);
        }
    }

    /**
     * Goes back to the view's default zoom rather than a fixed factor.
     */
    class ZoomNormalAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            setZoomLevel(0);
        }
    }

    /**
     * Only input viewables change the tooltip: physical ones show the listener's text and other
     * inputs clear it. Any other viewable leaves the current tooltip as it is.
     */
    public void setToolTip(Viewable viewable) {
        if (viewable instanceof ViewableIn) {
            if (((ViewableIn) viewable).getIn().isPhysicalIn()) {
                String inputDetails = mouseOverListener.onMouseOver(((ViewableIn) viewable).getIn().getName());
                setToolTipText(inputDetails);
            } else {
                setToolTipText(null);
            }
        }
    }

    /**
     * Selection from the base class is reported through the same path as any other selection
     * change.
     */
    public void onSelected() {
        onSelectChange();
    }

    public void onMouseClicked(MouseEvent e) {
        if (mouseOverSelectionViewable != null) {

            if (mouseOverSelectionViewable.getViewableType() != 1
                    && e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {

                CommonBlockObject cbo = ((ViewableElement) mouseOverSelectionViewable).getCommonBlockObject();
                if (cbo.getType() == 0) {
                    BlockObject blockObject = (BlockObject) cbo;
                    if (!(blockObject.getBlock() instanceof LibBlock)) {
                        //ha logikai blokk kell nyit obe
                    }
                }
            }
        }
    }

    /**
     * Serializes the selection into mementos and publishes them both to the clipboard and to
     * FBManager, where paste reads them.
     */
    public void copy() {
        List<ViewableElementMemento> copyViewableMementos = new LinkedList<ViewableElementMemento>();
        List<ViewableLinkGroupMemento> copyViewableLinkGroupMementos = new LinkedList<ViewableLinkGroupMemento>();
        List<ViewableBlockConnectorMemento> copyConnector = new LinkedList<ViewableBlockConnectorMemento>();
        // One pin map is shared by every element copy and every link-group copy, so a copied link
        // can refer to the same pin mementos as the copied elements.
        Map<ViewablePin, ViewablePinMemento> pins = new HashMap<ViewablePin, ViewablePinMemento>();

        // The same reference point is passed to every copy call below, so all mementos are taken
        // relative to one point.
        GridPoint startPoint = getMaxGridPoint(selectedViewables, true, true);

        for (Viewable viewable : selectedViewables) {
            if (viewable.getViewableType() != 1) {
                copyViewableMementos.add(((ViewableElement) viewable).copy(startPoint, pins));
            }
            // A type 3 element also passed the check above, so the memento just appended is its
            // own, and it is kept in copyConnector as a ViewableBlockConnectorMemento.
            if (viewable.getViewableType() == 3) {
                copyConnector.add((ViewableBlockConnectorMemento) copyViewableMementos.get(copyViewableMementos.size() - 1));
            }
        }
        for (ViewableLinkGroup group : selectedLinkGroup) {
            // A link group is copied only when the elements at both of its ends are selected;
            // links to unselected elements are dropped.
            if (selectedViewables.contains(group.getStartPin().getParent()) && selectedViewables.contains(group.getEndPin().getParent())) {
                copyViewableLinkGroupMementos.add(((ViewableBlockLinkGroup) group).copy(startPoint, pins));
            }
        }

        // repeat until no connector can be folded into the copied link groups
        boolean b = true;
        while (b) {
            b = false;
            for (int i = 0; i < copyConnector.size(); i++) {
                // When refactorCopyConnector returns true, that connector memento is removed from
                // both lists and another full pass is forced.
                if (copyConnector.get(i).refactorCopyConnector(copyViewableLinkGroupMementos)) {
                    copyViewableMementos.remove(copyConnector.get(i));
                    copyConnector.remove(i);
                    b = true;
                }
            }
        }
        clipboard.setContents(new BlockEditorCopyTransferable(parent.getCFCModel(), copyViewableMementos, copyViewableLinkGroupMementos), null);

        try {
            // The content is read back from the clipboard into FBManager; if that fails the error
            // is printed and FBManager keeps its previous content.
            FBManager.getInstance().setCopyContent((BlockEditorCopyContent) clipboard.getData(BlockEditorCopyTransferable.blockEditorDataFlovor));
        } catch (UnsupportedFlavorException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Any selection, links included, can be deleted.
     */
    public boolean canDelete() {
        return !(selectedViewables.isEmpty());
    }

    /**
     * Copy needs at least one selected viewable of type 0; a selection without one disables copy
     * and cut.
     */
    public boolean canCopy() {
        for (Viewable viewable : selectedViewables) {
            if (viewable.getViewableType() == 0) {
                return true;
            }
        }
        return false;
    }

    public void cut() {
        // The order matters: copy reads selectedViewables, which removeSelected then clears.
        copy();
        removeSelected();
        repaint();
    }

    public void paste() {
        // Pastes at the end grid point of multiselectRec, unlike the popup items, which use its
        // start point.
        paste(multiselectRec.getEndGridPoint(sizeSettings));
    }

    /**
     * Rebuilds viewables from FBManager's copy content at startPoint, selects them and restores
     * their link groups.
     */
    public void paste(GridPoint startPoint) {
        if (FBManager.getInstance().getCopyContent() == null) {
            return;
        }
        // Filled by the element constructors and read by the link groups, so every element must be
        // built before any link group.
        Map<ViewablePinMemento, ViewablePin> pins = new HashMap<ViewablePinMemento, ViewablePin>();

        // only one output is allowed per block
        for (ViewableElementMemento viewableMemento : FBManager.getInstance().getCopyContent().getViewables()) {
            // An element of type 5 is built as a ViewableOut by the switch below; if this editor
            // already holds one, the whole paste stops before anything is deselected or added.
            if (viewableMemento.getElementType() == 5) {
                for (Viewable viewable : getViewables()) {
                    if (viewable instanceof ViewableOut) {
                        JOptionPane.showMessageDialog(
                                null,
                                "You have tried to duplicate the OUTPUT!!!",
                                "Unauthorized",
                                JOptionPane.ERROR_MESSAGE);

                        return;
                    }
                }
            }
        }

        // The previous selection is cleared so that only pasted items end up selected.
        deselectedAll();

        LinkedList<Viewable> selectedList = new LinkedList<Viewable>();

        for (ViewableElementMemento viewableMemento : FBManager.getInstance().getCopyContent().getViewables()) {
            switch (viewableMemento.getElementType()) {
                case 2: {
                    ViewableComment viewableComment = new ViewableComment(
                            BlockEditorContext.this,
                            parent,
                            startPoint,
                            (ViewableCommentMemento) viewableMemento);

                    addViewable(viewableComment);
                    selectedList.add(viewableComment);
                    break;
                }
                case 3: {
                    ViewableBlockConnector viewableBlockConnector = new ViewableBlockConnector(
                            BlockEditorContext.this,
                            startPoint,
                            (ViewableBlockConnectorMemento) viewableMemento,
                            pins);

                    addViewable(viewableBlockConnector);
                    selectedList.add(viewableBlockConnector);
                    break;
                }
                case 4: {
                    ViewableIn viewableIn = new ViewableIn(
                            BlockEditorContext.this,
                            parent,
                            startPoint,
                            (ViewableInMemento) viewableMemento,
                            pins);

                    addViewable(viewableIn);
                    selectedList.add(viewableIn);
                    break;
                }
                case 5: {
                    ViewableOut viewableOut = new ViewableOut(
                            BlockEditorContext.this,
                            parent,
                            startPoint,
                            (ViewableOutMemento) viewableMemento,
                            pins);

                    addViewable(viewableOut);
                    selectedList.add(viewableOut);
                    break;
                }
                case 6: {
                    ViewableConstant viewableConstant = new ViewableConstant(
                            BlockEditorContext.this,
                            parent,
                            startPoint,
                            (ViewableConstantMemento) viewableMemento,
                            pins);
                    addViewable(viewableConstant);
                    selectedList.add(viewableConstant);
                    break;
                }
                case 7: {
                    ViewableBlockObjectMemento vBOMemento = (ViewableBlockObjectMemento) viewableMemento;
                    BlockObjectMemento blockObjectMemento = vBOMemento.getBlockObject();
                    Block block = null;
                    // Within the same CFC model the existing Block is reused; otherwise, or when
                    // no equal block is found, one is recreated from the library definition by
                    // name and input count.
                    if (parent.getCFCModel() == FBManager.getInstance().getCopyContent().getCfcModel()) {
                        block = parent.getCFCModel().findBlockEquals(blockObjectMemento.getBlock());
                    }
                    if (block == null) {
                        LibBlockMemento libBlockMemento = BlockDefinition.getInstance().getLibBlock(
                                blockObjectMemento.getBlock(),
                                blockObjectMemento.getInList().size(),
                                null,
                                null);
                        if (libBlockMemento != null) {
                            block = new Block(parent.getCFCModel(), libBlockMemento);
                            // The recreated Block takes the copied block name so it matches the
                            // memento.
                            block.setName(blockObjectMemento.getBlock());
                        }
                    }
                    // When no definition is found the block object is skipped without a message
                    // while the other elements are still pasted.
                    if (block != null) {
                        ViewableBlockObject viewableBlockObject = new ViewableBlockObject(
                                BlockEditorContext.this,
                                parent,
                                block,
                                startPoint,
                                vBOMemento,
                                pins);
                        addViewable(viewableBlockObject);
                        selectedList.add(viewableBlockObject);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Selection is set only after every element has been added.
        selectedViewable(selectedList);
        // Link groups are rebuilt from their mementos and the pins map and go into
        // selectedLinkGroup, so the pasted links count as part of the new selection.
        for (ViewableLinkGroupMemento group : FBManager.getInstance().getCopyContent().getViewableLinkGroups()) {
            selectedLinkGroup.add(new ViewableBlockLinkGroup(
                    BlockEditorContext.this,
                    startPoint,
                    (ViewableBlockLinkGroupMemento) group,
                    pins));
        }
        repaint();
    }

    public void zoom(int level) {
        // Relative step: each level multiplies or divides by 1.3. Example: 1.0 with level 1 gives
        // 1.3; with level -1 about 0.769.
        double zoomLevel = sizeSettings.getZoomLevel() * Math.pow(1.3, level);
        boolean zoomSet = sizeSettings.setZoomLevel(zoomLevel);
        // When sizeSettings rejects the value nothing else changes, so zoomIntLevel only counts
        // steps that were applied.
        if (zoomSet) {
            zoomIntLevel += level;
            zoomListener.onZoom();
            repaint();
            updateScrollModels();
        }
    }

    /**
     * Absolute level measured from the default zoom: level 0 gives exactly the default, and level
     * 2 gives the default times 1.69.
     */
    public void setZoomLevel(int level) {
        double zoomLevel = viewSettings.getDefaultZoomLevel();
        if (level != 0) {
            zoomLevel *= Math.pow(1.3, level);
        }
        boolean zoomSet = sizeSettings.setZoomLevel(zoomLevel);
        if (zoomSet) {
            // The counter is set rather than added to, because the zoom is rebuilt from the
            // default.
            zoomIntLevel = level;
            zoomListener.onZoom();
            repaint();
            updateScrollModels();
        }
    }

    public void find() {
    }

    /**
     * True whenever FBManager holds copy content, including content copied in another editor.
     */
    public boolean canPaste() {
        if (FBManager.getInstance().getCopyContent() != null) {
            return true;
        }
        return false;
    }

    public void onLanguageChange() {
    }

    /**
     * Selecting every viewable first lets removeSelected handle them the same way as a normal
     * delete; the clears after it then empty the lists and grid cells, and a new TmpLine drops any
     * half-drawn link.
     */
    public void clearEditor() {
        selectedViewable(viewables);
        removeSelected();
        viewables.clear();
        selectedViewables.clear();
        selectedLinkGroup.clear();
        gridCells.clear();
        tmpLine = new TmpLine();
    }
}
