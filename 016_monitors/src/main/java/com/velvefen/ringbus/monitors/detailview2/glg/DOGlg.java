/*
 * Shows one digital output in the "do" drawing. setStatus fills the OUT shape with the output off
 * or on color from Colors, and setCommSide toggles the comL and comR markers, all on a single
 * lazily created instance.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.velvefen.ringbus.config.colors.Colors;

public class DOGlg extends GlgBean {

    private static DOGlg instance;

    public static DOGlg getInstance() {
        if (instance == null) {
            instance = new DOGlg();
        }

        return instance;
    }

    private DOGlg() {
        super("do");
    }

    public void setStatus(int status) {
        float[] c;
        // 0 maps to the off color, 1 to the on color, and every other status to the dead color,
        // which the input views also use.
        switch (status) {
            case 0:
                c = Colors.getInstance().doOffColor.getRGBColorComponents(null);
                break;
            case 1:
                c = Colors.getInstance().doOnColor.getRGBColorComponents(null);
                break;
            default:
                c = Colors.getInstance().deadColor.getRGBColorComponents(null);
                break;
        }
        SetGResource("OUT/FillColor", c[0], c[1], c[2]);
    }

    public void setCommSide(int value) {
        SetDResource("comL/Visibility", value == 1 ? 1.0 : 0.0);
        SetDResource("comR/Visibility", value == 2 ? 1.0 : 0.0);
    }
}
