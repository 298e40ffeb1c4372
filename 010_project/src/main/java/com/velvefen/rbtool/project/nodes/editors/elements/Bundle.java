/*
 * Gives typed access to this package's localized texts. Each static method reads the key spelled
 * like its own name from the package's resource bundle through NbBundle.getMessage, looking it up
 * on each call. The methods keep no state and can be called in any order. A key absent from the
 * bundle makes NbBundle throw MissingResourceException. Methods with arguments pass them to the
 * message as its {0}, {1} placeholders in argument order.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import org.openide.util.NbBundle;

class Bundle {
    
    /**
     * The key string must match an entry in the bundle's properties; a change on only one side
     * compiles but fails at run time.
     */
    static String ADD_ELEMENT_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "ADD_ELEMENT_DIALOG_TITLE");
    }

    /**
     * Zero-argument lookups return the stored text as is, without MessageFormat processing, so
     * quotes and braces in it appear literally.
     */
    static String ADD_ELEMENT_MULTIPLE_SELECTION() {
        return NbBundle.getMessage(Bundle.class, "ADD_ELEMENT_MULTIPLE_SELECTION");
    }

    static String ADD_ELEMENT_NO_SELECTED() {
        return NbBundle.getMessage(Bundle.class, "ADD_ELEMENT_NO_SELECTED");
    }

    static String ADD_ELEMENT_SINGLE() {
        return NbBundle.getMessage(Bundle.class, "ADD_ELEMENT_SINGLE");
    }

    static String ADD_UNIT_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "ADD_UNIT_DIALOG_TITLE");
    }

    static String BUTTON_TEXT() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT");
    }

    static String CANT_ADD_ELEMENTS_DIN2() {
        return NbBundle.getMessage(Bundle.class, "CANT_ADD_ELEMENTS_DIN2");
    }

    static String CANT_ADD_ELEMENTS_DOM2() {
        return NbBundle.getMessage(Bundle.class, "CANT_ADD_ELEMENTS_DOM2");
    }

    static String CANT_ADD_ELEMENTS_STARBUS() {
        return NbBundle.getMessage(Bundle.class, "CANT_ADD_ELEMENTS_STARBUS");
    }

    static String CANT_REMOVE_DIN2_UNIT() {
        return NbBundle.getMessage(Bundle.class, "CANT_REMOVE_DIN2_UNIT");
    }

    static String CANT_REMOVE_DOM2_UNIT() {
        return NbBundle.getMessage(Bundle.class, "CANT_REMOVE_DOM2_UNIT");
    }

    static String CANT_REMOVE_ELEMENT_DIN2() {
        return NbBundle.getMessage(Bundle.class, "CANT_REMOVE_ELEMENT_DIN2");
    }

    static String CANT_REMOVE_ELEMENT_DOM2() {
        return NbBundle.getMessage(Bundle.class, "CANT_REMOVE_ELEMENT_DOM2");
    }

    static String CANT_REMOVE_ELEMENT_STARBUS() {
        return NbBundle.getMessage(Bundle.class, "CANT_REMOVE_ELEMENT_STARBUS");
    }

    static String CAN_NOT_REMOVE_STARBUS() {
        return NbBundle.getMessage(Bundle.class, "CAN_NOT_REMOVE_STARBUS");
    }

    static String COLUMN_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ADDRESS");
    }

    static String COLUMN_ALARM_FUNCTION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ALARM_FUNCTION");
    }

    static String COLUMN_BAE_ZONE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_BAE_ZONE");
    }

    static String COLUMN_COND_EXPRESSION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_COND_EXPRESSION");
    }

    static String COLUMN_DESC() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }

    static String COLUMN_DEVICE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DEVICE");
    }

    static String COLUMN_ENABLED() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ENABLED");
    }

    static String COLUMN_INVERT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INVERT");
    }

    static String COLUMN_MASTER_EXPRESSION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_MASTER_EXPRESSION");
    }

    static String COLUMN_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
    }

    static String COLUMN_NORMAL() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NORMAL");
    }

    static String COLUMN_OPEN_ZONE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OPEN_ZONE");
    }

    static String COLUMN_RING() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }

    static String COLUMN_SAFE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_SAFE");
    }

    static String COLUMN_TYPE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TYPE");
    }

    static String COLUMN_UNIT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_UNIT");
    }

    static String COLUMN_UNIT_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_UNIT_ID");
    }

    static String COLUMN_ZONES() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ZONES");
    }

    static String ERR_CPU_MINI() {
        return NbBundle.getMessage(Bundle.class, "ERR_CPU_MINI");
    }

    static String ERR_INVALID_DIO_UNIT() {
        return NbBundle.getMessage(Bundle.class, "ERR_INVALID_DIO_UNIT");
    }

    static String ERR_INVALID_RING() {
        return NbBundle.getMessage(Bundle.class, "ERR_INVALID_RING");
    }

    /**
     * Max_Unit_No fills {0} through MessageFormat, so a number such as 1200 may appear as 1,200
     * depending on the locale; a literal apostrophe in this message must be doubled in the
     * properties file.
     */
    static String ERR_INVALID_UNIT(Object Max_Unit_No) {
        return NbBundle.getMessage(Bundle.class, "ERR_INVALID_UNIT", Max_Unit_No);
    }

    static String FB_NOT_NULL() {
        return NbBundle.getMessage(Bundle.class, "FB_NOT_NULL");
    }

    static String FB_NULL() {
        return NbBundle.getMessage(Bundle.class, "FB_NULL");
    }

    static String FB_UNSUPPORTED() {
        return NbBundle.getMessage(Bundle.class, "FB_UNSUPPORTED");
    }

    static String INVALID_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "INVALID_ADDRESS");
    }

    static String INVALID_ADDRESS_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "INVALID_ADDRESS_EMPTY");
    }

    /**
     * Range fills {0}; a String is inserted as given, while a number goes through the locale's
     * number format.
     */
    static String INVALID_ADDRESS_RANGE(Object Range) {
        return NbBundle.getMessage(Bundle.class, "INVALID_ADDRESS_RANGE", Range);
    }

    static String MENU_ITEM_0() {
        return NbBundle.getMessage(Bundle.class, "MENU_ITEM_0");
    }

    static String MENU_ITEM_1() {
        return NbBundle.getMessage(Bundle.class, "MENU_ITEM_1");
    }

    static String MENU_ITEM_B() {
        return NbBundle.getMessage(Bundle.class, "MENU_ITEM_B");
    }

    static String MENU_ITEM_OPEN_ZONES() {
        return NbBundle.getMessage(Bundle.class, "MENU_ITEM_OPEN_ZONES");
    }

    static String OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }

    static String OZ_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "OZ_DIALOG_TITLE");
    }

    static String POLARITY_N() {
        return NbBundle.getMessage(Bundle.class, "POLARITY_N");
    }

    static String POLARITY_R() {
        return NbBundle.getMessage(Bundle.class, "POLARITY_R");
    }

    static String REMOVE_ELEMENT_CONFIRM() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_ELEMENT_CONFIRM");
    }

    static String REMOVE_ELEMENT_MULTIPLE_SELECTION() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_ELEMENT_MULTIPLE_SELECTION");
    }

    static String REMOVE_ELEMENT_NO_SELECTED() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_ELEMENT_NO_SELECTED");
    }

    static String REMOVE_ELEMENT_SINGLE_UNIT() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_ELEMENT_SINGLE_UNIT");
    }

    static String REMOVE_ELEMENT_UNIT() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_ELEMENT_UNIT");
    }

    /**
     * Unit_number fills {0} of the confirmation text.
     */
    static String REMOVE_UNIT_CONFIRM(Object Unit_number) {
        return NbBundle.getMessage(Bundle.class, "REMOVE_UNIT_CONFIRM", Unit_number);
    }

    static String REMOVE_UNIT_MULTIPLE_SELECTION() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_UNIT_MULTIPLE_SELECTION");
    }

    static String REMOVE_UNIT_NO_SELECTED() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_UNIT_NO_SELECTED");
    }

    /**
     * Card_name fills {0}.
     */
    static String UNDO_REDO_ADD_CARD(Object Card_name) {
        return NbBundle.getMessage(Bundle.class, "UNDO_REDO_ADD_CARD", Card_name);
    }

    static String UNDO_REDO_ADD_UNIT(Object Unit_name) {
        return NbBundle.getMessage(Bundle.class, "UNDO_REDO_ADD_UNIT", Unit_name);
    }

    /**
     * Card_type fills {0} and Card_position fills {1}, so swapping the arguments swaps them in the
     * text.
     */
    static String UNDO_REDO_REMOVE_CARD(Object Card_type, Object Card_position) {
        return NbBundle.getMessage(Bundle.class, "UNDO_REDO_REMOVE_CARD", Card_type, Card_position);
    }

    /**
     * Unit_type fills {0} and Unit_position fills {1}, in that order.
     */
    static String UNDO_REDO_REMOVE_UNIT(Object Unit_type, Object Unit_position) {
        return NbBundle.getMessage(Bundle.class, "UNDO_REDO_REMOVE_UNIT", Unit_type, Unit_position);
    }

    private void Bundle() {
    }
}
