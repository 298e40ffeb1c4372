/*
 * Wraps one swingbits filter support per table; all of them share one set of filterable headers
 * and one combined row filter. Each table gets a TableFilter whose execute installs the shared
 * rowFilter on that table's DefaultRowSorter. That rowFilter asks every TableFilter in turn, so a
 * row passes only when all tables' column filters accept it. The chained settings methods forward
 * to every wrapped support and must be called before apply, which installs them and returns the
 * first table. The filter list is fixed by the constructor, and index 0 is the table whose header
 * is repainted and which apply returns.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultRowSorter;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.oxbow.swingbits.table.filter.AbstractTableFilter;
import org.oxbow.swingbits.table.filter.DistinctColumnItem;
import org.oxbow.swingbits.table.filter.IFilterChangeListener;
import org.oxbow.swingbits.table.filter.ITableFilter;

/**
 * Excel-like row filters in the headers of an editor table, built on swingbits'
 * TableRowFilterSupport, which shows the filter popups and header icons. This adds what the
 * editor tables need beyond it: change listeners, columns without a filter, a query for active
 * filters, clearing all filters and setting up the header renderers again after a column change.
 * Several tables that share one row sorter (a table and its fixed columns) get one filter each,
 * and a row is shown only when every one of them includes it.
 */
public class TableRowFilterSupport {

    /**
     * Kept in the order the tables were given, so index 0 is the first table passed in.
     */
    private final List<TableFilter> filters = new ArrayList<>();
    /**
     * Parallel to filters, one library support per table, kept so that every setting reaches all
     * tables.
     */
    private final List<org.oxbow.swingbits.table.filter.TableRowFilterSupport> supports = new ArrayList<>();

    /**
     * Header values of the columns that get a filter; empty means all columns. The library keeps
     * this set by reference, so changing it changes which headers open a filter popup.
     */
    private final Set<Object> filterableColumns = new HashSet<>();

    /**
     * One row filter for all tables of this support: it includes a row only when each table's
     * filter includes it.
     */
    private final RowFilter<Object, Object> rowFilter = new RowFilter<Object, Object>() {
        @Override
        public boolean include(final Entry<? extends Object, ? extends Object> entry) {
            // Adapts the sorter's entry to the library's row type, so TableFilter.includeRow can
            // read the values by model column.
            ITableFilter.Row row = new ITableFilter.Row() {
                @Override
                public int getValueCount() {
                    return entry.getValueCount();
                }

                @Override
                public Object getValue(int column) {
                    return entry.getValue(column);
                }
            };
            // Stops at the first filter that rejects the row. With no filters, every row passes.
            for (TableFilter filter : filters) {
                if (!filter.includeRow(row)) {
                    return false;
                }
            }
            return true;
        }
    };

    protected TableRowFilterSupport(JTable... tables) {
        for (JTable table : tables) {
            TableFilter filter = new TableFilter(table);
            filters.add(filter);
            // Every support gets the same set instance, so setDisabledColumns changes the
            // filterable headers of all tables at once.
            supports.add(org.oxbow.swingbits.table.filter.TableRowFilterSupport.forFilter(filter).searchableColumns(filterableColumns));
        }
    }

    public static TableRowFilterSupport forTable(JTable table) {
        return new TableRowFilterSupport(table);
    }

    public TableRowFilterSupport searchable(boolean searchable) {
        for (org.oxbow.swingbits.table.filter.TableRowFilterSupport support : supports) {
            support.searchable(searchable);
        }
        return this;
    }

    public TableRowFilterSupport actions(boolean visible) {
        for (org.oxbow.swingbits.table.filter.TableRowFilterSupport support : supports) {
            support.actions(visible);
        }
        return this;
    }

    public TableRowFilterSupport useTableRenderers(boolean useTableRenderers) {
        for (org.oxbow.swingbits.table.filter.TableRowFilterSupport support : supports) {
            support.useTableRenderers(useTableRenderers);
        }
        return this;
    }

