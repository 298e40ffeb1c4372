/*
 * Combined input and output view of FIOGlg, loaded from the "fio320" drawing and created on the
 * first getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class FIO320Glg extends FIOGlg {

    private static FIO320Glg instance;

    public static FIO320Glg getInstance() {
        if (instance == null) {
            instance = new FIO320Glg();
        }

        return instance;
    }

    private FIO320Glg() {
        super("fio320");
    }
}
