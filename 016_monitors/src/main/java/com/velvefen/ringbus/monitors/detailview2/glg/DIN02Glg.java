/*
 * Same input grid as DINGlg, but loaded from the "din02" drawing and held as its own lazily
 * created instance.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class DIN02Glg extends DINGlg {

    private static DIN02Glg instance;

    private DIN02Glg() {
        super("din02");
    }

    public static DIN02Glg getInstance() {
        if (instance == null) {
            instance = new DIN02Glg();
        }

        return instance;
    }
}
