/*
 * A Swing text field that installs a LimitedPlainDocument built from its length limit and
 * uppercase flag; each constructor replaces the default document, and the setters pass changes on
 * to the installed document.
 */
package com.velvefen.rbtool.core.gui.components;

import javax.swing.JTextField;

public class LimitedTextField extends JTextField {

    /**
     * Default of 100 applies to constructors that are not given a limit.
     */
    private int limit = 100;
    private boolean toUppercase = false;

    public LimitedTextField() {
        super();
        this.setDocument(new LimitedPlainDocument(limit));
    }

    public LimitedTextField(int limit, String text) {
        super(text);
        this.limit = limit;
        this.setDocument(new LimitedPlainDocument(limit));
        // The text passed to super went into the default document that setDocument just replaced,
        // so it is set again on the new document.
        this.setText(text);
    }

    public LimitedTextField(int limit) {
        super();
        this.limit = limit;
        this.setDocument(new LimitedPlainDocument(limit));
    }
    
    /**
     * Keeps the default limit of 100.
     */
    public LimitedTextField(boolean toUppercase, String text) {
        super(text);
        this.toUppercase = toUppercase;
        this.setDocument(new LimitedPlainDocument(limit, toUppercase));
        this.setText(text);
    }

    public LimitedTextField(boolean toUppercase) {
        super();
        this.toUppercase = toUppercase;
        this.setDocument(new LimitedPlainDocument(limit, toUppercase));
    }
    
    public LimitedTextField(int limit, boolean toUppercase, String text) {
        super(text);
        this.limit = limit;
        this.toUppercase = toUppercase;
        this.setDocument(new LimitedPlainDocument(limit, toUppercase));
        this.setText(text);
    }

    public LimitedTextField(int limit, boolean toUppercase) {
        super();
        this.limit = limit;
        this.toUppercase = toUppercase;
        this.setDocument(new LimitedPlainDocument(limit, toUppercase));
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Updates both the field and the installed document; the cast throws ClassCastException if
     * another document type has since been set.
     */
    public void setLimit(int limit) {
        this.limit = limit;
        ((LimitedPlainDocument) this.getDocument()).setLimit(limit);
    }

    public boolean isToUppercase() {
        return toUppercase;
    }

    public void setToUppercase(boolean toUppercase) {
        this.toUppercase = toUppercase;
        ((LimitedPlainDocument) this.getDocument()).setToUppercase(toUppercase);
    }
    
}
