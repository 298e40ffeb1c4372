/*
 * Edits a project's version and description in a NetBeans window tied to a node id. The
 * constructor, or readExternal after restore, calls init, which finds the project from the node's
 * project path, listens to it weakly, and builds the lookup from the project plus an
 * InstanceContent. Each text change goes through textChanged: the first difference from the
 * project's values adds one InfoSavable to that content and bolds the tab title. That savable's
 * presence is the unsaved flag read by setModified and canClose. Saving writes both fields into
 * the project and removes the savable.
 */
package com.velvefen.rbtool.project.nodes.editors.info;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.view.NodeId;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.actions.AbstractSavable;
import org.openide.DialogDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.awt.UndoRedo;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * Editor for the project's version and description.
 */
@TopComponent.Description(
        preferredID = "InfoTopComponent",
        iconBase = "com/velvefen/rbtool/project/icons/information.png",
        persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED
)
public final class InfoTopComponent extends CloneableTopComponent 
        implements PropertyChangeListener, DocumentListener, UndoableEditListener {
    /**
     * Identifies the edited node and its project path; it is the only state writeExternal
     * persists, and everything else is rebuilt from it by init.
     */
    private NodeId nodeId;
    /**
     * Resolved in init from the node's project path; the source of the initial field text and the
     * target of saves.
     */
    private RBProject project;
    
    /**
     * Backs the mutable half of the lookup: the action map, the node id, and, only while unsaved
     * changes exist, a single InfoSavable.
     */
    private final InstanceContent instanceContent;
    private Action saveAction;
    /**
     * Created in init; it only receives edits while componentOpened's undoable-edit listeners are
     * attached.
     */
    private UndoRedo.Manager undoRedoManager;

    /**
     * Builds the form and the document listeners only; nodeId, project and the undo manager stay
     * null until init runs, and textChanged and componentOpened read project.
     */
    private InfoTopComponent() {
        initComponents();
        
        instanceContent = new InstanceContent();
        instanceContent.add(getActionMap());
        
        versionTextField.getDocument().addDocumentListener(this);
        descTextArea.getDocument().addDocumentListener(this);
    }
    
    /**
     * Binds the new editor to a node; the private constructor must run first so the fields and
     * instanceContent exist before init uses them.
     */
    public InfoTopComponent(NodeId nodeId) {
        this();
        
        init(nodeId);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        descTextArea = new JTextArea();
        jLabel1 = new JLabel();
        versionTextField = new JTextField();
        jLabel2 = new JLabel();

        descTextArea.setColumns(20);
        descTextArea.setFont(descTextArea.getFont().deriveFont(12f));
        descTextArea.setRows(5);
        jScrollPane2.setViewportView(descTextArea);

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(InfoTopComponent.class, "InfoTopComponent.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(InfoTopComponent.class, "InfoTopComponent.jLabel2.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 907, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(versionTextField))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Linking gives both labels the width of the wider one, so the version field and the lower
        // label start at the same offset.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel2});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(versionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * Sets up everything that depends on the node: project lookup, window title and icon, undo
     * manager, save key binding and the edit popup menu.
     */
    private void init(final NodeId nodeId) {
        this.nodeId = nodeId;
        instanceContent.add(nodeId);
        
        try {
            // The catch below covers only IOException and IllegalArgumentException, so this
            // RuntimeException and the "Project not found" one propagate to the caller.
            FileObject projectDir = FileUtil.toFileObject(new File(nodeId.getProjectPath()));
            
            if (projectDir == null) {
                throw new RuntimeException("Project directory does not exists!");
            }
            
            // findProject returns the project owning this directory; the cast requires it to be an
            // RBProject.
            this.project = (RBProject) ProjectManager.getDefault().findProject(projectDir);
            
            if (this.project == null) {
                throw new RuntimeException("Project not found!");
            }
            
            // The WeakListeners wrapper leaves the project holding only a weak reference to this
            // editor, so the listener does not keep a closed editor reachable.
            this.project.addPropertyChangeListener(WeakListeners.propertyChange(this, this.project));
            
            // Merging a fixed lookup with the InstanceContent one means savables added or removed
            // later show up through getLookup without re-associating.
            associateLookup(new ProxyLookup( 
                    Lookups.fixed(this.project),
                    new AbstractLookup(instanceContent)));
        } catch (IOException | IllegalArgumentException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        // Title, icon and tooltip are Swing properties, so they are set directly on the event
        // thread and otherwise deferred with invokeLater; both branches do the same work.
        if (SwingUtilities.isEventDispatchThread()) {
            setName(nodeId.getDisplayName());
            if (this.project.isModified(nodeId)) {
                // A bold title marks unsaved changes; a node named "Info" becomes "<html><b>Info".
                setHtmlDisplayName("<html><b>" + nodeId.getDisplayName());
            } else {
                setHtmlDisplayName(nodeId.getDisplayName());
            }
            setIcon(ImageUtilities.loadImage(nodeId.getIconPath()));
            // The tooltip shows the node name followed by the project name in gray brackets, e.g.
            // "Info [MyProject]".
            setToolTipText("<html>"
                    + nodeId.getDisplayName()
                    + " <font color='AAAAAA'>[" + this.project.getProjectName()
                    + "]</font>");
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setName(nodeId.getDisplayName());
                    if (project.isModified(nodeId)) {
                        setHtmlDisplayName("<html><b>" + nodeId.getDisplayName());
                    } else {
                        setHtmlDisplayName(nodeId.getDisplayName());
                    }
                    setIcon(ImageUtilities.loadImage(nodeId.getIconPath()));
                    setToolTipText("<html>"
                            + nodeId.getDisplayName()
                            + " <font color='AAAAAA'>[" + project.getProjectName()
                            + "]</font>");
                }
            });
        }
        
        // Undo/Redo
        undoRedoManager = new UndoRedo.Manager();
        
        // Save action
        saveAction = FileUtil.getConfigObject(
                "Actions/System/org-openide-actions-SaveAction.instance", // NOI18N
                Action.class);
        // The global SaveAction instance is renamed and given Ctrl+S; these putValue calls change
        // that shared object, not a copy.
        saveAction.putValue(Action.NAME, Bundle.ACTION_SAVE());
        saveAction.putValue(Action.ACCELERATOR_KEY, 
                KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        KeyStroke strokeSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        // Ctrl+S is bound in this component's own input map and in the WHEN_IN_FOCUSED_WINDOW map,
        // so the key also reaches the save action while a child text field has focus.
        getActionMap().put("SAVE_INFO", saveAction);
        getInputMap().put(strokeSave, "SAVE_INFO");
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(strokeSave, "SAVE_INFO");
        
        // Popup menu
        JPopupMenu popupMenu = new JPopupMenu();
        // Cut, copy and paste come from the system action registry and, like save, get their names
        // and shortcuts set on those shared instances.
        Action cutAction = FileUtil.getConfigObject("Actions/Edit/org-openide-actions-CutAction.instance", Action.class);
        Action copyAction = FileUtil.getConfigObject("Actions/Edit/org-openide-actions-CopyAction.instance", Action.class);
        Action pasteAction = FileUtil.getConfigObject("Actions/Edit/org-openide-actions-PasteAction.instance", Action.class);
        
        cutAction.putValue(Action.NAME, Bundle.ACTION_CUT());
        cutAction.putValue(Action.ACCELERATOR_KEY, 
                KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
        
        copyAction.putValue(Action.NAME, Bundle.ACTION_COPY());
        copyAction.putValue(Action.ACCELERATOR_KEY, 
                KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
        
        pasteAction.putValue(Action.NAME, Bundle.ACTION_PASTE());
        pasteAction.putValue(Action.ACCELERATOR_KEY, 
                KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
        
        popupMenu.add(cutAction);
        popupMenu.add(copyAction);
        popupMenu.add(pasteAction);
        
        // One popup instance serves both text components.
        versionTextField.setComponentPopupMenu(popupMenu);
        descTextArea.setComponentPopupMenu(popupMenu);
    }
    
    /**
     * The lookup check makes repeated calls cheap: only the first change after opening, saving or
     * discarding adds a savable and bolds the title; later keystrokes find it and stop.
     */
    private void setModified() {
        if (getLookup().lookup(InfoSavable.class) == null) {
            // The InfoSavable constructor registers itself, so adding it here both marks the
            // editor dirty and offers it to the global save handling.
            instanceContent.add(new InfoSavable(project));
            if (SwingUtilities.isEventDispatchThread()) {
                setHtmlDisplayName("<html><b>" + nodeId.getDisplayName());
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setHtmlDisplayName("<html><b>" + nodeId.getDisplayName());
                    }
                });
            }
        }
    }
    
    /**
     * Returns null if init has not run, since the manager is created there.
     */
    public UndoRedo getUndoRedo() {
        return undoRedoManager;
    }

    /**
     * The superclass state is written first and nodeId after it; readExternal must read in this
     * same order.
     */
    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        super.writeExternal(oo);
        
        oo.writeObject(nodeId);
    }

    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        super.readExternal(oi);
        
        // Restoring reads the node id back, then init rebuilds the project link, lookup, actions
        // and title from it.
        this.nodeId = (NodeId)oi.readObject();
        
        init(nodeId);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "projectName" is handled, by rebuilding the tooltip; other property names fall
        // through the switch unchanged.
        if (null != evt.getPropertyName()) 
        switch (evt.getPropertyName()) {
            case "projectName":
                // invokeLater puts the tooltip update on the event thread whatever thread fired
                // the property event.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setToolTipText("<html>"
                                + nodeId.getDisplayName()
                                + " <font color='AAAAAA'>[" + project.getProjectName()
                                + "]</font>");
                    }
                });
                break;
        }
    }
    
    @Override
    public void componentOpened() {
        // Fields are reloaded from the project on every open, and before the undo listeners are
        // attached, so loading is not recorded as an undoable edit.
        versionTextField.setText(this.project.getVersion());
        descTextArea.setText(this.project.getDescription());
        
        versionTextField.getDocument().addUndoableEditListener(this);
        descTextArea.getDocument().addUndoableEditListener(this);
    }

    @Override
    public void componentClosed() {
        // Only the undo listeners are detached; the document listeners added in the constructor
        // stay for the component's lifetime.
        versionTextField.getDocument().removeUndoableEditListener(this);
        descTextArea.getDocument().removeUndoableEditListener(this);
    }
    
    /**
     * Returns true if nothing is unsaved; otherwise asks Yes/No/Cancel. Yes saves and closes
     * unless saving throws. No discards the pending savable and closes. Any other answer keeps the
     * editor open.
     */
    @Override
    public boolean canClose() {
        InfoSavable savable = getLookup().lookup(InfoSavable.class);
        
        if (savable != null) {
            Object answer = DialogUtils.showYesNoCancelDialog(Bundle.Q_SAVE_CHANGES());

            if (answer.equals(DialogDescriptor.YES_OPTION)) {
                try {
                    // An IOException from saving is reported, and the editor stays open.
                    savable.handleSave();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return false;
                }
                return true;
            }
            
            if (answer.equals(DialogDescriptor.NO_OPTION)) {
                // Both steps are needed: removing it from the lookup lets the next edit create a
                // fresh savable, and unregistering takes it out of the global savable registry.
                instanceContent.remove(savable);
                savable.unregisterMe();
                return true;
            }
            
            return false;
        }
        
        return true;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        textChanged(e);
    }
    
    /**
     * Compares the whole text of the changed document with the project's stored value. With
     * version "1.0", typing "1" gives "1.01", which differs and marks the editor modified;
     * deleting back to "1.0" does not clear the mark, because nothing here removes the savable.
     */
    private void textChanged(DocumentEvent evt) {
        if ((evt.getDocument() == versionTextField.getDocument() && 
                !versionTextField.getText().equals(this.project.getVersion())) ||
            (evt.getDocument() == descTextArea.getDocument() && 
                !descTextArea.getText().equals(this.project.getDescription()))) {
            setModified();
        }
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        // Forwards the edit to the manager returned by getUndoRedo, which backs the undo and redo
        // actions for this window.
        undoRedoManager.undoableEditHappened(e);
    }
    
    /**
     * Represents the unsaved state of one project's info. It implements Icon so save dialogs can
     * draw the INFO node icon. Equality and hash use the project directory, so two savables for
     * the same project compare equal.
     */
    private class InfoSavable extends AbstractSavable implements Icon {
        private final RBProject project;
        private final Icon icon;
        
        public InfoSavable(RBProject project) {
            this.project = project;
            // The icon is loaded once per savable, and register is called last, after the fields
            // are set.
            this.icon = ImageUtilities.loadImageIcon(NodeId.getIconPath(NodeId.NodeType.INFO), false);
            register();
        }

        @Override
        protected String findDisplayName() {
            return NodeId.getDisplayNameByType(NodeId.NodeType.INFO);
        }

        /**
         * Steps run in order: start progress, copy both fields into the project, save properties,
         * drop this savable, un-bold the title, finish progress. If saveProperties throws, the
         * later steps are skipped, so the savable stays and the editor still counts as modified.
         */
        @Override
        protected void handleSave() throws IOException {
            ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_SAVING(findDisplayName()));
            progressHandle.start();
            
            project.setVersion(versionTextField.getText());
            project.setDescription(descTextArea.getText());
            project.saveProperties();
            
            // Removing this savable from the lookup lets setModified add a new one on the next
            // edit.
            instanceContent.remove(this);
            unregister();
            
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setHtmlDisplayName(nodeId.getDisplayName());
                }
            });
            
            progressHandle.finish();
        }

        @Override
        public boolean equals(Object obj) {
            // Exact class comparison, so only another InfoSavable can be equal.
            if (obj.getClass() != getClass()) {
                return false;
            }
            
            InfoSavable other = (InfoSavable)obj;
            
            return project.getProjectDirectory().equals(other.project.getProjectDirectory());
        }

        @Override
        public int hashCode() {
            return project.getProjectDirectory().hashCode();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Painting and both size methods delegate to the icon loaded in the constructor.
            icon.paintIcon(c, g, x, y);
        }

        @Override
        public int getIconWidth() {
            return icon.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return icon.getIconHeight();
        }
        
        /**
         * Makes the protected unregister callable from the outer class for canClose's discard
         * path.
         */
        public void unregisterMe() {
            super.unregister();
        }
        
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextArea descTextArea;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane2;
    private JTextField versionTextField;
    // End of variables declaration//GEN-END:variables
}
