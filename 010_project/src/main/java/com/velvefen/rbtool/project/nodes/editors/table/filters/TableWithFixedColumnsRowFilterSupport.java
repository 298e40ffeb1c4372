/*
 * Builds the shared filter support for a table and its fixed-column table. The main table is
 * passed first, so apply returns it and setDisabledColumns repaints its header.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters;

import javax.swing.JTable;

/**
 * Row filters for a table whose leading columns are shown by a second, fixed table with the same
 * model and row sorter. Both headers offer filters, and a row is shown only when it passes the
 * filters of both.
 */
public class TableWithFixedColumnsRowFilterSupport extends TableRowFilterSupport {

    private TableWithFixedColumnsRowFilterSupport(JTable table, JTable fixedTable) {
        super(table, fixedTable);
    }

    public static TableRowFilterSupport forTable(JTable table, JTable fixedTable) {
        return new TableWithFixedColumnsRowFilterSupport(table, fixedTable);
    }
}
