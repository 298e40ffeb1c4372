/*
 * Holds one message text with an optional row and column position, an index of first occurrence, a
 * node type and a fixed-columns flag. Row, column and index stay -1 when a constructor does not
 * set them, nodeType stays null and the flag false until their setters are called.
 */
package com.velvefen.rbtool.core.utils;

public class SyntaxMessage {

    private int row = -1;
    private int column = -1;

    public SyntaxMessage(String message) {
        this.message = message;
    }

    public SyntaxMessage(int row, int column, String message) {
        this.row = row;
        this.column = column;
        this.message = message;
    }

    public SyntaxMessage(int row, int column, String message, int indexOfFirstOccurance) {
        this.row = row;
        this.column = column;
        this.message = message;
        this.indexOfFirstOccurance = indexOfFirstOccurance;
    }

    private String message;

    private int indexOfFirstOccurance = -1;

    private String nodeType;

    /**
     * No constructor sets this flag; only setTableHasFixedColumns or code in the same package
     * changes it.
     */
    boolean tableHasFixedColumns = false;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Subtracts with no lower bound: column 5 with a count of 2 gives 3, while a column still at
     * -1 drops further below -1.
     */
    public void decreaseColumnNum(int numOfColumns) {
        this.column -= numOfColumns;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIndexOfFirstOccurance() {
        return indexOfFirstOccurance;
    }

    public void setIndexOfFirstOccurance(int indexOfFirstOccurance) {
        this.indexOfFirstOccurance = indexOfFirstOccurance;
    }

    public boolean isTableHasFixedColumns() {
        return tableHasFixedColumns;
    }

    public void setTableHasFixedColumns(boolean tableHasFixedColumns) {
        this.tableHasFixedColumns = tableHasFixedColumns;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
}
