/*
 * Table model that shows the project's editable BACnet elements in six columns: ring, element
 * name, object name, type, instance ID and description. getColumnClasses and getColumnNames build
 * lists in the same order, and setColumnIndexes finds each column again by its localized header.
 * getValueAtImpl maps each column to a BACnetElement getter. Only the instance ID is editable on
 * every row; the object name is editable only on rows where isFio() is true, and edits write
 * straight into the element. updateTableData does nothing.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.elements;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class BACnetElementsEditorTableModel extends AbstractEditorTableModel<BACnetElement> {
    
    /**
     * These indexes are static, so every instance shares them; setColumnIndexes overwrites them
     * all, and a header missing from columnNames would set its index to -1, which no branch
     * matches.
     */
    public static int COLUMN_RING = 0;
    public static int COLUMN_ELEMENT_NAME = 1;
    public static int COLUMN_OBJ_NAME = 2;
    public static int COLUMN_TYPE = 3;
    public static int COLUMN_INSTANCE_ID = 4;
    public static int COLUMN_DESCRIPTION = 5;
    
    
    /**
     * Entry i gives the class for header i in getColumnNames, so the two lists must keep the same
     * order; Integer appears only at the instance ID position.
     */
    private static List<Class> getColumnClasses() {
        final Class[] classes = new Class[] {
            Ring.class, 
            String.class, 
            String.class, 
            String.class,
            Integer.class, 
            String.class
        };
        return Arrays.asList(classes);
    }
    
    private static List<String> getColumnNames() {
        final String[] names = new String[] {
            Bundle.COLUMN_RING(), 
            Bundle.COLUMN_ELEMENT_NAME(), 
            Bundle.COLUMN_OBJ_NAME(), 
            Bundle.COLUMN_TYPE(), 
            Bundle.COLUMN_INSTANCE_ID(), 
            Bundle.COLUMN_DESC()
        };
        return Arrays.asList(names);
    }

    /**
     * Package-private, so the model is built inside this package, such as by
     * BACnetElementsEditorTable; null goes where the multistate model passes its custom-column
     * set.
     */
    BACnetElementsEditorTableModel(RBProject project) {
        super(
                getColumnClasses(), 
                getColumnNames(), 
                project.getEditableBacnetElements(), 
                project,
                NodeId.NodeType.BACNET_ELEMENTS,
                null);
    }
     
    @Override
    protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
        BACnetElement bacnetElement = values.get(rowIndex);

        // Edits to other columns are silently ignored; the casts rely on the editors returning a
        // String for the name and an Integer for the ID.
        if (columnIndex == COLUMN_OBJ_NAME) {
            bacnetElement.setName((String) value);
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            bacnetElement.setInstanceID((Integer) value);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Because of short-circuit evaluation, the row is fetched only for the object name column;
        // a non-Fio row leaves its name read-only.
        return (columnIndex == COLUMN_INSTANCE_ID || (columnIndex == COLUMN_OBJ_NAME && values.get(rowIndex).isFio()));
    }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
         BACnetElement bacnetElement = values.get(rowIndex);

        if (columnIndex == COLUMN_RING) {
            return bacnetElement.getRing();
        } else if (columnIndex == COLUMN_ELEMENT_NAME) {
            return bacnetElement.getElementName();
        } else if (columnIndex == COLUMN_OBJ_NAME) {
            // Only the displayed text passes through convertToASCII; the stored name is left as it
            // is.
            return StringUtils.convertToASCII(bacnetElement.getName(), true);
        } else if (columnIndex == COLUMN_TYPE) {
            return getTypeAsString(bacnetElement.getObjectType());
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            return bacnetElement.getInstanceID();
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            return bacnetElement.getDescription();
        }

        // A column index that matches no constant, including -1, yields an empty cell.
        return null;
    }
    
    @Override
    public void updateTableData() {
    }
         
    // BACnet object type codes
    protected static String getTypeAsString(int type) {
        // For example, 45 returns the BACnet_ObjType_IntValue text, while a code not listed, such
        // as 2, falls to the Unknown label.
        switch(type) {
            case 0: return Bundle.BACnet_ObjType_Ana();
            case 3: return Bundle.BACnet_ObjType_Bin();
            case 8: return Bundle.BACnet_ObjType_Device();
            case 13: return Bundle.BACnet_ObjType_Mul();
            case 45: return Bundle.BACnet_ObjType_IntValue();
            default: return Bundle.BACnet_ObjType_Unknown();
        }
    }

    @Override
    public String getTableName() {
        return NodeId.getDisplayNameByType(NodeId.NodeType.BACNET_ELEMENTS);
    }
    
    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }

    @Override
    protected void setColumnIndexes() {
        // An instance method resets static fields here, so the layout of the most recently
        // initialised model wins for all instances.
        COLUMN_RING = columnNames.indexOf(Bundle.COLUMN_RING());
        COLUMN_ELEMENT_NAME = columnNames.indexOf(Bundle.COLUMN_ELEMENT_NAME());
        COLUMN_OBJ_NAME = columnNames.indexOf(Bundle.COLUMN_OBJ_NAME());
        COLUMN_TYPE = columnNames.indexOf(Bundle.COLUMN_TYPE());
        COLUMN_INSTANCE_ID = columnNames.indexOf(Bundle.COLUMN_INSTANCE_ID());
        COLUMN_DESCRIPTION = columnNames.indexOf(Bundle.COLUMN_DESC());
    }
}
