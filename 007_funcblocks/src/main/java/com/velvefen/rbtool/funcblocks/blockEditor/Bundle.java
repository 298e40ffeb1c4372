/*
 * Provides the block editor's localized strings, one static accessor per resource key. Each
 * accessor passes a key spelled exactly like the method name to NbBundle.getMessage against this
 * package's bundle. The key is looked up on every call, and a key absent from the bundle makes
 * NbBundle throw MissingResourceException. The class is package-private with a private
 * constructor, so only code in this package can reach these accessors.
 */
package com.velvefen.rbtool.funcblocks.blockEditor;

class Bundle {

    /**
     * The accessors below all follow one pattern: renaming a method is harmless, but changing its
     * key string requires a matching bundle entry.
     */
    static String CHANGE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CHANGE");
    }
    static String COMMENT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COMMENT");
    }
    static String CONSTANT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CONSTANT");
    }
    static String F_IN() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "F_IN");
    }
    static String F_TIME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "F_TIME");
    }
    static String IN() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "IN");
    }
    static String NEW_INPUT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "NEW_INPUT");
    }
    static String NEW_OUT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "NEW_OUT");
    }
    static String NEW_TIME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "NEW_TIME");
    }
    static String NO_SIMBOL() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "NO_SIMBOL");
    }
    static String ONLY_ONE_OUT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ONLY_ONE_OUT");
    }
    static String OUT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "OUT");
    }
    /**
     * The accessors with the POPUP_ prefix resolve their keys the same way as the others.
     */
    static String POPUP_ADD_BLOCKS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "POPUP_ADD_BLOCKS");
    }
    static String POPUP_COPY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "POPUP_COPY");
    }
    static String POPUP_CUT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "POPUP_CUT");
    }
    static String POPUP_DELETE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "POPUP_DELETE");
    }
    static String POPUP_PASTE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "POPUP_PASTE");
    }
    static String PROPERTIES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "PROPERTIES");
    }
    static String PROTECTION() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "PROTECTION");
    }
    static String Ph_IN() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Ph_IN");
    }
    static String RENAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "RENAME");
    }
    static String SHOW_TABLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SHOW_TABLE");
    }
    static String TIME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "TIME");
    }
    static String UNAUTH() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "UNAUTH");
    }
    static String UNAVAIBLE_SIMBOL() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "UNAVAIBLE_SIMBOL");
    }

    /**
     * The private constructor prevents instantiation, since only the static accessors are meant
     * for use.
     */
    private Bundle() {
    }
}
