/*
 * Output grid of DOMGlg bound to the "dom16" drawing, with its own instance created on the first
 * getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class DOM16Glg extends DOMGlg {

    private static DOM16Glg instance;

    private DOM16Glg() {
        super("dom16");
    }

    public static DOM16Glg getInstance() {
        if (instance == null) {
            instance = new DOM16Glg();
        }

        return instance;
    }
}
