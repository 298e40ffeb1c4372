/*
 * Output grid of DOMGlg bound to the "dom02" drawing, with its own instance created on the first
 * getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class DOM02Glg extends DOMGlg {

    private static DOM02Glg instance;

    private DOM02Glg() {
        super("dom02");
    }

    public static DOM02Glg getInstance() {
        if (instance == null) {
            instance = new DOM02Glg();
        }

        return instance;
    }
}
