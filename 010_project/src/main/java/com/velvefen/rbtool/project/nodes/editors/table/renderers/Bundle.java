/*
 * Each static method returns the localized message stored under its own key, looked up through
 * NbBundle in the resource bundle of this class's package; FunctionCellRenderer uses them for
 * button labels and its placeholder text.
 */
package com.velvefen.rbtool.project.nodes.editors.table.renderers;

import org.openide.util.NbBundle;

class Bundle {

    static String BUTTON_TEXT_CLEAR() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT_CLEAR");
    }

    static String BUTTON_TEXT_CREATE() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT_CREATE");
    }

    static String BUTTON_TEXT_EDIT() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT_EDIT");
    }

    static String FB_NOT_NULL() {
        return NbBundle.getMessage(Bundle.class, "FB_NOT_NULL");
    }

    /**
     * A cell value equal to this text is treated as empty by the renderer.
     */
    static String FB_NULL() {
        return NbBundle.getMessage(Bundle.class, "FB_NULL");
    }

    static String FB_UNSUPPORTED() {
        return NbBundle.getMessage(Bundle.class, "FB_UNSUPPORTED");
    }

    private void Bundle() {
    }
}
