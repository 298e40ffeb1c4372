/*
 * Combined input and output view of FIOGlg, loaded from the "fio310" drawing and created on the
 * first getInstance call.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

public class FIO310Glg extends FIOGlg {

    private static FIO310Glg instance;

    public static FIO310Glg getInstance() {
        if (instance == null) {
            instance = new FIO310Glg();
        }

        return instance;
    }

    private FIO310Glg() {
        super("fio310");
    }
}
