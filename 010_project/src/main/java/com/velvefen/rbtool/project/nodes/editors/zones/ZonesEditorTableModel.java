package com.velvefen.rbtool.project.nodes.editors.zones;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZonesEditorTableModel extends AbstractEditorTableModel<Zone> {

    /**
     * Each model holds its own indexes, as projects differ in their custom columns.
     * setColumnIndexes sets them from the column names, already while super() builds the model.
     */
    public int COLUMN_NAME;
    public int COLUMN_ELEMENTS;
    public int COLUMN_DESCRIPTION;
    private final RBProject project;

    /**
     * Three fixed columns, then each custom column inserted at its getIndex in ascending order,
     * shifting later columns right. For example, a custom column at index 1 moves Elements to 2.
     */
    private static List<Class> getColumnClasses(RBProject project) {
        List<Class> classes = new ArrayList<>();
        classes.add(String.class);
        classes.add(List.class);
        classes.add(String.class);
        HashMap<String, CustomColumn> customColumns
                = project.getZonesTableCustomColumns().getCustomColumns();
        if (customColumns == null || customColumns.isEmpty()) {
            return classes;
        }
        for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
            classes.add(customColumn.getIndex(), String.class);
        }
        return classes;
    }

    /**
     * Builds names the same way as getColumnClasses, so each name stays aligned with its class.
     */
    private static List<String> getColumnNames(RBProject project) {
        List<String> names = new ArrayList<>();
        names.add(Bundle.COLUMN_NAME());
        names.add(Bundle.COLUMN_ELEMENTS());
        names.add(Bundle.COLUMN_DESC());
        HashMap<String, CustomColumn> customColumns
                = project.getZonesTableCustomColumns().getCustomColumns();
        if (customColumns == null || customColumns.isEmpty()) {
            return names;
        }
        for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
            names.add(customColumn.getIndex(), customColumn.getName());
        }
        return names;
    }

    public ZonesEditorTableModel(RBProject project) {
        super(getColumnClasses(project), getColumnNames(project), project.getEditableZones(),
                project, NodeId.NodeType.ZONES, project.getZonesTableCustomColumns());
        this.project
                = project;
    }

    @Override
    protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
        // rowIndex is a model index.
        Zone zone = values.get(rowIndex);
        if (columnIndex == COLUMN_NAME) {
            zone.setName((String) value);
        } else if (columnIndex == COLUMN_ELEMENTS) {
            // Keeps the element-to-zone back links in step. Dropped elements lose this zone, and
            // every new element gets addZone. A null list unlinks all old elements.
            List<Element> newElements = (List<Element>) value;
            List<Element> oldElements = zone.getElements();
            if (oldElements != null) {
                for (Element element : oldElements) {
                    if (newElements == null || !newElements.contains(element)) {
                        element.removeZone(zone);
                    }
                }
            }
            if (newElements != null) {
                for (Element element : newElements) {
                    element.addZone(zone);
                }
            }
            // Stored only after the links are updated.
            zone.setElements(newElements);
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            zone.setDescription((String) value);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_NAME) {
            return values.get(rowIndex).getName();
        } else if (columnIndex == COLUMN_ELEMENTS) {
            return values.get(rowIndex).getElements();
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            return values.get(rowIndex).getDescription();
        }
        return null;
    }

    /**
     * Returns a clone of the supplied table row object.
     * Sets elements to the cloned zone which match elements from the target(this) project (if are
     * configured)
     *
     * @param srcProject The source project from where the object comes.
     * @param zone The object whose clone should be returned.
     * @return The cloned object of the row.
     */
    @Override
    protected Zone getClonedTableRowObject(RBProjectBase srcProject, Zone zone) {
        Zone cloned = super.getClonedTableRowObject(srcProject, zone);
//	SETTING ELEMENTS
        List<Element> zoneElements = new ArrayList<>(zone.getElements().size());
        for (Element element : zone.getElements()) {
            for (Element target : project.getEditableElements()) {
                if (element.equals(target)) {
                    zoneElements.add(target);
                    break;
                }
            }
        }
        cloned.setElements(zoneElements);
        return cloned;
    }

	/**
	 * Update values of IDs.
	 */
	@Override
	public void updateTableData() {
		// Renumbers ids 1 to n in current row order. Three rows get 1, 2 and 3.
		int id = 1;
		
		for (Zone value : values) {
		    value.setId(id++);
		}
	}
	

    @Override
    public String getTableName() {
        return NodeId.getDisplayNameByType(NodeId.NodeType.ZONES);
    }

    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }

    @Override
    protected void setColumnIndexes() {

        // indexOf gives -1 for a missing name, and a column at -1 is never read or written by the
        // getValueAt and setValueAt branches. A custom column sharing a fixed column's localized
        // name would match first.
        COLUMN_NAME = columnNames.indexOf(Bundle.COLUMN_NAME());
        COLUMN_ELEMENTS = columnNames.indexOf(Bundle.COLUMN_ELEMENTS());
        COLUMN_DESCRIPTION = columnNames.indexOf(Bundle.COLUMN_DESC());
    }
}
