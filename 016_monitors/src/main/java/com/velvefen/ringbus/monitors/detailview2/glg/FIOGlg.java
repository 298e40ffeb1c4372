/*
 * Base for combined input and output module views. Subclasses pick the drawing; setInput colors
 * IN_<input> with the input colors, setOutput colors OUT_<output> with the output colors, and
 * setCommSide shows at most one of the comL and comR markers.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.velvefen.ringbus.config.colors.Colors;

public abstract class FIOGlg extends GlgBean {

    protected FIOGlg(String glgName) {
        super(glgName);
    }

    public void setInput(int input, int status) {
        float[] c;
        // 0 selects the input off color, 1 the on color, and any other status the dead color; for
        // example, input 2 with status 1 fills IN_2 with the on color.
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
        SetGResource("IN_"+input+"/FillColor", c[0], c[1], c[2]);
    }

    public void setOutput(int output, int status) {
        float[] c;
        // Same mapping, but with the output colors; the dead color is the same one the inputs use.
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
        SetGResource("OUT_"+output+"/FillColor", c[0], c[1], c[2]);
    }

    public void setCommSide(int value) {
        SetDResource("comL/Visibility", value == 1 ? 1.0 : 0.0);
        SetDResource("comR/Visibility", value == 2 ? 1.0 : 0.0);
    }
}
