/*
 * Base for output module views: subclasses only choose the drawing, and setOutput fills the
 * OUT_<output> shape with the output off, on or dead color.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.velvefen.ringbus.config.colors.Colors;

public abstract class DOMGlg extends GlgBean{
    
    protected DOMGlg(String glgName) {
        super(glgName);
    }

    public void setOutput(int output, int status) {
        float[] c;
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
        // For example, output 5 with status 7 fills OUT_5/FillColor with the dead color.
        SetGResource("OUT_"+output+"/FillColor", c[0], c[1], c[2]);
    }
}
