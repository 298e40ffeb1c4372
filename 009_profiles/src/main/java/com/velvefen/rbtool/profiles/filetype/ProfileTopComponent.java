/*
 * Provides the editor window for a profile file, showing ten tabs of check lists in which a
 * checked entry marks a table column as visible. init builds the lookup and one check-list model
 * per table, componentOpened loads the checks from the Profile read from the file and only then
 * attaches the shared list listener, and componentClosed detaches it again and drops the undo
 * history. Unsaved changes are marked by a ProfileSavable held in the instance content, and saving
 * copies every check back into the Profile before writing it. columnsListChanged rebuilds a single
 * list when a table's columns change and carries its checks over.
 */
package com.velvefen.rbtool.profiles.filetype;

import com.velvefen.rbtool.core.project.ProjectUtils;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.profiles.actions.ActivateAction;
import com.velvefen.rbtool.profiles.actions.DeactivateAction;
import com.velvefen.rbtool.profiles.model.Profile;
import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.profiles.tables.columns.AlarmColumnsUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.actions.AbstractSavable;
import org.openide.DialogDescriptor;
import org.openide.awt.UndoRedo;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;
import org.oxbow.swingbits.list.ActionCheckListModel;
import org.oxbow.swingbits.list.CheckList;
import org.oxbow.swingbits.list.CheckListRenderer;
import org.oxbow.swingbits.list.DefaultCheckListModel;
import org.oxbow.swingbits.list.ICheckListModel;

/**
 * Registers the window under the "ProfileTopComponent" ID with the profile icon.
 * PERSISTENCE_ONLY_OPENED keeps it across sessions only while it is open, through writeExternal
 * and readExternal. It also listens to the project's property changes.
 */
@TopComponent.Description(
        preferredID = "ProfileTopComponent",
        iconBase = "com/velvefen/rbtool/profiles/icons/profile.png",
        persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED
)
public final class ProfileTopComponent extends CloneableTopComponent implements PropertyChangeListener {

    /**
     * Dynamic part of the lookup. init adds the action map, and a ProfileSavable sits here while
     * there are unsaved changes. Every method in this class tests for unsaved changes by looking
     * that savable up.
     */
    private final InstanceContent instanceContent;

    /**
     * Combined lookup built in init and associated with this component; getLookup() returns it.
     */
    private Lookup lookup;

    /**
     * Set by the one-argument constructor or by readExternal before init runs, because init reads
     * it at once.
     */
    private ProfileDataObject dataObject;
    /**
     * Found from the data object's file in init, unless readExternal has already set it.
     */
    private RBProjectBase project;
    /**
     * In-memory copy of the profile file, read in init. saveImpl copies the check states into it
     * before writing it back.
     */
    private Profile profile;

    /**
     * Each list starts with a fixed five-item model from initComponents, and init replaces every
     * one with a check-list model of table column names.
     */
    private javax.swing.JList alarmsList;
    private javax.swing.JList bElementsList;
    private javax.swing.JList binObjsList;
    private javax.swing.JList devicesList;
    private javax.swing.JList elementsList;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane10;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JScrollPane jScrollPane7;
    private javax.swing.JScrollPane jScrollPane8;
    private javax.swing.JScrollPane jScrollPane9;
    private javax.swing.JScrollPane mainScrollPane;
    private javax.swing.JList mulObjsList;
    private javax.swing.JList ringsList;
    private javax.swing.JList ringviewsList;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JList usersList;
    private javax.swing.JList zonesList;

    /**
     * Check-list wrappers around the ten lists, created in init. Every loop here starts at index
     * 1, and the renderer leaves row 0 alone as the "select all" row.
     */
    private CheckList<String> ringsCheckList;
    private CheckList<String> elementsCheckList;
    private CheckList<String> alarmsCheckList;
    private CheckList<String> zonesCheckList;
    private CheckList<String> devicesCheckList;
    private CheckList<String> bElementsCheckList;
    private CheckList<String> binObjsCheckList;
    private CheckList<String> mulObjsCheckList;
    private CheckList<String> ringviewsCheckList;
    private CheckList<String> usersCheckList;

    /**
     * One listener shared by all ten check-list models. componentOpened attaches it after the
     * initial checks are set, and it is removed in componentClosed and just before a model is
     * replaced.
     */
    private ListDataListener listDataListener;
    /**
     * Undo history of check changes, returned by getUndoRedo and emptied on close and after every
     * columnsListChanged call.
     */
    private UndoRedo.Manager undoRedoManager;
    /**
     * True only while a CheckListUndoableEdit applies an undo or redo, so the model changes it
     * makes are not recorded again as new edits.
     */
    private boolean undoRedoInProgress;

    /**
     * Event type codes passed to columnsListChanged as tableEventType and matched in
     * getCheckedElements.
     */
    public static final int COLUMN_ADDED = 3;
    public static final int COLUMN_REMOVED = 4;
    public static final int COLUMN_RENAMED = 5;

    /**
     * Form used when the window system restores the component as an Externalizable object. It
     * builds the widgets and the instance content, and readExternal then supplies the project and
     * data object and calls init.
     */
    public ProfileTopComponent() {
        initComponents();
        instanceContent = new InstanceContent();
    }

