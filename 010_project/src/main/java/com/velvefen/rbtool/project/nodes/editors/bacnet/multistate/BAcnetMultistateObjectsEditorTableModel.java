/*
 * Table model over the project's editable BACnet multistate objects. It has five fixed columns
 * (object name, ring, instance ID, states list, description) plus project-defined custom columns
 * inserted at their stored indexes. Column classes and names are built in parallel before super(),
 * and setColumnIndexes then finds each fixed column by its localized name so the instance fields
 * reflect shifted positions. Every cell is editable; reads and writes map fixed columns to
 * BACnetMultistateObject getters and setters. Cloning also copies the FB files behind the states
 * list, and updateTableData renumbers ids from 1.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BAcnetMultistateObjectsEditorTableModel extends AbstractEditorTableModel<BACnetMultistateObject> {
    
    /**
     * Each model holds its own indexes, as projects differ in their custom columns.
     * setColumnIndexes sets them from the column names, already while super() builds the model.
     */
    public int COLUMN_OBJ_NAME;
    public int COLUMN_RING;
    public int COLUMN_INSTANCE_ID;
    public int COLUMN_STATES;
    public int COLUMN_DESCRIPTION;
    
    /**
     * Assigned only after super() returns, so methods run from the super constructor see null
     * here; it is used to tell whether a clone comes from this project.
     */
    protected final RBProject project;
    
    
    /**
     * The fixed five come first, then each custom column is inserted at its own index. For
     * example, one custom column at index 2 gives [name, ring, custom, ID, states, description],
     * so the instance ID moves to 3 and the states column to 4. ArrayList.add throws if an index
     * exceeds the current size.
     */
    private static List<Class> getColumnClasses(RBProject project) {
        List<Class> classes = new ArrayList<Class>();
        classes.add(String.class);  // Obj. Name
        classes.add(Ring.class);    // Ring
        classes.add(Integer.class); // InstanceId
        // The states column holds a list of FB file names, which is why its class is List.
        classes.add(List.class);    // FB File name
        classes.add(String.class);  // Description
        
        HashMap<String, CustomColumn> customColumns = project.getBacnetMultistateObjectsTableCustomColumns().getCustomColumns();
        if(customColumns != null && !customColumns.isEmpty()) {
            for(CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
                classes.add(customColumn.getIndex(), String.class);
            }
        }
        
        return classes;
    }
    
    /**
     * Must insert the same custom columns at the same indexes as getColumnClasses, so that name i
     * and class i describe one column.
     */
    private static List<String> getColumnNames(RBProject project) {
        List<String> names = new ArrayList<String>();
        names.add(Bundle.COLUMN_OBJ_NAME()); // Obj. Name
        names.add(Bundle.COLUMN_RING());
        names.add(Bundle.COLUMN_INSTANCE_ID());
        names.add(Bundle.COLUMN_STATES());
        names.add(Bundle.COLUMN_DESC());

        HashMap<String, CustomColumn> customColumns = project.getBacnetMultistateObjectsTableCustomColumns().getCustomColumns();
        if(customColumns != null && !customColumns.isEmpty()) {
            for(CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
                names.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        
        return names;
    }
    
    
    public BAcnetMultistateObjectsEditorTableModel(RBProject project) {
        super(
                getColumnClasses(project), 
                getColumnNames(project), 
                project.getEditableBacnetMultistateObjects(), 
                project,
                NodeId.NodeType.BACNET_MULTISTATE_OBJECTS,
                project.getBacnetMultistateObjectsTableCustomColumns());
        this.project = project;
    }

    
    @Override
    protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
        // Custom columns match none of these branches, so writes to them are ignored here; the
        // states value is stored as the raw List the editor supplies.
        if (columnIndex == COLUMN_OBJ_NAME) {
            values.get(rowIndex).setName((String) value);
        } else if (columnIndex == COLUMN_RING) {
            values.get(rowIndex).setRing((Ring) value);
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            values.get(rowIndex).setInstanceID((Integer) value);
        } else if (columnIndex == COLUMN_STATES) {
            values.get(rowIndex).setFbFilenames((List) value);
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            values.get(rowIndex).setDescription((String) value);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Unlike the elements model, all cells are editable, including ring, states and custom
        // columns.
        return true;
    }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_OBJ_NAME) {
            return values.get(rowIndex).getName();
        } else if (columnIndex == COLUMN_RING) {
            return values.get(rowIndex).getRing();
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            return values.get(rowIndex).getInstanceID();
        } else if (columnIndex == COLUMN_STATES) {
            return values.get(rowIndex).getFbFilenames();
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            return values.get(rowIndex).getDescription();
        } 
        return null;
    }
    
    @Override
    protected BACnetMultistateObject getClonedTableRowObject(RBProjectBase srcProject, BACnetMultistateObject multistateObject) {
        // The base clone comes first. If the source has FB files, they are copied: copy(project,
        // object) within the same project, or copy(srcProject, project, object) across projects.
        // The clone then gets the returned file names in place of the source's list. A null or
        // empty list skips this step.
        BACnetMultistateObject cloned = super.getClonedTableRowObject(srcProject, multistateObject);
        if(multistateObject.getFbFilenames() != null && !multistateObject.getFbFilenames().isEmpty()) {
            List<String> fbFilenames = srcProject.equals(project) ? FBUtils.BACnetMultistateObjects.copy(project, multistateObject) : FBUtils.BACnetMultistateObjects.copy(srcProject, project, multistateObject);
            cloned.setFbFilenames(fbFilenames);
        }
        return cloned;
    }
    
    @Override
    public void updateTableData() {
        // Ids follow the current list order, starting at 1; three rows get 1, 2 and 3, and after a
        // row moves the ids are reassigned by the new order. An empty list changes nothing.
        int id = 1;
        for(BACnetMultistateObject value : values){
            value.setId(id++);
        }
    }

    @Override
    public String getTableName() {
        return NodeId.getDisplayNameByType(NodeId.NodeType.BACNET_MULTISTATE_OBJECTS);
    }
    
    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }

    @Override
    protected void setColumnIndexes() {
        // indexOf returns the first match, so a custom column with the same text as a fixed
        // header, placed before it, would take that header's index.
        COLUMN_OBJ_NAME = columnNames.indexOf(Bundle.COLUMN_OBJ_NAME());
        COLUMN_RING = columnNames.indexOf(Bundle.COLUMN_RING());
        COLUMN_INSTANCE_ID = columnNames.indexOf(Bundle.COLUMN_INSTANCE_ID());
        COLUMN_STATES = columnNames.indexOf(Bundle.COLUMN_STATES());
        COLUMN_DESCRIPTION = columnNames.indexOf(Bundle.COLUMN_DESC());
    }
}
