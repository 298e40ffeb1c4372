/*
 * Looks up this package's blank-character name error message in the resource bundle on each call,
 * so the text follows the current locale.
 */
package com.velvefen.rbtool.project.syntax;

import org.openide.util.NbBundle;

/**
 * Lookups of messages by key in this package's resource bundle.
 */
class Bundle {

    static String NAME_ERROR_BLANK_CHAR() {
        return NbBundle.getMessage(Bundle.class, "NAME_ERROR_BLANK_CHAR");
    }

    private void Bundle() {
    }
}