    /**
     * At least one table is needed, because the first filter's table is returned.
     */
    public JTable apply() {
        for (org.oxbow.swingbits.table.filter.TableRowFilterSupport support : supports) {
            support.apply();
        }
        return filters.get(0).getTable();
    }

    /**
     * The listener hears a change of the filter of any of the tables.
     */
    public void addChangeListener(IFilterChangeListener listener) {
        for (TableFilter filter : filters) {
            filter.addChangeListener(listener);
        }
    }

    /**
     * The given model columns get no filter: their headers open no popup and show no filter
     * icon. Every other column present now keeps its filter.
     */
    public void setDisabledColumns(Integer[] modelColumns) {
        // The list holds Integer objects, so contains compares the boxed getModelIndex value with
        // equals.
        List<Integer> disabled = Arrays.asList(modelColumns);
        // The set is rebuilt on each call. Columns disabled earlier but missing from this array
        // become filterable again, as long as they are in a column model now.
        filterableColumns.clear();
        for (TableFilter filter : filters) {
            // Walks the view columns of every table, so a model index shown in both tables is
            // handled in each of them.
            for (TableColumn column : Collections.list(filter.getTable().getColumnModel().getColumns())) {
                if (disabled.contains(column.getModelIndex())) {
                    // Removing the header renderer drops the filter icon the library put on this
                    // column.
                    column.setHeaderRenderer(null);
                } else {
                    // With an empty array, every column currently in any table ends up here.
                    filterableColumns.add(column.getHeaderValue());
                }
            }
        }
        // Only the first table's header is repainted, even though the set also affects the other
        // tables.
        filters.get(0).getTable().getTableHeader().repaint();
    }

    public boolean hasActiveFilters() {
        for (TableFilter filter : filters) {
            // Iterates model columns rather than view columns, so a filtered column that the view
            // does not show is still counted.
            for (int column = 0; column < filter.getTable().getModel().getColumnCount(); column++) {
                if (filter.isFiltered(column)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearAllFilters() {
        for (TableFilter filter : filters) {
            filter.clear();
        }
    }

    /**
     * Sets the filter header renderers again, e.g. for the columns created after a column was
     * added or removed. The library does that when the table's model changes, through the
     * listener it registered for the "model" property, so that listener is told.
     */
    public void setupHeaderRenderers(TableModel model, boolean fullSetup) {
        // Matching by class-name prefix also catches the library's inner and anonymous listener
        // classes, whose names start with the outer class name.
        String libraryClass = org.oxbow.swingbits.table.filter.TableRowFilterSupport.class.getName();
        for (TableFilter filter : filters) {
            JTable table = filter.getTable();
            for (PropertyChangeListener listener : table.getPropertyChangeListeners("model")) {
                if (listener.getClass().getName().startsWith(libraryClass)) {
                    // Old and new values are the same model. The event is delivered straight to
                    // the matched listeners instead of being fired through the table, so no other
                    // "model" listener hears it and no equal-value check can drop it.
                    listener.propertyChange(new PropertyChangeEvent(table, "model", model, model));
                }
            }
        }
    }

    /**
     * The filter of one table. Its column filter state comes from the popups of that table's
     * header; applying it sets the shared row filter on the table's row sorter.
     */
    private class TableFilter extends AbstractTableFilter<JTable> {

        TableFilter(JTable table) {
            super(table);
        }

        @Override
        protected boolean execute(int column, Collection<DistinctColumnItem> items) {
            // The column and items are not used here. Setting the shared rowFilter again makes the
            // DefaultRowSorter refilter all rows, using every table's current state.
            RowSorter<?> rowSorter = getTable().getRowSorter();
            // A missing sorter, or one that is not a DefaultRowSorter, cannot take a row filter,
            // so false is returned and nothing is changed.
            if (!(rowSorter instanceof DefaultRowSorter)) {
                return false;
            }
            ((DefaultRowSorter<?, ?>) rowSorter).setRowFilter((RowFilter) rowFilter);
            return true;
        }

        @Override
        public void modelChanged(TableModel model) {
            // The editor tables keep their own row sorter; the row filter is set on it when a
            // filter is applied.
        }
    }
}
