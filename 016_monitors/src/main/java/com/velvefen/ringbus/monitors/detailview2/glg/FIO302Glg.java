/*
 * Combined input and output view of FIOGlg, loaded from the "fio302" drawing and created on the
 * first getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class FIO302Glg extends FIOGlg {

    private static FIO302Glg instance;

    public static FIO302Glg getInstance() {
        if (instance == null) {
            instance = new FIO302Glg();
        }

        return instance;
    }

    private FIO302Glg() {
        super("fio302");
    }
}
