/*
 * Builds two JXTables over one model that share a single RowSorter, the way a table with fixed
 * columns does, and puts one filter support over both. The change listener collects each table's
 * filter as clearAllFilters fires them. The filters are then applied directly, one after the
 * other. Both tables filter through the same sorter, so a filter set from either table hides rows
 * in both, the two filters combine, and clearing them all brings back every row.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.netbeans.junit.NbTestCase;
import org.oxbow.swingbits.table.filter.DistinctColumnItem;
import org.oxbow.swingbits.table.filter.ITableFilter;

/**
 * Filters of a table with fixed columns (rings and elements editors): a filter set in either
 * table hides the rows in both, and clearing all filters shows them again.
 */
public class TableRowFilterSupportTest extends NbTestCase {

    public TableRowFilterSupportTest(String name) {
        super(name);
    }

    public void testFilterOfEitherTableHidesRowsInBoth() {
        DefaultTableModel model = new DefaultTableModel(new Object[][]{
            {"R1", "RBCPU21"}, {"R2", "RBCPU4.10"}, {"R3", "RBCPU21"}}, new Object[]{"Name", "Type"});
        JXTable table = new JXTable(model);
        JXTable fixedTable = new JXTable(model);
        // Sharing the sorter is what keeps the two tables' row counts equal; with separate
        // sorters, filtering one table would leave the other showing every row.
        fixedTable.setRowSorter(table.getRowSorter());

        TableRowFilterSupport support = TableWithFixedColumnsRowFilterSupport.forTable(table, fixedTable);
        support.searchable(true).actions(true).useTableRenderers(true).apply();
        final List<ITableFilter<?>> filters = new ArrayList<>();
        // The contains check keeps each filter once, however often it fires, so the list ends up
        // with one entry per table.
        support.addChangeListener(filter -> {
            if (!filters.contains(filter)) {
                filters.add(filter);
            }
        });
        support.clearAllFilters();
        assertEquals("one filter per table", 2, filters.size());
        assertFalse(support.hasActiveFilters());

        // type filter in the main table, then a name filter in the fixed table
        filters.get(0).apply(1, Collections.singletonList(new DistinctColumnItem("RBCPU21", 0)));
        assertTrue(support.hasActiveFilters());
        // Type RBCPU21 matches R1 and R3, so three rows drop to two in both tables.
        assertEquals(2, table.getRowCount());
        assertEquals(2, fixedTable.getRowCount());
        // The name filter R3 combines with the type filter already set, so only R3 is left.
        filters.get(1).apply(0, Collections.singletonList(new DistinctColumnItem("R3", 2)));
        assertEquals(1, table.getRowCount());
        assertEquals("R3", fixedTable.getValueAt(0, 0));

        // Clearing both filters brings all three rows back in both tables.
        support.clearAllFilters();
        assertFalse(support.hasActiveFilters());
        assertEquals(3, table.getRowCount());
        assertEquals(3, fixedTable.getRowCount());
    }
}
