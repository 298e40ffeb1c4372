/*
 * Table model with a single String column listing state names. Rows live in the values list
 * inherited from AbstractEditorTableModel. Reads and writes go straight to the element at the row
 * index, and every cell can be edited.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatesEditorTableModel extends AbstractEditorTableModel<String> {

    private final RBProject project;

    /**
     * Holds one entry, matching the single header passed to the super constructor.
     */
    private static List<Class> getColumnClasses() {
        List<Class> classes = new ArrayList<>(1);
        classes.add(String.class);
        return classes;
    }

    public StatesEditorTableModel(RBProject project) {
        super(getColumnClasses(), Collections.singletonList(Bundle.COLUMN_STATES()), null, null, null, null);
        this.project = project;
    }

    @Override
    protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
        // The column index is ignored because there is only one column; the row's string is
        // replaced in place.
        values.set(rowIndex, (String) value);
    }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        return values.get(rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public void updateTableData() {
        // NOP
    }

    /**
     * Throws UnsupportedOperationException, so any code that asks this model for a table or object
     * name fails.
     */
    @Override
    public String getTableName() {
        throw new UnsupportedOperationException("Method not supported yet. StatesEditorTableModel.getTableName()");
    }

    @Override
    public String getObjectName() {
        throw new UnsupportedOperationException("Method not supported yet. StatesEditorTableModel.getObjectName()");
    }

    @Override
    protected void setColumnIndexes() {
        // NOP
    }
}
