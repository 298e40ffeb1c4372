/*
 * Drives the "ring_3" drawing of a single damper with a motor. It sets the motor command fill, the
 * open, closed and error indicators, a middle-position value, motor visibility and the comm-side
 * markers. The open, close and error flags keep the last values given to the matching setters; all
 * three start true.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.velvefen.ringbus.config.colors.Colors;

import java.awt.Color;

public class DamperGlg extends GlgBean {

    private static DamperGlg instance;

    private boolean open = true;    
    private boolean close = true;
    private boolean error = true;

    public static DamperGlg getInstance() {
        if (instance == null) {
            instance = new DamperGlg();
        }

        return instance;
    }

    private DamperGlg() {
        super("ring_3");
    }

    public void setMotorStatus(boolean on, boolean off) {
        // On wins over off: if both are true the open color is used, only off gives the close
        // color, and neither gives light gray.
        float[] c;
        if(on) {
            c = Colors.getInstance().openColor.getRGBColorComponents(null);
        } else if (off) {
            c = Colors.getInstance().closeColor.getRGBColorComponents(null);
        } else {
            c = Color.LIGHT_GRAY.getRGBColorComponents(null);
        }
        SetGResource("M1/ixCMD1/FillColor", c[0], c[1], c[2]);
    }

    public void setOpen(boolean status) {
        open = status;
        // The indicator value is 1.0 when status is true and 0.0 otherwise, and its fill is set to
        // the open color whatever the status.
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD1open/Value", value);

        float[] c = Colors.getInstance().openColor.getRGBColorComponents(null);
        SetGResource("ixD1open/FillColor", c[0], c[1], c[2]);
    }

    public void setClose(boolean status) {
        close = status;
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD1close/Value", value);

        float[] c = Colors.getInstance().closeColor.getRGBColorComponents(null);
        SetGResource("ixD1close/FillColor", c[0], c[1], c[2]);
    }

    public void setError(boolean status) {
        error = status;
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD1err/Value", value);

        // The error indicator always uses the alarm color; only its value follows the status.
        float[] c = Colors.getInstance().alarmColor.getRGBColorComponents(null);
        SetGResource("ixD1err/FillColor", c[0], c[1], c[2]);
    }

    public void setMiddle(boolean status) {
        SetDResource("D1op_cl/Value", status ? 1.0 : 0.0);
    }

    public void setMotorVisible(boolean visible){
          SetDResource("M1/Visibility", visible ? 1.0 : 0.0);

    }
    /**
     * 1 shows only comL, 2 only comR, and any other value hides both.
     */
    public void setCommSide(int value) {
        SetDResource("comL/Visibility", value == 1 ? 1.0 : 0.0);
        SetDResource("comR/Visibility", value == 2 ? 1.0 : 0.0);
    }

    /**
     * Sets the middle value to 1.0 only when open, close and error were all last set false, and to
     * 0.0 otherwise.
     */
    private void checkError() {
        if (!open && !close && !error) {
            SetDResource("D1op_cl/Value", 1.0);
        } else {
            SetDResource("D1op_cl/Value", 0.0);
        }
    }

}
