/*
 * Edits table cells in a LimitedTextField built with the given length, while DefaultCellEditor
 * supplies the usual start, commit and cancel handling.
 */
package com.velvefen.rbtool.core.gui.tables.editors;

import com.velvefen.rbtool.core.gui.components.LimitedTextField;

import javax.swing.DefaultCellEditor;

public class LimitedLengthCellEditor extends DefaultCellEditor {

    public LimitedLengthCellEditor(int length) {
        super(new LimitedTextField(length));
    }
    
}
