/*
 * Looks up the localized ERROR_MESSAGE text through NbBundle, filling in the given ring kind.
 */
package com.velvefen.rbtool.project.nodes.editors.rings.helper;

import org.openide.util.NbBundle;

class Bundle {

    static String ERROR_MESSAGE(Object RingName) {
        return NbBundle.getMessage(Bundle.class, "ERROR_MESSAGE", RingName);
    }

    private void Bundle() {}
}
