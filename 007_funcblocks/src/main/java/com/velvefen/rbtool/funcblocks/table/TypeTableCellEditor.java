/*
 * Cell editor whose combo box offers only the two type labels below, so an edited cell holds one
 * of these strings.
 */
package com.velvefen.rbtool.funcblocks.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Editor of the type column of a function block's parameter table: a parameter is an input or a
 * time.
 */
public class TypeTableCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_INPUT = "Input";
    public static final String TYPE_TIME = "Time";

    public TypeTableCellEditor() {
        super(new JComboBox<>(new String[]{TYPE_INPUT, TYPE_TIME}));
    }
}
