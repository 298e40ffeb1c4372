/*
 * Output grid of DOMGlg bound to the "dom08" drawing, with its own instance created on the first
 * getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class DOM08Glg extends DOMGlg {

    private static DOM08Glg instance;

    public static DOM08Glg getInstance() {
        if (instance == null) {
            instance = new DOM08Glg();
        }

        return instance;
    }

    private DOM08Glg() {
        super("dom08");
    }
}
