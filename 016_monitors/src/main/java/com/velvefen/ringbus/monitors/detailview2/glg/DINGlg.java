/*
 * Colors numbered digital inputs in the "din" drawing, or in the drawing a subclass passes to the
 * protected constructor. setInput fills resource IN_<input> with the off, on or dead color.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.velvefen.ringbus.config.colors.Colors;

public class DINGlg extends GlgBean {

    private static DINGlg instance;

    public static DINGlg getInstance() {
        if (instance == null) {
            instance = new DINGlg();
        }

        return instance;
    }

    private DINGlg() {
        super("din");
    }

    protected DINGlg(String glgName) {
        super(glgName);
    }

    public void setInput(int input, int status) {
        float[] c;
        switch (status) {
            case 0:
                c = Colors.getInstance().diOffColor.getRGBColorComponents(null);
                break;
            case 1:
                c = Colors.getInstance().diOnColor.getRGBColorComponents(null);
                break;
            default:
                c = Colors.getInstance().deadColor.getRGBColorComponents(null);
                break;
        }
        // The input number is joined into the resource name, so input 3 with status 1 fills
        // IN_3/FillColor with the on color.
        SetGResource("IN_"+input+"/FillColor", c[0], c[1], c[2]);
    }
}
