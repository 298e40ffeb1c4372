/*
 * Combined input and output view of FIOGlg, loaded from the "fio330" drawing and created on the
 * first getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class FIO330Glg extends FIOGlg {

    private static FIO330Glg instance;

    public static FIO330Glg getInstance() {
        if (instance == null) {
            instance = new FIO330Glg();
        }

        return instance;
    }

    private FIO330Glg() {
        super("fio330");
    }
}
