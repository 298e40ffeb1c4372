/*
 * A table cell editor that shows a button for creating or opening the functional block file of a
 * row, plus a clear button for conditional, master and alarm rows. getTableCellEditorComponent
 * stores the cell's file name, binds the main button to an action chosen by Type, and shows the
 * clear button only when a file is set. isCellEditable passes the mouse event that starts editing
 * to the button under the pointer. Each action ends editing, and getCellEditorValue then returns
 * the file name: null after a confirmed clear, or the name returned by createAndOpen. A project,
 * and for multistate states a multistate object, must be set before editing.
 */
package com.velvefen.rbtool.project.nodes.editors.table.editors;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

import org.openide.util.ImageUtilities;

/**
 * Cell editor used for FB functions (alarms and conditional expressions).
 */
public class FunctionCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * The editor component: mainButton fills the centre and the clear button, when present, sits
     * at the east edge.
     */
    private final JPanel panel;
    private final JButton mainButton;
    private final JButton clearButton;
    private final Type type;
    private BACnetMultistateObject multistateObject;
    private RBProject project;
    /**
     * The cell's file name when editing starts; the actions replace it, and it is the value
     * committed to the table.
     */
    private String value;

    public FunctionCellEditor(RBProject project, Type type) {
        this.project = project;
        this.type = type;
        panel = new JPanel(new BorderLayout(0, 2));
        panel.setBorder(new EmptyBorder(1, 2, 1, 2));
        panel.setOpaque(true);
        mainButton = new JButton();
        panel.add(mainButton, BorderLayout.CENTER);
        // Only these three types get a clear button; for the others clearButton is null, so any
        // code that uses it must check the type first.
        if (type == Type.CONDITIONAL || type == Type.MASTER || type == Type.ALARMS) {
            clearButton = new JButton(new AbstractAction(null, ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/icons/delete.png", false)) { // NOI18N
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each type asks its own yes/no question, and no other type can reach this
                    // code.
                    boolean delete = false;
                    if (type == Type.CONDITIONAL) {
                        delete = DialogUtils.showYesNoDialog(Bundle.CONFIRM_DELETE_COND_EXPR());
                    } else if (type == Type.MASTER) {
                        delete = DialogUtils.showYesNoDialog(Bundle.CONFIRM_DELETE_MASTER_EXPR());
                    } else if (type == Type.ALARMS) {
                        delete = DialogUtils.showYesNoDialog(Bundle.CONFIRM_DELETE_FUNCTIONAL_BLOCK());
                    }

                    // Yes commits null, which removes the file reference from the cell; No cancels
                    // the edit, so the cell keeps its old value.
                    if (delete) {
                        value = null;
                        fireEditingStopped();
                    } else {
                        fireEditingCanceled();
                    }
                }
            });
            clearButton.setToolTipText(Bundle.BUTTON_TEXT_CLEAR());
            panel.add(clearButton, BorderLayout.EAST);
        } else {
            clearButton = null;
        }
    }

    /**
     * Leaves project null; setProject must be called before any button action runs.
     */
    public FunctionCellEditor(Type type) {
        this(null, type);
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        // Edits started by a non-mouse event are allowed but press no button.
        if (e instanceof MouseEvent) {
            JTable table = (JTable) e.getSource();
            MouseEvent me = (MouseEvent) e;
            int row = table.rowAtPoint(me.getPoint());
            // Measures x from the left edge of the clicked column, the one this editor sits in.
            int x = me.getX() - table.getCellRect(row, table.columnAtPoint(me.getPoint()), true).x;

            // The type is checked first because clearButton is null for the other types.
            if ((type == Type.CONDITIONAL || type == Type.MASTER || type == Type.ALARMS) && clearButton.isVisible()) {
                int cx = clearButton.getBounds().x;
                // Example: if the clear button starts 98 pixels into the panel and the click is
                // 105 pixels into the cell, the click goes to the clear button at local x 7.
                if (x >= cx) {
                    MouseEvent newME = new MouseEvent(clearButton, me.getID(), me.getWhen(), me.getModifiers(), x - cx, me.getY(), me.getClickCount(), me.isPopupTrigger());
                    clearButton.dispatchEvent(newME);
                    return true;
                }
            }

            // Any other click goes to the main button, at the same cell-relative x.
            MouseEvent newME = new MouseEvent(mainButton, me.getID(), me.getWhen(), me.getModifiers(), x, me.getY(), me.getClickCount(), me.isPopupTrigger());
            mainButton.dispatchEvent(newME);
        }
        // Editing is allowed in every case; this method only decides which button gets the click.
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, int column) {
        // The cell value must be a String or null, or this cast throws.
        this.value = (String) value;
        // The button reads Create when the cell has no file and Edit otherwise. A new action
        // replaces the old one on each edit and keeps this call's table and row.
        mainButton.setAction(new AbstractAction((value == null) ? Bundle.BUTTON_TEXT_CREATE() : Bundle.BUTTON_TEXT_EDIT()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Converts the captured view row to a model row, because the project lists are
                // indexed by model row.
                int rowIndexModel = table.convertRowIndexToModel(row);

                switch (type) {

                    case CONDITIONAL:
                        // show functional block editor dialog
                        Element elementConditional = project.getEditableElements().get(rowIndexModel);
                        // An unnamed row shows a warning and cancels, so no file is opened or
                        // created for it.
                        if ((elementConditional.getName() == null) || (elementConditional.getName().trim().isEmpty())) {
                            DialogUtils.showWarningDialog(Bundle.NO_NAME_ELEMENT());
                            fireEditingCanceled();
                            return;
                        }
                        // A non-null file name always opens the file, whether or not FBUtils finds
                        // it empty. Only a null name calls createAndOpen, and the name it returns
                        // becomes the new cell value.
                        if ((elementConditional.getFbFilenameConditional() != null) && (!FBUtils.isFBFileEmpty(project, elementConditional.getFbFilenameConditional(), "conditional"))) { // NOI18N
                            FBUtils.Elements.open(project, elementConditional, true);
                        } else if (elementConditional.getFbFilenameConditional() == null) {
                            FunctionCellEditor.this.value = FBUtils.Elements.createAndOpen(project, elementConditional, true);
                        } else {
                            FBUtils.Elements.open(project, elementConditional, true);
                        }
                        break;

                    case MASTER:
                        Element elementMaster = project.getEditableElements().get(rowIndexModel);
                        if ((elementMaster.getName() == null) || (elementMaster.getName().trim().isEmpty())) {
                            DialogUtils.showWarningDialog(Bundle.NO_NAME_ELEMENT());
                            fireEditingCanceled();
                            return;
                        }

                        // Same three-way choice as the conditional case, using the master file
                        // name and the flag false.
                        if ((elementMaster.getFbFilenameMaster() != null) && (!FBUtils.isFBFileEmpty(project, elementMaster.getFbFilenameMaster(), "master"))) { // NOI18N
                            FBUtils.Elements.open(project, elementMaster, false);
                        } else if (elementMaster.getFbFilenameMaster() == null) {
                            FunctionCellEditor.this.value = FBUtils.Elements.createAndOpen(project, elementMaster, false);
                        } else {
                            FBUtils.Elements.open(project, elementMaster, false);
                        }
                        break;

                    case ALARMS:
                        Alarm alarm = project.getEditableAlarms().get(rowIndexModel);
                        if ((alarm.getName() == null) || (alarm.getName().trim().isEmpty())) {
                            DialogUtils.showWarningDialog(Bundle.NO_NAME_ALARM());
                            fireEditingCanceled();
                            return;
                        }

                        // A file name equal to "Empty" fails the first test, is not null, and so
                        // also reaches the plain open branch.
                        if ((alarm.getFbFilename() != null) && !alarm.getFbFilename().equals("Empty") && (!FBUtils.isFBFileEmpty(project, alarm.getFbFilename(), "alarms"))) { // NOI18N
                            FBUtils.Alarms.open(project, alarm);
                        } else if (alarm.getFbFilename() == null) {
                            FunctionCellEditor.this.value = FBUtils.Alarms.createAndOpen(project, alarm);
                        } else {
                            FBUtils.Alarms.open(project, alarm);
                        }
                        break;

                    case BACNET_BINARY_OBJECT:
                        BACnetBinaryObject binaryObject = project.getEditableBacnetBinaryObjects().get(rowIndexModel);
                        if ((binaryObject.getName() == null) || (binaryObject.getName().trim().isEmpty())) {
                            DialogUtils.showWarningDialog(Bundle.NO_NAME_BIN_OBJ());
                            fireEditingCanceled();
                            return;
                        }

                        if ((binaryObject.getFbFilename() != null) && (!FBUtils.isFBFileEmpty(project, binaryObject.getFbFilename(), "udbi"))) { // NOI18N
                            FBUtils.BACnetBinaryObjects.open(project, binaryObject);
                        } else if (binaryObject.getFbFilename() == null) {
                            FunctionCellEditor.this.value = FBUtils.BACnetBinaryObjects.createAndOpen(project, binaryObject);
                        } else {
                            FBUtils.BACnetBinaryObjects.open(project, binaryObject);
                        }
                        break;

                    case BACNET_MULTISTATE_OBJECT_STATE:
                        // multistateObject must have been set through setMultistateObject; all
                        // rows here belong to that one object, and the model row is passed with
                        // it.
                        if ((multistateObject.getName() == null) || (multistateObject.getName().trim().isEmpty())) {
                            DialogUtils.showWarningDialog(Bundle.NO_NAME_MS_OBJ());
                            fireEditingCanceled();
                            return;
                        }

                        // Unlike the other cases, this tests the cell value captured when editing
                        // began, not a file name read from a project object.
                        String filename = (String) value;
                        if (value != null) {
                            FBUtils.BACnetMultistateObjects.open(project, multistateObject, rowIndexModel, filename);
                        } else {
                            FunctionCellEditor.this.value = FBUtils.BACnetMultistateObjects.createAndOpen(project, multistateObject, rowIndexModel);
                        }
                        break;
                }
                // Every branch that does not return early ends here, so a name returned by
                // createAndOpen is committed as the cell value.
                fireEditingStopped(); // Make the renderer reappear.
            }
        });

        // The clear button appears only when the row has a file for this type. It is kept square
        // at the row height minus 2; for example, a 20-pixel row gives an 18 by 18 button.
        if (type == Type.CONDITIONAL || type == Type.MASTER) {
            // update clear button
            int rowIndexModel = table.convertRowIndexToModel(row);
            Element element = project.getEditableElements().get(rowIndexModel);
            String fbName = (type == Type.CONDITIONAL) ? element.getFbFilenameConditional() : element.getFbFilenameMaster();
            clearButton.setVisible(fbName != null);
            int height = table.getRowHeight() - 2;
            clearButton.setPreferredSize(new Dimension(height, height));
        }

        // Alarms follow the same rule, using the alarm's single file name.
        if (type == Type.ALARMS) {
            // update clear button
            int rowIndexModel = table.convertRowIndexToModel(row);
            Alarm alarm = project.getEditableAlarms().get(rowIndexModel);
            String fbName = alarm.getFbFilename();
            clearButton.setVisible(fbName != null);
            int height = table.getRowHeight() - 2;
            clearButton.setPreferredSize(new Dimension(height, height));
        }

        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns null after a confirmed clear, so the table stores no file name for the row.
        return value;
    }

    public void setMultistateObject(BACnetMultistateObject multistateObject) {
        this.multistateObject = multistateObject;
    }

    public void setProject(RBProject project) {
        this.project = project;
    }

    public enum Type {
        // Fb alarms
        ALARMS,
        // Conditional expressions
        CONDITIONAL,
        // Master expressions
        MASTER,
        // BACnet binary objects
        BACNET_BINARY_OBJECT,
        // BACnet multistate object states
        BACNET_MULTISTATE_OBJECT_STATE,
    }
}