    /**
     * this() must run first so the instance content exists before init adds the action map to it.
     */
    public ProfileTopComponent(final ProfileDataObject profileDataObject) {
        this();
        this.dataObject = profileDataObject;
        init();
    }

    /**
     * Builds ten scroll panes, each holding one list, adds them as tabs of a tabbed pane whose
     * tabs run down the left side, and puts the tabbed pane in a main scroll pane that fills the
     * component. Tab titles come from bundle keys.
     */
    private void initComponents() {

            mainScrollPane = new javax.swing.JScrollPane();
            tabbedPane = new javax.swing.JTabbedPane();
            jScrollPane1 = new javax.swing.JScrollPane();
            JList<String> ringsModel = new javax.swing.JList<>();
            ringsList = ringsModel;
            jScrollPane2 = new javax.swing.JScrollPane();
            JList<String> elementsModel = new javax.swing.JList<>();
            elementsList = elementsModel;
            jScrollPane3 = new javax.swing.JScrollPane();
            JList<String> alarmsModel = new javax.swing.JList<>();
            alarmsList = alarmsModel;
            jScrollPane4 = new javax.swing.JScrollPane();
            JList<String> zonesModel = new javax.swing.JList<>();
            zonesList = zonesModel;
            jScrollPane5 = new javax.swing.JScrollPane();
            JList<String> devicesModel = new javax.swing.JList<>();
            devicesList = devicesModel;
            jScrollPane6 = new javax.swing.JScrollPane();
            JList<String> bElementsModel = new javax.swing.JList<>();
            bElementsList = bElementsModel;
            jScrollPane7 = new javax.swing.JScrollPane();
            JList<String> binObjsModel = new javax.swing.JList<>();
            binObjsList = binObjsModel;
            jScrollPane8 = new javax.swing.JScrollPane();
            JList<String> mulObjsModel = new javax.swing.JList<>();
            mulObjsList = mulObjsModel;
            jScrollPane9 = new javax.swing.JScrollPane();
            JList<String> ringviewsModel = new javax.swing.JList<>();
            ringviewsList = ringviewsModel;
            jScrollPane10 = new javax.swing.JScrollPane();
            JList<String> usersModel = new javax.swing.JList<>();
            usersList = usersModel;

            setLayout(new java.awt.BorderLayout());

            tabbedPane.setTabPlacement(javax.swing.JTabbedPane.LEFT);

            // The five-item models set on all ten lists here are replaced in init by check-list
            // models, before the window is opened.
            ringsList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane1.setViewportView(ringsList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane1.TabConstraints.tabTitle"), jScrollPane1); // NOI18N

            elementsList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane2.setViewportView(elementsList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane2.TabConstraints.tabTitle"), jScrollPane2); // NOI18N

            alarmsList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane3.setViewportView(alarmsList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane3.TabConstraints.tabTitle"), jScrollPane3); // NOI18N

            zonesList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane4.setViewportView(zonesList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane4.TabConstraints.tabTitle"), jScrollPane4); // NOI18N

            devicesList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane5.setViewportView(devicesList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane5.TabConstraints.tabTitle"), jScrollPane5); // NOI18N

            bElementsList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane6.setViewportView(bElementsList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane6.TabConstraints.tabTitle"), jScrollPane6); // NOI18N

            binObjsList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane7.setViewportView(binObjsList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane7.TabConstraints.tabTitle"), jScrollPane7); // NOI18N

            mulObjsList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane8.setViewportView(mulObjsList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane8.TabConstraints.tabTitle"), jScrollPane8); // NOI18N

            ringviewsList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane9.setViewportView(ringviewsList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane9.TabConstraints.tabTitle"), jScrollPane9); // NOI18N

            usersList.setModel(new javax.swing.AbstractListModel<String>() {
                String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
                
                @Override
                public int getSize() { return strings.length; }
                
                @Override
                public String getElementAt(int i) { return strings[i]; }
            });
            jScrollPane10.setViewportView(usersList);

            tabbedPane.addTab(org.openide.util.NbBundle.getMessage(ProfileTopComponent.class, "ProfileTopComponent.jScrollPane10.TabConstraints.tabTitle"), jScrollPane10); // NOI18N

            mainScrollPane.setViewportView(tabbedPane);

            add(mainScrollPane, java.awt.BorderLayout.CENTER);
    }

    /**
     * Wires the component to its project and file, then builds the ten check-list models.
     * Listeners are attached later, in componentOpened.
     */
    private void init() {
        // After readExternal the project is already known, so finding it from the file is skipped.
        if (project == null) {
            project = ProjectUtils.findProjectForFileObject(dataObject.getPrimaryFile());
            assert (project != null);
        }

        // Gives the data object the same project, so both refer to one project instance.
        dataObject.setProject(project);

        instanceContent.add(getActionMap());
        // Exposes everything in the data object's lookup except its DataNode, plus the project,
        // plus the instance content. The instance content is why a savable added later becomes
        // visible through getLookup().
        lookup = new ProxyLookup(new Lookup[]{
                    Lookups.exclude(dataObject.getLookup(), DataNode.class),
                    Lookups.fixed(new Object[]{
                        project
                    }),
                    new AbstractLookup(instanceContent)
                });
        associateLookup(lookup);

        // WeakListeners holds this listener weakly, so the project's listener list does not keep a
        // closed editor reachable.
        project.addPropertyChangeListener(WeakListeners.propertyChange(this, project));
        // Swing calls must run on the event dispatch thread, so off that thread the same update is
        // posted with invokeLater. For example, profile "p" in project "X" gets a tooltip reading
        // "p [X]" with the bracketed part in grey.
        if (SwingUtilities.isEventDispatchThread()) {
            setToolTipText("<html>" + getName() + " <font color='AAAAAA'>["
                    + project.getProjectName() + "]</font>");
            setDisplayName(getName());
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setToolTipText("<html>" + getName() + " <font color='AAAAAA'>["
                            + project.getProjectName() + "]</font>");
                    setDisplayName(getName());
                }
            });
        }
        // A rename of the profile file refreshes the tab title, shown in bold while a savable
        // marks unsaved changes. Both a rename and a delete ask the project to save its encrypted
        // state.
        dataObject.getPrimaryFile().addFileChangeListener(new FileChangeAdapter() {

            @Override
            public void fileRenamed(FileRenameEvent fe) {
                // The savable is looked up on the listener's thread, and the result is used later
                // inside the posted runnable.
                final ProfileSavable savable = getLookup().lookup(ProfileSavable.class);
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

            @Override
            public void fileDeleted(FileEvent fe) {
                try {
                    project.saveEncrypted();
                } catch (GeneralSecurityException | IOException ex) {
                }
            }
        });

        // Takes the platform's global Save action, gives it Ctrl+S as its accelerator and binds
        // that stroke on this component whenever its window has focus, so Ctrl+S inside the editor
        // reaches that action.
        Action saveAction = (Action) FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAction.instance", Action.class);
        saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        KeyStroke strokeSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(saveAction, strokeSave, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Reads the profile from the data object's file on disk. The lists are filled from it only
        // in componentOpened.
        profile = Profile.readFromFile(FileUtil.toFile(dataObject.getPrimaryFile()));

        undoRedoManager = new UndoRedo.Manager();

        // Marks the profile dirty on every check change and records single-row changes for undo.
        // Only contentsChanged does anything.
        listDataListener = new ListDataListener() {

            @Override
            public void intervalAdded(ListDataEvent e) {
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                // At most one savable is added, because later changes find the first one in the
                // lookup. The bold title shows that the file is dirty.
                if (getLookup().lookup(ProfileSavable.class) == null) {
                    instanceContent.add(new ProfileSavable());
                }
                setHtmlDisplayName("<html><b>" + dataObject.getName());

                // The dirty marking above runs even during undo or redo, so undoing a check still
                // leaves unsaved changes. Only the recording of the edit is skipped.
                if (undoRedoInProgress) {
                    //  sets by undo/redo - we don't want undo that edit
                    return;
                }
                ICheckListModel<String> model = (ICheckListModel<String>) e.getSource();
                int index0 = e.getIndex0();
                int index1 = e.getIndex1();
                //  register by single check
                if (index0 == index1) {
                    undoRedoManager.undoableEditHappened(new UndoableEditEvent(e.getSource(),
                            new CheckListUndoableEdit(model, index0)));
                }
            }
        };

        // One renderer shared by all ten lists. It keeps the base check-box rendering and only
        // replaces the label text.
        CheckListRenderer checkListRenderer = new CheckListRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value,
                                                          int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // Row 0 keeps the text set by the base renderer.
                if (index > 0) {
                    //  not "select all"
                    String columnName = (String) value;
                    // The first matching rule wins. An HTML label loses its first 24 characters
                    // and its line breaks become spaces, an alarm column takes its display name
                    // from AlarmColumnsUtils, and a leading underscore is dropped, so "_Speed"
                    // shows as "Speed".
                    if (columnName.startsWith("<html>")) {
                        columnName = columnName.substring(24).replaceAll("<br/>", " ");

                    } else if (AlarmColumnsUtils.isAlarmColumn(columnName)) { //  Alarms
                        columnName = AlarmColumnsUtils.getColumnDisplayName(columnName);

                    } else if (columnName.startsWith("_")) {
                        columnName = columnName.substring("_".length());
                    }
                    setText(columnName);
                }
                return this;
            }
        };

        // Each list is wrapped in a CheckList, given the shared renderer and filled with its
        // table's columns. reinit is false because no listener exists on these new models yet;
        // componentOpened attaches it.
        ringsCheckList = new CheckList.Builder(ringsList).build();
        ringsList.setCellRenderer(checkListRenderer);
        initRingsCheckList(false);

        elementsCheckList = new CheckList.Builder(elementsList).build();
        elementsList.setCellRenderer(checkListRenderer);
        initElementsCheckList(false);

        alarmsCheckList = new CheckList.Builder(alarmsList).build();
        alarmsList.setCellRenderer(checkListRenderer);
        initAlarmsCheckList(false);

        zonesCheckList = new CheckList.Builder(zonesList).build();
        zonesList.setCellRenderer(checkListRenderer);
        initZonesCheckList(false);

        devicesCheckList = new CheckList.Builder(devicesList).build();
        devicesList.setCellRenderer(checkListRenderer);
        initBDCheckList(false);

        bElementsCheckList = new CheckList.Builder(bElementsList).build();
        bElementsList.setCellRenderer(checkListRenderer);
        initBECheckList(false);

        binObjsCheckList = new CheckList.Builder(binObjsList).build();
        binObjsList.setCellRenderer(checkListRenderer);
        initBBOCheckList(false);

        mulObjsCheckList = new CheckList.Builder(mulObjsList).build();
        mulObjsList.setCellRenderer(checkListRenderer);
        initBMOCheckList(false);

        ringviewsCheckList = new CheckList.Builder(ringviewsList).build();
        ringviewsList.setCellRenderer(checkListRenderer);
        initRVCheckList(false);

        usersCheckList = new CheckList.Builder(usersList).build();
        usersList.setCellRenderer(checkListRenderer);
        initUsersCheckList(false);
    }

    /**
     * Rebuilds the rings list from the project's current rings table columns, minus the fixed
     * column, which therefore can never be hidden. With reinit true the listener moves from the
     * old model to the new one; with false none is attached. Each model is a CheckListModel, which
     * records bulk undo edits, wrapped in an ActionCheckListModel.
     */
    private void initRingsCheckList(boolean reinit) {
        List<String> ringsTableColumnNames = new ArrayList<>(TablesManager.getRingsTableColumnNames(project));
        ringsTableColumnNames.remove(TablesManager.getRingsFixedColumnName());
        if (reinit) {
            ringsCheckList.getModel().removeListDataListener(listDataListener);
            ringsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(ringsTableColumnNames)));
            ringsCheckList.getModel().addListDataListener(listDataListener);
        } else {
            ringsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(ringsTableColumnNames)));
        }
    }

    /**
     * Same steps as the rings list for the elements table, which also drops its fixed column.
     */
    private void initElementsCheckList(boolean reinit) {
        List<String> elementsTableColumnNames = new ArrayList<>(TablesManager.getElementsTableColumnNames(project));
        elementsTableColumnNames.remove(TablesManager.getElementsFixedColumnName());
        if (reinit) {
            elementsCheckList.getModel().removeListDataListener(listDataListener);
            elementsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(elementsTableColumnNames)));
            elementsCheckList.getModel().addListDataListener(listDataListener);
        } else {
            elementsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(elementsTableColumnNames)));
        }
    }

    /**
     * Same steps as the rings list, but every alarms table column is kept.
     */
    private void initAlarmsCheckList(boolean reinit) {
        List<String> alarmsTableColumnNames = new ArrayList<>(TablesManager.getAlarmsTableColumnNames(project));
        if (reinit) {
            alarmsCheckList.getModel().removeListDataListener(listDataListener);
            alarmsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(alarmsTableColumnNames)));
            alarmsCheckList.getModel().addListDataListener(listDataListener);
        } else {
            alarmsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(alarmsTableColumnNames)));
        }
    }

    /**
     * Same steps for the zones table, keeping every column.
     */
    private void initZonesCheckList(boolean reinit) {
        List<String> zonesTableColumnNames = new ArrayList<>(TablesManager.getZonesTableColumnNames(project));
        if (reinit) {
            zonesCheckList.getModel().removeListDataListener(listDataListener);
            zonesCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(zonesTableColumnNames)));
            zonesCheckList.getModel().addListDataListener(listDataListener);
        } else {
            zonesCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(zonesTableColumnNames)));
        }
    }

    /**
     * Same steps for the devices table, whose column names are fetched without the project
     * argument.
     */
    private void initBDCheckList(boolean reinit) {
        List<String> devicesTableColumnNames = new ArrayList<>(TablesManager.getBACnetDevicesTableColumnNames());
        if (reinit) {
            devicesCheckList.getModel().removeListDataListener(listDataListener);
            devicesCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(devicesTableColumnNames)));
            devicesCheckList.getModel().addListDataListener(listDataListener);
        } else {
            devicesCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(devicesTableColumnNames)));
        }
    }

    /**
     * Same steps for the bElements table, whose column names are also fetched without the project
     * argument.
     */
    private void initBECheckList(boolean reinit) {
        List<String> bElementsTableColumnNames = new ArrayList<>(TablesManager.getBACnetElementsTableColumnNames());
        if (reinit) {
            bElementsCheckList.getModel().removeListDataListener(listDataListener);
            bElementsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(bElementsTableColumnNames)));
            bElementsCheckList.getModel().addListDataListener(listDataListener);
        } else {
            bElementsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(bElementsTableColumnNames)));
        }
    }

    /**
     * Same steps for the binary objects table, using the project's column names.
     */
    private void initBBOCheckList(boolean reinit) {
        List<String> binObjsTableColumnNames = new ArrayList<>(TablesManager.getBACnetBinaryObjectsTableColumnNames(project));
        if (reinit) {
            binObjsCheckList.getModel().removeListDataListener(listDataListener);
            binObjsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(binObjsTableColumnNames)));
            binObjsCheckList.getModel().addListDataListener(listDataListener);
        } else {
            binObjsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(binObjsTableColumnNames)));
        }
    }

    /**
     * Same steps for the multistate objects table, using the project's column names.
     */
    private void initBMOCheckList(boolean reinit) {
        List<String> mulObjsTableColumnNames = new ArrayList<>(TablesManager.getBACnetMultistateObjectsTableColumnNames(project));
        if (reinit) {
            mulObjsCheckList.getModel().removeListDataListener(listDataListener);
            mulObjsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(mulObjsTableColumnNames)));
            mulObjsCheckList.getModel().addListDataListener(listDataListener);
        } else {
            mulObjsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(mulObjsTableColumnNames)));
        }
    }

    /**
     * Same steps for the ring views table.
     */
    private void initRVCheckList(boolean reinit) {
        List<String> ringviewsTableColumnNames = new ArrayList<>(TablesManager.getRingViewsTableColumnNames(project));
        if (reinit) {
            ringviewsCheckList.getModel().removeListDataListener(listDataListener);
            ringviewsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(ringviewsTableColumnNames)));
            ringviewsCheckList.getModel().addListDataListener(listDataListener);
        } else {
            ringviewsCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(ringviewsTableColumnNames)));
        }
    }

    /**
     * Same steps for the users table.
     */
    private void initUsersCheckList(boolean reinit) {
        List<String> usersTableColumnNames = new ArrayList<>(TablesManager.getUsersTableColumnNames(project));
        if (reinit) {
            usersCheckList.getModel().removeListDataListener(listDataListener);
            usersCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(usersTableColumnNames)));
            usersCheckList.getModel().addListDataListener(listDataListener);
        } else {
            usersCheckList.setModel(new ActionCheckListModel<>(
                    new CheckListModel(usersTableColumnNames)));
        }
    }

    /**
     * The tab name, tooltip and savable display name are all derived from the data object's name.
     */
    public String getName() {
        return dataObject.getName();
    }

    /**
     * Appends three entries to the inherited actions. In a NetBeans action array the null entry
     * shows as a separator, followed by Activate and Deactivate.
     */
    @Override
    public Action[] getActions() {
        //  return default actions and add "Activate" and "Deactivate" actions
        Action[] actions = super.getActions();
        Action[] newActions = new Action[actions.length + 3];
        System.arraycopy(actions, 0, newActions, 0, actions.length);
        newActions[actions.length] = null;
        newActions[actions.length + 1] = new AbstractAction(Bundle.ACTION_ACTIVATE()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Activate saves first. The savable stays in the lookup only when saveImpl threw,
                // and in that case activation is skipped.
                save();
                if (getLookup().lookup(ProfileSavable.class) != null) {
                    return;
                }
                new ActivateAction(dataObject).actionPerformed(e);
            }
        };
        newActions[actions.length + 2] = new AbstractAction(Bundle.ACTION_DEACTIVATE()) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Deactivate saves first but goes on whether or not the save succeeded.
                save();
                new DeactivateAction(dataObject).actionPerformed(e);
            }
        };
        return newActions;
    }

    /**
     * Refreshes the title and tooltip, then loads each list's checks from the profile.
     */
    @Override
    public void componentOpened() {
        if (SwingUtilities.isEventDispatchThread()) {
            setToolTipText("<html>" + getName() + " <font color='AAAAAA'>["
                    + project.getProjectName() + "]</font>");
            setHtmlDisplayName(getName());
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setToolTipText("<html>" + getName() + " <font color='AAAAAA'>["
                            + project.getProjectName() + "]</font>");
                    setHtmlDisplayName(getName());
                }
            });
        }

        // Checks are set from the profile before the listener is attached, so loading them neither
        // marks the file dirty nor records undo edits. The loop starts at 1 to skip the "select
        // all" row.
        ICheckListModel<String> model = ringsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isRingsColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = elementsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isElementsColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = alarmsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isAlarmsColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = zonesCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isZonesColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = devicesCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isBacnetDevicesColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = bElementsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isBacnetElementsColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = binObjsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isBacnetBinaryObjectsColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = mulObjsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isBacnetMultistateObjectsColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = ringviewsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isRingviewsColumnVisible(column));
        }
        model.addListDataListener(listDataListener);

        model = usersCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            model.setCheckedIndex(i, profile.isUsersColumnVisible(column));
        }
        model.addListDataListener(listDataListener);
    }

    @Override
    public void componentClosed() {
        // Detaches the shared listener from all ten current models, matching what componentOpened
        // attached.
        ringsCheckList.getModel().removeListDataListener(listDataListener);
        elementsCheckList.getModel().removeListDataListener(listDataListener);
        alarmsCheckList.getModel().removeListDataListener(listDataListener);
        zonesCheckList.getModel().removeListDataListener(listDataListener);
        devicesCheckList.getModel().removeListDataListener(listDataListener);
        bElementsCheckList.getModel().removeListDataListener(listDataListener);
        binObjsCheckList.getModel().removeListDataListener(listDataListener);
        mulObjsCheckList.getModel().removeListDataListener(listDataListener);
        ringviewsCheckList.getModel().removeListDataListener(listDataListener);
        usersCheckList.getModel().removeListDataListener(listDataListener);
        //  forget all undo/redo edits
        undoRedoManager.discardAllEdits();
    }

    /**
     * Stores the project directory and then the file's path relative to the working directory, in
     * the order readExternal reads them back. For example, working directory "home/w" and file
     * "home/w/profiles/a" give substring(6 + 1) = "profiles/a"; the +1 drops the separator. The
     * file must lie inside the working directory.
     */
    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        oo.writeObject(project.getProjectDirectory());
        String relativePath
                = dataObject.getPrimaryFile().getPath().substring(project.getWorkingDirectory().getPath().length() + 1);
        oo.writeObject(relativePath);
    }

    /**
     * Resolves the project from its directory, finds the data object by the stored relative path,
     * then runs init, which skips its own project lookup because the project is already set.
     */
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        FileObject projectDir = (FileObject) oi.readObject();
        String relativePath = (String) oi.readObject();
        project = (RBProjectBase) ProjectManager.getDefault().findProject(projectDir);
        assert (project != null);
        dataObject = (ProfileDataObject) DataObject.find(project.getWorkingDirectory().getFileObject(relativePath));
        init();
    }

    /**
     * Only "projectName" is handled, and it rebuilds the tooltip on the event dispatch thread. A
     * null or any other property name is ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "projectName":
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            setToolTipText("<html>" + getName() + " <font color='AAAAAA'>["
                                    + project.getProjectName() + "]</font>");
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Saves only when there are unsaved changes. An IOException from the save is reported here,
     * and the savable then stays in the lookup.
     */
    private void save() {
        ProfileSavable savable = getLookup().lookup(ProfileSavable.class);
        if (savable != null) {
            try {
                savable.handleSave();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Copies each list's check states from index 1 upward into the profile, writes the profile to
     * the data object's file and then saves the project encrypted. The savable is left alone, so
     * callers either remove it (handleSave) or call this only when none exists
     * (columnsListChanged).
     */
    private void saveImpl() throws GeneralSecurityException, IOException {
        ICheckListModel<String> model = ringsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setRingsColumnVisible(column, model.isCheckedIndex(i));
        }

        model = elementsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setElementsColumnVisible(column, model.isCheckedIndex(i));
        }

        model = alarmsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setAlarmsColumnVisible(column, model.isCheckedIndex(i));
        }

        model = zonesCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setZonesColumnVisible(column, model.isCheckedIndex(i));
        }

        model = devicesCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setBacnetDevicesColumnVisible(column, model.isCheckedIndex(i));
        }

        model = bElementsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setBacnetElementsColumnVisible(column, model.isCheckedIndex(i));
        }

        model = binObjsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setBacnetBinaryObjectsColumnVisible(column, model.isCheckedIndex(i));
        }

        model = mulObjsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setBacnetMultistateObjectsColumnVisible(column, model.isCheckedIndex(i));
        }

        model = ringviewsCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setRingviewsColumnVisible(column, model.isCheckedIndex(i));
        }

        model = usersCheckList.getModel();
        for (int i = 1; i < model.getSize(); i++) {
            String column = (String) model.getElementAt(i);
            profile.setUsersColumnVisible(column, model.isCheckedIndex(i));
        }

        // The profile file is written before the project save, so a failure in saveEncrypted comes
        // after the file has already changed on disk.
        profile.writeToFile(FileUtil.toFile(dataObject.getPrimaryFile()));
        project.saveEncrypted();
    }

    /**
     * Yes saves and then closes if the save succeeded. No discards the changes by removing and unregistering the
     * savable. Cancel keeps the tab open.
     */
    @Override
    public boolean canClose() {
        //  the dataObject was deleted before the topComponent was closed
        //  so we just allow to close topComponent
        if (!dataObject.getPrimaryFile().isValid()) {
            return true;
        }

        ProfileSavable savable = getLookup().lookup(ProfileSavable.class);
        if (savable != null) {
            // Any answer other than the Yes and No options keeps the tab open.
            Object answer = DialogUtils.showYesNoCancelDialog(Bundle.Q_SAVE_CHANGES(dataObject.getName()));
            if (answer.equals(DialogDescriptor.YES_OPTION)) {
                save();
                // Closes only if the save removed the savable, which happens only when writing
                // succeeded.
                return getLookup().lookup(ProfileSavable.class) == null;
            } else if (answer.equals(DialogDescriptor.NO_OPTION)) {
                instanceContent.remove(savable);
                savable.unregisterMe();
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Overrides the TopComponent hook that the platform's Undo and Redo actions use for this
     * window.
     */
    public UndoRedo getUndoRedo() {
        return undoRedoManager;
    }

    /**
     * Rebuilds one list after a table's columns change and keeps its checks. Names are compared
     * with list entries in underscore-prefixed form, so column "Speed" becomes "_Speed".
     */
    public void columnsListChanged(int tableType, int tableEventType, String column, String newColumnName) {
        // Captured before the rebuild to know whether unsaved changes existed beforehand.
        ProfileSavable savable = getLookup().lookup(ProfileSavable.class);

        column = "_" + column;
        if (newColumnName != null) {
            newColumnName = "_" + newColumnName;
        }
        Collection<String> checkedItems;
        // tableType picks the list. Each case takes the checked set from the old list, adjusted by
        // getCheckedElements, rebuilds the model and re-applies that set. A value of 2, or any
        // other value not listed, rebuilds nothing.
        switch (tableType) {
            case 0:
                checkedItems = getCheckedElements(ringsCheckList, tableEventType, column, newColumnName);
                initRingsCheckList(true);
                ringsCheckList.setCheckedItems(checkedItems);
                break;
            case 1:
                checkedItems = getCheckedElements(elementsCheckList, tableEventType, column, newColumnName);
                initElementsCheckList(true);
                elementsCheckList.setCheckedItems(checkedItems);
                break;
            case 3:
                checkedItems = getCheckedElements(alarmsCheckList, tableEventType, column, newColumnName);
                initAlarmsCheckList(true);
                alarmsCheckList.setCheckedItems(checkedItems);
                break;
            case 4:
                checkedItems = getCheckedElements(zonesCheckList, tableEventType, column, newColumnName);
                initZonesCheckList(true);
                zonesCheckList.setCheckedItems(checkedItems);
                break;
            case 5:
                checkedItems = getCheckedElements(devicesCheckList, tableEventType, column, newColumnName);
                initBDCheckList(true);
                devicesCheckList.setCheckedItems(checkedItems);
                break;
            case 6:
                checkedItems = getCheckedElements(bElementsCheckList, tableEventType, column, newColumnName);
                initBECheckList(true);
                bElementsCheckList.setCheckedItems(checkedItems);
                break;
            case 7:
                checkedItems = getCheckedElements(binObjsCheckList, tableEventType, column, newColumnName);
                initBBOCheckList(true);
                binObjsCheckList.setCheckedItems(checkedItems);
                break;
            case 8:
                checkedItems = getCheckedElements(mulObjsCheckList, tableEventType, column, newColumnName);
                initBMOCheckList(true);
                mulObjsCheckList.setCheckedItems(checkedItems);
                break;
            case 9:
                checkedItems = getCheckedElements(ringviewsCheckList, tableEventType, column, newColumnName);
                initRVCheckList(true);
                ringviewsCheckList.setCheckedItems(checkedItems);
                break;
            case 10:
                checkedItems = getCheckedElements(usersCheckList, tableEventType, column, newColumnName);
                initUsersCheckList(true);
                usersCheckList.setCheckedItems(checkedItems);
                break;
            default:
                break;
        }

        // Recorded edits hold references to models that were just replaced, so the history is
        // dropped, including any edit recorded while the checks were re-applied.
        undoRedoManager.discardAllEdits();

        // If there were no unsaved changes before, the result is persisted at once. saveImpl
        // writes it directly when re-applying the checks added no savable; otherwise save() writes
        // it and removes that savable. If changes were already pending, nothing is saved and they
        // stay pending.
        if (savable == null) {
            savable = getLookup().lookup(ProfileSavable.class);
            try {
                if (savable == null) {
                    saveImpl();
                } else {
                    save();
                }
            } catch (GeneralSecurityException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Works out which items should be checked after the change. With checked [_A, _B]: adding _C
     * gives [_A, _B, _C], so a new column starts checked; removing _A gives [_B]; renaming _A to
     * _D gives [_D, _B]. A renamed column that was unchecked stays unchecked. Any other event type
     * returns the current checked items unchanged.
     */
    private Collection<String> getCheckedElements(CheckList<String> checkList,
                                                  int tableEventType, String column, String newColumnName) {
        switch (tableEventType) {
            case COLUMN_ADDED: {
                ArrayList<String> checked = new ArrayList<>(checkList.getCheckedItems());
                checked.add(column);
                return checked;
            }
            case COLUMN_REMOVED: {
                ArrayList<String> checked = new ArrayList<>(checkList.getCheckedItems());
                checked.remove(column);
                return checked;
            }
            case COLUMN_RENAMED: {
                ArrayList<String> checked = new ArrayList<>(checkList.getCheckedItems());
                int indexOf = checked.indexOf(column);
                if (indexOf >= 0) {
                    checked.set(indexOf, newColumnName);
                }
                return checked;
            }
            default: {
                return checkList.getCheckedItems();
            }
        }
    }

    /**
     * Marks unsaved changes while present in the instance content. It registers itself globally on
     * creation and implements Icon by delegating to the profile icon.
     */
    private class ProfileSavable extends AbstractSavable implements Icon {

        private final Icon icon;

        public ProfileSavable() {
            icon = ImageUtilities.loadImageIcon("com/velvefen/rbtool/profiles/icons/profile.png", false);
            // register() adds this savable to Savable.REGISTRY, where the platform's save actions
            // find it.
            register();
        }

        @Override
        protected String findDisplayName() {
            return dataObject.getName();
        }

        /**
         * Writes the data, then clears the dirty mark and title, and then may apply the profile to
         * the project.
         */
        @Override
        protected void handleSave() throws IOException {
            ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.STATUS_SAVING(findDisplayName()));
            try {
                progressHandle.start();
                try {
                    saveImpl();
                } catch (GeneralSecurityException ex) {
                    // Wrapped because handleSave may only throw IOException, so callers such as
                    // save() see a single exception type.
                    throw new IOException(ex);
                }
                // Reached only after saveImpl returns normally. If it throws, the savable stays in
                // the lookup and the registry, and the changes remain marked.
                instanceContent.remove(this);
                unregister();
                if (SwingUtilities.isEventDispatchThread()) {
                    setHtmlDisplayName(dataObject.getName());
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            setHtmlDisplayName(dataObject.getName());
                        }
                    });
                }
                // apply profile to project
                if (dataObject.getName().equals(project.getProfile())
                        && DialogUtils.showOkCancelDialog(Bundle.Q_APPLY_CHANGES(dataObject.getName()))) {
                    project.applyProfile(dataObject);
                }
            } finally {
                // The progress indicator is finished even when saving throws.
                progressHandle.finish();
            }
        }

        /**
         * Two savables are equal when they belong to the same primary file. AbstractSavable relies
         * on equals and hashCode to tell registered savables apart.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj.getClass() != this.getClass()) {
                return false;
            }
            ProfileSavable other = (ProfileSavable) obj;
            return dataObject.getPrimaryFile()
                    .equals(other.getDataObject().getPrimaryFile());
        }

        private ProfileDataObject getDataObject() {
            return dataObject;
        }

        /**
         * Uses the same primary file as equals, keeping the two methods consistent.
         */
        @Override
        public int hashCode() {
            return dataObject.getPrimaryFile().hashCode();
        }

        /**
         * The icon methods delegate to the profile icon loaded in the constructor.
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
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

        // public unregister so the top component can drop an unsaved savable
        public void unregisterMe() {
            super.unregister();
        }
    }

    /**
     * Undoable check change in one of two forms: a single row, recorded by the list listener, or a
     * whole checked set, recorded by CheckListModel.setCheckedItems.
     */
    private class CheckListUndoableEdit extends AbstractUndoableEdit {

        private final ICheckListModel<String> model;

        private final boolean all;

        private int index;
        private boolean value;

        private Collection<String> oldCheckedItems;
        private Collection<String> newCheckedItems;

        /**
         * Stores an index one below the event's index0, and reads the check state at that index
         * when the edit is created. Redo re-applies that state and undo applies its negation. For
         * example, index0 3 gives index 2; if that row is now checked, undo unchecks it and redo
         * checks it again.
         */
        public CheckListUndoableEdit(ICheckListModel<String> model, int index0) {
            this.model = model;
            this.index = index0 - 1;
            this.all = false;

            this.value = model.isCheckedIndex(index);
        }

        /**
         * Keeps both collections as passed in. Undo restores the old set and redo the new one.
         */
        public CheckListUndoableEdit(ICheckListModel<String> model,
                                     Collection<String> oldCheckedItems, Collection<String> newCheckedItems) {
            this.model = model;
            this.all = true;

            this.oldCheckedItems = oldCheckedItems;
            this.newCheckedItems = newCheckedItems;
        }

        @Override
        public void redo() throws CannotRedoException {
            // AbstractUndoableEdit.redo throws CannotRedoException when redo is not allowed, so
            // the flag and the model change only follow a valid redo.
            super.redo();
            // The flag suppresses the new edits that contentsChanged and
            // CheckListModel.setCheckedItems would otherwise record for this change.
            undoRedoInProgress = true;
            if (all) {
                model.setCheckedItems(newCheckedItems);
            } else {
                model.setCheckedIndex(index, value);
            }
            undoRedoInProgress = false;
        }

        @Override
        public void undo() throws CannotUndoException {
            // AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed,
            // before any state is touched.
            super.undo();
            undoRedoInProgress = true;
            if (all) {
                model.setCheckedItems(oldCheckedItems);
            } else {
                model.setCheckedIndex(index, !value);
            }
            undoRedoInProgress = false;
        }
    }

    /**
     * Check-list model that records a bulk check change as one undoable edit, holding the checked
     * sets from before and after.
     */
    private class CheckListModel extends DefaultCheckListModel<String> {

        public CheckListModel(Collection<? extends String> data) {
            super(data);
        }

        @Override
        public void setCheckedItems(Collection<String> items) {
            // Snapshots taken before and after the base update give the undo and redo states. No
            // edit is recorded while an undo or redo is applying the change.
            Collection<String> oldCheckedItems = getCheckedItems();
            super.setCheckedItems(items);
            Collection<String> newCheckedItems = getCheckedItems();

            if (!undoRedoInProgress) {
                undoRedoManager.
                        undoableEditHappened(new UndoableEditEvent(this,
                                        new CheckListUndoableEdit(
                                                this, oldCheckedItems, newCheckedItems)));
            }
        }
    }
}
