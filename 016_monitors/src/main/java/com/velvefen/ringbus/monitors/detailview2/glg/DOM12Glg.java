/*
 * Output grid of DOMGlg bound to the "dom12" drawing, with its own instance created on the first
 * getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class DOM12Glg extends DOMGlg {

    private static DOM12Glg instance;

    public static DOM12Glg getInstance() {
        if (instance == null) {
            instance = new DOM12Glg();
        }

        return instance;
    }

    private DOM12Glg() {
        super("dom12");
    }
}
