/*
 * Shows one digital input in the "di" drawing. setStatus picks a fill color for the IN shape, and
 * setCommSide toggles the left and right comm markers, all on a single lazily created instance.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.velvefen.ringbus.config.colors.Colors;

public class DIGlg extends GlgBean {

    private static DIGlg instance;

    public static DIGlg getInstance() {
        if (instance == null) {
            instance = new DIGlg();
        }

        return instance;
    }

    private DIGlg() {
        super("di");
    }

    public void setStatus(int status) {
        float[] c;
        // Status 0 gives the off color, 1 the on color, and any other value, such as -1 or 2, the
        // dead color.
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
        SetGResource("IN/FillColor", c[0], c[1], c[2]);
    }

    public void setCommSide(int value) {
        SetDResource("comL/Visibility", value == 1 ? 1.0 : 0.0);
        SetDResource("comR/Visibility", value == 2 ? 1.0 : 0.0);
    }
}
