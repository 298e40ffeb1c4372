package com.velvefen.rbtool.core.gui.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document that holds at most limit characters, optionally turning all input to upper case.
 * Input that does not fit is cut at the limit.
 */
public class LimitedPlainDocument extends PlainDocument {

    private int limit;
    private boolean toUppercase;

    public LimitedPlainDocument(int limit) {
        this(limit, false);
    }

    public LimitedPlainDocument(int limit, boolean toUppercase) {
        this.limit = limit;
        this.toUppercase = toUppercase;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setToUppercase(boolean toUppercase) {
        this.toUppercase = toUppercase;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        int room = limit - getLength();
        if (room <= 0) {
            return;
        }
        if (str.length() > room) {
            str = str.substring(0, room);
        }
        super.insertString(offs, toUppercase ? str.toUpperCase() : str, a);
    }
}
