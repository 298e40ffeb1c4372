/*
 * Base for every view here: the constructor turns a drawing name into a resource URL beside the
 * class, and doGlgUpdate waits briefly before redrawing.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.syrilor.GlgJLWBean;

import java.net.URL;

abstract class GlgBean extends GlgJLWBean {

    public static final int WAIT_TO_GLG_UPDATE_IN_MILLISECONDS = 50;
    private boolean isUpdating = false;

    GlgBean(String glgName) {
        // The name is resolved under this package, so "din" becomes resources/din.glg.
        URL url = this.getClass().getResource("resources/" + glgName + ".glg");
        String glgObjectURL = url.getPath();
        if (!glgObjectURL.startsWith("file://")) {
            if (glgObjectURL.startsWith("file:/")) {
                glgObjectURL = "jar:" + glgObjectURL;
            } else {
                glgObjectURL = "file://" + glgObjectURL;
            }
        }
        SetDrawingURL(glgObjectURL);
    }

    /**
     * Metodo di chiamata per l'aggiornamento della parte grafica. Attende un tot di millisecondi prima di dare il via all'update.
     */
    public void doGlgUpdate() {
        // A call made while isUpdating is true returns without redrawing, so it does not start a
        // second wait and Update.
        if (!isUpdating) {
            synchronized (this) {
                isUpdating = true;
                try {
                    Thread.sleep(WAIT_TO_GLG_UPDATE_IN_MILLISECONDS);
                } catch (InterruptedException ex) {
                }
                Update();
                isUpdating = false;

            }
        }
    }
}
